// Stand-in for net.minecraft.world.entity.npc.Villager (Minecraft).
package net.minecraft.world.entity.npc;

public class Villager extends net.minecraft.world.entity.Mob {
}
