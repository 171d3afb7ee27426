// Stand-in for net.minecraft.world.entity.animal.IronGolem (Minecraft): a village guard, built by players or not.
package net.minecraft.world.entity.animal;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.level.Level;

public class IronGolem extends Mob implements NeutralMob {
    private boolean playerCreated;

    public IronGolem(EntityType<? extends IronGolem> type, Level level) {
        super(type, level);
    }

    public boolean m_28876_() {
        return playerCreated;
    }

    /**
     * Does nothing with its argument here, while Minecraft's IronGolem stores it; the same holds
     * for the override below.
     */
    @Override
    public void m_6925_(UUID target) {
    }

    @Override
    public void m_7870_(int ticks) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PlayerCreated", playerCreated);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        playerCreated = tag.m_128471_("PlayerCreated");
    }
}
