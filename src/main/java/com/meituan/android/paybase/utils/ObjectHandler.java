/*
 * Hands out one Handler per object, keeping each in a WeakHashMap keyed by that object so that a
 * later call with the same object returns the same handler. A null object gets a shared handler
 * that neither sends nor dispatches messages.
 */
package com.meituan.android.paybase.utils;

import android.os.Handler;
import android.os.Message;

import java.util.WeakHashMap;

public class ObjectHandler extends Handler {
	private static final WeakHashMap handlers;
	private static final ObjectHandler noOpHandler;

	public static ObjectHandler forObject(Object o) {
		ObjectHandler handler = (ObjectHandler) handlers.get(o);
		if (o == null) {
			return noOpHandler;
		} else {
			if (handler == null) {
				handler = new ObjectHandler();
				handlers.put(o, handler);
			}

			return handler;
		}
	}

	public final void removeAll() {
		// A null token makes removeCallbacksAndMessages drop every pending callback and message on
		// this handler.
		this.removeCallbacksAndMessages((Object) null);
	}

	static {
		handlers = new WeakHashMap();
		noOpHandler = new NoOpHandler();
	}

	/**
	 * 不发送也不分发任何消息的 Handler，用于 null 对象
	 */
	private static final class NoOpHandler extends ObjectHandler {
		NoOpHandler() {
		}

		@Override
		public final boolean sendMessageAtTime(Message message, long uptimeMillis) {
			return false;
		}

		@Override
		public final void dispatchMessage(Message message) {
		}
	}
}
