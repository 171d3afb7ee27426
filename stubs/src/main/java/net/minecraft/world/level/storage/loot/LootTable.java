// Stand-in for net.minecraft.world.level.storage.loot.LootTable (Minecraft): weighted item entries rolled into a container.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class LootTable {
    private record Entry(String item, int weight, int min, int max) {
    }

    private static final Map<String, LootTable> TABLES = new HashMap<>();
    public static final LootTable EMPTY = new LootTable(0, 0);

    static {
        TABLES.put("minecraft:chests/simple_dungeon", new LootTable(3, 6)
                .add("minecraft:bread", 20, 1, 3)
                .add("minecraft:wheat", 20, 1, 4)
                .add("minecraft:bone", 10, 1, 8)
                .add("minecraft:rotten_flesh", 10, 1, 8)
                .add("minecraft:iron_ingot", 10, 1, 4)
                .add("minecraft:gold_ingot", 5, 1, 4)
                .add("minecraft:golden_apple", 3, 1, 1)
                .add("minecraft:diamond", 1, 1, 2));
    }

    private final int minRolls;
    private final int maxRolls;
    private final List<Entry> entries = new ArrayList<>();

    public LootTable(int minRolls, int maxRolls) {
        this.minRolls = minRolls;
        this.maxRolls = maxRolls;
    }

    public LootTable add(String item, int weight, int min, int max) {
        entries.add(new Entry(item, weight, min, max));
        return this;
    }

    /** The table with this id, or EMPTY. */
    public static LootTable byId(String id) {
        return TABLES.getOrDefault(id, EMPTY);
    }

    /** Rolls the table into random free slots of the container; seed 0 means a fresh random. */
    public void fill(Container container, LootParams params, long seed) {
        RandomSource random = seed == 0L ? RandomSource.m_216327_() : RandomSource.m_216335_(seed);
        int total = entries.stream().mapToInt(Entry::weight).sum();
        if (total == 0) {
            return;
        }
        List<Integer> free = new ArrayList<>();
        for (int i = 0; i < container.m_6643_(); i++) {
            if (container.m_8020_(i).m_41619_()) {
                free.add(i);
            }
        }
        int rolls = minRolls + random.m_188503_(maxRolls - minRolls + 1);
        for (int r = 0; r < rolls && !free.isEmpty(); r++) {
            int pick = random.m_188503_(total);
            for (Entry entry : entries) {
                pick -= entry.weight();
                if (pick < 0) {
                    int count = entry.min() + random.m_188503_(entry.max() - entry.min() + 1);
                    // Each roll lands whole in one random empty slot, and rolling stops once no
                    // empty slot is left; Minecraft's fill shuffles the rolled stacks and splits
                    // some of them over further empty slots.
                    int slot = free.remove(random.m_188503_(free.size()));
                    container.m_6836_(slot, new ItemStack(Items.byId(entry.item()), count));
                    break;
                }
            }
        }
    }
}
