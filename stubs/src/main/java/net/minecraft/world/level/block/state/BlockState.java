// Stand-in for net.minecraft.world.level.block.state.BlockState (Minecraft): a block with property values; one instance per combination.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(values);
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return tag.contains(block.toString());
    }

    public boolean m_60795_() {
        return block.isAir();
    }

    public boolean m_247087_() {
        return block.isReplaceable();
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("No property " + property.getName() + " on " + block);
        }
        return (T) value;
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        return block.stateWith(this, property, value);
    }

    /** The state as NBT: Name and Properties. */
    public CompoundTag save() {
        // Minecraft has no save or load on BlockState; NbtUtils.writeBlockState and readBlockState
        // handle this same Name and Properties layout.
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", block.toString());
        if (!values.isEmpty()) {
            CompoundTag props = new CompoundTag();
            values.forEach((p, v) -> props.m_128359_(p.getName(), v.toString()));
            tag.m_128365_("Properties", props);
        }
        return tag;
    }

    /** The state saved by save(); air when the block is unknown. */
    public static BlockState load(CompoundTag tag) {
        Block block = Blocks.byId(tag.m_128461_("Name"));
        if (block == null) {
            return Blocks.f_50016_.m_49966_();
        }
        BlockState state = block.m_49966_();
        CompoundTag props = tag.m_128469_("Properties");
        for (Property<?> property : block.getProperties()) {
            if (props.m_128441_(property.getName())) {
                state = with(state, property, props.m_128461_(property.getName()));
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String text) {
        T value = property.parse(text);
        return value == null ? state : state.m_61124_(property, value);
    }

    @Override
    public String toString() {
        if (values.isEmpty()) {
            return block.toString();
        }
        Map<String, String> sorted = new TreeMap<>();
        values.forEach((p, v) -> sorted.put(p.getName(), v.toString()));
        return block + sorted.toString().replace('{', '[').replace('}', ']').replace(", ", ",");
    }
}
