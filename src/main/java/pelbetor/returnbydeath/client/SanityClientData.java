/*
 * Keeps the fatigue, scent and sanity values last passed to set. While sanityLevel is 2 or more,
 * it hides the name tag of every player except the one held in the client's f_91074_ field.
 */
package pelbetor.returnbydeath.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "returnbydeath", value = Dist.CLIENT)
public class SanityClientData {
    public static int fatigue = 0;
    public static int scent = 0;
    public static int sanityLevel = 0;

    public static void set(int newFatigue, int newScent, int newSanityLevel) {
        fatigue = newFatigue;
        scent = newScent;
        sanityLevel = newSanityLevel;
    }
    @SubscribeEvent
    public static void onRenderNameTag(RenderNameTagEvent event) {
        if (!(event.getEntity() instanceof Player)) return;
        // Below 2 the event is left untouched, so name tags render as usual.
        if (sanityLevel < 2) return;
        Minecraft mc = Minecraft.m_91087_();
        if (event.getEntity() != mc.f_91074_) {
            // DENY suppresses the tag of this one other player, so the matching player's own tag
            // is unaffected.
            event.setResult(Event.Result.DENY);
        }
    }
}
