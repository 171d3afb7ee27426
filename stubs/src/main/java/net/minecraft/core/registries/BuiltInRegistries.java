// Stand-in for net.minecraft.core.registries.BuiltInRegistries (Minecraft): the registries the mod reads.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * These registries hold only the constants declared by Attributes and Blocks, unlike Minecraft's,
 * which also hold entries that mods register.
 */
public class BuiltInRegistries {
    public static final Registry<Attribute> f_256951_ = new Registry<>(Attributes.class, Attribute.class);
    public static final Registry<Block> f_256975_ = new Registry<>(Blocks.class, Block.class);
}
