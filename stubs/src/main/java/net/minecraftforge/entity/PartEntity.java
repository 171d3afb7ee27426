// Stand-in for net.minecraftforge.entity.PartEntity (Forge): a part of a multi-part entity, in its parent's level.
package net.minecraftforge.entity;

import net.minecraft.world.entity.Entity;

public abstract class PartEntity<T extends Entity> extends Entity {
    public PartEntity(T parent) {
        super(parent.m_6095_(), parent.m_9236_());
    }
}
