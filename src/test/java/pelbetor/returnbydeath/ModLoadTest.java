package pelbetor.returnbydeath;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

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
        assertTrue(run("gamerule returnByDeathDeathMode 1").contains("= 1"));
        assertTrue(run("complete returnbydeath s").contains("setcheckpoint"));
    }
}
