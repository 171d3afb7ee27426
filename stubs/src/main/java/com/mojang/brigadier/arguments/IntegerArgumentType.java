// Stand-in for com.mojang.brigadier.arguments.IntegerArgumentType (Brigadier).
package com.mojang.brigadier.arguments;

public class IntegerArgumentType {
}
