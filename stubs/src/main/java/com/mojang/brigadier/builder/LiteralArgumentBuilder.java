// Stand-in for com.mojang.brigadier.builder.LiteralArgumentBuilder (Brigadier).
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder<S> {
}
