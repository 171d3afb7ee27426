// Stand-in for net.minecraft.sounds.SoundEvents (Minecraft): the sounds the mod plays (sounds do nothing here).
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public class SoundEvents {
    /**
     * A direct holder here, while Minecraft's is a registry reference holder.
     */
    public static final Holder<SoundEvent> f_11689_ = Holder.direct(new SoundEvent("minecraft:ambient.cave"));
    public static final SoundEvent f_11778_ = new SoundEvent("minecraft:item.bucket.empty");
    public static final SoundEvent f_11852_ = new SoundEvent("minecraft:entity.enderman.teleport");
    public static final SoundEvent f_11913_ = new SoundEvent("minecraft:entity.generic.explode");
    public static final SoundEvent f_11921_ = new SoundEvent("minecraft:entity.ghast.hurt");
    public static final SoundEvent f_12053_ = new SoundEvent("minecraft:entity.illusioner.prepare_blindness");
    public static final SoundEvent f_12323_ = new SoundEvent("minecraft:entity.player.hurt");
    public static final SoundEvent f_12447_ = new SoundEvent("minecraft:block.stone.place");
    public static final SoundEvent f_12507_ = new SoundEvent("minecraft:entity.villager.no");
    public static final SoundEvent f_12553_ = new SoundEvent("minecraft:entity.witch.throw");
    public static final SoundEvent f_12555_ = new SoundEvent("minecraft:entity.wither.break_block");
}
