/*
 * Forwards each content change to the given Handler as an empty Message, so the handler's thread
 * decides what to do. The selfChange flag is dropped.
 */
package com.meituan.passport;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

public class PassportContentObserver extends ContentObserver {

    private Handler handler;


    public PassportContentObserver(Handler handler) {
        super(handler);
        this.handler = handler;

    }

    @Override
    public void onChange(boolean selfChange) {
        Message message = new Message();
        handler.sendMessage(message);
    }
}
