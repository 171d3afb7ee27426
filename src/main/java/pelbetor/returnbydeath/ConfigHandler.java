/*
 * Declares the mod's common Forge config: a "general" section with seven boolean switches for the
 * mod's mechanics. The spec and its typed holder are built once, in the static initializer, when
 * the class loads. COMMON_CONFIG is the spec handed to Forge, and COMMON's values are read at run
 * time.
 */
package pelbetor.returnbydeath;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

import org.apache.commons.lang3.tuple.Pair;

public class ConfigHandler {
    public static final ForgeConfigSpec COMMON_CONFIG;
    public static final CommonConfig COMMON;

    static {
        // configure runs the CommonConfig constructor on this builder and returns that instance
        // paired with the finished spec. So the values in COMMON are the entries of COMMON_CONFIG.
        final Pair<CommonConfig, ForgeConfigSpec> commonPair = new ForgeConfigSpec.Builder()
                .configure(CommonConfig::new);
        COMMON_CONFIG = commonPair.getRight();
        COMMON = commonPair.getLeft();
    }

    public static class CommonConfig {
        // General Mechanics
        public final ForgeConfigSpec.BooleanValue enableDivineProtections;
        public final ForgeConfigSpec.BooleanValue disableDivineProtectionTimer;
        public final ForgeConfigSpec.BooleanValue noChangeOfDivineProtection;

        public final ForgeConfigSpec.BooleanValue enableUnseenHand;
        public final ForgeConfigSpec.BooleanValue enableWitchScent;
        public final ForgeConfigSpec.BooleanValue enableFatigue;
        public final ForgeConfigSpec.BooleanValue enableSanity;

        public CommonConfig(ForgeConfigSpec.Builder builder) {
            // The push puts every key defined until the matching pop under the "general" path in
            // the config file.
            builder.comment("General settings").push("general");
            this.enableDivineProtections = builder
                    .comment("Enable the Divine Protection system.")
                    .define("enableDivineProtections", true);
            // This stops only the automatic grant timer. The whole system is still switched by
            // enableDivineProtections.
            this.disableDivineProtectionTimer = builder
                    .comment("Disable only the timer for granting divine protections automatically.")
                    .define("disableDivineProtectionTimer", false);
            // With the default of false, active protections go back to the checkpoint snapshot on
            // restart.
            this.noChangeOfDivineProtection = builder
                    .comment("Preserve active divine protections across world rollbacks. When enabled, " +
                            "protections will not revert to the checkpoint snapshot on restart.")
                    .define("noChangeOfDivineProtection", false);
            this.enableUnseenHand = builder
                    .comment("Enable the Unseen Hand mechanic.")
                    .define("enableUnseenHand", true);
            this.enableWitchScent = builder
                    .comment("Enable the Witch's Scent mechanic.")
                    .define("enableWitchScent", true);
            this.enableFatigue = builder
                    .comment("Enable the Fatigue mechanic.")
                    .define("enableFatigue", true);
            this.enableSanity = builder
                    .comment("Enable the Sanity mechanic.")
                    .define("enableSanity", true);

            // This must pair with the push above. Without it, the later "checkpoints" section
            // would nest inside "general".
            builder.pop();

            builder.comment("Checkpoint settings").push("checkpoints");
            builder.pop();
        }
    }

    public static void loadConfig(final ModConfig config) {
    }
}
