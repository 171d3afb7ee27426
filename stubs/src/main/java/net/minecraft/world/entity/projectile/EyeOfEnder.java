// Stand-in for net.minecraft.world.entity.projectile.EyeOfEnder (Minecraft).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Has no flight target, unlike vanilla.
 */
public class EyeOfEnder extends Entity {
    public EyeOfEnder(EntityType<? extends EyeOfEnder> type, Level level) {
        super(type, level);
    }
}
