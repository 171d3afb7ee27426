// Stand-in for net.minecraft.commands.SharedSuggestionProvider (Minecraft): command sources that can offer completions.
package net.minecraft.commands;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public interface SharedSuggestionProvider {
    // Suggests the candidates that have the word being typed at their start or after any '_' (ignoring case).
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String candidate : candidates) {
            String lower = candidate.toLowerCase(Locale.ROOT);
            if (lower.startsWith(typed) || lower.contains("_" + typed)) {
                builder.suggest(candidate);
            }
        }
        return builder.buildFuture();
    }
}
