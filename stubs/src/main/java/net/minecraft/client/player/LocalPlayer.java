// Stand-in for net.minecraft.client.player.LocalPlayer (Minecraft): the client's copy of its ServerPlayer, mirrored each client tick.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import standin.Out;

public class LocalPlayer extends Player {
    private final ServerPlayer source;

    public LocalPlayer(ClientLevel level, ServerPlayer source) {
        super(level, source.m_7755_().getString());
        this.source = source;
        m_20084_(source.m_20148_());
    }

    /** The same entity id as the server's player. */
    @Override
    public int m_19879_() {
        return source.m_19879_();
    }

    /** Copies position, rotation, motion, health, fire and effects from the server's player. */
    public void mirror() {
        m_6034_(source.m_20185_(), source.m_20186_(), source.m_20189_());
        m_146922_(source.m_146908_());
        m_146926_(source.m_146909_());
        m_20256_(source.m_20184_());
        m_21153_(source.m_21223_());
        m_7311_(source.m_20094_());
        m_21219_();
        for (MobEffectInstance effect : source.m_21220_()) {
            m_7292_(effect);
        }
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        Out.line("[" + source.m_7755_().getString() + (actionBar ? " actionbar] " : "] ") + message.getString());
    }
}
