/*
 * One shared cached pool: each task runs on an idle thread or a new one, so tasks run in parallel
 * with no order between them.
 */
package com.android.xstore.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池。
 */
public final class ThreadPoolService {
    private static final ThreadPoolService INSTANCE = new ThreadPoolService();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static ThreadPoolService getInstance() {
        return INSTANCE;
    }

    public void addTask(Runnable task) {
        mExecutor.execute(task);
    }
}
