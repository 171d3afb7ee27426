// Stand-in for net.minecraftforge.event.entity.ProjectileImpactEvent (Forge).
package net.minecraftforge.event.entity;

public class ProjectileImpactEvent extends net.minecraftforge.eventbus.api.Event {
}
