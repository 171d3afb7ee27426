// Stand-in for com.mojang.logging.LogUtils (Mojang).
package com.mojang.logging;

public class LogUtils {
}
