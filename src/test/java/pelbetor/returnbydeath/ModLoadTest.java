/*
 * Starts the console server with no commands and checks that the mod came up. The common config
 * file must hold each listed key, and the log must report eight network packets. Each listed game
 * rule must be settable and read back, the setcheckpoint subcommand must be offered as a
 * completion, and five target classes must carry mixin methods.
 */
package pelbetor.returnbydeath;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.level.storage.loot.LootTable;

import org.junit.jupiter.api.Test;

class ModLoadTest extends ConsoleTest {

    @Test
    void loadsModConfigPacketsRulesCommandsAndMixins() throws Exception {
        String log = run();
        String config = Files.readString(dir.resolve("config/returnbydeath-common.toml"));
        for (String key : new String[] {"enableDivineProtections", "disableDivineProtectionTimer", "noChangeOfDivineProtection",
                "enableUnseenHand", "enableWitchScent", "enableFatigue", "enableSanity"}) {
            assertTrue(config.contains(key), key);
        }
        assertTrue(log.contains("Finished registering 8 network packets."), log);
        for (String rule : new String[] {"autoCheckpointEnabled true", "useRandomCheckpointInterval true", "checkpointFixedInterval 5",
                "randomCheckpointLowerBound 2", "randomCheckpointUpperBound 4", "returnByDeathDeathMode 1"}) {
            // Each rule is set in its own run and must echo back with its space turned into " = ",
            // e.g. "checkpointFixedInterval 5" must show "checkpointFixedInterval = 5".
            assertTrue(run("gamerule " + rule).contains(rule.replace(" ", " = ")), rule);
        }
        assertTrue(run("complete returnbydeath s").contains("setcheckpoint"));
        // The five mixins are woven into their targets
        for (Class<?> target : List.of(LevelChunk.class, LootTable.class, Witch.class, EnderDragon.class, EndDragonFight.class)) {
            // A target counts as woven when any of its declared methods has "Mixin$" in its name;
            // a target with none fails with its class name as the message.
            assertTrue(Arrays.stream(target.getDeclaredMethods()).map(Method::getName).anyMatch(name -> name.contains("Mixin$")), target.getName());
        }
    }
}
