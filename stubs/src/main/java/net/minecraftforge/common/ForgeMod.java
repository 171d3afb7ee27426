// Stand-in for net.minecraftforge.common.ForgeMod (Forge): the attributes Forge adds to living entities.
package net.minecraftforge.common;

import java.util.function.Supplier;

import net.minecraft.world.entity.ai.attributes.Attribute;

public class ForgeMod {
    public static final Supplier<Attribute> STEP_HEIGHT_ADDITION = attribute("forge.step_height", 0.0, -512.0, 512.0);
    public static final Supplier<Attribute> BLOCK_REACH = attribute("forge.block_reach", 4.5, 0.0, 1024.0);
    public static final Supplier<Attribute> ENTITY_REACH = attribute("forge.entity_reach", 3.0, 0.0, 1024.0);
    public static final Supplier<Attribute> SWIM_SPEED = attribute("forge.swim_speed", 1.0, 0.0, 1024.0);

    /**
     * Plain suppliers of a fixed attribute, not Forge's registered RegistryObject entries.
     */
    private static Supplier<Attribute> attribute(String name, double defaultValue, double min, double max) {
        Attribute attribute = new Attribute(name, defaultValue, min, max);
        return () -> attribute;
    }
}
