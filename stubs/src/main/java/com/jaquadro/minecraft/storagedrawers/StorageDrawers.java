// Stand-in for the Storage Drawers mod: its drawer blocks, their block entity type and the upgrades.
package com.jaquadro.minecraft.storagedrawers;

import com.jaquadro.minecraft.storagedrawers.block.BlockDrawers;
import com.jaquadro.minecraft.storagedrawers.block.tile.BlockEntityDrawers;

import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod("storagedrawers")
public final class StorageDrawers {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "storagedrawers");
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "storagedrawers");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "storagedrawers");
    /**
     * Only these four drawer blocks are registered here, unlike Storage Drawers, which registers
     * full and half drawers for each wood type besides these.
     */
    private static final List<DeferredHolder<Block, BlockDrawers>> DRAWER_BLOCKS = List.of(drawers("oak_full_drawers_1", 1, false),
            drawers("oak_full_drawers_2", 2, false), drawers("oak_full_drawers_4", 4, false), drawers("compacting_drawers_3", 3, true));
    public static final DeferredHolder<Item, Item> OBSIDIAN_UPGRADE = ITEMS.register("obsidian_storage_upgrade", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> VOID_UPGRADE = ITEMS.register("void_upgrade", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BlockEntityDrawers>> DRAWERS = BLOCK_ENTITIES.register("drawers",
            () -> new BlockEntityType<>(BlockEntityDrawers::new, Set.copyOf(DRAWER_BLOCKS.stream().map(DeferredHolder::get).toList())));

    public StorageDrawers(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
    }

    private static DeferredHolder<Block, BlockDrawers> drawers(String name, int count, boolean compacting) {
        return BLOCKS.register(name, () -> new BlockDrawers(count, compacting));
    }
}
