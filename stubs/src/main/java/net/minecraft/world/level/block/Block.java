// Stand-in for net.minecraft.world.level.block.Block (Minecraft): a block type with its properties and its states.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private final String id;
    private final boolean air;
    private final boolean replaceable;
    private final List<Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private final BlockState defaultState;

    public Block(String id, boolean air, boolean replaceable, Property<?>... properties) {
        this.id = id;
        this.air = air;
        this.replaceable = replaceable;
        this.properties = List.of(properties);
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> property : properties) {
            // Each property's first value makes the default state; Minecraft blocks may pick
            // another with registerDefaultState.
            values.put(property, property.getValues().get(0));
        }
        this.defaultState = state(values);
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    public boolean isAir() {
        return air;
    }

    public boolean isReplaceable() {
        return replaceable;
    }

    public List<Property<?>> getProperties() {
        return properties;
    }

    /** The block entity this block keeps at a position, or null. */
    public BlockEntity newBlockEntity(BlockPos pos) {
        return null;
    }

    /** The one state of this block holding these values with one value changed. */
    public BlockState stateWith(BlockState from, Property<?> property, Comparable<?> value) {
        if (!properties.contains(property) || !property.getValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set " + property.getName() + "=" + value + " on " + id);
        }
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>(from.getValues());
        values.put(property, value);
        return state(values);
    }

    private BlockState state(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(values, v -> new BlockState(this, v));
    }

    @Override
    public String toString() {
        return id;
    }
}
