/*
 * Lets a Storage Drawers block keep working inside a Create contraption by copying its block
 * entity into a detached drawer at the origin and serving that copy's item handler as mounted
 * storage. mount builds the copy from the live block, CODEC saves and restores it, and unmount
 * loads the current contents back into the block entity wherever the contraption is placed.
 * Inserts, extracts and slot writes first make sure a server level is attached, and each change
 * sets a dirty flag that Create reads and clears. A small menu layer maps menu slot n to handler
 * slot n+1 and fills empty compacting drawers from the first stack inserted, while afterSync
 * refreshes the client's render data from the copy.
 */
package dev.allaro.storage;

import com.jaquadro.minecraft.storagedrawers.api.storage.IDrawer;
import com.jaquadro.minecraft.storagedrawers.api.storage.IDrawerGroup;
import com.jaquadro.minecraft.storagedrawers.block.tile.BlockEntityDrawers;
import com.jaquadro.minecraft.storagedrawers.block.tile.tiledata.FractionalDrawerGroup;
import com.jaquadro.minecraft.storagedrawers.capabilities.PlatformDrawerItemHandler;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.simibubi.create.api.contraption.storage.SyncedMountedStorage;
import com.simibubi.create.api.contraption.storage.item.MountedItemStorage;
import com.simibubi.create.content.contraptions.Contraption;

import dev.allaro.AllaRo;

import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DrawerMountedStorage extends MountedItemStorage implements SyncedMountedStorage {

    /**
     * The detached block entity is created at this position, and its tag coordinates are
     * overwritten with it, so the copy never keeps the position it was mounted from.
     */
    private static final BlockPos DETACHED_POS = BlockPos.ZERO;

    /**
     * Pairs the block state with the full saved block entity tag, stored under the keys "state"
     * and "block_entity".
     */
    private record SerializedDrawer(BlockState state, CompoundTag blockEntity) {
        private static final Codec<SerializedDrawer> CODEC = RecordCodecBuilder.create(instance -> instance
                .group(
                        BlockState.CODEC.fieldOf("state")
                                .forGetter(SerializedDrawer::state),
                        CompoundTag.CODEC.fieldOf("block_entity")
                                .forGetter(SerializedDrawer::blockEntity))
                .apply(instance, SerializedDrawer::new));
    }

    /**
     * Encoding saves the current drawer with its metadata; decoding goes through decode, which
     * reports a failed restore as a DataResult error instead of throwing.
     */
    public static final MapCodec<DrawerMountedStorage> CODEC = SerializedDrawer.CODEC
            .comapFlatMap(DrawerMountedStorage::decode,
                    storage -> new SerializedDrawer(storage.state, storage.saveWithMetadata()))
            .fieldOf("drawer_data");

    private final BlockState state;
    /**
     * drawer and handler are replaced together on each successful initialize, so handler always
     * wraps the current drawer's group.
     */
    private BlockEntityDrawers drawer;
    private IItemHandler handler;
    /**
     * Level whose registry access is used for saving and loading; it is null when decoded with no
     * running server, and RegistryContext.lookup() is used instead.
     */
    @Nullable
    private Level recipeLevel;
    /**
     * True once initialize has run with a non-null level; ensureServerContext uses it to rebuild
     * the drawer at most once.
     */
    private boolean hasAttributeContext;
    private boolean dirty;

    private DrawerMountedStorage(BlockState state, CompoundTag blockEntityTag, @Nullable Level contextLevel) {
        super(ModMountedStorages.DRAWER.get());
        this.state = state;
        initialize(blockEntityTag, contextLevel);
    }

    static DrawerMountedStorage mount(BlockState state, BlockEntityDrawers source, Level level) {
        // The full-metadata save keeps the "id" key that initialize needs to recreate the block
        // entity type.
        return new DrawerMountedStorage(state, source.saveWithFullMetadata(level.registryAccess()), level);
    }

    /**
     * Any RuntimeException from initialize (bad id, unknown type, non-drawer entity) becomes a
     * DataResult error; the level may be null on a client or before a server starts.
     */
    private static DataResult<DrawerMountedStorage> decode(SerializedDrawer serialized) {
        try {
            return DataResult.success(new DrawerMountedStorage(
                    serialized.state(),
                    serialized.blockEntity().copy(),
                    currentServerLevel()));
        } catch (RuntimeException exception) {
            return DataResult.error(() -> "Could not restore detached Storage Drawers block entity: "
                    + exception.getMessage());
        }
    }

    private void initialize(CompoundTag sourceTag, @Nullable Level contextLevel) {
        // Works on a copy so the caller's tag keeps its own coordinates.
        CompoundTag tag = sourceTag.copy();
        tag.putInt("x", DETACHED_POS.getX());
        tag.putInt("y", DETACHED_POS.getY());
        tag.putInt("z", DETACHED_POS.getZ());

        // A value in "id" that does not parse as a resource location is rejected here.
        ResourceLocation typeId = ResourceLocation.tryParse(tag.getString("id"));
        if (typeId == null) {
            throw new IllegalArgumentException("Missing block entity id");
        }
        // Ids with no registered block entity type yield null and are rejected.
        BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.get(typeId);
        if (type == null) {
            throw new IllegalArgumentException("Unknown block entity type " + typeId);
        }

        BlockEntity created = type.create(DETACHED_POS, state);
        // Only drawer block entities are accepted; anything else falls through to the exception
        // below.
        if (created instanceof BlockEntityDrawers createdDrawer) {
            createdDrawer.loadWithComponents(tag, contextLevel != null ? contextLevel.registryAccess() : RegistryContext.lookup());
            if (contextLevel != null) {
                cacheDrawerAttributes(createdDrawer.getGroup());
            }
            IItemHandler createdHandler = new PlatformDrawerItemHandler(createdDrawer.getGroup());
            // Fields are assigned only after the load succeeds, so a throw leaves the previous
            // drawer and handler in place.
            drawer = createdDrawer;
            handler = createdHandler;
            recipeLevel = contextLevel;
            hasAttributeContext = contextLevel != null;
            return;
        }
        throw new IllegalArgumentException("Block entity " + typeId + " is not a Storage Drawers drawer");
    }

    /**
     * Reads each drawer's attributes once while a level is available, discarding the values.
     */
    private static void cacheDrawerAttributes(IDrawerGroup group) {
        for (int slot = 0; slot < group.getDrawerCount(); slot++) {
            group.getDrawer(slot).getAttributes();
        }
    }

    /**
     * Returns true at once after a level-backed load; otherwise reloads the drawer from its own
     * saved tag with the overworld as context. Returns false when no server runs, and callers then
     * skip the operation.
     */
    private boolean ensureServerContext() {
        if (hasAttributeContext) {
            return true;
        }
        Level serverLevel = currentServerLevel();
        if (serverLevel == null) {
            return false;
        }
        initialize(saveWithMetadata(), serverLevel);
        return true;
    }

    @Nullable
    private static Level currentServerLevel() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // The overworld is used as context whatever dimension the contraption is in.
        return server == null ? null : server.overworld();
    }

    private CompoundTag saveWithMetadata() {
        // Includes the id and position metadata that initialize needs; saveData omits it and is
        // used when loading into an existing block entity or undoing a simulation.
        return drawer.saveWithFullMetadata(recipeLevel != null ? recipeLevel.registryAccess() : RegistryContext.lookup());
    }

    private CompoundTag saveData() {
        return drawer.saveWithoutMetadata(recipeLevel != null ? recipeLevel.registryAccess() : RegistryContext.lookup());
    }

    @Override
    public void unmount(Level level, BlockState state, BlockPos pos, @Nullable BlockEntity blockEntity) {
        // A non-drawer target is logged and left untouched, so the mounted contents are not
        // written anywhere.
        if (blockEntity instanceof BlockEntityDrawers target) {
            target.loadWithComponents(saveData(), level.registryAccess());
            target.setChanged();
            // Marks the block entity changed, requests a model refresh and sends a block update so
            // clients redraw the restored contents.
            target.requestModelDataUpdate();
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
        } else {
            AllaRo.LOGGER.error(
                    "Refusing to restore mounted drawer at {} because the target block entity is incompatible",
                    pos);
        }
    }

    /* ---------------------------------------------------------------------
     * Exact server-side storage, with compacting-drawer priming.
     * ------------------------------------------------------------------- */

    @Override
    public int getSlots() {
        return handler.getSlots();
    }

    @Override
    @NotNull
    public ItemStack getStackInSlot(int slot) {
        return handler.getStackInSlot(slot);
    }

    @Override
    public void setStackInSlot(int slot, @NotNull ItemStack stack) {
        // Writes to handler slot 0 are ignored, as are all writes when no server level is
        // available.
        if (slot == 0 || !ensureServerContext()) {
            return;
        }
        IDrawerGroup group = drawer.getGroup();
        int[] accessible = group.getAccessibleDrawerSlots();
        // Handler slot n maps to the (n-1)th accessible drawer; for example slot 2 writes to
        // accessible[1]. Out-of-range slots change nothing and leave dirty unset.
        int orderedSlot = slot - 1;
        if (orderedSlot >= 0 && orderedSlot < accessible.length) {
            if (!stack.isEmpty()) {
                // Priming runs before the target is chosen so an empty compacting group gets its
                // layout from this stack.
                primeCompactingIfNeeded(stack);
            }
            IDrawer target = group.getDrawer(accessible[orderedSlot]);
            if (stack.isEmpty()) {
                target.setStoredItemCount(0);
            } else {
                // setStoredItem returns the drawer that actually holds the item, which may differ
                // from target, so the count is set on that one.
                IDrawer actualTarget = target.setStoredItem(stack);
                actualTarget.setStoredItemCount(stack.getCount());
            }
            dirty = true;
        }
    }

    @Override
    @NotNull
    public ItemStack insertItem(int slot, @NotNull ItemStack stack, boolean simulate) {
        // Without server context the whole stack comes back, as if nothing fit.
        if (stack.isEmpty() || !ensureServerContext()) {
            return stack;
        }
        // For an empty compacting group the state is saved before priming, so a simulated insert
        // can undo the layout change.
        CompoundTag beforePrime = null;
        if (drawer.getGroup() instanceof FractionalDrawerGroup fractional
                && isEmpty(fractional)) {
            beforePrime = saveData();
            primeCompactingIfNeeded(stack);
        }
        ItemStack remainder = handler.insertItem(slot, stack, simulate);
        // A simulation is rolled back by reloading the snapshot; recipeLevel is non-null here
        // because ensureServerContext returned true. A real insert sets dirty only if some items
        // went in: inserting 64 and getting 64 back changes nothing.
        if (simulate && beforePrime != null) {
            drawer.loadWithComponents(beforePrime, recipeLevel.registryAccess());
        } else if (!simulate && remainder.getCount() != stack.getCount()) {
            dirty = true;
        }
        return remainder;
    }

    @Override
    @NotNull
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        // Non-positive amounts or a missing server level extract nothing.
        if (amount <= 0 || !ensureServerContext()) {
            return ItemStack.EMPTY;
        }
        ItemStack extracted = handler.extractItem(slot, amount, simulate);
        if (!simulate && !extracted.isEmpty()) {
            dirty = true;
        }
        return extracted;
    }

    @Override
    public int getSlotLimit(int slot) {
        return handler.getSlotLimit(slot);
    }

    @Override
    public boolean isItemValid(int slot, @NotNull ItemStack stack) {
        return handler.isItemValid(slot, stack);
    }

    @Override
    protected MenuProvider createMenuProvider(
            Component name,
            IItemHandlerModifiable ignored,
            Predicate<Player> stillValid,
            Consumer<Player> onClose) {
        // The menu is built on this storage itself, not on the ignored handler, so menu actions go
        // through the menu methods below.
        return DrawerMountedMenu.createProvider(name, this, stillValid, onClose);
    }

    @Override
    protected Component getMenuName(StructureTemplate.StructureBlockInfo blockInfo, Contraption contraption) {
        // Builds the title from the block's registry path, splitting on underscores and
        // capitalising each word: "compacting_drawers_3" becomes "Compacting Drawers 3".
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (id == null) {
            return Component.literal("Storage Drawer");
        }

        StringBuilder name = new StringBuilder();
        for (String word : id.getPath().split("_")) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(word.substring(0, 1).toUpperCase(Locale.ROOT));
            if (word.length() > 1) {
                name.append(word.substring(1));
            }
        }
        return Component.literal(name.toString());
    }

    int getMenuSlotCount() {
        // Handler slots minus slot 0, floored at 0 and capped at MAX_DRAWER_SLOTS; five handler
        // slots give four menu slots.
        return Math.min(Math.max(getSlots() - 1, 0), DrawerMountedMenu.MAX_DRAWER_SLOTS);
    }

    ItemStack getMenuStackInSlot(int menuSlot) {
        if (menuSlot < 0 || menuSlot >= getMenuSlotCount()) {
            return ItemStack.EMPTY;
        }
        ItemStack stored = getStackInSlot(menuSlot + 1);
        if (stored.isEmpty()) {
            return ItemStack.EMPTY;
        }

        ItemStack display = stored.copy();
        // Drawers hold more than a stack, so the displayed copy is clamped: 1000 cobblestone shows
        // as 64.
        display.setCount(Math.min(stored.getCount(), stored.getMaxStackSize()));
        return display;
    }

    ItemStack insertMenuItem(int menuSlot, ItemStack stack, boolean simulate) {
        if (menuSlot < 0 || menuSlot >= getMenuSlotCount()) {
            return stack;
        }
        // An empty compacting group takes inserts through handler slot 0; otherwise menu slot m
        // goes to handler slot m+1.
        int handlerSlot = drawer.getGroup() instanceof FractionalDrawerGroup fractional
                && isEmpty(fractional)
                ? 0
                : menuSlot + 1;
        return insertItem(handlerSlot, stack, simulate);
    }

    ItemStack extractMenuItem(int menuSlot, int amount, boolean simulate) {
        if (menuSlot < 0 || menuSlot >= getMenuSlotCount()) {
            return ItemStack.EMPTY;
        }
        return extractItem(menuSlot + 1, amount, simulate);
    }

    private void primeCompactingIfNeeded(ItemStack stack) {
        if (drawer.getGroup() instanceof FractionalDrawerGroup fractional
                && isEmpty(fractional)) {
            // Uses the stored level, else the current server's; with neither, no priming happens.
            Level level = recipeLevel != null ? recipeLevel : currentServerLevel();
            if (level == null) {
                return;
            }
            CompactingLayout.prime(fractional, stack, level);
        }
    }

    /**
     * Empty only when the pooled count is zero and every drawer has an empty item prototype.
     */
    private static boolean isEmpty(FractionalDrawerGroup group) {
        if (group.getPooledCount() != 0) {
            return false;
        }
        for (int slot = 0; slot < group.getDrawerCount(); slot++) {
            if (!group.getDrawer(slot).getStoredItemPrototype().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override public boolean isDirty() { return dirty; }
    @Override public void markClean() { dirty = false; }

    @Override
    public void afterSync(Contraption contraption, BlockPos localPos) {
        // Runs only for a client-side contraption entity; the server keeps its block data as is.
        if (contraption.entity == null || !contraption.entity.level().isClientSide) {
            return;
        }

        // Only the client render tag is replaced here; server-side contents remain preserved.
        StructureTemplate.StructureBlockInfo current = contraption.getBlocks().get(localPos);
        if (current == null) {
            return;
        }
        // The origin coordinates in the saved tag are replaced with the block's local position
        // inside the contraption.
        CompoundTag visualData = saveWithMetadata();
        visualData.putInt("x", localPos.getX());
        visualData.putInt("y", localPos.getY());
        visualData.putInt("z", localPos.getZ());
        contraption.getBlocks().put(localPos, new StructureTemplate.StructureBlockInfo(
                localPos,
                current.state(),
                visualData));
        // Resets the client-side contraption so the replaced block info takes effect.
        contraption.resetClientContraption();
    }
}
