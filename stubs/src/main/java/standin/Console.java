// Stand-in host's console: starts the server with an integrated client, loads the mod as Forge does, and reads
// lines from standard input (commands, and the player and world actions that the mod's jobs need).
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class Console {

    public final MinecraftServer server;
    public final Minecraft client;
    private boolean stopped;

    public Console(Path gameDir) {
        server = new MinecraftServer(gameDir.resolve("world"));
        client = new Minecraft();
        ModLoader.load(classesDir(), gameDir, server, true);
        try {
            server.loadWorld();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Out.line("Server started on " + gameDir.toAbsolutePath().normalize());
    }

    // The folder the mod was compiled into, beside this class
    private static Path classesDir() {
        try {
            return Path.of(Console.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!console.stopped && (line = in.readLine()) != null) {
            console.execute(line);
        }
        if (!console.stopped) console.execute("stop");
    }

    /** Runs one console line; a bad line prints one error and the console goes on. */
    public void execute(String line) {
        line = line.stripLeading();
        if (!line.startsWith("complete ")) line = line.strip(); // a trailing space asks for the next word
        if (line.isEmpty() || line.startsWith("#")) return;
        try {
            run(line);
        } catch (RuntimeException e) {
            Out.line("error: " + (e.getMessage() != null ? e.getMessage() : e.toString()));
        }
    }

    private void run(String line) {
        if (line.startsWith("/")) {
            server.m_129892_().m_230957_(server.m_129893_(), line.substring(1));
            return;
        }
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "as" -> {
                String command = line.substring(line.indexOf('/', 3) + 1);
                server.m_129892_().m_230957_(player(a[1]).m_20203_(), command);
            }
            case "op" -> server.m_6846_().op(a[1]);
            case "complete" -> {
                String partial = line.substring("complete".length()).stripLeading();
                CommandSourceStack source = server.m_129893_();
                Out.line(String.join(" ", server.m_129892_().complete(source, partial.startsWith("/") ? partial.substring(1) : partial)));
            }
            case "join" -> {
                server.m_6846_().join(a[1]);
                Out.line(a[1] + " joined the game");
            }
            case "leave" -> {
                server.m_6846_().leave(player(a[1]));
                Out.line(a[1] + " left the game");
            }
            case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "chat" -> server.m_6846_().chat(player(a[1]), line.substring(line.indexOf(a[1]) + a[1].length()).strip());
            case "hurt" -> {
                LivingEntity target = living(a[1]);
                Entity attacker = a.length > 4 ? entity(a[4]) : null;
                boolean hurt = target.m_6469_(target.m_9236_().m_269111_().source(a.length > 3 ? a[3] : "generic", attacker, attacker), Float.parseFloat(a[2]));
                Out.line(describe(target) + (hurt ? " hurt, health " + target.m_21223_() : " took no damage"));
            }
            case "kill" -> {
                Entity target = entity(a[1]);
                target.m_6074_();
                Out.line("killed " + describe(target));
            }
            case "tp" -> {
                Entity target = entity(a[1]);
                ServerLevel level = level(a, 5);
                double x = Double.parseDouble(a[2]), y = Double.parseDouble(a[3]), z = Double.parseDouble(a[4]);
                if (target instanceof ServerPlayer player) {
                    player.m_8999_(level, x, y, z, player.m_146908_(), player.m_146909_());
                } else {
                    target.m_6021_(x, y, z);
                }
                Out.line("teleported " + describe(target));
            }
            case "setblock" -> {
                BlockPos pos = pos(a, 1);
                Block block = Blocks.byId(a[4]);
                if (block == null) throw new IllegalArgumentException("unknown block " + a[4]);
                level(a, 5).m_46597_(pos, block.m_49966_());
                Out.line("set " + a[4] + " at " + posText(pos));
            }
            case "block" -> {
                BlockPos pos = pos(a, 1);
                Out.line("block at " + posText(pos) + ": " + level(a, 4).m_8055_(pos));
            }
            case "mine" -> {
                ServerPlayer player = player(a[1]);
                BlockPos pos = pos(a, 2);
                BlockState state = player.m_9236_().m_8055_(pos);
                float speed = player.digSpeed(state);
                player.m_9236_().m_46597_(pos, Blocks.f_50016_.m_49966_());
                Out.line(a[1] + " mined " + state + " at " + posText(pos) + ", speed " + speed);
            }
            case "draw" -> {
                ServerPlayer player = player(a[1]);
                ItemStack stack = player.m_21205_();
                if (!(stack.m_41720_() instanceof BowItem bow)) throw new IllegalArgumentException(a[1] + " holds no bow");
                int charge = bow.draw(player, stack, Integer.parseInt(a[2]));
                Out.line(a[1] + (charge < 0 ? " lowers the bow" : " looses an arrow, charge " + charge));
            }
            case "summon" -> {
                ServerLevel level = level(a, 5);
                Entity entity = EntityType.m_20632_(a[1]).orElseThrow(() -> new IllegalArgumentException("unknown entity type " + a[1])).m_20615_(level);
                entity.m_6034_(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
                level.m_7967_(entity);
                Out.line("summoned " + describe(entity));
            }
            case "entities" -> {
                for (Entity entity : level(a, 1).m_8583_()) Out.line(describe(entity));
            }
            case "give" -> {
                ServerPlayer player = player(a[1]);
                if (Items.byId(a[2]) == null) throw new IllegalArgumentException("unknown item " + a[2]);
                ItemStack stack = new ItemStack(Items.byId(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 1);
                if (player.m_21205_().m_41619_()) {
                    player.m_21008_(InteractionHand.MAIN_HAND, stack);
                } else {
                    player.m_150109_().m_36054_(stack);
                }
                Out.line("gave " + a[2] + " to " + a[1]);
            }
            case "respawn" -> {
                player(a[1]).respawn();
                Out.line(a[1] + " respawned");
            }
            case "show" -> show(player(a[1]));
            case "gamerule" -> {
                if (!server.m_129783_().m_46469_().set(a[1], a[2])) throw new IllegalArgumentException("no game rule " + a[1] + " taking " + a[2]);
                Out.line("gamerule " + a[1] + " = " + a[2]);
            }
            case "time" -> {
                ServerLevel overworld = server.m_129783_();
                if (a.length == 1) {
                    Out.line("time " + overworld.m_46468_() + ", weather " + (overworld.m_6106_().isThundering() ? "thunder" : overworld.m_6106_().isRaining() ? "rain" : "clear"));
                    return;
                }
                for (ServerLevel level : server.m_129785_()) level.m_8615_(Long.parseLong(a[1]));
                Out.line("time set to " + a[1]);
            }
            case "weather" -> {
                if (!List.of("clear", "rain", "thunder").contains(a[1])) throw new IllegalArgumentException("weather is clear, rain or thunder");
                server.m_129783_().m_8606_(a[1].equals("clear") ? 6000 : 0, a[1].equals("clear") ? 0 : 6000, !a[1].equals("clear"), a[1].equals("thunder"));
                Out.line("weather " + a[1]);
            }
            case "explode" -> {
                BlockPos pos = pos(a, 1);
                level(a, 5).m_254849_(null, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, Float.parseFloat(a[4]), Level.ExplosionInteraction.TNT);
                Out.line("explosion at " + posText(pos));
            }
            case "sleep" -> {
                server.m_129783_().sleepThroughNight();
                Out.line("the night passes");
            }
            case "xp" -> {
                ServerPlayer player = player(a[1]);
                ExperienceOrb orb = new ExperienceOrb(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), Integer.parseInt(a[2]));
                player.m_9236_().m_7967_(orb);
                orb.m_6123_(player);
                Out.line(a[1] + " xp " + player.f_36078_ + " levels, " + player.f_36079_ + " total");
            }
            case "interact" -> {
                ServerPlayer player = player(a[1]);
                Entity target = entity(a[2]);
                boolean refused = MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, target));
                Out.line(a[1] + (refused ? " was refused by " : " interacts with ") + describe(target));
            }
            case "loot" -> {
                ServerPlayer player = player(a[1]);
                BlockPos pos = pos(a, 2);
                List<ItemStack> items = player.m_284548_().openLoot(player, pos);
                Out.line("loot at " + posText(pos) + ": " + items);
            }
            case "award" -> {
                ServerPlayer player = player(a[1]);
                if (server.m_129889_().byId(new ResourceLocation(a[2]).toString()) == null) throw new IllegalArgumentException("no advancement " + a[2]);
                boolean done = player.m_8960_().award(new ResourceLocation(a[2]), a.length > 3 ? a[3] : null);
                Out.line(a[1] + (done ? " was awarded " : " already has ") + a[2]);
            }
            case "key" -> client.pressKey(a[1]);
            case "hold" -> client.holdKey(a[1]);
            case "release" -> client.releaseKey(a[1]);
            case "screen" -> {
                if (client.f_91080_ == null) {
                    Out.line("no screen");
                } else {
                    for (String drawn : client.renderScreen()) Out.line("screen: " + drawn);
                }
            }
            case "click" -> client.click(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "frame" -> {
                for (String drawn : client.lastFrame()) Out.line("frame: " + drawn);
            }
            case "stop" -> {
                try {
                    server.stopServer();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                stopped = true;
                Out.line("Server stopped");
            }
            default -> throw new IllegalArgumentException("unknown verb '" + a[0] + "'");
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            client.tick();
        }
    }

    private void show(ServerPlayer player) {
        Out.line(player.m_7755_().getString() + " in " + player.m_9236_().m_46472_().m_135782_()
                + " at " + String.format("%.1f %.1f %.1f", player.m_20185_(), player.m_20186_(), player.m_20189_())
                + ", health " + player.m_21223_() + "/" + player.m_21233_()
                + ", food " + player.m_36324_().m_38702_()
                + ", xp " + player.f_36078_ + " levels " + player.f_36079_ + " total"
                + ", mode " + player.f_8941_.m_9290_());
        List<String> effects = new ArrayList<>();
        for (MobEffectInstance effect : player.m_21220_()) effects.add(effect.toString());
        Out.line("  effects " + effects);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!stack.m_41619_()) items.add(i + ":" + stack);
        }
        Out.line("  inventory " + items);
    }

    private ServerPlayer player(String name) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (player.m_7755_().getString().equals(name)) return player;
        }
        throw new IllegalArgumentException("no player " + name);
    }

    /** A player by name, or any entity by its numeric id. */
    private Entity entity(String nameOrId) {
        if (!nameOrId.chars().allMatch(Character::isDigit)) return player(nameOrId);
        int id = Integer.parseInt(nameOrId);
        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                if (entity.m_19879_() == id) return entity;
            }
        }
        throw new IllegalArgumentException("no entity #" + id);
    }

    private LivingEntity living(String nameOrId) {
        if (entity(nameOrId) instanceof LivingEntity living) return living;
        throw new IllegalArgumentException(nameOrId + " is not a living entity");
    }

    private ServerLevel level(String[] a, int index) {
        if (a.length <= index) return server.m_129783_();
        for (ServerLevel level : server.m_129785_()) {
            ResourceLocation id = level.m_46472_().m_135782_();
            if (id.toString().equals(a[index]) || id.m_135815_().equals(a[index])) return level;
        }
        throw new IllegalArgumentException("no dimension " + a[index]);
    }

    private static BlockPos pos(String[] a, int index) {
        return new BlockPos(Integer.parseInt(a[index]), Integer.parseInt(a[index + 1]), Integer.parseInt(a[index + 2]));
    }

    private static String posText(BlockPos pos) {
        return pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_();
    }

    private static String describe(Entity entity) {
        String name = entity instanceof Player player ? player.m_7755_().getString() : entity.getClass().getSimpleName();
        String text = "#" + entity.m_19879_() + " " + name + String.format(" at %.1f %.1f %.1f", entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
        if (entity instanceof LivingEntity living) text += " health " + living.m_21223_();
        return entity.m_213877_() ? text + " (removed)" : text;
    }
}
