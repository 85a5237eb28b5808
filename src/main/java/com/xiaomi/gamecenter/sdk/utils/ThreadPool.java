/*
 * Lazily creates one shared pool of two threads. Extra tasks wait in an unbounded queue, so at
 * most two tasks run at once.
 */
package com.xiaomi.gamecenter.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 支付后刷新等短任务用的固定大小线程池。
 */
public class ThreadPool {
    public static volatile ExecutorService executor;

    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (ThreadPool.class) {
                if (executor == null) {
                    executor = Executors.newFixedThreadPool(2);
                }
            }
        }
        return executor;
    }
}
