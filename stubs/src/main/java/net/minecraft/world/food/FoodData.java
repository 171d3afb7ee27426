// Stand-in for net.minecraft.world.food.FoodData (Minecraft): a player's food level, saturation and exhaustion, plain values.
package net.minecraft.world.food;

import net.minecraft.nbt.CompoundTag;

public class FoodData {
    private int foodLevel = 20;
    private float saturation = 5.0f, exhaustion;

    public int m_38702_() {
        return foodLevel;
    }

    public void m_38705_(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public float m_38722_() {
        return saturation;
    }

    public void m_38717_(float saturation) {
        this.saturation = saturation;
    }

    public float m_150380_() {
        return exhaustion;
    }

    public void m_150378_(float exhaustion) {
        this.exhaustion = exhaustion;
    }

    /** Host: eating adds food (capped at 20) and saturation (capped at the food level). */
    public void eat(int food, float saturation) {
        foodLevel = Math.min(foodLevel + food, 20);
        this.saturation = Math.min(this.saturation + saturation, foodLevel);
    }

    public void m_38715_(CompoundTag tag) {
        if (!tag.m_128441_("foodLevel")) return;
        foodLevel = tag.m_128451_("foodLevel");
        saturation = tag.m_128457_("foodSaturationLevel");
        exhaustion = tag.m_128457_("foodExhaustionLevel");
    }

    /**
     * Minecraft also saves a foodTickTimer entry, which this stub does not keep.
     */
    public void m_38719_(CompoundTag tag) {
        tag.m_128405_("foodLevel", foodLevel);
        tag.m_128350_("foodSaturationLevel", saturation);
        tag.m_128350_("foodExhaustionLevel", exhaustion);
    }
}
