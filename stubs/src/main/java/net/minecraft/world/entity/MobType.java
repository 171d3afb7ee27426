// Stand-in for net.minecraft.world.entity.MobType (Minecraft): the creature kind (undead or not).
package net.minecraft.world.entity;

public class MobType {
    public static final MobType UNDEFINED = new MobType();
    public static final MobType f_21641_ = new MobType();
}
