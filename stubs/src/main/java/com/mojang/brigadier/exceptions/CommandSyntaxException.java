// Stand-in for com.mojang.brigadier.exceptions.CommandSyntaxException (Brigadier).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
}
