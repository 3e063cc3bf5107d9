package com.fentarix.nonograms.picross.griddlers.games.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Draws clue numbers into square bitmaps and uploads them as GL textures.
 */
public class TextureUtils {

    /**
     * The number is drawn centred on a square of the background paint. Returns the texture id, or
     * 0 when GL gave no texture name. Needs a current GL context.
     */
    public static int loadTextureNumber(int number, Paint paintBackground, Paint paintText, int dimension) {
        final int[] textureIds = new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        if (textureIds[0] == 0) {
            return 0;
        }

        Bitmap bitmap = Bitmap.createBitmap(dimension, dimension, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0f, 0f, (float) dimension, (float) dimension, paintBackground);
        String text = String.valueOf(number);
        Rect bounds = new Rect();
        paintText.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, dimension / 2f - bounds.exactCenterX(), dimension / 2f - bounds.exactCenterY(), paintText);

        // Linear-mipmap-linear minification, so mipmaps are generated after the upload.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        bitmap.recycle();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textureIds[0];
    }
}
