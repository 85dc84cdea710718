/*
 * Static SDK log sink: d and e go through write, which drops messages below the level, prints the
 * rest to logcat, and appends them to the file when a path is set. Level and path are shared
 * static state, guarded by the class lock.
 */
package com.lorreno.common.log;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

/**
 * SDK日志：低于设定级别的不输出；设定了日志文件时同时写入文件
 */
public class Logger {
    public static final int DEBUG = Log.DEBUG;
    public static final int ERROR = Log.ERROR;

    private static int level = Log.DEBUG;
    private static String logFile;

    /**
     * @param threadNum  写文件的线程数（只用一个）
     * @param expireTime 日志保留的天数（不清理）
     */
    public static synchronized void setLogFile(String path, int threadNum, int expireTime) {
        // threadNum and expireTime are ignored; passing null turns file output off.
        logFile = path;
    }

    /**
     * @param tag 该级别适用的标签（所有标签同一级别）
     */
    public static synchronized void setLogLevel(int mobileLevel, String tag) {
        level = mobileLevel;
    }

    public static void d(String tag, String msg) {
        write(DEBUG, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(ERROR, tag, msg);
    }

    private static synchronized void write(int priority, String tag, String msg) {
        // Priorities follow android.util.Log, where DEBUG is below ERROR, so a level of ERROR
        // drops d calls and keeps e calls.
        if (priority < level) {
            return;
        }
        Log.println(priority, tag, msg);
        if (logFile != null) {
            try (FileWriter writer = new FileWriter(logFile, true)) {
                writer.write(tag + ": " + msg + "\n");
            } catch (IOException e) {
                Log.e(tag, "cannot write " + logFile, e);
            }
        }
    }
}
