package com.alrovio.ykr.firecontrol.utils;

import android.content.Context;
import android.util.Log;

/**
 * Uncaught-exception handler kept as a single instance. The first context passed wins, and later
 * contexts are ignored. An exception is logged, then handed to the default handler that was set
 * when the instance was made, which ends the app as usual.
 */
public class KqwException implements Thread.UncaughtExceptionHandler {

    private static KqwException myCrashHandler;

    private Context mContext;
    //系统默认的异常处理器，异常记录后交给它
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private KqwException(Context context) {
        //获取全局Context
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    }

    /**
     * 单例获取CrashHandler对象
     */
    public static synchronized KqwException getInstance(Context context) {
        if (myCrashHandler == null) {
            myCrashHandler = new KqwException(context);
        }

        return myCrashHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        e.printStackTrace();


        Log.i("KqwException", "------------------捕获到异常----------------");
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, e);
        }
    }


}
