// Stand-in for Minecraft's Overlay, shown while the client loads.
package net.minecraft.client.gui.screens;

public class Overlay {
}
