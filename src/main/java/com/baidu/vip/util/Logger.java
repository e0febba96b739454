/*
 * Static log helpers. d and i drop their messages, while e joins every argument into one Android
 * error-log line, writing null for null arguments.
 */
package com.baidu.vip.util;

import android.util.Log;

public class Logger {
    private String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public Logger(Object obj) {
        this.tag = obj.getClass().getSimpleName();
    }

    public static void d(String tag, Object... msgs) {
    }

    public static void i(String tag, Object... msgs) {
    }

    public static void e(String tag, Object... msgs) {
        String log = "";
        // Arguments are joined with no separator, so ("id=", 5, null) logs id=5null.
        for (Object msg : msgs) {
            log += ((msg == null) ? "null" : msg.toString());
        }
        Log.e(tag, log);
    }
}
