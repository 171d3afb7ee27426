// Stand-in for net.minecraft.world.entity.WalkAnimationState (Minecraft): a living entity's limb swing, plain values.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed;
    private float position;
}
