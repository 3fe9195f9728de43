// Paper API stand-in: the server ticks the task through its delay and period.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    long wait, period;

    public void runTaskLater(JavaPlugin plugin, long delay) { runTaskTimer(plugin, delay, 0); }

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        wait = delay;
        this.period = period;
        plugin.getServer().tasks.add(this);
    }

    // True once the task is done.
    public boolean tick() {
        if (--wait > 0) return false;
        run();
        wait = period;
        // Period 0 ends the task here, whereas Bukkit repeats it every tick.
        return period == 0;
    }
}
