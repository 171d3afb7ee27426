// Stand-in for net.minecraft.world.item.Item (Minecraft): an item kind with its id, stack size and food value.
package net.minecraft.world.item;

public class Item {
    private final String id;
    private final int nutrition;
    private final float saturation;

    public Item(String id, int maxStackSize, int nutrition, float saturation) {
        this.id = id;
        this.nutrition = nutrition;
        this.saturation = saturation;
    }

    /** The item's id, e.g. "minecraft:bread". */
    public String getId() {
        return id;
    }

    public boolean isEdible() {
        return nutrition > 0;
    }

    /** Food points restored when eaten. */
    public int getNutrition() {
        return nutrition;
    }

    public float getSaturation() {
        return saturation;
    }

    @Override
    public String toString() {
        return id;
    }
}
