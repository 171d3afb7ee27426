// Stand-in for net.minecraft.world.entity.ai.attributes.Attribute (Minecraft): a named value with a default and bounds.
package net.minecraft.world.entity.ai.attributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Attribute {
    private static final List<Attribute> ALL = new ArrayList<>();

    private final String descriptionId;
    private final double defaultValue, min, max;

    public Attribute(String descriptionId, double defaultValue, double min, double max) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
        ALL.add(this);
    }

    /** Host: every attribute made so far (the attribute registry iterates these). */
    public static List<Attribute> all() {
        return Collections.unmodifiableList(ALL);
    }

    public String m_22087_() {
        return descriptionId;
    }

    public double m_22082_() {
        return defaultValue;
    }

    public double m_6740_(double value) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
