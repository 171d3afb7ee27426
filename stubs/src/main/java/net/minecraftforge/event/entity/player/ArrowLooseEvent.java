// Stand-in for net.minecraftforge.event.entity.player.ArrowLooseEvent (Forge): a player releases a drawn bow, charge settable, cancelable.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class ArrowLooseEvent extends PlayerEvent {
    private int charge;

    /**
     * bow is dropped; Forge keeps it for getBow.
     */
    public ArrowLooseEvent(Player player, ItemStack bow, int charge) {
        super(player);
        this.charge = charge;
    }

    public int getCharge() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }
}
