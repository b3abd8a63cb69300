/*
 * Tests DrawerMountedStorage directly, with no contraption. drawer builds an unplaced drawer block
 * entity at ZERO from a block id and gives it the shared level. mount asks Create's registry for
 * the type of its block state and mounts it, and upgrade builds an upgrade item. As the checks
 * read them, inserts go to slot 0 and slots 1 and up show each drawer. assertSlot compares
 * ItemStack.toString, so an empty slot must print as 0 of air.
 */
package dev.allaro.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaquadro.minecraft.storagedrawers.api.storage.attribute.LockAttribute;
import com.jaquadro.minecraft.storagedrawers.block.tile.BlockEntityDrawers;
import com.jaquadro.minecraft.storagedrawers.capabilities.PlatformDrawerItemHandler;
import com.jaquadro.minecraft.storagedrawers.config.ModCommonConfig;
import com.mojang.serialization.Codec;
import com.simibubi.create.api.contraption.storage.item.MountedItemStorageType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StorageDrawersJobsTest {
    private static Level level;

    @BeforeAll
    static void boot() throws Exception {
        StandInHost.load(Dist.DEDICATED_SERVER);
        level = StandInHost.startServer().overworld();
    }

    private static BlockEntityDrawers drawer(String id) {
        BlockState state = BuiltInRegistries.BLOCK.get(ResourceLocation.parse("storagedrawers:" + id)).defaultBlockState();
        BlockEntityDrawers drawer = (BlockEntityDrawers) ((EntityBlock) state.getBlock()).newBlockEntity(BlockPos.ZERO, state);
        // The block entity is never placed, so the level is set by hand.
        drawer.setLevel(level);
        return drawer;
    }

    private static DrawerMountedStorage mount(BlockEntityDrawers drawer) {
        BlockState state = drawer.getBlockState();
        // The cast fails if the registered type mounts anything but a DrawerMountedStorage.
        return (DrawerMountedStorage) MountedItemStorageType.REGISTRY.get(state).mount(level, state, BlockPos.ZERO, drawer);
    }

    private static ItemStack upgrade(String id) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("storagedrawers:" + id)));
    }

    private static void assertSlot(IItemHandler h, int slot, Item item, int count) {
        // Compares the text form, count then item id, for example "40 minecraft:cobblestone".
        assertEquals(count + " " + item, h.getStackInSlot(slot).toString());
    }

    @Test
    void itemsGoThroughMountedDrawer() {
        DrawerMountedStorage m = mount(drawer("oak_full_drawers_2"));
        assertTrue(m.insertItem(0, new ItemStack(Items.COBBLESTONE, 40), false).isEmpty());
        // The diamonds also go in through slot 0 and land in the second drawer, which is cleared
        // at slot 2 below.
        assertTrue(m.insertItem(0, new ItemStack(Items.DIAMOND, 3), false).isEmpty());
        assertTrue(m.isDirty());
        m.markClean();
        // From here on, simulated calls and empty or zero-size ones must leave the drawer and its
        // dirty flag untouched.
        assertTrue(m.insertItem(0, new ItemStack(Items.COBBLESTONE, 40), true).isEmpty());
        assertEquals("30 minecraft:cobblestone", m.extractItem(1, 30, true).toString());
        assertTrue(m.insertItem(0, ItemStack.EMPTY, false).isEmpty());
        assertTrue(m.extractItem(1, 0, false).isEmpty());
        assertSlot(m, 1, Items.COBBLESTONE, 40);
        assertFalse(m.isDirty());
        assertEquals("30 minecraft:cobblestone", m.extractItem(1, 30, false).toString());
        // 40 - 30 = 10 remain, and this real extraction marks the storage dirty again.
        assertSlot(m, 1, Items.COBBLESTONE, 10);
        assertTrue(m.isDirty());
        m.setStackInSlot(1, new ItemStack(Items.COBBLESTONE, 7));
        // Setting slot 2 to empty clears the 3 diamonds.
        m.setStackInSlot(2, ItemStack.EMPTY);
        assertSlot(m, 1, Items.COBBLESTONE, 7);
        assertSlot(m, 2, Items.AIR, 0);
    }

    @Test
    void compactingDrawerConvertsTiers() {
        DrawerMountedStorage m = mount(drawer("compacting_drawers_3"));
        // A simulated insert accepts all 10 but sets up no tiers, so all three slots stay empty.
        assertTrue(m.insertItem(0, new ItemStack(Items.IRON_INGOT, 10), true).isEmpty());
        for (int slot = 1; slot <= 3; slot++) {
            assertSlot(m, slot, Items.AIR, 0);
        }
        assertTrue(m.insertItem(0, new ItemStack(Items.IRON_INGOT, 10), false).isEmpty());
        // The tiers share one pool: 10 ingots show as 90 nuggets and as 1 block, 10 / 9 rounded
        // down.
        assertSlot(m, 1, Items.IRON_BLOCK, 1);
        assertSlot(m, 2, Items.IRON_INGOT, 10);
        assertSlot(m, 3, Items.IRON_NUGGET, 90);
        // With compacting off, a drawer mounted afterwards keeps the ingots in slot 1 only;
        // finally turns compacting back on for the other tests.
        ModCommonConfig.INSTANCE.DRAWERS.compacting.enabled.set(false);
        try {
            m = mount(drawer("compacting_drawers_3"));
            m.insertItem(0, new ItemStack(Items.IRON_INGOT, 10), false);
            assertSlot(m, 1, Items.IRON_INGOT, 10);
            assertSlot(m, 2, Items.AIR, 0);
            assertSlot(m, 3, Items.AIR, 0);
        } finally {
            ModCommonConfig.INSTANCE.DRAWERS.compacting.enabled.set(true);
        }
    }

    @Test
    void compactingLayoutStartsFromTheInsertedTier() {
        DrawerMountedStorage m = mount(drawer("compacting_drawers_3"));
        m.insertItem(0, new ItemStack(Items.GOLD_NUGGET, 162), false);
        // 162 nuggets make 162 / 9 = 18 ingots and 18 / 9 = 2 blocks, with the nuggets in slot 3
        // as the lowest tier.
        assertSlot(m, 1, Items.GOLD_BLOCK, 2);
        assertSlot(m, 2, Items.GOLD_INGOT, 18);
        assertSlot(m, 3, Items.GOLD_NUGGET, 162);
        m = mount(drawer("compacting_drawers_3"));
        // Cobblestone gets no tiers here: slot 1 holds it and slot 2 stays empty.
        m.insertItem(0, new ItemStack(Items.COBBLESTONE, 5), false);
        assertSlot(m, 1, Items.COBBLESTONE, 5);
        assertSlot(m, 2, Items.AIR, 0);
    }

    @Test
    void unmountAndCodecRestoreDrawer() {
        BlockEntityDrawers source = drawer("oak_full_drawers_1");
        // Two upgrades and a lock, so the round trip must carry upgrades and attributes, not only
        // items.
        source.upgrades().addUpgrade(upgrade("obsidian_storage_upgrade"));
        source.upgrades().addUpgrade(upgrade("void_upgrade"));
        source.getDrawerAttributes().setItemLocked(LockAttribute.LOCK_POPULATED, true);
        ItemStack named = new ItemStack(Items.DIAMOND, 11);
        // A custom name means the stack's components must survive too, which ItemStack.matches
        // checks.
        named.set(DataComponents.CUSTOM_NAME, Component.literal("Named"));
        DrawerMountedStorage m = mount(source);
        m.insertItem(0, named, false);
        // Registry-aware ops, built from the level's registries, encode the stored items.
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, level.registryAccess());
        Codec<DrawerMountedStorage> codec = DrawerMountedStorage.CODEC.codec();
        CompoundTag tag = (CompoundTag) codec.encodeStart(ops, m).getOrThrow();
        BlockEntityDrawers target = drawer("oak_full_drawers_1");
        // The decoded storage is unmounted into a fresh drawer, which must then match the source.
        codec.parse(ops, tag).getOrThrow().unmount(level, target.getBlockState(), BlockPos.ZERO, target);
        assertTrue(ItemStack.matches(named, new PlatformDrawerItemHandler(target.getGroup()).getStackInSlot(1)));
        // The storage multiplier of 2 comes from the obsidian upgrade.
        assertEquals(2, target.upgrades().getStorageMultiplier());
        assertTrue(target.getDrawerAttributes().isVoid());
        assertTrue(target.getDrawerAttributes().isItemLocked(LockAttribute.LOCK_POPULATED));
        // An unknown block entity id makes decoding fail instead of giving a storage.
        tag.getCompound("drawer_data").getCompound("block_entity").putString("id", "storagedrawers:missing");
        assertTrue(codec.parse(ops, tag).isError());
    }
}
