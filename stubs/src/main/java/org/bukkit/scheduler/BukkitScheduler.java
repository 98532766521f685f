// Stand-in for the server API, written for this project.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

/**
 * Runs tasks on server ticks. Tasks run only inside {@link #tick()}, on the ticking thread, in the
 * order they were scheduled; a task scheduled during or between ticks runs on a later tick.
 */
public class BukkitScheduler {

    private final List<Task> tasks = new ArrayList<Task>();
    private int nextId = 1;
    private long currentTick;

    private final class Task implements BukkitTask {
        private final int id;
        private final Plugin owner;
        private final Runnable runnable;
        private final long period;
        private long nextRun;
        private volatile boolean cancelled;

        Task(Plugin owner, Runnable runnable, long delay, long period) {
            this.id = nextId++;
            this.owner = owner;
            this.runnable = runnable;
            this.period = period;
            this.nextRun = currentTick + Math.max(1, delay);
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
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
            synchronized (BukkitScheduler.this) {
                tasks.remove(this);
            }
        }
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 1, -1);
    }

    /** Runs the task once after delay ticks (at least one). */
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1);
    }

    /** Runs the task after delay ticks (at least one), then every period ticks (at least one). */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // A negative period repeats every tick here; Bukkit runs such a task only once.
        return schedule(plugin, task, delay, Math.max(1, period));
    }

    private synchronized BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        // A disabled plugin may schedule tasks here; Bukkit throws for it.
        if (plugin == null || runnable == null) {
            throw new IllegalArgumentException("Plugin and task must not be null");
        }
        Task task = new Task(plugin, runnable, delay, period);
        tasks.add(task);
        return task;
    }

    public synchronized void cancelTask(int taskId) {
        for (Task task : new ArrayList<Task>(tasks)) {
            if (task.id == taskId) {
                task.cancel();
            }
        }
    }

    public synchronized void cancelTasks(Plugin plugin) {
        for (Task task : new ArrayList<Task>(tasks)) {
            if (task.owner == plugin) {
                task.cancel();
            }
        }
    }

    /** Whether the task is still waiting to run (or to repeat). */
    public synchronized boolean isQueued(int taskId) {
        for (Task task : tasks) {
            if (task.id == taskId) {
                return true;
            }
        }
        return false;
    }

    public synchronized long getCurrentTick() {
        return currentTick;
    }

    /** Runs one tick: every task due now, in the order they were scheduled. */
    public void tick() {
        List<Task> due = new ArrayList<Task>();
        synchronized (this) {
            currentTick++;
            for (Task task : tasks) {
                if (task.nextRun <= currentTick) {
                    due.add(task);
                }
            }
        }
        for (Task task : due) {
            if (task.cancelled) {
                continue;
            }
            synchronized (this) {
                if (task.period > 0) {
                    task.nextRun = currentTick + task.period;
                } else {
                    tasks.remove(task);
                }
            }
            try {
                task.runnable.run();
            } catch (Throwable e) {
                task.owner.getLogger().log(Level.WARNING, "Task #" + task.id + " for " + task.owner.getName() + " generated an exception", e);
            }
        }
    }
}
