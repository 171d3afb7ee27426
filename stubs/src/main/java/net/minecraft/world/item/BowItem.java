// Stand-in for net.minecraft.world.item.BowItem (Minecraft).
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(String id) {
        super(id, 1, 0, 0.0f);
    }
}
