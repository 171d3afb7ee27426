// Stand-in for net.minecraft.server.level.ServerPlayerGameMode (Minecraft): a player's game mode.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private GameType gameType = GameType.SURVIVAL;

    public GameType m_9290_() {
        return gameType;
    }

    /** Host: sets the mode. */
    public void setGameType(GameType gameType) {
        this.gameType = gameType;
    }
}
