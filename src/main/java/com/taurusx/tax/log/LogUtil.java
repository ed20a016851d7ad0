/*
 * A thin wrapper over the Android log, plus a stack lookup that names a calling method.
 */
package com.taurusx.tax.log;

import android.util.Log;

/**
 * The SDK's log.
 */
public class LogUtil {

    public static void iv(String tag, String msg) {
        Log.i(tag, msg);
    }

    /** The class and method that called the caller of this method, as "Class.method". */
    public static String getCallClassAndMethod() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // A stack shorter than four frames gives the empty string instead of an index error.
        if (stack.length < 4) {
            return "";
        }
        StackTraceElement caller = stack[3];
        return caller.getClassName() + "." + caller.getMethodName();
    }
}
