/*
 * Cancels the fire screen overlay for a player who has the effect checked with m_21023_. Every
 * other overlay type, and any player without that effect, is left to render normally.
 */
package pelbetor.returnbydeath.client;

import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderBlockScreenEffectEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side event handler for divine protections.
 */
@Mod.EventBusSubscriber(modid = "returnbydeath", value = Dist.CLIENT)
public class ProtectionClientEvents {

    @SubscribeEvent
    public static void onRenderBlockScreenEffect(RenderBlockScreenEffectEvent event) {
        if (event.getOverlayType() == RenderBlockScreenEffectEvent.OverlayType.FIRE) {
            // Check if player has FireResistance
            if (event.getPlayer().m_21023_(MobEffects.f_19607_)) {
                event.setCanceled(true);
            }
        }
    }
}
