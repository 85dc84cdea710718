/*
 * Runs handler.doInBackground on a shared cached thread pool and posts its result to the main
 * thread. There, onCancelled or onPostExecute is chosen by the cancelled flag at delivery time.
 * Background code can publish progress through notifyPublishProgress, which is also posted to the
 * main thread and dropped once the task is cancelled. The task itself is passed to doInBackground
 * so that code can poll isCancelled.
 */
package com.quanovex.devframework.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 后台任务：doInBackground在后台线程执行，进度、结果和取消在主线程回调handler。
 *
 * @param <Category> 任务类别，原样传给每个回调
 */
public class AsyncTask<Category, Params, Progress, Result> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Category category;
    private final AsyncTaskHandler<Category, Params, Progress, Result> handler;
    /**
     * volatile because cancel usually runs on the main thread while doInBackground polls the flag
     * on a worker thread.
     */
    private volatile boolean cancelled;
    private Future<?> future;

    public AsyncTask(Category category, AsyncTaskHandler<Category, Params, Progress, Result> handler) {
        this.category = category;
        this.handler = handler;
    }

    @SafeVarargs
    public final void run(final Params... params) {
        future = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                final Result result = handler.doInBackground(category, AsyncTask.this, params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is checked when the posted runnable runs, not when the work
                        // ends, so a cancel in between still routes the result to onCancelled.
                        if (cancelled) {
                            handler.onCancelled(category, result);
                        } else {
                            handler.onPostExecute(category, result);
                        }
                    }
                });
            }
        });
    }

    /**
     * 标记为取消，任务在下次检查isCancelled时结束；结果交给onCancelled
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        if (mayInterruptIfRunning && future != null) {
            // An interrupt only stops work that checks for interrupts or blocks interruptibly. If
            // the future is cancelled before it starts, no result or callback is ever posted.
            future.cancel(true);
        }
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * 在后台线程中调用，进度在主线程交给onProgressUpdate
     */
    @SafeVarargs
    public final void notifyPublishProgress(final Progress... values) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    handler.onProgressUpdate(category, values);
                }
            }
        });
    }

    public interface AsyncTaskHandler<Category, Params, Progress, Result> {
        Result doInBackground(Category category, AsyncTask<Category, Params, Progress, Result> task, Params... params);

        void onProgressUpdate(Category category, Progress... values);

        void onPostExecute(Category category, Result result);

        void onCancelled(Category category, Result result);
    }
}
