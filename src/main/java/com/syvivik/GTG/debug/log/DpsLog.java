/*
 * Wraps android.util.Log with one static method per level; each turns a category into a tag and
 * formats the message only when arguments are given. The error and warning levels have overloads
 * that pass a Throwable through so that its stack trace is logged.
 */
package com.syvivik.GTG.debug.log;

import android.util.Log;

/**
 * Writes to android.util.Log, tagged by category. A message is a format string with its
 * arguments.
 */
public final class DpsLog {

    private DpsLog() {
    }

    public static void e(DpsLogCategory category, String format, Object... args) {
        Log.e(tag(category), format(format, args));
    }

    public static void e(DpsLogCategory category, Throwable t) {
        // Uses the Throwable's string form as the message.
        Log.e(tag(category), String.valueOf(t), t);
    }

    public static void e(DpsLogCategory category, Throwable t, String format, Object... args) {
        Log.e(tag(category), format(format, args), t);
    }

    public static void w(DpsLogCategory category, String format, Object... args) {
        Log.w(tag(category), format(format, args));
    }

    public static void w(DpsLogCategory category, Throwable t, String format, Object... args) {
        Log.w(tag(category), format(format, args), t);
    }

    public static void i(DpsLogCategory category, String format, Object... args) {
        Log.i(tag(category), format(format, args));
    }

    public static void d(DpsLogCategory category, String format, Object... args) {
        Log.d(tag(category), format(format, args));
    }

    public static void v(DpsLogCategory category, String format, Object... args) {
        Log.v(tag(category), format(format, args));
    }

    private static String tag(DpsLogCategory category) {
        // Every tag carries the GTG. prefix, so the HTML category logs under GTG.HTML.
        return "GTG." + category.name();
    }

    private static String format(String format, Object... args) {
        // Without arguments the text is logged as is, so a message like 100% done needs no
        // escaping; with arguments, a malformed pattern makes String.format throw.
        return (args == null || args.length == 0) ? format : String.format(format, args);
    }
}
