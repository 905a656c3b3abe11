/*
 * Translates Android MotionEvents into NativeBridge touch calls for one target id, writing each
 * pointer's id and density-scaled coordinates into two direct native-order buffers. The buffers
 * are reused, so each dispatch overwrites the previous event's contents.
 */
package com.meituan.android.mtc.handler;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.meituan.android.mtc.NativeBridge;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public final class TouchEventDispatcher {
    @NonNull
    private final String targetId;
    private IntBuffer pointerIds = null;
    private FloatBuffer pointerCoords = null;
    public float density;

    public TouchEventDispatcher(@NonNull Context context, @NonNull String targetId) {
        this.targetId = targetId;
        this.ensureCapacity(10);
        Resources resources = context.getResources();
        this.density = resources.getDisplayMetrics().density;
    }

    private void ensureCapacity(int capacity) {
        if (this.pointerIds == null || this.pointerIds.capacity() < capacity) {
            int newCapacity = capacity;
            if (this.pointerIds != null) {
                int oldCapacity;
                // Doubles the old capacity until it fits, e.g. 10 grows to 20 for 11 pointers; the
                // first allocation uses the requested size exactly.
                for (oldCapacity = this.pointerIds.capacity(); oldCapacity < capacity; oldCapacity *= 2) {
                }

                newCapacity = oldCapacity;
            }
            this.pointerIds = ByteBuffer.allocateDirect(newCapacity * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
            this.pointerCoords = ByteBuffer.allocateDirect(newCapacity * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        } else {
            ((Buffer) this.pointerIds).clear();
            ((Buffer) this.pointerCoords).clear();
        }
    }

    public final void dispatch(MotionEvent event) {
        this.ensureCapacity(event.getPointerCount());
        int action = event.getActionMasked();
        int touchType = -1;
        switch (action) {
            // Down and pointer-down map to 0, move to 1, up and pointer-up to 2, and cancel to 3;
            // outside and unknown actions give -1 and are not dispatched.
            case 0:
                touchType = 0;
                break;
            case 1:
                touchType = 2;
                break;
            case 2:
                touchType = 1;
                break;
            case 3:
                touchType = 3;
                break;
            case 4:
            default:
                touchType = -1;
                break;
            case 5:
                touchType = 0;
                break;
            case 6:
                touchType = 2;
        }

        if (touchType != -1) {
            int currentId = -1;
            int pointerCount = event.getPointerCount();

            int i;
            for (i = 0; i < pointerCount; ++i) {
                this.pointerIds.put(event.getPointerId(i));
                this.pointerCoords.put(event.getX(i) / this.density);
                this.pointerCoords.put(event.getY(i) / this.density);
            }

            i = touchType;
            if (touchType != 1) {
                // Move events have no single acting pointer, so currentId stays -1; the other
                // types report the pointer that changed.
                currentId = event.getPointerId(event.getActionIndex());
            }

            // The buffers are not flipped, so their position sits after the written data;
            // pointerCount tells the receiver how many entries are valid.
            NativeBridge.getInstance().onTouchEvent(this.targetId, i, currentId, pointerCount, this.pointerIds, this.pointerCoords, event.getEventTime());
        }
    }
}
