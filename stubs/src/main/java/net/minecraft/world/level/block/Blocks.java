// Stand-in for net.minecraft.world.level.block.Blocks (Minecraft): the blocks the mod and the host use, by id.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

public class Blocks {
    private static final Map<String, Block> BY_ID = new LinkedHashMap<>();

    public static final Block f_50016_ = register(new Block("minecraft:air", true, true));
    public static final Block f_50069_ = register(new Block("minecraft:stone", false, false));
    public static final Block f_50083_ = register(new Block("minecraft:fire", false, true));
    public static final Block f_49990_ = register(new Block("minecraft:water", false, true));
    public static final Block f_49991_ = register(new Block("minecraft:lava", false, true));
    public static final Block f_50449_ = register(new Block("minecraft:frosted_ice", false, false));
    public static final Block f_50258_ = register(new EndPortalFrameBlock("minecraft:end_portal_frame"));
    public static final Block BEDROCK = register(new Block("minecraft:bedrock", false, false));
    public static final Block DIRT = register(new Block("minecraft:dirt", false, false));
    public static final Block GRASS_BLOCK = register(new Block("minecraft:grass_block", false, false));
    public static final Block FARMLAND = register(new Block("minecraft:farmland", false, false));
    public static final Block COBBLESTONE = register(new Block("minecraft:cobblestone", false, false));
    public static final Block OAK_PLANKS = register(new Block("minecraft:oak_planks", false, false));
    public static final Block GRASS = register(new Block("minecraft:grass", false, true));
    public static final Block END_STONE = register(new Block("minecraft:end_stone", false, false));
    public static final Block END_PORTAL = register(new Block("minecraft:end_portal", false, false));
    public static final Block WHEAT = register(new CropBlock("minecraft:wheat"));
    public static final Block CHEST = register(new ChestBlock("minecraft:chest"));

    private static Block register(Block block) {
        BY_ID.put(block.toString(), block);
        return block;
    }

    /** The block with this id ("minecraft:stone" or "stone"), or null. */
    public static Block byId(String id) {
        // Only the eighteen blocks registered above exist here, and any other id gives null,
        // whereas Minecraft's block registry returns air for an unknown id.
        return BY_ID.get(id.contains(":") ? id : "minecraft:" + id);
    }
}
