/*
 * Keeps one scheduled thread pool per name, created on the first request for that name and never
 * removed. Callers build a Task through an instance, add it under a group name and may later
 * cancel the whole group. The group lists are guarded by their own lock, separate from the class
 * lock on the registry.
 */
package com.baidu.apollon.taskmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 按名字取用的后台任务池（每名一个，线程数为 CPU 核数）；任务按组登记，可整组取消。
 */
public final class TaskManager {

    /**
     * This registry is guarded by the class lock that getInstance takes.
     */
    private static final Map<String, TaskManager> INSTANCES = new HashMap<String, TaskManager>();

    private final ScheduledThreadPoolExecutor executor;
    private final Map<String, List<Future<?>>> groups = new HashMap<String, List<Future<?>>>();

    private TaskManager() {
        // The core size equals the CPU count, and a scheduled pool never grows past its core size.
        executor = new ScheduledThreadPoolExecutor(Runtime.getRuntime().availableProcessors());
        executor.setKeepAliveTime(30, TimeUnit.SECONDS);
        // With core timeout on, idle threads end after 30 s, so a quiet pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public static synchronized TaskManager getInstance(String name) {
        TaskManager manager = INSTANCES.get(name);
        if (manager == null) {
            manager = new TaskManager();
            INSTANCES.put(name, manager);
        }
        return manager;
    }

    /**
     * 一个任务：delay 毫秒后运行，repeat 时每 interval 毫秒再运行。
     */
    public class Task {
        /**
         * Task is an inner class, so it is built through an instance, as in manager.new Task(...).
         * Times are in milliseconds, and interval is used only when repeat is true.
         */
        final long delay;
        final long interval;
        final boolean repeat;
        public final String name;
        public final Runnable runnable;

        public Task(long delay, long interval, boolean repeat, String name, Runnable runnable) {
            this.delay = delay;
            this.interval = interval;
            this.repeat = repeat;
            this.name = name;
            this.runnable = runnable;
        }
    }

    public void addTask(Task task, String group) {
        // Repeats use a fixed delay: interval counts from the end of one run to the start of the
        // next. Example: delay 1000 and interval 5000 run the task at 1 s, then 5 s after each run
        // ends. If a run throws, all later runs are suppressed.
        Future<?> future = task.repeat
                ? executor.scheduleWithFixedDelay(task.runnable, task.delay, task.interval, TimeUnit.MILLISECONDS)
                : executor.schedule(task.runnable, task.delay, TimeUnit.MILLISECONDS);
        synchronized (groups) {
            List<Future<?>> futures = groups.get(group);
            if (futures == null) {
                futures = new ArrayList<Future<?>>();
                groups.put(group, futures);
            }
            // Finished futures are pruned on each add, so a group's list does not grow with
            // completed one-shot tasks.
            for (Iterator<Future<?>> it = futures.iterator(); it.hasNext();) {
                if (it.next().isDone()) {
                    it.remove();
                }
            }
            futures.add(future);
        }
    }

    /**
     * 取消该组还没开始的任务；正在运行的跑完。
     */
    public void cancelTasks(String group) {
        List<Future<?>> futures;
        synchronized (groups) {
            // The group is removed under the lock and cancelled outside it. An unknown group
            // yields null, and nothing happens.
            futures = groups.remove(group);
        }
        if (futures != null) {
            for (Future<?> future : futures) {
                // Passing false means a running task is not interrupted, and a repeating task is
                // simply not scheduled again.
                future.cancel(false);
            }
        }
    }
}
