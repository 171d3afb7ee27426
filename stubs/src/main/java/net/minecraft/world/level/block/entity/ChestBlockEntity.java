// Stand-in for net.minecraft.world.level.block.entity.ChestBlockEntity (Minecraft): a loot chest whose loot table fills it when first opened.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public class ChestBlockEntity extends BlockEntity implements Container {
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(27, ItemStack.f_41583_));
    private String lootTable;
    private long lootTableSeed;

    public ChestBlockEntity(BlockPos pos, String lootTable) {
        super(pos);
        this.lootTable = lootTable;
    }

    /** Fills the chest from its loot table (once) for the player opening it. */
    public void unpackLootTable(Player player) {
        if (lootTable == null) {
            return;
        }
        LootTable table = LootTable.byId(lootTable);
        lootTable = null;
        LootParams params = new LootParams()
                .with(LootContextParams.f_81460_, pos.m_252807_())
                .with(LootContextParams.f_81455_, player);
        table.fill(this, params, lootTableSeed);
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        // The slot is read without unpacking the loot table first, which Minecraft's getItem does.
        return items.get(slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    @Override
    public void load(CompoundTag tag) {
        m_6211_();
        lootTable = tag.m_128441_("LootTable") ? tag.m_128461_("LootTable") : null;
        lootTableSeed = tag.m_128454_("LootTableSeed");
        // Items are read even when a loot table was loaded; Minecraft reads them only when the tag
        // has none.
        ListTag list = tag.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag itemTag = list.m_128728_(i);
            int slot = itemTag.m_128445_("Slot");
            if (slot >= 0 && slot < m_6643_()) {
                items.set(slot, ItemStack.m_41712_(itemTag));
            }
        }
    }
}
