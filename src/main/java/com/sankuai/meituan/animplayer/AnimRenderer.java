/*
 * Draws video frames from a SurfaceTexture onto a window surface with OpenGL ES 2, using an EGL
 * context set up by EglHelper. init must run first, on the thread that will draw, since it makes
 * the context current, builds the program, looks up its attribute and uniform locations and
 * creates the texture. drawFrame then latches each new frame into that texture and draws a
 * four-vertex quad. setFrameInfo and setViewSize store the video and view sizes and recompute the
 * quad's corners for the current scale type, and setFrameInfo also fills the alpha and RGB texture
 * coordinates.
 */
package com.sankuai.meituan.animplayer;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.sankuai.meituan.animplayer.utils.ScaleType;

final class AnimRenderer {
    /**
     * Four corners as x,y pairs in clip space, in the order top-left, bottom-left, top-right,
     * bottom-right; updateVertices keeps this order, writing x at even indices and y at odd ones.
     */
    private static final float[] VERTEX_COORDS = {-1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f, -1.0f};
    private final VertexBuffer alphaTexCoords;
    /**
     * Set whenever a new positive view size is stored, and cleared by drawFrame once it has
     * applied that size as the viewport, so glViewport runs only after a size change.
     */
    private volatile boolean frameDirty;
    private final EglHelper eglHelper;
    private final float[] transformMatrix;
    private int aPositionLocation;
    private int alphaTexCoordLocation;
    private final VertexBuffer positionVertices;
    private int program;
    private final VertexBuffer rgbTexCoords;
    private ScaleType scaleType;
    private int textureId;
    private int transformLocation;
    /**
     * The size fields are volatile, so a write made on one thread is seen by reads on another.
     */
    private volatile int videoHeight;
    private volatile int videoWidth;
    private volatile int viewHeight;
    private volatile int viewWidth;
    private int rgbTexCoordLocation;

    AnimRenderer() {
        this.transformMatrix = new float[16];
        this.positionVertices = new VertexBuffer(VERTEX_COORDS);
        this.alphaTexCoords = new VertexBuffer();
        this.rgbTexCoords = new VertexBuffer();
        this.scaleType = ScaleType.ScaleAspectFill;
        this.eglHelper = new EglHelper();
        Matrix.setIdentityM(this.transformMatrix, 0);
    }

    public final void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * Recomputes the corner positions from the stored sizes. When any of the four sizes is zero or
     * less, or the scale type's ordinal is above 4, the previous vertices are left as they are.
     * Corners may be pushed outside -1..1, and the part beyond the viewport is then clipped.
     */
    private void updateVertices() {
        switch (this.scaleType.ordinal()) {
            case 0: {
                // stretch over the whole view
                float[] data = this.positionVertices.getData();
                data[0] = -1.0f;
                data[2] = -1.0f;
                data[4] = 1.0f;
                data[6] = 1.0f;
                data[1] = 1.0f;
                data[3] = -1.0f;
                data[5] = 1.0f;
                data[7] = -1.0f;
                this.positionVertices.setData(data);
                return;
            }
            case 1: {
                // keep the aspect ratio and fit inside the view
                if (this.videoWidth > 0 && this.videoHeight > 0 && this.viewWidth > 0 && this.viewHeight > 0) {
                    float videoRatio = this.videoWidth * 1.0f / this.videoHeight;
                    float xOffset = 0.0f;
                    float yOffset = 0.0f;
                    // Example: a 1000x500 video (ratio 2) in a 500x500 view (ratio 1) takes the
                    // else branch. There yOffset = (500 / 2 - 500) / 2 / 500 * 2 = -0.5, so y
                    // spans 0.5 to -0.5 and the video keeps the full width with empty bands above
                    // and below.
                    if (videoRatio < this.viewWidth * 1.0f / this.viewHeight) {
                        xOffset = (this.viewHeight * videoRatio - this.viewWidth) / 2.0f / this.viewWidth * 2.0f;
                    } else {
                        yOffset = (this.viewWidth / videoRatio - this.viewHeight) / 2.0f / this.viewHeight * 2.0f;
                    }
                    float[] data = this.positionVertices.getData();
                    data[0] = -1.0f - xOffset;
                    data[2] = -1.0f - xOffset;
                    data[4] = xOffset + 1.0f;
                    data[6] = xOffset + 1.0f;
                    data[1] = 1.0f + yOffset;
                    data[3] = -1.0f - yOffset;
                    data[5] = 1.0f + yOffset;
                    data[7] = -1.0f - yOffset;
                    this.positionVertices.setData(data);
                }
                return;
            }
            case 2: {
                // keep the aspect ratio and fill the view, cropping the overflow
                if (this.videoWidth > 0 && this.videoHeight > 0 && this.viewWidth > 0 && this.viewHeight > 0) {
                    float videoRatio = this.videoWidth * 1.0f / this.videoHeight;
                    float xOffset = 0.0f;
                    float yOffset;
                    // With the same 1000x500 video in a 500x500 view, ratio 2 is not below 1, so
                    // xOffset = (500 * 2 - 500) / 500 = 1. x then spans -2 to 2: the quad covers
                    // the full height and half its width falls outside the viewport.
                    if (videoRatio < this.viewWidth * 1.0f / this.viewHeight) {
                        yOffset = (this.viewWidth / videoRatio - this.viewHeight) / this.viewHeight;
                    } else {
                        xOffset = (this.viewHeight * videoRatio - this.viewWidth) / this.viewWidth;
                        yOffset = 0.0f;
                    }
                    float[] data = this.positionVertices.getData();
                    data[0] = -1.0f - xOffset;
                    data[2] = -1.0f - xOffset;
                    data[4] = xOffset + 1.0f;
                    data[6] = xOffset + 1.0f;
                    data[1] = 1.0f + yOffset;
                    data[3] = -1.0f - yOffset;
                    data[5] = 1.0f + yOffset;
                    data[7] = -1.0f - yOffset;
                    this.positionVertices.setData(data);
                }
                return;
            }
            case 3: {
                // fit the view width
                if (this.videoWidth > 0 && this.videoHeight > 0 && this.viewWidth > 0 && this.viewHeight > 0) {
                    float videoRatio = this.videoWidth * 1.0f / this.videoHeight;
                    // yOffset is negative when the scaled video is shorter than the view and
                    // positive when it is taller; x spans the full width in this case.
                    float yOffset = (this.viewWidth / videoRatio - this.viewHeight) / this.viewHeight;
                    float[] data = this.positionVertices.getData();
                    data[0] = -1.0f;
                    data[2] = -1.0f;
                    data[4] = 1.0f;
                    data[6] = 1.0f;
                    data[1] = 1.0f + yOffset;
                    data[3] = -1.0f - yOffset;
                    data[5] = 1.0f + yOffset;
                    data[7] = -1.0f - yOffset;
                    this.positionVertices.setData(data);
                }
                return;
            }
            case 4: {
                // fit the view height
                if (this.videoWidth > 0 && this.videoHeight > 0 && this.viewWidth > 0 && this.viewHeight > 0) {
                    float videoRatio = this.videoWidth * 1.0f / this.videoHeight;
                    // Mirror of the width case: x grows or shrinks to keep the ratio while y spans
                    // the full height; for example, a 1000x500 video in a 500x500 view gives
                    // xOffset = 1.
                    float xOffset = (this.viewHeight * videoRatio - this.viewWidth) / this.viewWidth;
                    float[] data = this.positionVertices.getData();
                    data[0] = -1.0f - xOffset;
                    data[2] = -1.0f - xOffset;
                    data[4] = xOffset + 1.0f;
                    data[6] = xOffset + 1.0f;
                    data[1] = 1.0f;
                    data[3] = -1.0f;
                    data[5] = 1.0f;
                    data[7] = -1.0f;
                    this.positionVertices.setData(data);
                }
                return;
            }
            default:
        }
    }

    /**
     * Deletes the texture before EglHelper.release, since the delete needs the context still
     * current on this thread.
     */
    final void release() {
        GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
        this.eglHelper.release();
    }

    final void init(SurfaceTexture surfaceTexture, int width, int height) {
        // Must come before every GL call below, since they act on the context this makes current.
        this.eglHelper.initialize(surfaceTexture);
        this.program = ProgramLoader.createProgram();
        this.aPositionLocation = GLES20.glGetAttribLocation(this.program, "aPosition");
        this.transformLocation = GLES20.glGetUniformLocation(this.program, "uSTMatrix");
        this.alphaTexCoordLocation = GLES20.glGetAttribLocation(this.program, "vTexCoordinateAlpha");
        this.rgbTexCoordLocation = GLES20.glGetAttribLocation(this.program, "vTexCoordinateRgb");
        // A size of zero or less is ignored here, leaving the vertices and viewport unchanged
        // until setViewSize receives a positive size.
        if (width > 0 && height > 0) {
            this.frameDirty = true;
            this.viewWidth = width;
            this.viewHeight = height;
            updateVertices();
        }
        // Creates the texture that drawFrame binds, on the same target, and sets its filtering and
        // edge parameters; its id is kept in textureId.
        int[] iArr = new int[1];
        GLES20.glGenTextures(1, iArr, 0);
        GLES20.glBindTexture(36197, iArr[0]);
        GLES20.glTexParameterf(36197, 10241, 9728.0f);
        GLES20.glTexParameterf(36197, 10240, 9729.0f);
        GLES20.glTexParameteri(36197, 10242, 33071);
        GLES20.glTexParameteri(36197, 10243, 33071);
        this.textureId = iArr[0];
        // Clears to fully transparent black and presents that once, so the surface starts empty
        // before the first frame.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(16384);
        this.eglHelper.swapBuffers();
    }

    final void drawFrame(SurfaceTexture surfaceTexture) {
        // updateTexImage latches the newest frame into the texture and must run on the thread
        // whose context is current. The transform matrix fetched next maps that frame's texture
        // coordinates and is passed to the shader as uSTMatrix.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(this.transformMatrix);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(16384);
        if (this.frameDirty && this.viewWidth > 0 && this.viewHeight > 0) {
            this.frameDirty = false;
            GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
        }
        GLES20.glUseProgram(this.program);
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(36197, this.textureId);
        // All three attribute buffers are rebound on every frame, and enableAttribute resets each
        // one to its first element.
        this.positionVertices.enableAttribute(this.aPositionLocation);
        this.alphaTexCoords.enableAttribute(this.alphaTexCoordLocation);
        this.rgbTexCoords.enableAttribute(this.rgbTexCoordLocation);
        GLES20.glUniformMatrix4fv(this.transformLocation, 1, false, this.transformMatrix, 0);
        // Draws the four corners of positionVertices; glFinish waits for the draw to complete
        // before the buffers are swapped.
        GLES20.glDrawArrays(5, 0, 4);
        GLES20.glFinish();
        this.eglHelper.swapBuffers();
    }

    /**
     * Stores the video size first so that updateVertices uses it. It then passes the arrays
     * returned by getData, with each region and the canvas size, to GlUtils.fillTexCoords. setData
     * copies those arrays into the direct buffers, which is the step that lets any change in them
     * reach the shader.
     */
    final void setFrameInfo(AnimFrame frameInfo) {
        this.videoWidth = frameInfo.videoWidth;
        this.videoHeight = frameInfo.videoHeight;
        updateVertices();
        GlUtils.fillTexCoords(frameInfo.canvasWidth, frameInfo.canvasHeight, frameInfo.alphaRegion, this.alphaTexCoords.getData());
        GlUtils.fillTexCoords(frameInfo.canvasWidth, frameInfo.canvasHeight, frameInfo.rgbRegion, this.rgbTexCoords.getData());
        this.alphaTexCoords.setData(this.alphaTexCoords.getData());
        this.rgbTexCoords.setData(this.rgbTexCoords.getData());
    }

    /**
     * Non-positive sizes are ignored; a valid size marks the viewport dirty for the next drawFrame
     * and refits the vertices to the new view.
     */
    final void setViewSize(int width, int height) {
        if (width > 0 && height > 0) {
            this.frameDirty = true;
            this.viewWidth = width;
            this.viewHeight = height;
            updateVertices();
        }
    }

    /**
     * Returns 0 until init has generated the texture.
     */
    final int getTextureId() {
        return this.textureId;
    }
}
