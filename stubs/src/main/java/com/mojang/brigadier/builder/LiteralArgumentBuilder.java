// Stand-in for com.mojang.brigadier.builder.LiteralArgumentBuilder (Brigadier): a fixed word in a command.
package com.mojang.brigadier.builder;

import java.util.List;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public String getLiteral() {
        return literal;
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    public Object parse(StringReader reader) {
        int start = reader.getCursor();
        if (reader.readWord().equals(literal)) {
            return literal;
        }
        reader.setCursor(start);
        return null;
    }

    @Override
    public List<String> suggest(CommandContext<S> context, SuggestionsBuilder builder) {
        // Matches the literal as written; Brigadier lowercases the literal too before this prefix
        // test.
        if (literal.startsWith(builder.getRemainingLowerCase())) {
            builder.suggest(literal);
        }
        return builder.build().getList();
    }
}
