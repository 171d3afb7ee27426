// Stand-in for net.minecraftforge.event.level.SleepFinishedTimeEvent (Forge): the night was slept through.
package net.minecraftforge.event.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class SleepFinishedTimeEvent extends Event {
    private final ServerLevel level;
    private final long newTime;

    public SleepFinishedTimeEvent(ServerLevel level, long newTime) {
        this.level = level;
        this.newTime = newTime;
    }

    public Level getLevel() {
        return level;
    }

    /**
     * There is no setTimeAddition here, so unlike Forge, handlers cannot change this time.
     */
    public long getNewTime() {
        return newTime;
    }
}
