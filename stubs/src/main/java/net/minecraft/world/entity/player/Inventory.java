// Stand-in for net.minecraft.world.entity.player.Inventory (Minecraft): 36 main slots, 4 armor slots and the offhand, with the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int OFFHAND_SLOT = 40;

    private final ItemStack[] slots = new ItemStack[41];
    public int f_35977_;

    public Inventory() {
        Arrays.fill(slots, ItemStack.f_41583_);
    }

    @Override
    public int m_6643_() {
        return slots.length;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < slots.length ? slots[slot] : ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot >= 0 && slot < slots.length) slots[slot] = stack;
    }

    /** Puts the stack in the first empty main slot; false when full. */
    public boolean m_36054_(ItemStack stack) {
        // Minecraft first merges into matching stacks, keeps stack limits and refuses an empty
        // stack; here the whole copy goes into the first empty main slot.
        for (int i = 0; i < 36; i++) {
            if (slots[i].m_41619_()) {
                slots[i] = stack.m_41777_();
                stack.setCount(0);
                return true;
            }
        }
        return false;
    }

    public ListTag m_36026_(ListTag list) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].m_41619_()) continue;
            CompoundTag tag = slots[i].m_41739_(new CompoundTag());
            // Armor and offhand get their array index 36 to 40 here, where Minecraft saves 100 to
            // 103 and 150.
            tag.m_128344_("Slot", (byte) i);
            list.add(tag);
        }
        return list;
    }

    public void m_36035_(ListTag list) {
        m_6211_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            m_6836_(tag.m_128445_("Slot") & 255, ItemStack.m_41712_(tag));
        }
    }
}
