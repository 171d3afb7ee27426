// Stand-in for net.minecraft.world.item.alchemy.PotionUtils (Minecraft): the potion a stack holds, kept in its "Potion" tag.
package net.minecraft.world.item.alchemy;

import net.minecraft.world.item.ItemStack;

public class PotionUtils {
    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        // Minecraft removes the Potion key for EMPTY; this always writes it.
        stack.getOrCreateTag().m_128359_("Potion", potion.getId());
        return stack;
    }

    public static Potion getPotion(ItemStack stack) {
        return stack.getTag() == null ? Potions.EMPTY : Potions.byId(stack.getTag().m_128461_("Potion"));
    }
}
