// Stand-in for net.minecraft.network.chat.Component (Minecraft).
package net.minecraft.network.chat;

public class Component {
}
