/*
 * Lazily created singleton that runs submitted Runnables on a shared scheduled thread pool.
 */
package com.example.searchcodeapp.net;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskManager {

    public static Executor executor;

    private static TaskManager instance;

    private TaskManager() {
        // With 4 processors this gives 16 core threads, and the static field stays null until the
        // first getInstance call.
        executor = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 4);
    }

    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public void addTask(Runnable runnable) {
        if (executor != null)
            executor.execute(runnable);
    }
}
