/*
 * Tracks which entity id each player's Unseen Hand grips, fed by sync packets, and fires
 * protection effects: argument 1 when a grip starts, 5 on a strike, while a stop only forgets the
 * grip.
 */
package pelbetor.returnbydeath.client;

import pelbetor.returnbydeath.network.ClientboundUnseenHandSyncPacket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class UnseenHandRenderer {

    // Player → the entity its Unseen Hand grips
    private static final Map<UUID, Integer> grips = new HashMap<>();

    public static void handleSyncPacket(UUID playerUuid, ClientboundUnseenHandSyncPacket.Action action, int targetEntityId) {
        switch (action) {
            case GRIP_START -> {
                grips.put(playerUuid, targetEntityId);
                ProtectionEffectRenderer.triggerEffect(targetEntityId, 1);
            }
            case GRIP_STOP -> grips.remove(playerUuid);
            // A strike hits the recorded grip if the player has one, and otherwise the packet's
            // target id.
            case STRIKE -> ProtectionEffectRenderer.triggerEffect(grips.getOrDefault(playerUuid, targetEntityId), 5);
        }
    }
}
