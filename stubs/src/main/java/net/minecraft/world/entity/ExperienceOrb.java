// Stand-in for net.minecraft.world.entity.ExperienceOrb (Minecraft): xp a player picks up by touching it.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerXpEvent;

public class ExperienceOrb extends Entity {
    public int f_20770_;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
        width = height = 0.5f;
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        m_6034_(x, y, z);
        f_20770_ = value;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_6084_() || m_9236_().m_5776_()) return;
        for (Player player : m_9236_().m_45976_(Player.class, m_20191_().m_82400_(1.0))) {
            if (player.m_6084_()) {
                m_6123_(player);
                return;
            }
        }
    }

    /** Picked up: posts PlayerXpEvent.PickupXp; unless cancelled, the player gets the (possibly changed) value. */
    public void m_6123_(Player player) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerXpEvent.PickupXp(player, this))) return;
        // Grants the whole value at once, while Minecraft also waits out the player's pickup delay
        // and spends part of it on Mending repairs.
        player.m_6756_(f_20770_);
        m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Value", f_20770_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        f_20770_ = tag.m_128451_("Value");
    }
}
