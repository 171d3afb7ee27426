// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeMap (Minecraft): an entity's attribute instances, made on first use.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeInstance m_22146_(Attribute attribute) {
        return instances.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public Collection<AttributeInstance> m_22170_() {
        return instances.values();
    }

    /** Host: every instance as NBT. */
    public ListTag save() {
        ListTag list = new ListTag();
        for (AttributeInstance instance : instances.values()) list.add(instance.save());
        return list;
    }

    /** Host: loads the instances of known attributes from NBT written by save(). */
    public void load(ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            for (Attribute attribute : Attribute.all()) {
                if (attribute.m_22087_().equals(tag.m_128461_("Name"))) m_22146_(attribute).load(tag);
            }
        }
    }
}
