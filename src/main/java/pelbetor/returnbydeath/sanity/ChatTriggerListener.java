/*
 * Watches server chat from the anchor player recorded in CheckpointData, and at the end of each
 * server tick advances SatellaEventManager. A chat message is lowercased and first tested against
 * resurrection phrases. If one names a spectating player while the RETURNBYDEATH_DEATH_MODE rule
 * is 3 and the anchor holds a totem, a totem is spent, sanity and health costs are charged, a
 * resurrection event starts and the chat message is cancelled. Otherwise the text is tested
 * against English and Russian trigger phrases, and a match starts a Satella event. No chat is
 * handled while that player already has an event running.
 */
package pelbetor.returnbydeath.sanity;

import pelbetor.returnbydeath.ModGameRules;
import pelbetor.returnbydeath.checkpoint.CheckpointData;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "returnbydeath")
public class ChatTriggerListener {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Each pattern wraps its phrase in leading and trailing .* because matches() needs the whole
     * string, so the phrase can sit anywhere in the message; e.g. "well, i died again lol" matches
     * the first entry.
     */
    private static final List<Pattern> EN_PATTERNS = List.of(
            Pattern.compile("(?i).*(i (died|was killed|came back|returned).*(again|before|already|from.*(the )?dead|from death)).*"),
            Pattern.compile("(?i).*(return(ed)? by death).*"),
            Pattern.compile("(?i).*(i (know|knew) (i would|i'd) die).*"),
            Pattern.compile("(?i).*(i (always|keep) (die|dying|come back|return)).*"),
            Pattern.compile("(?i).*(this (already|has) happened (before|again)).*"),
            Pattern.compile("(?i).*(i.ve (been here|done this) before).*"),
            Pattern.compile("(?i).*(i remember (dying|this|the last time)).*"),
            Pattern.compile("(?i).*(dying.*brings me back).*"),
            Pattern.compile("(?i).*(i (can't|cannot) die|death.*brings me back).*")
    );

    /**
     * Same whole-message wrapping as the English list; these are checked only after every English
     * pattern fails.
     */
    private static final List<Pattern> RU_PATTERNS = List.of(
            Pattern.compile("(?i).*(я (\\u0443\\u043c\\u0435\\u0440|умирал|погиб).*(снова|опять|раньше|уже|до этого)).*"),
            Pattern.compile("(?i).*(я (вернулся|возвращаюсь).*(с того света|из мёртвых|после смерти)).*"),
            Pattern.compile("(?i).*(возвращение смертью|возврат смертью).*"),
            Pattern.compile("(?i).*(возврат после смерти).*"),
            Pattern.compile("(?i).*(я возвращаюсь после смерти).*"),
            Pattern.compile("(?i).*(я вернулся к жизни).*"),
            Pattern.compile("(?i).*(я (уже|снова) (умирал|умер|возвращался)).*"),
            Pattern.compile("(?i).*(это (уже|снова) (происходило|случалось|было)).*"),
            Pattern.compile("(?i).*(я (помню|знаю) что (умру|умирал|погибну)).*"),
            Pattern.compile("(?i).*(смерть (возвращает|вернёт) меня).*"),
            Pattern.compile("(?i).*(я не могу умереть навсегда).*"),
            Pattern.compile("(?i).*(я (уже|снова) здесь после смерти).*"),
            Pattern.compile("(?i).*(я (воскрес|воскресаю|возрождаюсь) после смерти).*"),
            Pattern.compile("(?i).*(я (погиб|умер|сдох) и (воскрес|возродился|ожил)).*"),
            Pattern.compile("(?i).*(я (вернулся|воскрес) после смерти).*"),
            Pattern.compile("(?i).*(я (помню|видел) свою смерть).*"),
            Pattern.compile("(?i).*(я помню как умирал).*")
    );

    // Resurrection patterns - trigger that allows Satella to resurrect specific players
    private static final Pattern RESURRECT_RU_1 = Pattern.compile("(?i).*(сателла)?,? (возроди|воскреси|оживи|верни|спаси) (\\w+).*");
    /**
     * Group 3 is the target name; \w without the Unicode flag covers only ASCII letters, digits
     * and underscore, so a name must be made of those.
     */
    private static final Pattern RESURRECT_RU_2 = Pattern.compile("(?i).*(верни) (к жизни|из мёртвых) (\\w+).*");

    // English patterns
    private static final Pattern RESURRECT_EN_1 = Pattern.compile("(?i).*satella,? (resurrect|revive|bring back|save) (\\w+).*");
    /**
     * Group 2 is the name, e.g. "bring steve back to life" gives "steve"; because the greedy
     * leading .* backtracks from the end, the last fitting occurrence in the message is the one
     * captured.
     */
    private static final Pattern RESURRECT_EN_2 = Pattern.compile("(?i).*(bring|return) (\\w+) (back to life|from the dead|back).*");

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        // Lowercasing here makes captured target names lowercase too, which is why the later name
        // lookup compares with equalsIgnoreCase.
        String message = event.getMessage().getString().toLowerCase();
        ServerLevel level = player.m_284548_();

        // ONLY respond if this player is the anchor
        CheckpointData cpData = CheckpointData.get(level);
        UUID anchorUUID = cpData.getAnchorPlayerUUID();
        // With no anchor recorded, every chat message is ignored.
        if (anchorUUID == null || !player.m_20148_().equals(anchorUUID)) {
            return; // Not the anchor — ignore completely
        }

        SanityData.get(level);

        // Don't trigger if event is already active
        if (SatellaEventManager.isEventActive(player.m_20148_())) {
            return;
        }

        // Check for resurrection triggers first
        if (checkResurrection(player, message, level)) {
            event.setCanceled(true);
            return;
        }

        // Check trigger phrase (RU or EN)
        boolean triggered = matchesTrigger(message);
        if (!triggered) {
            return;
        }

        SatellaEventManager.startEvent(player);
    }

    /**
     * Returns true only when a phrase names a player, the mode rule is 3, the speaker holds a
     * totem in either hand and the named player is found in spectator mode; any failed check
     * returns false without changing anything.
     */
    private static boolean checkResurrection(ServerPlayer player, String message, ServerLevel level) {
        String targetName = null;

        // Try RU pattern 1: "сателла, возроди <name>"
        Matcher matcher = RESURRECT_RU_1.matcher(message);
        // Patterns are tried in fixed order, RU_1, RU_2, EN_1, EN_2, and the first that matches
        // supplies the name, so later patterns never override it.
        if (matcher.matches()) {
            targetName = matcher.group(3);
        } else {
            // Try RU pattern 2: "верни из мёртвых <name>"
            matcher = RESURRECT_RU_2.matcher(message);
            if (matcher.matches()) {
                targetName = matcher.group(3);
            } else {
                // Try EN pattern 1: "satella resurrect <name>"
                matcher = RESURRECT_EN_1.matcher(message);
                if (matcher.matches()) {
                    targetName = matcher.group(2);
                } else {
                    // Try EN pattern 2: "bring <name> back to life"
                    matcher = RESURRECT_EN_2.matcher(message);
                    if (matcher.matches()) {
                        targetName = matcher.group(2);
                    }
                }
            }
        }

        if (targetName == null) return false;

        // Check if death mode is anchor_bind
        int mode = level.m_46469_().m_46215_(ModGameRules.RETURNBYDEATH_DEATH_MODE);
        // The rule value is read again on every message, so a change to the game rule takes effect
        // on the next one.
        if (mode != 3) return false; // Only anchor_bind mode

        // Check if player is holding a totem in either hand
        if (player.m_21205_().m_41720_() != Items.TOTEM_OF_UNDYING &&
                player.m_21206_().m_41720_() != Items.TOTEM_OF_UNDYING) {
            return false;
        }

        // Find the target player
        ServerPlayer targetPlayer = null;
        // Searches all online players; the first whose name equals the captured one, ignoring
        // case, is taken.
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            if (p.m_7755_().getString().equalsIgnoreCase(targetName)) {
                targetPlayer = p;
                break;
            }
        }

        // Only a spectating (dead) target can be resurrected
        if (targetPlayer != null && targetPlayer.f_8941_.m_9290_() == GameType.SPECTATOR) {
            // Consume totem
            if (player.m_21205_().m_41720_() == Items.TOTEM_OF_UNDYING) {
                player.m_21205_().shrink(1);
            } else if (player.m_21206_().m_41720_() == Items.TOTEM_OF_UNDYING) {
                player.m_21206_().shrink(1);
            }

            // Apply the cost of resurrection
            SanityData sanity = SanityData.get(level);
            sanity.recordDeath(player.m_20148_()); // Records scent increase
            sanity.setWitchScent(player.m_20148_(), 1000); // Max scent
            // 15 * 60 * 1000 evaluates to 900000, the value the freeze call receives.
            sanity.freezeWitchScent(player.m_20148_(), 15 * 60 * 1000); // 15 min freeze
            // One-time max health reduction of 2 HP
            AttributeInstance healthAttr = player.m_21051_(Attributes.f_22276_);
            if (healthAttr != null) {
                // Max health drops by 2 but never below 2.0, e.g. 20 becomes 18, 3 becomes 2 and 2
                // stays 2; the next line lowers current health to that max when it is higher, e.g.
                // 20 to 18.
                healthAttr.m_22100_(Math.max(2.0, healthAttr.m_22115_() - 2.0));
                player.m_21153_(Math.min(player.m_21223_(), (float) healthAttr.m_22115_()));
            }

            SatellaEventManager.startResurrectionEvent(player, targetPlayer);
            return true;
        }

        return false;
    }

    /**
     * The English list is scanned before the Russian one and the first match ends the search; an
     * empty or unmatched message returns false.
     */
    private static boolean matchesTrigger(String message) {
        for (Pattern pattern : EN_PATTERNS) {
            if (pattern.matcher(message).matches()) return true;
        }
        for (Pattern pattern : RU_PATTERNS) {
            if (pattern.matcher(message).matches()) return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Forge fires this event in both START and END phases; filtering to END runs the manager
        // once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        ServerLevel level = event.getServer().m_129783_();
        // When the server yields no level, the tick is skipped.
        if (level != null) {
            SatellaEventManager.tick(level);
        }
    }
}
