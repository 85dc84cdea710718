/*
 * Runs background tasks one after another per key: addTask finds or creates a single-thread
 * executor for the key, queues the task there, and passes it the worker thread's id.
 */
package com.lorreno.opensdk.media;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务：同一个键的任务按加入顺序在同一个后台线程上执行
 */
public abstract class RunnableRest {
    private static final Map<String, ExecutorService> queues = new HashMap<>();

    /**
     * @param tId 执行任务的线程id
     */
    public abstract void run(long tId);

    /**
     * @param type 任务类型（1 开始，2 停止）
     * @param flag 保留
     */
    public static void addTask(final RunnableRest task, String key, int type, int flag) {
        ExecutorService queue;
        // Lookup and insert share the map lock; without it, two threads could create two executors
        // for one key and lose per-key ordering.
        synchronized (queues) {
            queue = queues.get(key);
            if (queue == null) {
                queue = Executors.newSingleThreadExecutor();
                queues.put(key, queue);
            }
        }
        queue.execute(new Runnable() {
            @Override
            public void run() {
                task.run(Thread.currentThread().getId());
            }
        });
    }
}
