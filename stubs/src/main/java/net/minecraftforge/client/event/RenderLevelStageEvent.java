// Stand-in for net.minecraftforge.client.event.RenderLevelStageEvent (Forge).
package net.minecraftforge.client.event;

public class RenderLevelStageEvent extends net.minecraftforge.eventbus.api.Event {
}
