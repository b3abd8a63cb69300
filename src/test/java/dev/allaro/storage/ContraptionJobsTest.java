/*
 * Runs drawers through Create contraptions on one server level, which boot starts once for all
 * tests. Each test calls place to build a cart assembler with filled drawers stacked on it, then
 * calls assemble. It then checks the contraption's storage through save, load and disassembly,
 * client sync, or player use. The tests use anchors 16 blocks apart on x, so their blocks never
 * share a spot. handler reads a placed or render-world drawer through its group, and slot 1 holds
 * the first drawer's count in every check here.
 */
package dev.allaro.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaquadro.minecraft.storagedrawers.block.tile.BlockEntityDrawers;
import com.jaquadro.minecraft.storagedrawers.capabilities.PlatformDrawerItemHandler;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.contraptions.AssemblyException;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.OrientedContraptionEntity;
import com.simibubi.create.content.contraptions.StructureTransform;
import com.simibubi.create.content.contraptions.mounted.MountedContraption;

import java.nio.file.Path;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContraptionJobsTest {
    /**
     * Contraption-local position of the drawer just above the assembler; it keys the storage map
     * and addresses the drawer in the client's render world.
     */
    private static final BlockPos LOCAL = new BlockPos(0, 1, 0);
    private static ServerLevel level;

    @BeforeAll
    static void boot() throws Exception {
        StandInHost.load(Dist.DEDICATED_SERVER);
        level = StandInHost.startServer().overworld();
    }

    /** A cart assembler at anchor, under drawers holding 64 cobblestone each. */
    private static void place(BlockPos anchor, int drawers) {
        level.setBlockAndUpdate(anchor, AllBlocks.CART_ASSEMBLER.getDefaultState());
        for (int y = 1; y <= drawers; y++) {
            // y starts at 1, so the drawers stack directly on the assembler with no gap.
            level.setBlockAndUpdate(anchor.offset(0, y, 0), BuiltInRegistries.BLOCK
                    .get(ResourceLocation.parse("storagedrawers:oak_full_drawers_1")).defaultBlockState());
            // Not simulated (false), so each drawer really stores its 64 before assembly.
            ItemHandlerHelper.insertItem(handler(level, anchor.offset(0, y, 0)), new ItemStack(Items.COBBLESTONE, 64), false);
        }
    }

    private static MountedContraption assemble(BlockPos anchor) throws AssemblyException {
        MountedContraption contraption = new MountedContraption();
        // Fails the test if assembly reports false, so callers only ever get an assembled
        // contraption.
        assertTrue(contraption.assemble(level, anchor));
        return contraption;
    }

    private static PlatformDrawerItemHandler handler(Level in, BlockPos pos) {
        // The cast throws unless the block entity is a BlockEntityDrawers.
        return new PlatformDrawerItemHandler(((BlockEntityDrawers) in.getBlockEntity(pos)).getGroup());
    }

    @Test
    void carriesDrawerThroughAssemblySaveLoadAndDisassembly() throws Exception {
        BlockPos anchor = new BlockPos(0, 64, 0);
        place(anchor, 1);
        MountedContraption contraption = assemble(anchor);
        OrientedContraptionEntity.create(level, contraption, Direction.SOUTH);
        // The blocks are removed in place (offset ZERO), leaving air where the drawer stood.
        contraption.removeBlocksFromWorld(level, BlockPos.ZERO);
        assertTrue(level.getBlockState(anchor.above()).isAir());

        var all = contraption.getStorage().getAllItems();
        // An empty remainder means all 16 went in, so the drawer now holds 80.
        assertTrue(ItemHandlerHelper.insertItem(all, new ItemStack(Items.COBBLESTONE, 16), false).isEmpty());
        assertEquals(5, all.extractItem(1, 5, false).getCount());

        Contraption restored = Contraption.fromNBT(level, contraption.writeNBT(level.registryAccess(), false), false);
        // Offset by the anchor with every rotation argument zero, so the drawer returns to
        // anchor.above().
        restored.addBlocksToWorld(level, new StructureTransform(anchor, 0, 0, 0));
        // 64 placed + 16 inserted - 5 extracted = 75, so the count survived the NBT round trip.
        assertEquals(75, handler(level, anchor.above()).getStackInSlot(1).getCount());
    }

    @Test
    void unmountableBlocksAndUnloadableStoragesAreLeftOut() throws Exception {
        BlockPos anchor = new BlockPos(16, 64, 0);
        place(anchor, 3);
        // The lowest drawer's block entity is not a drawer: the drawer type mounts nothing for it.
        BlockEntity drawer = level.getBlockEntity(anchor.above());
        // The replacement keeps the drawer's type and block state but is not a BlockEntityDrawers.
        level.setBlockEntity(new BlockEntity(drawer.getType(), anchor.above(), drawer.getBlockState()) { });
        MountedContraption contraption = assemble(anchor);
        // All three drawer blocks are carried, though only two get storage: the lowest, (0, 1, 0),
        // is missing from the key set below.
        assertEquals(3, contraption.getBlocks().size());
        assertEquals(Set.of(new BlockPos(0, 2, 0), new BlockPos(0, 3, 0)), contraption.getStorage().getAllItemStorages().keySet());

        // One storage of an unknown type, one whose drawer cannot be rebuilt: both left out, the blocks kept.
        CompoundTag saved = contraption.writeNBT(level.registryAccess(), false);
        // The two entries are the two mounted drawers, each with a Type string and a Data
        // compound.
        ListTag storages = saved.getList("Storage", Tag.TAG_COMPOUND);
        storages.getCompound(0).putString("Type", "allaro:missing");
        storages.getCompound(1).getCompound("Data").getCompound("drawer_data").getCompound("block_entity")
                .putString("id", "storagedrawers:missing");
        Contraption restored = Contraption.fromNBT(level, saved, false);
        assertEquals(3, restored.getBlocks().size());
        // Both storages fail to load, yet loading goes on and the map ends up empty.
        assertTrue(restored.getStorage().getAllItemStorages().isEmpty());
    }

    @Test
    void tickSyncsChangedDrawerToClientRenderWorld(@TempDir Path gameDir) throws Exception {
        Minecraft minecraft = new Minecraft(gameDir);
        // A client with a level lets the entity added on the server be looked up by id in
        // minecraft.level.
        minecraft.level = new ClientLevel();
        place(new BlockPos(32, 64, 0), 1);
        MountedContraption contraption = assemble(new BlockPos(32, 64, 0));
        OrientedContraptionEntity entity = OrientedContraptionEntity.create(level, contraption, Direction.SOUTH);
        level.addFreshEntity(entity);
        // This tick sends the new entity, with its drawer's 64 cobblestone, to the client.
        level.tick();
        Contraption client = ((OrientedContraptionEntity) minecraft.level.getEntity(entity.getId())).getContraption();
        assertEquals(64, handler(client.getRenderWorld(), LOCAL).getStackInSlot(1).getCount());

        // The count becomes 64 + 10 = 74 once the next tick has synced the changed drawer.
        ItemHandlerHelper.insertItem(contraption.getStorage().getAllItems(), new ItemStack(Items.COBBLESTONE, 10), false);
        level.tick();
        assertEquals(74, handler(client.getRenderWorld(), LOCAL).getStackInSlot(1).getCount());

        // Nothing changed since: nothing is sent.
        var synced = client.getStorage().getAllItemStorages().get(LOCAL);
        level.tick();
        // The same object means the storage at LOCAL was not replaced by a resend.
        assertSame(synced, client.getStorage().getAllItemStorages().get(LOCAL));
    }

    @Test
    void usingMountedDrawerOpensItsMenuWhileInReach() throws Exception {
        place(new BlockPos(48, 64, 0), 1);
        OrientedContraptionEntity entity = OrientedContraptionEntity.create(level, assemble(new BlockPos(48, 64, 0)), Direction.SOUTH);
        ServerPlayer player = new ServerPlayer(level);
        // At x 52 the player stands 4 blocks from the anchor at x 48.
        player.setPos(52, 64, 0);
        assertTrue(entity.handlePlayerInteraction(player, LOCAL));
        DrawerMountedMenu menu = (DrawerMountedMenu) player.containerMenu;
        assertTrue(menu.stillValid(player));
        // At x 58, 10 blocks off, the same menu stops being valid.
        player.setPos(58, 64, 0);
        assertFalse(menu.stillValid(player));
    }
}
