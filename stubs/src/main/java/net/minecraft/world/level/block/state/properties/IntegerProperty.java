// Stand-in for net.minecraft.world.level.block.state.properties.IntegerProperty (Minecraft).
package net.minecraft.world.level.block.state.properties;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class IntegerProperty extends Property<Integer> {
    /**
     * No range check here, while Minecraft's IntegerProperty rejects a negative min or a max not
     * above min.
     */
    public IntegerProperty(String name, int min, int max) {
        super(name, IntStream.rangeClosed(min, max).boxed().collect(Collectors.toList()));
    }
}
