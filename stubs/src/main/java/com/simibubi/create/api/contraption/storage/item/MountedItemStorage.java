// Stand-in for Create's MountedItemStorage: the inventory of a block carried by a contraption.
package com.simibubi.create.api.contraption.storage.item;

import com.simibubi.create.content.contraptions.Contraption;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

import org.jetbrains.annotations.Nullable;

public abstract class MountedItemStorage implements IItemHandlerModifiable {
    public final MountedItemStorageType<?> type;

    protected MountedItemStorage(MountedItemStorageType<?> type) {
        this.type = type;
    }

    /** Gives the contents back to the block placed again at pos. */
    public abstract void unmount(Level level, BlockState state, BlockPos pos, @Nullable BlockEntity blockEntity);

    /** Opens the menu, valid while the player is within 8 blocks of the contraption. */
    public boolean handleInteraction(Player player, Contraption contraption, StructureBlockInfo info) {
        Component title = getMenuName(info, contraption);
        player.openMenu(createMenuProvider(title, this,
                p -> !contraption.entity.isRemoved() && p.distanceToSqr(contraption.entity) < 64, p -> {}));
        return true;
    }

    protected abstract MenuProvider createMenuProvider(Component name, IItemHandlerModifiable handler,
            Predicate<Player> stillValid, Consumer<Player> onClose);

    protected abstract Component getMenuName(StructureBlockInfo info, Contraption contraption);
}
