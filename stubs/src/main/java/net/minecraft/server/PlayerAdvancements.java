// Stand-in for net.minecraft.server.PlayerAdvancements (Minecraft): one player's progress in the server's advancements.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;

public class PlayerAdvancements {
    private final MinecraftServer server;
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(MinecraftServer server) {
        this.server = server;
    }

    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }

    public boolean m_135988_(Advancement advancement, String criterion) {
        return m_135996_(advancement).grant(criterion);
    }

    public boolean m_135998_(Advancement advancement, String criterion) {
        return m_135996_(advancement).revoke(criterion);
    }

    /** Host: grants one criterion of the advancement with this id, or all of them when criterion is null; false when nothing new. */
    public boolean award(ResourceLocation id, String criterion) {
        Advancement advancement = server.m_129889_().byId(id.toString());
        if (advancement == null) {
            return false;
        }
        if (criterion != null) {
            return m_135988_(advancement, criterion);
        }
        boolean any = false;
        for (String name : advancement.m_138325_().keySet()) {
            any |= m_135988_(advancement, name);
        }
        return any;
    }
}
