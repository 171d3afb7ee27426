// Stand-in for net.minecraft.server.ServerAdvancementManager (Minecraft): the server's advancements (two stand-in ones).
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<String, Advancement> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager() {
        // Only these two advancements exist in this stub, unlike Minecraft, which loads them all
        // from data packs.
        add(new Advancement(new ResourceLocation("minecraft", "story/mine_stone"), "get_stone"));
        add(new Advancement(new ResourceLocation("minecraft", "adventure/kill_a_mob"), "minecraft:zombie", "minecraft:skeleton"));
    }

    private void add(Advancement advancement) {
        advancements.put(advancement.m_138327_().toString(), advancement);
    }

    public Collection<Advancement> m_136028_() {
        return advancements.values();
    }

    /** Host: the advancement with this id ("minecraft:story/mine_stone"), or null. */
    public Advancement byId(String id) {
        return advancements.get(id.contains(":") ? id : "minecraft:" + id);
    }
}
