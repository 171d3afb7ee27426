// Stand-in for net.minecraft.world.item.BowItem (Minecraft): drawn over ticks, loosed with a charge.
package net.minecraft.world.item;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.ArrowLooseEvent;

public class BowItem extends Item {
    private static final int USE_DURATION = 72000;

    public BowItem(String id) {
        super(id, 1, 0, 0.0f);
    }

    /** Host: the player draws the bow for some ticks (each posts LivingEntityUseItemEvent.Tick) and looses it (ArrowLooseEvent); the charge, or -1 when cancelled. */
    public int draw(Player player, ItemStack stack, int ticks) {
        int duration = USE_DURATION;
        for (int i = 0; i < ticks; i++) {
            LivingEntityUseItemEvent.Tick tick = new LivingEntityUseItemEvent.Tick(player, stack, duration);
            if (MinecraftForge.EVENT_BUS.post(tick)) {
                return -1;
            }
            duration = tick.getDuration() - 1;
        }
        ArrowLooseEvent loose = new ArrowLooseEvent(player, stack, USE_DURATION - duration);
        return MinecraftForge.EVENT_BUS.post(loose) ? -1 : loose.getCharge();
    }
}
