// Stand-in for com.mojang.brigadier.arguments.StringArgumentType (Brigadier).
package com.mojang.brigadier.arguments;

public class StringArgumentType {
}
