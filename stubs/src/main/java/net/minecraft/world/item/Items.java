// Stand-in for net.minecraft.world.item.Items (Minecraft): the item kinds, by id.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only these fifteen items exist here; vanilla registers every item.
 */
public class Items {
    private static final Map<String, Item> BY_ID = new LinkedHashMap<>();

    public static final Item AIR = register(new Item("minecraft:air", 64, 0, 0.0f));
    public static final Item STONE = register(new Item("minecraft:stone", 64, 0, 0.0f));
    public static final Item DIRT = register(new Item("minecraft:dirt", 64, 0, 0.0f));
    public static final Item DIAMOND = register(new Item("minecraft:diamond", 64, 0, 0.0f));
    public static final Item BREAD = register(new Item("minecraft:bread", 64, 5, 6.0f));
    public static final Item WHEAT = register(new Item("minecraft:wheat", 64, 0, 0.0f));
    public static final Item BONE = register(new Item("minecraft:bone", 64, 0, 0.0f));
    public static final Item ROTTEN_FLESH = register(new Item("minecraft:rotten_flesh", 64, 4, 0.8f));
    public static final Item IRON_INGOT = register(new Item("minecraft:iron_ingot", 64, 0, 0.0f));
    public static final Item GOLD_INGOT = register(new Item("minecraft:gold_ingot", 64, 0, 0.0f));
    public static final Item GOLDEN_APPLE = register(new Item("minecraft:golden_apple", 64, 4, 9.6f));
    public static final Item BOW = register(new BowItem("minecraft:bow"));
    public static final Item TOTEM_OF_UNDYING = register(new Item("minecraft:totem_of_undying", 1, 0, 0.0f));
    public static final Item f_42736_ = register(new Item("minecraft:splash_potion", 1, 0, 0.0f));
    public static final Item f_42000_ = register(new Item("minecraft:torch", 64, 0, 0.0f));

    private static Item register(Item item) {
        BY_ID.put(item.getId(), item);
        return item;
    }

    /** The item by id ("minecraft:bread" or "bread"), or null. */
    public static Item byId(String id) {
        // An unknown id gives null here; vanilla's item registry falls back to air instead.
        return BY_ID.get(id.contains(":") ? id : "minecraft:" + id);
    }
}
