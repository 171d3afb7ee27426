// Stand-in for net.minecraft.world.effect.MobEffect (Minecraft): an effect kind by id.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;

public class MobEffect {
    private static final Map<String, MobEffect> BY_ID = new LinkedHashMap<>();

    private final String id;

    public MobEffect(String id) {
        this.id = id;
        BY_ID.put(id, this);
    }

    /** Host: the effect with this id ("minecraft:poison" or "poison"), or null. */
    public static MobEffect byId(String id) {
        MobEffects.f_19596_.getId(); // loads the constants
        return BY_ID.get(id.contains(":") ? id : "minecraft:" + id);
    }

    /** Host: the effect's id, e.g. "minecraft:poison". */
    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }
}
