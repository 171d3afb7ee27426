/*
 * Serves as the mod entry point. Its constructor registers the common config, the packet handler
 * and the game rules. A static command-event handler mounts five subcommands under one root
 * literal named after MODID. That handler runs through the event-bus subscription on the class,
 * not through the constructor.
 */
package pelbetor.returnbydeath;

import pelbetor.returnbydeath.command.CheckpointStatusCommand;
import pelbetor.returnbydeath.command.DivineProtectionCommand;
import pelbetor.returnbydeath.command.ScentCommand;
import pelbetor.returnbydeath.command.SetCheckPointCommand;
import pelbetor.returnbydeath.command.SetSubaruPlayer;
import pelbetor.returnbydeath.network.PacketHandler;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

@Mod(ReturnByDeath.MODID)
@Mod.EventBusSubscriber(modid = ReturnByDeath.MODID)
public class ReturnByDeath {

    public static final String MODID = "returnbydeath";

    public ReturnByDeath() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ConfigHandler.COMMON_CONFIG);
        PacketHandler.register();
        // Calling the empty method initializes ModGameRules if that has not happened yet, so its
        // static rule keys exist by the end of mod construction.
        ModGameRules.register();
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_(MODID);
        SetCheckPointCommand.register(root);
        CheckpointStatusCommand.register(root);
        SetSubaruPlayer.register(root);
        DivineProtectionCommand.register(root);
        ScentCommand.register(root);
        // The root is registered only after every subcommand is attached, because the dispatcher
        // builds the node tree from the builder at this call.
        event.getDispatcher().register(root);
    }
}
