// Stand-in for CraftBukkit 1.8.8: the scheduler. tick() runs, on the main thread, the sync tasks due at the
// new tick (a delay below 1 means the next tick); async tasks run at once, in order, on one worker thread.
package org.bukkit.craftbukkit;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class CraftScheduler implements BukkitScheduler {

    private final CraftServer server;
    private final List<Task> pending = new ArrayList<>();
    private final List<Task> async = new ArrayList<>();
    /**
     * One daemon thread, so async tasks run one at a time in submission order, unlike CraftBukkit,
     * whose cached pool runs them side by side.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "Craft Scheduler Thread");
        thread.setDaemon(true);
        return thread;
    });
    private int lastId;
    private long currentTick;

    CraftScheduler(CraftServer server) {
        this.server = server;
    }

    private final class Task implements BukkitTask {

        final int id;
        final Plugin owner;
        final Runnable runnable;
        final boolean sync;
        final long period;
        long nextRun;
        volatile boolean cancelled;

        Task(int id, Plugin owner, Runnable runnable, boolean sync, long period) {
            this.id = id;
            this.owner = owner;
            this.runnable = runnable;
            this.sync = sync;
            this.period = period;
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public Plugin getOwner() {
            return owner;
        }

        @Override
        public boolean isSync() {
            return sync;
        }

        @Override
        public void cancel() {
            cancelTask(id);
        }

        void run() {
            try {
                runnable.run();
            } catch (Throwable e) {
                String message = "Task #" + id + " for " + owner.getName() + " generated an exception";
                server.getLogger().log(Level.WARNING, message, e);
            }
        }
    }

    private synchronized Task add(Plugin plugin, Runnable runnable, boolean sync, long delay, long period) {
        if (plugin == null || runnable == null) {
            throw new IllegalArgumentException("Plugin and task cannot be null");
        }
        if (!plugin.isEnabled()) {
            // CraftBukkit throws IllegalPluginAccessException here rather than
            // IllegalStateException.
            throw new IllegalStateException("Plugin attempted to register task while disabled");
        }
        Task task = new Task(++lastId, plugin, runnable, sync, period);
        if (sync) {
            task.nextRun = currentTick + Math.max(1, delay);
            pending.add(task);
        } else {
            async.add(task);
            // An async task starts on the worker at once, unlike CraftBukkit, which hands it to
            // its threads at the next tick.
            worker.execute(() -> {
                if (!task.cancelled) {
                    task.run();
                }
                synchronized (CraftScheduler.this) {
                    async.remove(task);
                    CraftScheduler.this.notifyAll();
                }
            });
        }
        return task;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return add(plugin, task, true, 0, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, true, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // A negative period repeats every tick here, whereas CraftBukkit turns a period below -1
        // into -1, a single run.
        return add(plugin, task, true, delay, Math.max(1, period));
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return add(plugin, task, false, 0, 0);
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
        return runTask(plugin, task).getTaskId();
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return runTaskLater(plugin, task, delay).getTaskId();
    }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return runTaskTimer(plugin, task, delay, period).getTaskId();
    }

    @Override
    public synchronized void cancelTask(int taskId) {
        for (Task task : pending) {
            if (task.id == taskId) {
                task.cancelled = true;
            }
        }
        for (Task task : async) {
            if (task.id == taskId) {
                task.cancelled = true;
            }
        }
        pending.removeIf(task -> task.cancelled);
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        // Only pending sync tasks are cancelled here, whereas CraftBukkit also cancels the
        // plug-in's async tasks.
        for (Task task : pending) {
            if (task.owner == plugin) {
                task.cancelled = true;
            }
        }
        pending.removeIf(task -> task.cancelled);
    }

    @Override
    public synchronized List<BukkitTask> getPendingTasks() {
        List<BukkitTask> tasks = new ArrayList<BukkitTask>(pending);
        tasks.addAll(async);
        return tasks;
    }

    // One tick: the sync tasks due, in order of their time and then of scheduling
    void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            for (Task task : pending) {
                if (task.nextRun <= currentTick) {
                    due.add(task);
                }
            }
        }
        due.sort(Comparator.comparingLong((Task task) -> task.nextRun).thenComparingInt(task -> task.id));
        for (Task task : due) {
            if (task.cancelled) {
                continue;
            }
            task.run();
            synchronized (this) {
                if (task.period > 0 && !task.cancelled) {
                    task.nextRun = currentTick + task.period;
                } else {
                    task.cancelled = true;
                    pending.remove(task);
                }
            }
        }
    }

    // Waits until no async task is queued or running (at most a minute)
    synchronized void awaitAsync() {
        long end = System.currentTimeMillis() + 60000;
        while (!async.isEmpty() && System.currentTimeMillis() < end) {
            try {
                wait(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    void shutdown() {
        worker.shutdown();
        try {
            worker.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
