// Stand-in for net.minecraft.tags.TagKey (Minecraft): a named tag together with the ids it holds.
package net.minecraft.tags;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class TagKey<T> {
    private final ResourceLocation location;
    private final Set<String> ids;

    public TagKey(String name, String... ids) {
        this.location = new ResourceLocation(name);
        this.ids = Set.of(ids);
    }

    /** Whether the tag holds the id ("minecraft:lava" or "lava"). */
    public boolean contains(String id) {
        return ids.contains(id.startsWith("minecraft:") ? id.substring(10) : id);
    }

    @Override
    public String toString() {
        return "TagKey[" + location + "]";
    }
}
