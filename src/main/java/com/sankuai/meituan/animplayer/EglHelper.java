/*
 * Owns an EGL display, config, context and window surface for one SurfaceTexture. initialize sets
 * them up and makes the context current on the calling thread. It throws a RuntimeException if EGL
 * is unavailable, if the window surface cannot be created or if the context cannot be made
 * current. swapBuffers then presents each frame, and release undoes the setup.
 */
package com.sankuai.meituan.animplayer;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

final class EglHelper {
    private EGL10 egl;
    private EGLConfig eglConfig;
    private EGLDisplay eglDisplay = EGL10.EGL_NO_DISPLAY;
    private EGLSurface eglSurface = EGL10.EGL_NO_SURFACE;
    private EGLContext eglContext = EGL10.EGL_NO_CONTEXT;
    private Surface surface;

    EglHelper() {
    }

    /**
     * Unbinds the context before destroying it, then terminates the display; any EGL exception is
     * swallowed, and clearing egl makes a second call skip this block. The Surface is released
     * outside the try, so it is freed even if EGL teardown fails.
     */
    final void release() {
        try {
            if (this.egl != null) {
                this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                this.egl.eglDestroySurface(this.eglDisplay, this.eglSurface);
                this.egl.eglDestroyContext(this.eglDisplay, this.eglContext);
                this.egl.eglTerminate(this.eglDisplay);
                this.egl = null;
            }
        } catch (Exception unused) {
        }
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
    }

    final void initialize(SurfaceTexture surfaceTexture) {
        this.egl = (EGL10) EGLContext.getEGL();
        if (this.egl != null) {
            this.eglDisplay = this.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            this.egl.eglInitialize(this.eglDisplay, new int[2]);
            // OpenGL ES 2 renderable, RGBA 8888, no depth or stencil buffer
            int[] configAttribs = {12352, 4, 12324, 8, 12323, 8, 12322, 8, 12321, 8, 12325, 0, 12326, 0, 12344};
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            // If no config matches, eglConfig is null and setup continues with it; only a failed
            // window surface or a failed make-current stops initialize.
            if (this.egl.eglChooseConfig(this.eglDisplay, configAttribs, configs, 1, numConfigs)) {
                this.eglConfig = configs[0];
            } else {
                this.eglConfig = null;
            }
            // The Surface wrapping the SurfaceTexture is kept so release can free it.
            this.surface = new Surface(surfaceTexture);
            this.eglSurface = this.egl.eglCreateWindowSurface(this.eglDisplay, this.eglConfig, this.surface, null);
            // context client version 2
            int[] contextAttribs = {12440, 2, 12344};
            this.eglContext = this.egl.eglCreateContext(this.eglDisplay, this.eglConfig, EGL10.EGL_NO_CONTEXT, contextAttribs);
            if (this.eglSurface == null || this.eglSurface == EGL10.EGL_NO_SURFACE) {
                throw new RuntimeException("create_window_error");
            } else if (!this.egl.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext)) {
                throw new RuntimeException("make_current_error");
            }
        } else {
            throw new RuntimeException("getEGL_error");
        }
    }

    final void swapBuffers() {
        // Skips the swap when initialize has not run or release has cleared egl.
        if (!(this.eglDisplay == null || this.eglSurface == null || this.egl == null)) {
            this.egl.eglSwapBuffers(this.eglDisplay, this.eglSurface);
        }
    }
}
