/*
 * Defines three key mappings, registers them on the mod bus, and turns their input into actions.
 * Grip is sent to the server as start and stop packets by comparing its held state with the one
 * saved in wasGripPressed. Strike sends one packet per queued press. The protection wheel key
 * either shows a restricted message or opens ActiveProtectionWheelScreen, depending on
 * ClientProtectionData.isSubaru().
 */
package pelbetor.returnbydeath.client;

import pelbetor.returnbydeath.network.PacketHandler;
import pelbetor.returnbydeath.network.UnseenHandPacket;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "returnbydeath", value = Dist.CLIENT)
public class UnseenHandKeybinds {


    public static final KeyMapping KEY_GRIP = new KeyMapping("key.returnbydeath.unseenhand_grip", 90, "key.categories.returnbydeath");
    public static final KeyMapping KEY_STRIKE = new KeyMapping("key.returnbydeath.unseenhand_strike", 88, "key.categories.returnbydeath");
    public static final KeyMapping KEY_PROTECTION_WHEEL = new KeyMapping("key.returnbydeath.protection_wheel", 86, "key.categories.returnbydeath");
    /**
     * Held state of grip at the previous key event. Only changes to it produce packets, so holding
     * the key sends GRIP_START once.
     */
    private static boolean wasGripPressed = false;

    /**
     * Key registration runs on the mod bus, apart from the game-bus input handler in the outer
     * class, so it needs its own subscriber class.
     */
    @Mod.EventBusSubscriber(modid = "returnbydeath", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ClientModBusEvents {
        @SubscribeEvent
        public static void onKeyRegister(RegisterKeyMappingsEvent event) {
            event.register(KEY_GRIP);
            event.register(KEY_STRIKE);
            event.register(KEY_PROTECTION_WHEEL);
        }
    }

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // ---handle grip (an open screen lets go of it) ---
        boolean isGripPressed = mc.f_91080_ == null && KEY_GRIP.m_90857_();

        // Only transitions send packets, so START and STOP always alternate, including when an
        // opening screen ends the grip.
        if (isGripPressed && !wasGripPressed) {
            PacketHandler.INSTANCE.sendToServer(new UnseenHandPacket(UnseenHandPacket.Action.GRIP_START));
        } else if (!isGripPressed && wasGripPressed) {
            PacketHandler.INSTANCE.sendToServer(new UnseenHandPacket(UnseenHandPacket.Action.GRIP_STOP));
        }
        wasGripPressed = isGripPressed;
        // Grip state is saved before this return, so a release is still reported while a screen is
        // open, but strike and wheel handling are skipped.
        if (mc.f_91080_ != null) return;

        // ---handle strike---
        while (KEY_STRIKE.m_90859_()) {
            PacketHandler.INSTANCE.sendToServer(new UnseenHandPacket(UnseenHandPacket.Action.STRIKE));
        }


        while (KEY_PROTECTION_WHEEL.m_90859_()) {

            // While isSubaru is true the wheel never opens, and the player gets the translated
            // restricted message instead.
            if (ClientProtectionData.isSubaru()) {
                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_5661_(Component.m_237115_("message.returnbydeath.subaru_restricted"), true);
                }
            } else {
                mc.m_91152_(new ActiveProtectionWheelScreen());
            }
        }
    }
}
