// Stand-in for net.minecraftforge.network.PacketDistributor (Forge): who a clientbound packet goes to.
package net.minecraftforge.network;

import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER =
            new PacketDistributor<>(player -> uuid -> uuid.equals(player.m_20148_()));
    /**
     * Unlike Forge, no tracking range is checked: the entity's UUID, or any UUID from its
     * ServerLevel's m_6907_, passes.
     */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF =
            new PacketDistributor<>(entity -> uuid -> uuid.equals(entity.m_20148_())
                    || entity.m_9236_() instanceof ServerLevel level
                    && level.m_6907_().stream().anyMatch(p -> uuid.equals(p.m_20148_())));

    private final Function<T, Predicate<UUID>> targets;

    private PacketDistributor(Function<T, Predicate<UUID>> targets) {
        this.targets = targets;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(targets.apply(input.get()));
    }

    public static class PacketTarget {
        private final Predicate<UUID> reaches;

        PacketTarget(Predicate<UUID> reaches) {
            this.reaches = reaches;
        }

        // Host: whether the player with this UUID receives the packet.
        public boolean reaches(UUID player) {
            return reaches.test(player);
        }
    }
}
