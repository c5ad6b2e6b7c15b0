/*
 * Shows toasts from any thread: show wraps the toast in a Runnable, runs it at once when already
 * on the main looper and otherwise posts it to a main-looper Handler; showShort and showLong only
 * choose the duration.
 */
package com.pritevo.smartretail.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 吐司工具，可在任何线程调用：在主线程直接显示，其他线程投递到主线程显示
 */
public class ToastUtils {

    /**
     * Bound to the main looper once, at class load, so posts from worker threads run on the UI
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, final String msg, final int duration) {
        // The application context is captured so a posted toast does not hold on to an activity.
        final Context appContext = context.getApplicationContext();
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            mainHandler.post(show);
        }
    }
}
