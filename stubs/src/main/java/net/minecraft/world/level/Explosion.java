// Stand-in for net.minecraft.world.level.Explosion (Minecraft).
package net.minecraft.world.level;

public class Explosion {
}
