// Stand-in for net.minecraft.client.renderer.entity.EntityRenderer (Minecraft).
package net.minecraft.client.renderer.entity;

public class EntityRenderer {
}
