// Stand-in for net.minecraft.world.entity.TamableAnimal (Minecraft): an animal a player can tame.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal {
    private UUID ownerId;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /**
     * Tamed here means an owner is set, while Minecraft keeps a separate tame flag.
     */
    public boolean m_21825_() {
        return ownerId != null;
    }

    public void m_21828_(Player player) {
        ownerId = player.m_20148_();
    }

    public boolean m_21830_(LivingEntity entity) {
        return ownerId != null && ownerId.equals(entity.m_20148_());
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (ownerId != null) tag.m_128362_("Owner", ownerId);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        ownerId = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
    }
}
