// Stand-in for net.minecraftforge.event.level.BlockEvent (Forge).
package net.minecraftforge.event.level;

public class BlockEvent extends net.minecraftforge.eventbus.api.Event {
}
