// Stand-in for net.minecraft.advancements.AdvancementProgress (Minecraft): which criteria of one advancement a player has.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final Advancement advancement;
    private final Set<String> completed = new LinkedHashSet<>();

    public AdvancementProgress(Advancement advancement) {
        this.advancement = advancement;
    }

    public Iterable<String> m_8220_() {
        return List.copyOf(completed);
    }

    /** Grants a criterion of the advancement; false when unknown or already granted. */
    public boolean grant(String criterion) {
        return advancement.m_138325_().containsKey(criterion) && completed.add(criterion);
    }

    /** Revokes a criterion; false when it was not granted. */
    public boolean revoke(String criterion) {
        return completed.remove(criterion);
    }
}
