// Stand-in for net.minecraft.network.chat.Style (Minecraft).
package net.minecraft.network.chat;

public class Style {
}
