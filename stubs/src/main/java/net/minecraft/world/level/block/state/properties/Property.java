// Stand-in for net.minecraft.world.level.block.state.properties.Property (Minecraft): a named block state property.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public List<T> getValues() {
        return values;
    }

    /** The value written as text, or null when the text names no value. */
    public T parse(String text) {
        for (T value : values) {
            if (value.toString().equals(text)) {
                return value;
            }
        }
        return null;
    }
}
