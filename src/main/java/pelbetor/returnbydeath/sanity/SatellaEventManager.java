/*
 * Runs two kinds of timed, per-player events that count down EVENT_DURATION_TICKS calls of tick.
 * startEvent and startResurrectionEvent add the player to static maps and send that player a
 * SatellaEventPacket with true and the duration. tick decrements each counter; at zero it sends a
 * false packet and resolves the event. A standard event also keeps a flag in SanityData and ends
 * with a styled chat message and a deferred call that the log line describes as killing the
 * player. A resurrection event returns a spectating target to survival at the caller's position
 * and then charges it in SanityData.
 */
package pelbetor.returnbydeath.sanity;

import pelbetor.returnbydeath.network.PacketHandler;
import pelbetor.returnbydeath.network.SatellaEventPacket;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

public class SatellaEventManager {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * At Minecraft's usual 20 ticks per second, 100 ticks is five seconds.
     */
    public static final int EVENT_DURATION_TICKS = 100;

    /**
     * Remaining ticks per player UUID. An entry leaves only when it expires or tick cannot find
     * the player.
     */
    private static final Map<UUID, Integer> pendingEvents = new HashMap<>();
    private static final Map<UUID, Integer> resurrectionEvents = new HashMap<>();
    /**
     * Caller UUID to target UUID. It is read and removed only when the resurrection countdown
     * reaches zero.
     */
    private static final Map<UUID, UUID> resurrectionTargets = new HashMap<>();

    public static void startEvent(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        ServerLevel level = player.m_284548_();
        SanityData sanity = SanityData.get(level);

        // The guard reads the SanityData flag, not pendingEvents, so a second call while the flag
        // is set does nothing.
        if (sanity.isSatellaEventActive(uuid)) return;

        LOGGER.info("[ReturnByDeath][Satella] Starting event for {}", player.m_7755_().getString());

        sanity.setSatellaEventActive(uuid, true);
        pendingEvents.put(uuid, EVENT_DURATION_TICKS);
        PacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), new SatellaEventPacket(true, EVENT_DURATION_TICKS));
    }

    public static void startResurrectionEvent(ServerPlayer player, ServerPlayer target) {
        UUID uuid = player.m_20148_();
        ServerLevel level = player.m_284548_();
        SanityData sanity = SanityData.get(level);

        // A resurrection never sets the SanityData flag, so startEvent can still begin a standard
        // event while a resurrection counts down.
        if (sanity.isSatellaEventActive(uuid) || isResurrectionActive(uuid)) return;

        LOGGER.info("[ReturnByDeath][Satella] Starting Resurrection event for {}", player.m_7755_().getString());

        resurrectionEvents.put(uuid, EVENT_DURATION_TICKS);
        resurrectionTargets.put(uuid, target.m_20148_());

        PacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), new SatellaEventPacket(true, EVENT_DURATION_TICKS));
    }

    public static void tick(ServerLevel level) {
        if (pendingEvents.isEmpty() && resurrectionEvents.isEmpty()) return;

        if (!pendingEvents.isEmpty()) {
            // Iterating over a copy lets the loop remove and put entries in the live map without a
            // ConcurrentModificationException.
            new HashMap<>(pendingEvents).forEach((uuid, ticksLeft) -> {
                ServerPlayer player = level.m_7654_().m_6846_().m_11259_(uuid);
                // If the lookup returns null, the countdown and flag are cleared together, with no
                // message and no end packet.
                if (player == null) {
                    pendingEvents.remove(uuid);
                    SanityData.get(level).setSatellaEventActive(uuid, false);
                    return;
                }

                // Example: an entry starts at 100, the first tick stores 99, and the hundredth
                // tick computes 0 and resolves it.
                int newTicks = ticksLeft - 1;
                if (newTicks <= 0) {
                    pendingEvents.remove(uuid);
                    SanityData.get(level).setSatellaEventActive(uuid, false);
                    PacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), new SatellaEventPacket(false, 0));

                    // Builds the bold purple name, a grey non-bold separator and translated text
                    // in a light colour with one more style flag set.
                    Component satellaMsg = Component.m_237113_("Satella")
                            .m_6270_(Style.f_131099_.m_178520_(0x9B59B6).m_131136_(true))
                            .m_7220_(Component.m_237113_(" » ").m_6270_(Style.f_131099_.m_178520_(0xAAAAAA).m_131136_(false)))
                            .m_7220_(Component.m_237115_("message.returnbydeath.satella_love")
                                    .m_6270_(Style.f_131099_.m_178520_(0xD7BDE2).m_131155_(true)));
                    player.m_213846_(satellaMsg);

                    LOGGER.info("[ReturnByDeath][Satella] Event resolved for {}. Killing player.", player.m_7755_().getString());
                    // The method reference is handed to execute rather than called inside the
                    // forEach.
                    level.m_7654_().execute(player::m_6074_);
                } else {
                    pendingEvents.put(uuid, newTicks);
                }
            });
        }

        if (!resurrectionEvents.isEmpty()) {
            new HashMap<>(resurrectionEvents).forEach((uuid, ticksLeft) -> {
                ServerPlayer player = level.m_7654_().m_6846_().m_11259_(uuid);
                // Only the countdown is dropped here; the target entry stays in
                // resurrectionTargets.
                if (player == null) {
                    resurrectionEvents.remove(uuid);
                    return;
                }

                int newTicks = ticksLeft - 1;
                if (newTicks <= 0) {
                    resurrectionEvents.remove(uuid);
                    PacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), new SatellaEventPacket(false, 0));

                    // remove returns the stored target, or null when none was recorded.
                    UUID targetUUID = resurrectionTargets.remove(uuid);
                    if (targetUUID != null) {
                        ServerPlayer targetPlayer = level.m_7654_().m_6846_().m_11259_(targetUUID);
                        // The revival happens only for a target that is found and is in spectator
                        // mode. Otherwise the caller gets just the end packet.
                        if (targetPlayer != null && targetPlayer.f_8941_.m_9290_() == GameType.SPECTATOR) {

                            targetPlayer.m_143403_(GameType.SURVIVAL);
                            targetPlayer.m_21153_(targetPlayer.m_21233_());
                            // Passes the caller's level, three coordinates and two angles, so the
                            // target appears where the caller stands.
                            targetPlayer.m_8999_(player.m_284548_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());

                            // The revived player is charged three deaths and gets a full, frozen witch scent
                            SanityData sanity = SanityData.get(level);
                            sanity.recordDeath(targetPlayer.m_20148_());
                            sanity.recordDeath(targetPlayer.m_20148_());
                            sanity.recordDeath(targetPlayer.m_20148_());
                            sanity.setWitchScent(targetPlayer.m_20148_(), 1000);

                            sanity.freezeWitchScent(targetPlayer.m_20148_(), 1800000L);

                            // Caller and target each get their own translation key under the same
                            // styled prefix.
                            player.m_213846_(Component.m_237113_("Satella » ")
                                    .m_6270_(Style.f_131099_.m_178520_(0x9B59B6).m_131136_(true))
                                    .m_7220_(Component.m_237115_("message.returnbydeath.satella_resurrect_subaru")
                                            .m_6270_(Style.f_131099_.m_178520_(0xD7BDE2).m_131155_(true).m_131136_(false))));

                            targetPlayer.m_213846_(Component.m_237113_("Satella » ")
                                    .m_6270_(Style.f_131099_.m_178520_(0x9B59B6).m_131136_(true))
                                    .m_7220_(Component.m_237115_("message.returnbydeath.satella_resurrect_target")
                                            .m_6270_(Style.f_131099_.m_178520_(0xD7BDE2).m_131155_(true).m_131136_(false))));
                        }
                    }
                } else {
                    resurrectionEvents.put(uuid, newTicks);
                }
            });
        }
    }

    public static boolean isEventActive(UUID uuid) {
        // Checks only the standard countdown map and ignores resurrections and the SanityData
        // flag.
        return pendingEvents.containsKey(uuid);
    }

    public static boolean isResurrectionActive(UUID uuid) {
        return resurrectionEvents.containsKey(uuid);
    }
}
