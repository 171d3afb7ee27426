// Stand-in for net.minecraft.world.level.dimension.end.EndDragonFight (Minecraft).
package net.minecraft.world.level.dimension.end;

public class EndDragonFight {
}
