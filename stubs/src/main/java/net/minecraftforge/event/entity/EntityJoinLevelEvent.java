// Stand-in for net.minecraftforge.event.entity.EntityJoinLevelEvent (Forge).
package net.minecraftforge.event.entity;

public class EntityJoinLevelEvent extends net.minecraftforge.eventbus.api.Event {
}
