// Stand-in for Minecraft's Holder: a registered value handed around by reference.
package net.minecraft.core;

public record Holder<T>(T value) {}
