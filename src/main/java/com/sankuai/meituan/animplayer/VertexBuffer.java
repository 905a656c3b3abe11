/*
 * Pairs a float array with a native-order direct FloatBuffer copy, which GL reads as two-component
 * vertex attributes. getData returns the live array, so edits reach GL only after setData copies
 * it back.
 */
package com.sankuai.meituan.animplayer;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

final class VertexBuffer {
    private final FloatBuffer buffer;
    private final float[] data;

    VertexBuffer(float[] fArr) {
        this.data = fArr;
        this.buffer = ByteBuffer.allocateDirect(fArr.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(this.data);
    }

    VertexBuffer() {
        this(new float[8]);
    }

    final float[] getData() {
        return this.data;
    }

    final void setData(float[] fArr) {
        ((Buffer) this.buffer).position(0);
        this.buffer.put(fArr);
    }

    final void enableAttribute(int i) {
        ((Buffer) this.buffer).position(0);
        GLES20.glVertexAttribPointer(i, 2, 5126, false, 0, this.buffer);
        GLES20.glEnableVertexAttribArray(i);
    }
}
