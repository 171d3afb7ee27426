// Stand-in for com.mojang.serialization.DataResult (Mojang).
package com.mojang.serialization;

public class DataResult<R> {
}
