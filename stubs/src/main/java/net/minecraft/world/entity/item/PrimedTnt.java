// Stand-in for net.minecraft.world.entity.item.PrimedTnt (Minecraft): explodes when its fuse runs out.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {
    private int fuse = 80;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
        width = height = 0.98f;
    }

    public void m_32085_(int fuse) {
        this.fuse = fuse;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Unlike vanilla, the fuse only counts down on the server, never the client.
        if (m_9236_().m_5776_() || !m_6084_() || --fuse > 0) return;
        m_146870_();
        m_9236_().m_254849_(this, m_20185_(), m_20186_(), m_20189_(), 4.0f);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Fuse", fuse);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        fuse = tag.m_128451_("Fuse");
    }
}
