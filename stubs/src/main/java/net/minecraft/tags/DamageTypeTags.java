// Stand-in for net.minecraft.tags.DamageTypeTags (Minecraft): the damage-type tags the mod checks, with the damage-type ids they hold.
package net.minecraft.tags;

import net.minecraft.world.damagesource.DamageType;

/**
 * Fixed lists here, while Minecraft fills these tags from data packs, so a pack can change them.
 */
public class DamageTypeTags {
    public static final TagKey<DamageType> f_268524_ = new TagKey<>("minecraft:is_projectile",
            "arrow", "trident", "mob_projectile", "unattributed_fireball", "fireball", "wither_skull", "thrown");
    public static final TagKey<DamageType> f_268745_ = new TagKey<>("minecraft:is_fire",
            "in_fire", "on_fire", "lava", "hot_floor", "unattributed_fireball", "fireball");
    public static final TagKey<DamageType> f_268549_ = new TagKey<>("minecraft:is_fall", "fall", "stalagmite");
    public static final TagKey<DamageType> f_268581_ = new TagKey<>("minecraft:is_drowning", "drown");
    public static final TagKey<DamageType> f_268415_ = new TagKey<>("minecraft:is_explosion",
            "fireworks", "explosion", "player_explosion", "bad_respawn_point");
    public static final TagKey<DamageType> f_268725_ = new TagKey<>("minecraft:is_lightning", "lightning_bolt");
}
