/*
 * Holds one shared client copy of the player's divine protections, the protection picked for each
 * of the Z and X ability slots, and a Subaru flag. setProtections replaces all of this at once.
 * The query methods split the stored list with two fixed membership tests, and the selection
 * getters drop any choice the current list no longer holds.
 */
package pelbetor.returnbydeath.client;

import pelbetor.returnbydeath.protection.DivineProtection;

import java.util.ArrayList;
import java.util.List;

/**
 * Client-side storage for divine protection data.
 */
public class ClientProtectionData {

    /**
     * Refilled wholesale by setProtections and kept in the order received.
     */
    private static final List<DivineProtection> ACTIVE_PROTECTIONS = new ArrayList<>();
    /**
     * Each selection is meant to point into ACTIVE_PROTECTIONS, and the getters enforce this
     * lazily.
     */
    private static DivineProtection selectedZAbility = null;
    private static DivineProtection selectedXAbility = null;
    private static boolean isSubaru = false;

    public static void setProtections(List<DivineProtection> protections,
                                      DivineProtection selectedZ, DivineProtection selectedX,
                                      boolean subaru) {
        // Clearing first means a null argument leaves an empty list rather than stale entries.
        ACTIVE_PROTECTIONS.clear();
        if (protections != null) {
            ACTIVE_PROTECTIONS.addAll(protections);
        }
        // A selection is kept only if the new list contains it: with protections [ACTIVE_DASH] and
        // selectedZ ACTIVE_HEAL, selectedZAbility becomes null.
        selectedZAbility = (selectedZ != null && ACTIVE_PROTECTIONS.contains(selectedZ)) ? selectedZ : null;
        selectedXAbility = (selectedX != null && ACTIVE_PROTECTIONS.contains(selectedX)) ? selectedX : null;
        isSubaru = subaru;
    }

    public static boolean isSubaru() { return isSubaru; }

    public static List<DivineProtection> getProtections() {
        // Returns the backing list itself, not a copy, so a held reference sees the next
        // setProtections.
        return ACTIVE_PROTECTIONS;
    }

    public static List<DivineProtection> getActiveAbilities() {
        // Keeps list order and duplicates, and leaves out protections matched by neither
        // isZAbility nor isXAbility.
        List<DivineProtection> abilities = new ArrayList<>();
        for (DivineProtection dp : ACTIVE_PROTECTIONS) {
            if (isZAbility(dp) || isXAbility(dp)) {
                abilities.add(dp);
            }
        }
        return abilities;
    }

    public static List<DivineProtection> getZAbilities() {
        List<DivineProtection> list = new ArrayList<>();
        for (DivineProtection dp : ACTIVE_PROTECTIONS) {
            if (isZAbility(dp)) {
                list.add(dp);
            }
        }
        return list;
    }

    public static List<DivineProtection> getXAbilities() {
        List<DivineProtection> list = new ArrayList<>();
        for (DivineProtection dp : ACTIVE_PROTECTIONS) {
            if (isXAbility(dp)) {
                list.add(dp);
            }
        }
        return list;
    }

    /**
     * Compares by identity against fifteen fixed constants, so any other protection returns false.
     */
    public static boolean isZAbility(DivineProtection dp) {
        if (dp == null) return false;
        return dp == DivineProtection.ACTIVE_DASH
                || dp == DivineProtection.ACTIVE_HEAL
                || dp == DivineProtection.ACTIVE_SHIELD
                || dp == DivineProtection.ACTIVE_NOVA
                || dp == DivineProtection.ACTIVE_INVIS
                || dp == DivineProtection.ACTIVE_TP_LOOK
                || dp == DivineProtection.ACTIVE_WALL
                || dp == DivineProtection.ACTIVE_WATER
                || dp == DivineProtection.ACTIVE_LIGHTNING
                || dp == DivineProtection.ACTIVE_FIREBALL
                || dp == DivineProtection.ACTIVE_FREEZE
                || dp == DivineProtection.ACTIVE_PUSH
                || dp == DivineProtection.ACTIVE_PULL
                || dp == DivineProtection.ACTIVE_LEAP
                || dp == DivineProtection.ACTIVE_SMITE;
    }

    public static boolean isXAbility(DivineProtection dp) {
        if (dp == null) return false;
        return dp == DivineProtection.ACTIVE_ORE_INSIGHT
                || dp == DivineProtection.ACTIVE_ENTITY_INSIGHT
                || dp == DivineProtection.ACTIVE_REMOVE_DEBUFFS
                || dp == DivineProtection.ACTIVE_EXTINGUISH
                || dp == DivineProtection.ACTIVE_GLOW_SELF
                || dp == DivineProtection.ACTIVE_PHASE
                || dp == DivineProtection.ACTIVE_SUMMON_ZOMBIE
                || dp == DivineProtection.ACTIVE_SUMMON_WOLF
                || dp == DivineProtection.ACTIVE_WITHER_SKULL
                || dp == DivineProtection.ACTIVE_DRAGON_FB
                || dp == DivineProtection.ACTIVE_FLOAT
                || dp == DivineProtection.ACTIVE_GROUND_SLAM
                || dp == DivineProtection.ACTIVE_RECALL
                || dp == DivineProtection.ACTIVE_DISARM
                || dp == DivineProtection.ACTIVE_SNOWBALL;
    }

    public static DivineProtection getSelectedZAbility() {
        // A selection not in the current list is cleared here, so a stale slot never survives a
        // read.
        if (selectedZAbility != null && !ACTIVE_PROTECTIONS.contains(selectedZAbility)) {
            selectedZAbility = null;
        }
        return selectedZAbility;
    }

    public static void setSelectedZAbility(DivineProtection dp) {
        // Stored without checking the list, so an entry outside ACTIVE_PROTECTIONS is discarded on
        // the next getSelectedZAbility call.
        selectedZAbility = dp;
    }

    public static DivineProtection getSelectedXAbility() {
        if (selectedXAbility != null && !ACTIVE_PROTECTIONS.contains(selectedXAbility)) {
            selectedXAbility = null;
        }
        return selectedXAbility;
    }

    public static void setSelectedXAbility(DivineProtection dp) {
        // Unchecked like the Z setter, so getSelectedXAbility discards the value if the list lacks
        // it.
        selectedXAbility = dp;
    }
}
