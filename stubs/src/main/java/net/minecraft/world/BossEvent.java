// Stand-in for net.minecraft.world.BossEvent (Minecraft): a boss bar with a name.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public class BossEvent {
    public BossEvent(Component name) {
    }
}
