// Stand-in for net.minecraft.server.level.ServerBossEvent (Minecraft): a boss bar shown to a set of players.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name) {
        super(name);
    }

    public void m_6543_(ServerPlayer player) {
        players.add(player);
    }

    public void m_7706_() {
        players.clear();
    }

    public Set<ServerPlayer> getPlayers() {
        return players;
    }
}
