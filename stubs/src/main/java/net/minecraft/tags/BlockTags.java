// Stand-in for net.minecraft.tags.BlockTags (Minecraft): the block tags the mod checks, with their block ids.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> f_144274_ = new TagKey<>("minecraft:dirt",
            "dirt", "grass_block", "podzol", "coarse_dirt", "mycelium", "rooted_dirt", "moss_block", "mud");
    public static final TagKey<Block> f_13061_ = new TagKey<>("minecraft:base_stone_overworld",
            "stone", "granite", "diorite", "andesite", "tuff", "deepslate");
}
