/*
 * Stack of reusable objects guarded by its own lock. acquire pops one, or when the stack is empty
 * builds a new CameraRenderer.Command cast to T.
 */
package com.camera.pool;

import app.camera.capture.CameraRenderer;

import java.util.Stack;

public abstract class ObjectPool<T> {
    public final Stack<T> pool;

    public ObjectPool(int initialSize) {
        this.pool = new Stack<>();
    }

    public T acquire() {
        Stack<T> stack = pool;
        Object object = null;
        synchronized (stack) {
            if (stack.size() != 0) {
                object = stack.pop();
            }
        }

        return object == null ? (T) new CameraRenderer.Command() : (T) object;
    }
}
