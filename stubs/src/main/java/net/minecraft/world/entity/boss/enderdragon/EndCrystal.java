// Stand-in for net.minecraft.world.entity.boss.enderdragon.EndCrystal (Minecraft).
package net.minecraft.world.entity.boss.enderdragon;

public class EndCrystal extends net.minecraft.world.entity.Entity {
}
