// Stand-in for Minecraft's chat Component: plain literal text.
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;

public final class Component {
    /**
     * Saves only the bare text string, dropping any style that Minecraft's codec keeps.
     */
    public static final Codec<Component> CODEC = Codec.STRING.xmap(Component::literal, Component::getString);
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public String getString() {
        return text;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Component component && component.text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
