// Stand-in for com.mojang.brigadier.context.CommandContext (Brigadier).
package com.mojang.brigadier.context;

public class CommandContext<S> {
}
