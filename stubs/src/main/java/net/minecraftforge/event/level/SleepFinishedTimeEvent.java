// Stand-in for net.minecraftforge.event.level.SleepFinishedTimeEvent (Forge).
package net.minecraftforge.event.level;

public class SleepFinishedTimeEvent extends net.minecraftforge.eventbus.api.Event {
}
