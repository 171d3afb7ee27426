// Stand-in for net.minecraft.commands.arguments.EntityArgument (Minecraft): a player argument (name, @s, @a, @p).
package net.minecraft.commands.arguments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private static final List<String> SELECTORS = List.of("@a", "@p", "@s");

    // A parsed selector, resolved against the source when the command runs.
    public record Selector(String text) {
        List<ServerPlayer> resolve(CommandSourceStack source) {
            List<ServerPlayer> players = source.players();
            Entity self = source.entity();
            return switch (text) {
                case "@a" -> players;
                case "@s" -> self instanceof ServerPlayer player ? List.of(player) : List.of();
                case "@p" -> players.stream()
                        .filter(p -> self == null || p.m_9236_() == self.m_9236_())
                        .min(Comparator.comparingDouble(p -> distanceSquared(p, self)))
                        .map(List::of).orElse(List.of());
                // Names must match exactly here, while Minecraft's player list matches a name
                // ignoring case.
                default -> players.stream().filter(p -> p.m_7755_().getString().equals(text)).toList();
            };
        }

        private static double distanceSquared(ServerPlayer player, Entity from) {
            double x = from == null ? 0 : from.m_20185_();
            double y = from == null ? 0 : from.m_20186_();
            double z = from == null ? 0 : from.m_20189_();
            double dx = player.m_20185_() - x;
            double dy = player.m_20186_() - y;
            double dz = player.m_20189_() - z;
            return dx * dx + dy * dy + dz * dz;
        }
    }

    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    public static EntityArgument m_91466_() {
        return new EntityArgument(true);
    }

    public static EntityArgument m_91470_() {
        return new EntityArgument(false);
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return m_91477_(context, name).iterator().next();
    }

    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> players = context.getArgument(name, Selector.class).resolve(context.getSource());
        if (players.isEmpty()) {
            throw new CommandSyntaxException("No player was found");
        }
        return players;
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readWord();
        // Only @a, @p, @s and plain names are understood here; Minecraft's parser also takes @e,
        // @r and bracketed options such as [distance=..5].
        if (text.startsWith("@") && !SELECTORS.contains(text)) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Unknown selector type '" + text + "'");
        }
        if (single && text.equals("@a")) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
        }
        if (text.isEmpty()) {
            throw new CommandSyntaxException("Expected a player name or selector");
        }
        return new Selector(text);
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> candidates = new ArrayList<>();
        if (context.getSource() instanceof CommandSourceStack source) {
            source.players().forEach(p -> candidates.add(p.m_7755_().getString()));
        }
        candidates.addAll(single ? List.of("@p", "@s") : SELECTORS);
        return SharedSuggestionProvider.m_82970_(candidates, builder);
    }
}
