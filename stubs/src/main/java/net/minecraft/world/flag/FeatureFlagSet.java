// Stand-in for Minecraft's FeatureFlagSet (all alike).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
}
