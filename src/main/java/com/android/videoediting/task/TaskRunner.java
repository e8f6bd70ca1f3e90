/*
 * Runs Task objects on a shared thread pool while making tasks that share a key run one after
 * another. submit dispatches a task only if no queued task with its key is already scheduled;
 * otherwise the task waits in the static queue, which is guarded by the TaskRunner class lock.
 * When a keyed task finishes, finish removes it, takes the first waiting task with the same key,
 * shortens its delay by the time already passed and submits it, so each key's tasks form a chain.
 */
package com.android.videoediting.task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs tasks on a shared executor; tasks that share a key run one after another.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class TaskRunner {

    // Holds the key of the task executing on this thread; it is set just before execute and
    // cleared in finish only for tasks with a tag or key.
    public final static ThreadLocal<String> currentKey = new ThreadLocal<>();
    // Sized at twice the processor count and built by newScheduledThreadPool, so it is a
    // ScheduledExecutorService and delayed tasks pass the check in submit.
    public final static Executor poolExecutor = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2);
    public final static List<Task> queue = new ArrayList<>();
    // Replaceable; if set to an executor that is not a ScheduledExecutorService, submitting a task
    // with a positive delay throws IllegalArgumentException.
    public static Executor executor = poolExecutor;

    @SuppressWarnings("unused")
    public static void submit(Task task) {
        synchronized (TaskRunner.class) {
            synchronized (TaskRunner.class) {
                String key = Task.getKey(task);
                // Read before scheduling: a pool thread may start the task before it is queued.
                boolean started = Task.getRunning(task).get();
                Future future = null;
                // A keyed task is dispatched only when no scheduled task with the same key is
                // queued. Otherwise it keeps scheduled false and only enters the queue below, to
                // be started later by that task's finish.
                if (key == null || !hasKey(Task.getKey(task))) {
                    Task.setScheduled(task, true);
                    long delay = Task.getDelay(task);
                    if (delay > 0) {
                        if (!(executor instanceof ScheduledExecutorService)) {
                            throw new IllegalArgumentException("The executor set does not support scheduling");
                        }
                        ScheduledExecutorService service = (ScheduledExecutorService) executor;
                        future = service.schedule(task, delay, TimeUnit.MILLISECONDS);
                    } else {
                        if (executor instanceof ExecutorService) {
                            future = ((ExecutorService) executor).submit(task);
                        } else {
                            executor.execute(task);
                        }
                    }
                }
                // Tasks with neither tag nor key are never tracked, and a task already running
                // when submitted is not added again; one started since is, and its finish waits
                // on this lock to remove it.
                if (Task.getTag(task) != null || Task.getKey(task) != null) {
                    if (!started) {
                        Task.setFuture(task, future);
                        queue.add(task);
                    }
                }
            }
        }
    }

    // Linear scan done under the caller's lock; key is non-null here because submit tests for null
    // first.
    private static boolean hasKey(String key) {
        boolean found = false;
        for (Task task : queue) {
            if (Task.isScheduled(task) && key.equals(Task.getKey(task))) {
                found = true;
                break;
            }
        }
        return found;
    }

    public abstract static class Task implements Runnable {

        public long deadline;
        public long delayMillis;
        public String key;
        public String tag;
        public boolean scheduled;
        public AtomicBoolean running = new AtomicBoolean();

        /**
         * An empty tag or key is stored as null, so it counts as absent everywhere. A positive
         * delay also fixes a wall-clock deadline, e.g. delay 500 at time 10,000 gives 10,500,
         * while zero or negative delays leave both fields at 0.
         */
        public Task(String tag, long delayMillis, String key) {
            if (!"".equals(tag)) {
                this.tag = tag;
            }
            if (delayMillis > 0) {
                this.delayMillis = delayMillis;
                deadline = System.currentTimeMillis() + this.delayMillis;
            }
            if (!"".equals(key)) {
                this.key = key;
            }
        }

        public static String getKey(Task task) {
            return task.key;
        }

        public static Future setFuture(Task task, Future future) {
            return future;
        }

        public static boolean setScheduled(Task task, boolean scheduled) {
            return task.scheduled = scheduled;
        }

        public static boolean isScheduled(Task task) {
            return task.scheduled;
        }

        public static long getDelay(Task task) {
            return task.delayMillis;
        }

        public static String getTag(Task task) {
            return task.tag;
        }

        public static AtomicBoolean getRunning(Task task) {
            return task.running;
        }

        public abstract void execute();

        @Override
        public void run() {
            // getAndSet lets only the first call to run reach execute, even if the task is
            // dispatched twice. finish sits in the finally block so the chain continues when
            // execute throws.
            if (!running.getAndSet(true)) {
                try {
                    currentKey.set(key);
                    execute();
                } finally {
                    finish();
                }
            }
        }

        public final void finish() {
            if (tag != null || key != null) {
                currentKey.set(null);
                synchronized (TaskRunner.class) {
                    queue.remove(this);
                    if (key != null) {
                        String key = this.key;
                        Task next = null;
                        int i = 0;
                        int size = queue.size();
                        // Takes the earliest-queued task with the same key, keeping submission
                        // order within a key.
                        for (; i < size; i++) {
                            if (key.equals(queue.get(i).key)) {
                                next = queue.remove(i);
                                break;
                            }
                        }
                        if (next != null) {
                            // For example, a waiting task with deadline 10,500 whose predecessor
                            // finishes at 10,200 is resubmitted with delay 300, while finishing at
                            // 10,800 gives 0 and it runs at once. Tasks created without a delay
                            // keep 0.
                            if (next.delayMillis != 0) {
                                // The remaining delay is counted from the waiting task's own
                                // deadline and never drops below zero.
                                next.delayMillis = Math.max(0, next.deadline - System.currentTimeMillis());
                            }
                            submit(next);
                        }
                    }
                }
            }
        }
    }

}
