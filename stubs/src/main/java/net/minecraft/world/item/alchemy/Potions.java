// Stand-in for net.minecraft.world.item.alchemy.Potions (Minecraft): the potions, by id.
package net.minecraft.world.item.alchemy;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.effect.MobEffects;

public class Potions {
    private static final Map<String, Potion> BY_ID = new LinkedHashMap<>();

    public static final Potion EMPTY = register(new Potion("minecraft:empty", null, 0, 0));
    public static final Potion f_43583_ = register(new Potion("minecraft:strong_harming", MobEffects.f_19602_, 1, 1));
    public static final Potion f_43587_ = register(new Potion("minecraft:regeneration", MobEffects.f_19605_, 900, 0));
    public static final Potion POISON = register(new Potion("minecraft:poison", MobEffects.f_19614_, 900, 0));

    private static Potion register(Potion potion) {
        BY_ID.put(potion.getId(), potion);
        return potion;
    }

    /** The potion by id, or EMPTY. */
    public static Potion byId(String id) {
        // An id without its namespace, such as "poison", gives EMPTY here, while Minecraft reads
        // it as minecraft:poison.
        return BY_ID.getOrDefault(id, EMPTY);
    }
}
