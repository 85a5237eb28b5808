/*
 * Lazily creates one cached thread pool that all callers share. Idle threads are reused, and a new
 * thread starts whenever all existing ones are busy, with no upper limit.
 */
package com.xiaomi.gamecenter.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 登录流程用的后台线程池：任务会阻塞等待页面或服务，所以按需开线程。
 */
public class TaskExecutor {
    public static volatile ExecutorService executor;

    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (TaskExecutor.class) {
                if (executor == null) {
                    executor = Executors.newCachedThreadPool();
                }
            }
        }
        return executor;
    }
}
