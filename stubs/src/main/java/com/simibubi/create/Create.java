// Stand-in for Create's mod class: makes Create's registry and registers its blocks.
package com.simibubi.create;

import com.simibubi.create.api.registry.CreateRegistries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(Create.ID)
public class Create {
    public static final String ID = "create";
    public static final Logger LOGGER = LoggerFactory.getLogger("Create");

    public Create(IEventBus modBus) {
        // Adds the registry directly; NeoForge adds new registries only through NewRegistryEvent.
        Registry.register(BuiltInRegistries.REGISTRY, CreateRegistries.MOUNTED_ITEM_STORAGE_TYPE.location(),
                new Registry<>(CreateRegistries.MOUNTED_ITEM_STORAGE_TYPE, null));
        AllBlocks.register(modBus);
    }
}
