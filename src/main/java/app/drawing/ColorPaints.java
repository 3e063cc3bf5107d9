/*
 * Holds the paints, path and gradient arrays used to draw a shaded color effect. updateColors
 * derives three translucent variants of one base color and applies the strongest to colorPaint.
 * The constructor calls it with black, so the alpha fields are set from the start. The static
 * color arrays match their position arrays in length: three stops for shadows and four for
 * ripples.
 */
package app.drawing;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ColorPaints {
    public static final int[] shadowColors;
    public static final float[] shadowPositions;
    public static final int[] rippleColors;
    public static final float[] ripplePositions;
    public int startAlpha;
    public int midAlpha;
    public int endAlpha;
    public final Paint fillPaint;
    public final Paint backupPaint;
    public final Path path;
    public final Paint clearPaint;
    public final Paint colorPaint;

    static {
        shadowColors = new int[3];
        shadowPositions = new float[]{0.0F, 0.5F, 1.0F};
        rippleColors = new int[4];
        ripplePositions = new float[]{0.0F, 0.0F, 0.5F, 1.0F};
    }

    /**
     * colorPaint must be created before updateColors runs, because that method sets its color.
     */
    public ColorPaints() {
        this.path = new Path();
        this.clearPaint = new Paint();
        this.colorPaint = new Paint();
        updateColors(Color.BLACK);
        this.clearPaint.setColor(Color.TRANSPARENT);
        this.fillPaint = new Paint(4);
        this.fillPaint.setStyle(Paint.Style.FILL);
        // backupPaint copies fillPaint's settings as they stand at this point, after the FILL
        // style is set.
        this.backupPaint = new Paint(this.fillPaint);
    }

    /**
     * Only the alpha byte is replaced: for 0xFF112233, startAlpha is 0x44112233 (alpha 68),
     * midAlpha is 0x14112233 (alpha 20) and endAlpha is 0x00112233.
     */
    public final void updateColors(int color) {
        this.startAlpha = ColorUtils.setAlphaComponent(color, 68);
        this.midAlpha = ColorUtils.setAlphaComponent(color, 20);
        this.endAlpha = ColorUtils.setAlphaComponent(color, 0);
        this.colorPaint.setColor(this.startAlpha);
    }
}
