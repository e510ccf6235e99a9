/*
 * Stand-in for the MobTools library's UIHandler, which is not served. A plain stand-in written
 * from the app's calls: it hands a message to a callback on the main thread.
 */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

    /**
     * Queues msg on the main looper; callback.handleMessage(msg) runs there.
     */
    public static boolean sendMessage(Message msg, Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
    }
}
