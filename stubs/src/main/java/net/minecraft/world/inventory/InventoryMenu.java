// Stand-in for net.minecraft.world.inventory.InventoryMenu (Minecraft): a player's inventory screen; syncing to the client is a no-op.
package net.minecraft.world.inventory;

public class InventoryMenu {
    public void m_182423_() {
    }
}
