/*
 * Compiles a vertex and a fragment shader and links them into one program that samples a single
 * external video texture twice per pixel. The two texture-coordinate attributes pick the colour
 * and the alpha regions of the frame canvas. Every GL call here needs a current GL context on the
 * calling thread.
 */
package com.sankuai.meituan.animplayer;

import android.opengl.GLES20;

/**
 * The GL program that draws an animation frame: the colour from the RGB region, the alpha from the
 * alpha region of the same video texture.
 */
final class ProgramLoader {

    /**
     * Both coordinate sets go through the same uSTMatrix, so the alpha and colour samples stay
     * aligned under the texture's transform; positions pass through unchanged.
     */
    private static final String VERTEX = "attribute vec4 aPosition;\n"
            + "attribute vec4 vTexCoordinateAlpha;\n"
            + "attribute vec4 vTexCoordinateRgb;\n"
            + "uniform mat4 uSTMatrix;\n"
            + "varying vec2 alphaCoord;\n"
            + "varying vec2 rgbCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  alphaCoord = (uSTMatrix * vTexCoordinateAlpha).xy;\n"
            + "  rgbCoord = (uSTMatrix * vTexCoordinateRgb).xy;\n"
            + "}\n";

    /**
     * The extension directive must come first; samplerExternalOES is the sampler type for external
     * (GL_OES_EGL_image_external) textures such as video frames.
     */
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES texture;\n"
            + "varying vec2 alphaCoord;\n"
            + "varying vec2 rgbCoord;\n"
            + "void main() {\n"
            + "  vec4 color = texture2D(texture, rgbCoord);\n"
            + "  gl_FragColor = vec4(color.rgb, texture2D(texture, alphaCoord).r);\n"
            + "}\n";

    private ProgramLoader() {
    }

    /** The linked program, or 0 when it does not compile or link. */
    public static int createProgram() {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT);
        // Either shader failing to compile yields 0 without creating a program, so callers must
        // treat 0 as failure.
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A link failure deletes the program before returning 0.
        if (status[0] == 0) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A failed shader is deleted and reported as 0, the value createProgram checks.
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
