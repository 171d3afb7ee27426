/*
 * Defines a fixed catalog of 104 protections, each pairing an integer id with a display name and a
 * one-line description. Ids run from 0 to 103 in declaration order, so every constant's id equals
 * its ordinal, and getById turns a stored number back into the constant by scanning values().
 * Comment headings group the constants into damage immunities, permanent buffs, skills bound to Z
 * or X, conditional auras, combat auras, defensive reactions and miscellaneous effects. The enum
 * carries data only: no constant has behavior of its own, and the descriptions are plain strings
 * that nothing here parses.
 */
package pelbetor.returnbydeath.protection;

/**
 * Ids are passed explicitly rather than taken from ordinal(), so reordering constants leaves each
 * id unchanged. A new constant still needs an id no other constant uses, because getById returns
 * the first match in declaration order and would hide a later duplicate.
 */
public enum DivineProtection {
    // --- ZERO DAMAGE (Environment / Entities) ---
    IMMUNE_FIRE(0, "Divine Protection of Fire", "Complete immunity to fire and lava."),
    IMMUNE_FALL(1, "Divine Protection of the Wind", "Complete immunity to fall damage."),
    IMMUNE_DROWN(2, "Divine Protection of Water", "Complete immunity to drowning."),
    IMMUNE_WITHER(3, "Divine Protection of Purity", "Complete immunity to the Wither effect."),
    IMMUNE_POISON(4, "Divine Protection of Cleansing", "Complete immunity to Poison."),
    IMMUNE_MAGIC(5, "Divine Protection of Anti-Magic", "Immunity to all magic damage."),
    IMMUNE_EXPLOSION(6, "Divine Protection of the Blast", "Immunity to explosive damage."),
    IMMUNE_PROJECTILE(7, "Divine Protection of the Aegis", "Immunity to all projectiles."),
    IMMUNE_LIGHTNING(8, "Divine Protection of the Storm", "Immunity to lightning strikes."),
    IMMUNE_CACTUS(9, "Divine Protection of the Desert", "Immunity to cactus damage."),
    IMMUNE_BERRY(10, "Divine Protection of the Thicket", "Immunity to sweet berry bush damage."),
    IMMUNE_KINETIC(11, "Divine Protection of the Aviator", "Immunity to kinetic (elytra crash) damage."),
    /**
     * The name string here also appears on ACTIVE_DRAGON_FB (id 54), so getName cannot serve as a
     * unique key; look protections up by id.
     */
    IMMUNE_DRAGON_BREATH(12, "Divine Protection of the Dragon", "Immunity to dragon breath."),
    IMMUNE_STARVATION(13, "Divine Protection of Sustenance", "Immunity to starvation damage."),
    IMMUNE_SUFFOCATION(14, "Divine Protection of the Void", "Immunity to suffocation in blocks."),

    // --- PERMANENT BUFFS (Passive) ---
    BOOST_HEALTH(15, "Divine Protection of Vitality", "Doubles your maximum health."),
    /**
     * Amounts in these descriptions, such as 40%, +10 armor or 1.5 blocks, exist only inside the
     * text. No field stores them, so editing a number here changes the wording and nothing else.
     */
    BOOST_SPEED(16, "Divine Protection of Swiftness", "Permanently increases movement speed by 40%."),
    BOOST_DAMAGE(17, "Divine Protection of Wrath", "Permanently increases attack damage by 50%."),
    BOOST_ARMOR(18, "Divine Protection of Iron", "Grants +10 natural armor."),
    BOOST_TOUGHNESS(19, "Divine Protection of Diamond", "Grants +4 armor toughness."),
    BOOST_KNOCKBACK_RESIST(20, "Divine Protection of the Mountain", "100% resistance to knockback."),
    BOOST_LUCK(21, "Divine Protection of Fortune", "Grants permanent Luck effect."),
    BOOST_REACH(22, "Divine Protection of the Long Arm", "Increases attack reach distance."),
    BOOST_GRAVITY(23, "Divine Protection of the Moon", "Grants permanent Slow Falling."),
    BOOST_SWIM(24, "Divine Protection of the Dolphin", "Grants permanent Dolphin's Grace."),
    BOOST_STEP(25, "Divine Protection of the Giant", "Allows stepping up 1.5 blocks instantly."),
    BOOST_JUMP(26, "Divine Protection of the Frog", "Grants permanent Jump Boost II."),
    BOOST_MINING(27, "Divine Protection of the Miner", "Grants permanent Haste II."),
    BOOST_VISION(28, "Divine Protection of the Owl", "Grants permanent Night Vision."),
    BOOST_SATURATION(29, "Divine Protection of the Feast", "Food bars never deplete."),

    // --- ACTIVE SKILLS (Press Z) ---
    ACTIVE_DASH(30, "Divine Protection of the Flash", "Press Z to dash forward rapidly."),
    /**
     * The Z and X keys in the group headings, and durations such as the 30s cooldown, appear only
     * in description strings. Nothing in the enum records which key a skill uses.
     */
    ACTIVE_HEAL(31, "Divine Protection of the Spirit", "Press Z to heal 5 hearts (Cooldown 30s)."),
    ACTIVE_SHIELD(32, "Divine Protection of the Dome", "Press Z to create a protective barrier."),
    ACTIVE_NOVA(33, "Divine Protection of the Holy Nova", "Press Z to explode with holy light."),
    ACTIVE_INVIS(34, "Divine Protection of the Shadow", "Press Z to turn invisible for 10s."),
    ACTIVE_TP_LOOK(35, "Divine Protection of the Ender", "Press Z to teleport where you look (Max 15b)."),
    ACTIVE_WALL(36, "Divine Protection of the Builder", "Press Z to spawn a temporary dirt wall."),
    ACTIVE_WATER(37, "Divine Protection of the Spring", "Press Z to place a temporary water source."),
    ACTIVE_LIGHTNING(38, "Divine Protection of Zeus", "Press Z to smite your looked-at target with lightning."),
    ACTIVE_FIREBALL(39, "Divine Protection of the Ghast", "Press Z to shoot a fireball."),
    ACTIVE_FREEZE(40, "Divine Protection of Ice", "Press Z to freeze nearby enemies in place."),
    ACTIVE_PUSH(41, "Divine Protection of Telekinesis", "Press Z to push all enemies away."),
    ACTIVE_PULL(42, "Divine Protection of the Void Hand", "Press Z to pull all enemies towards you."),
    ACTIVE_LEAP(43, "Divine Protection of the Locust", "Press Z to leap high into the air."),
    ACTIVE_SMITE(44, "Divine Protection of the Judge", "Press Z to deal massive damage to one target."),

    // --- ACTIVE SKILLS (Press X) ---
    ACTIVE_ORE_INSIGHT(45, "Divine Protection of Insight", "Press X to glow nearby ores temporarily."),
    ACTIVE_ENTITY_INSIGHT(46, "Divine Protection of Empathy", "Press X to glow nearby entities."),
    ACTIVE_REMOVE_DEBUFFS(47, "Divine Protection of the Martyr", "Press X to cure all negative effects."),
    ACTIVE_EXTINGUISH(48, "Divine Protection of the Ocean", "Press X to extinguish yourself."),
    ACTIVE_GLOW_SELF(49, "Divine Protection of the Star", "Press X to glow brightly, blinding nearby foes."),
    ACTIVE_PHASE(50, "Divine Protection of the Ghost", "Press X to phase through a 1-block wall."),
    ACTIVE_SUMMON_ZOMBIE(51, "Divine Protection of the Necromancer", "Press X to summon a friendly zombie."),
    ACTIVE_SUMMON_WOLF(52, "Divine Protection of the Beastmaster", "Press X to summon a friendly wolf."),
    ACTIVE_WITHER_SKULL(53, "Divine Protection of the Wither", "Press X to shoot a wither skull."),
    /**
     * The shared name with IMMUNE_DRAGON_BREATH (id 12) means two different ids resolve to
     * constants that print the same title.
     */
    ACTIVE_DRAGON_FB(54, "Divine Protection of the Dragon", "Press X to shoot a dragon fireball."),
    ACTIVE_FLOAT(55, "Divine Protection of Levitation", "Press X to levitate upwards for 3 seconds."),
    ACTIVE_GROUND_SLAM(56, "Divine Protection of the Meteor", "Press X in mid-air to slam down."),
    ACTIVE_RECALL(57, "Divine Protection of the Anchor", "Press X to return to your spawn point (1 min cast)."),
    ACTIVE_DISARM(58, "Divine Protection of the Thief", "Press X to drop the weapon of your target."),
    ACTIVE_SNOWBALL(59, "Divine Protection of the Snowman", "Press X to rapidly fire snowballs."),

    // --- CONDITIONAL AURAS ---
    COND_RAIN(60, "Divine Protection of the Monsoon", "Gain Strength II while it is raining."),
    COND_WATER(61, "Divine Protection of the Deep", "Gain Regeneration while fully submerged in water."),
    COND_LAVA(62, "Divine Protection of the Nether", "Gain Speed II while in lava."),
    COND_NIGHT(63, "Divine Protection of the Moonblood", "Gain Resistance II during the night."),
    COND_DAY(64, "Divine Protection of the Sunblood", "Gain Resistance II during the day."),
    COND_CAVE(65, "Divine Protection of the Morlock", "Gain Strength when below Y=40."),
    COND_SKY(66, "Divine Protection of the Eagle", "Gain Strength when above Y=120."),
    COND_SNEAK(67, "Divine Protection of the Serpent", "Become invisible while sneaking."),
    COND_SPRINT(68, "Divine Protection of the Cheetah", "Leave a trail of fire while sprinting."),
    COND_FIRE(69, "Divine Protection of the Phoenix Flame", "Gain Strength and Regen while on fire."),
    COND_LOW_HP(70, "Divine Protection of the Berserker", "Gain massive Strength when below 3 hearts."),
    COND_FULL_HP(71, "Divine Protection of the Vanguard", "Gain Speed when at full health."),
    COND_ELYTRA(72, "Divine Protection of the Valkyrie", "Gain Regen while flying with Elytra."),
    COND_SHIELD(73, "Divine Protection of the Hoplite", "Gain Resistance while blocking with a shield."),
    COND_BOW(74, "Divine Protection of the Ranger", "Gain Speed while drawing a bow."),

    // --- COMBAT AURAS (Passive) ---
    COMBAT_LIFESTEAL(75, "Divine Protection of the Vampire", "Heal for 20% of damage dealt."),
    COMBAT_THORNS(76, "Divine Protection of the Hedgehog", "Reflect 50% of melee damage back to attackers."),
    COMBAT_FROST(77, "Divine Protection of Frost", "Melee attacks freeze targets for 2 seconds."),
    COMBAT_VENOM(78, "Divine Protection of the Viper", "Melee attacks inflict Poison II."),
    COMBAT_WITHER(79, "Divine Protection of Decay", "Melee attacks inflict Wither II."),
    COMBAT_BLIND(80, "Divine Protection of the Squid", "Melee attacks inflict Blindness."),
    COMBAT_WEAK(81, "Divine Protection of the Leech", "Melee attacks inflict Weakness."),
    COMBAT_SLOW(82, "Divine Protection of the Snail", "Melee attacks inflict Slowness."),
    COMBAT_LEVITATE(83, "Divine Protection of the Balloon", "Melee attacks inflict Levitation."),
    COMBAT_BLEED(84, "Divine Protection of the Assassin", "Melee attacks cause targets to take extra true damage over time."),
    COMBAT_CRIT(85, "Divine Protection of the Executioner", "All attacks are critical hits regardless of falling state."),
    COMBAT_SWEEP(86, "Divine Protection of the Scythe", "All sword attacks trigger sweeping edge."),
    COMBAT_PIERCE(87, "Divine Protection of the Needle", "Attacks bypass 50% of enemy armor."),
    COMBAT_KNOCKBACK(88, "Divine Protection of the Rhino", "Attacks deal massive knockback."),
    COMBAT_FIRE(89, "Divine Protection of the Torch", "Attacks ignite targets for 10 seconds."),

    // --- DEFENSIVE ---
    DEF_REFLECT_ARROW(90, "Divine Protection of the Mirror", "Arrows bounce off you harmlessly."),
    DEF_AUTO_EAT(91, "Divine Protection of the Glutton", "Automatically consume food from inventory when hungry."),
    DEF_TP_HURT(92, "Divine Protection of the Enderman", "Randomly teleport a short distance when taking damage."),
    DEF_MINION_HURT(93, "Divine Protection of the Hive", "Spawn angry bees when you take damage."),
    DEF_BOMB_HURT(94, "Divine Protection of the Creeper", "Drop primed TNT when you take massive damage."),
    DEF_BLIND_HURT(95, "Divine Protection of the Flashbang", "Blind attackers when they hit you."),

    // --- MISC ---
    MISC_ANIMAL_LOVE(96, "Divine Protection of the Shepherd", "Animals automatically follow you without food."),
    MISC_CROP_GROW(97, "Divine Protection of the Farmer", "Crops grow faster in a 5 block radius around you."),
    MISC_ICE_WALK(98, "Divine Protection of Frost Walker", "Water freezes into ice under your feet."),
    MISC_FIRE_VANISH(99, "Divine Protection of the Firefighter", "Fire blocks extinguish automatically around you."),
    MISC_XP_DOUBLE(100, "Divine Protection of the Scholar", "All experience gained is doubled."),
    MISC_NO_TRAMPLE(101, "Divine Protection of the Fairy", "You never trample farmland."),
    MISC_DOLPHIN_SWIM(102, "Divine Protection of the Mermaid", "Swim like a dolphin (massive speed underwater)."),
    /**
     * This is the last constant, with id 103, and the semicolon closes the constant list. A
     * constant added after it would take id 104 to keep ids matching positions.
     */
    MISC_INSTA_MINE(103, "Divine Protection of the Excavator", "Stone and dirt break instantly.");

    /**
     * This number identifies the protection outside the enum, and getById maps it back. It is
     * unique across the 104 constants.
     */
    private final int id;
    /**
     * This display title is separate from Enum.name(), which returns the constant identifier such
     * as IMMUNE_FIRE. The two are easy to confuse, since getName returns this field and not that
     * identifier.
     */
    private final String name;
    /**
     * One sentence of player-facing text. It is never null, because every constant passes a
     * literal.
     */
    private final String description;

    /**
     * Enum constructors are implicitly private, and this one runs once per constant when the class
     * initializes. The three fields are final, so a constant's id, name and description never
     * change after that.
     */
    DivineProtection(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    /**
     * Plain accessors with no copying or formatting. They return the exact values given in the
     * constant list.
     */
    public int getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }

    /**
     * Resolves an id to its constant with a linear scan. For example, getById(38) checks ids 0
     * through 38 and returns ACTIVE_LIGHTNING on the thirty-ninth comparison. Because ids equal
     * ordinals in this list, values()[id] would give the same result for ids 0 to 103, but the
     * scan stays correct even if that order changes.
     */
    public static DivineProtection getById(int id) {
        // values() returns a new array on every call, so each lookup allocates once and makes at
        // most 104 comparisons.
        for (DivineProtection p : values()) {
            // This returns on the first equal id. With duplicate ids, the constant declared
            // earlier would win.
            if (p.getId() == id) return p;
        }
        // Any id outside 0 to 103, such as -1 or 104, reaches this line. Callers must check for
        // null before calling getName or getDescription on the result.
        return null;
    }
}
