/*
 * Maps blocks to a Create mounted item storage type: get gives the drawer type for any
 * BlockDrawers block and null for every other block, through the single shared INSTANCE.
 */
package dev.allaro.storage;

import com.jaquadro.minecraft.storagedrawers.block.BlockDrawers;
import com.simibubi.create.api.contraption.storage.item.MountedItemStorageType;
import com.simibubi.create.api.registry.SimpleRegistry;

import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * Gives Create the "drawer" mounted storage type for every Storage Drawers drawer block.
 */
public final class DrawerStorageProvider implements SimpleRegistry.Provider<Block, MountedItemStorageType<?>> {
    public static final DrawerStorageProvider INSTANCE = new DrawerStorageProvider();

    private DrawerStorageProvider() {
    }

    @Nullable
    @Override
    public MountedItemStorageType<?> get(Block block) {
        // Null tells the registry that this provider has no type for the block.
        return block instanceof BlockDrawers ? ModMountedStorages.DRAWER.get() : null;
    }
}
