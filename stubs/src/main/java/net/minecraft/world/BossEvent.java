// Stand-in for net.minecraft.world.BossEvent (Minecraft).
package net.minecraft.world;

public class BossEvent {
}
