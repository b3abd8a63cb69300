/*
 * Defines how Create mounts a Storage Drawers block: the type carries DrawerMountedStorage's codec
 * for saving and loading, and mount turns a drawer block entity into mounted storage. Non-drawer
 * block entities and failed copies return null, leaving that block without contraption storage;
 * failures are logged with position and exception.
 */
package dev.allaro.storage;

import com.jaquadro.minecraft.storagedrawers.block.tile.BlockEntityDrawers;
import com.simibubi.create.api.contraption.storage.item.MountedItemStorageType;

import dev.allaro.AllaRo;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class DrawerMountedStorageType extends MountedItemStorageType<DrawerMountedStorage> {

    public DrawerMountedStorageType() {
        super(DrawerMountedStorage.CODEC);
    }

    @Nullable
    @Override
    public DrawerMountedStorage mount(Level level, BlockState state, BlockPos pos, @Nullable BlockEntity blockEntity) {
        if (blockEntity instanceof BlockEntityDrawers drawers) {
            try {
                return DrawerMountedStorage.mount(state, drawers, level);
            } catch (RuntimeException exception) {
                AllaRo.LOGGER.error(
                        "Could not mount Storage Drawers block at {}; leaving it unavailable to the contraption",
                        pos,
                        exception);
            }
        }
        return null;
    }
}
