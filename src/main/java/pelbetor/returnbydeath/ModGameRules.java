/*
 * Declares six game-rule keys as static constants: two boolean switches created with false, three
 * integer intervals in seconds created with 300, 120 and 600, and an integer death mode created
 * with 0. The keys exist once the class is initialized, which a call to the empty register method
 * forces.
 */
package pelbetor.returnbydeath;

import net.minecraft.world.level.GameRules;

public class ModGameRules {

    public static final GameRules.Key<GameRules.BooleanValue> AUTO_CHECKPOINT_ENABLED =
            GameRules.m_46189_("autoCheckpointEnabled", GameRules.Category.MISC, GameRules.BooleanValue.m_46250_(false));
    public static final GameRules.Key<GameRules.BooleanValue> USE_RANDOM_INTERVAL =
            GameRules.m_46189_("useRandomCheckpointInterval", GameRules.Category.MISC, GameRules.BooleanValue.m_46250_(false));

    // Seconds
    public static final GameRules.Key<GameRules.IntegerValue> CHECKPOINT_FIXED_INTERVAL =
            GameRules.m_46189_("checkpointFixedInterval", GameRules.Category.MISC, GameRules.IntegerValue.m_46312_(300));
    /**
     * The lower bound of 120 and the upper bound of 600 are separate rules, and nothing in this
     * class keeps the lower one at or below the upper one.
     */
    public static final GameRules.Key<GameRules.IntegerValue> RANDOM_CHECKPOINT_LOWER_BOUND =
            GameRules.m_46189_("randomCheckpointLowerBound", GameRules.Category.MISC, GameRules.IntegerValue.m_46312_(120));
    public static final GameRules.Key<GameRules.IntegerValue> RANDOM_CHECKPOINT_UPPER_BOUND =
            GameRules.m_46189_("randomCheckpointUpperBound", GameRules.Category.MISC, GameRules.IntegerValue.m_46312_(600));

    // 0: only the anchor's death rewinds, 1: any player's death rewinds, 3: anchor bind (others become spectators)
    public static final GameRules.Key<GameRules.IntegerValue> RETURNBYDEATH_DEATH_MODE =
            GameRules.m_46189_("returnByDeathDeathMode", GameRules.Category.PLAYER, GameRules.IntegerValue.m_46312_(0));

    // Loading this class registers the rules above
    public static void register() {
    }
}
