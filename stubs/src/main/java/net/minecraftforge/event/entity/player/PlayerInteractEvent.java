// Stand-in for net.minecraftforge.event.entity.player.PlayerInteractEvent (Forge): a player's right-click interactions.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;

public class PlayerInteractEvent extends PlayerEvent {
    /**
     * hand is dropped here; Forge's event keeps it for getHand.
     */
    public PlayerInteractEvent(Player player, InteractionHand hand) {
        super(player);
    }

    public Level getLevel() {
        return getEntity().m_9236_();
    }

    @Cancelable
    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteract(Player player, InteractionHand hand, Entity target) {
            super(player, hand);
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }
}
