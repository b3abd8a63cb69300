// Stand-in for Blaze3D's RenderSystem (the stand-in GUI's placeholders take no tint).
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
    }
}
