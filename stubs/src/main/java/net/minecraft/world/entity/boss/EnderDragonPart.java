// Stand-in for net.minecraft.world.entity.boss.EnderDragonPart (Minecraft): a body part of the Ender Dragon.
package net.minecraft.world.entity.boss;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraftforge.entity.PartEntity;

public class EnderDragonPart extends PartEntity<EnderDragon> {
    public EnderDragonPart(EnderDragon parent) {
        super(parent);
    }
}
