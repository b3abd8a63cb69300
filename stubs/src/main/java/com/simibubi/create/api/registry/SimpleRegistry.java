// Stand-in for Create's SimpleRegistry: the value registered for a key, else the first provider's non-null answer.
package com.simibubi.create.api.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;

public class SimpleRegistry<K, V> {
    private final Map<K, V> registered = new HashMap<>();
    private final List<Provider<K, V>> providers = new ArrayList<>();

    public void register(K key, V value) {
        registered.put(key, value);
    }

    public void registerProvider(Provider<K, V> provider) {
        providers.add(provider);
    }

    public V get(K key) {
        V value = registered.get(key);
        for (int i = 0; value == null && i < providers.size(); i++) {
            value = providers.get(i).get(key);
        }
        return value;
    }

    /** For a registry keyed by block: the value for the state's block. */
    @SuppressWarnings("unchecked")
    public V get(BlockState state) {
        return get((K) state.getBlock());
    }

    public interface Provider<K, V> {
        V get(K key);
    }
}
