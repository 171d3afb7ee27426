// Stand-in for net.minecraft.world.damagesource.DamageSource (Minecraft): a damage type with the direct and the causing entity.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    private final Entity directEntity, causingEntity;

    public DamageSource(DamageType type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageType m_269415_() {
        return type;
    }

    public String m_19385_() {
        return type.msgId();
    }

    public Entity m_7640_() {
        return directEntity;
    }

    public Entity m_7639_() {
        return causingEntity;
    }

    public boolean m_269533_(TagKey<?> tag) {
        return tag.contains(type.id());
    }

    @Override
    public String toString() {
        // Shows the type id; Minecraft's toString shows the message id instead.
        return "DamageSource[" + type.id() + "]";
    }
}
