package com.fentarix.nonograms.picross.griddlers.games.utils;

import android.content.Context;
import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Builds GLES 2.0 shaders from GLSL text kept as raw resources.
 */
public class ShaderUtils {

    /**
     * Returns the id of the compiled shader, or 0 when its text could not be read. A failed compile
     * shows when the program is linked.
     */
    public static int createShader(Context context, int type, int shaderRawId) {
        StringBuilder shaderText = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(shaderRawId)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                shaderText.append(line).append('\n');
            }
        } catch (IOException e) {
            return 0;
        }

        final int shaderId = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shaderId, shaderText.toString());
        GLES20.glCompileShader(shaderId);
        return shaderId;
    }
}
