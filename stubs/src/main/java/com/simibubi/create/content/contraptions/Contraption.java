// Stand-in for Create's Contraption: blocks lifted out of the world, with their mounted storages.
package com.simibubi.create.content.contraptions;

import com.mojang.serialization.DynamicOps;
import com.simibubi.create.api.contraption.storage.item.MountedItemStorage;
import com.simibubi.create.api.contraption.storage.item.MountedItemStorageType;
import com.simibubi.create.content.contraptions.mounted.MountedContraption;
import com.simibubi.create.foundation.virtualWorld.VirtualRenderWorld;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

public abstract class Contraption {
    public OrientedContraptionEntity entity;
    public BlockPos anchor;
    private final Map<BlockPos, StructureBlockInfo> blocks = new LinkedHashMap<>();
    private final MountedStorageManager storage = new MountedStorageManager();
    private VirtualRenderWorld renderWorld;

    public Map<BlockPos, StructureBlockInfo> getBlocks() {
        return blocks;
    }

    public MountedStorageManager getStorage() {
        return storage;
    }

    /** Takes in the block at worldPos, mounting its storage if it has a type. */
    protected void addBlock(Level level, BlockPos worldPos) {
        BlockState state = level.getBlockState(worldPos);
        BlockEntity blockEntity = level.getBlockEntity(worldPos);
        BlockPos localPos = worldPos.subtract(anchor);
        blocks.put(localPos, new StructureBlockInfo(localPos, state,
                blockEntity == null ? null : blockEntity.saveWithFullMetadata(level.registryAccess())));
        // Only an item storage type is looked up, whereas Create also mounts fluid storages.
        MountedItemStorageType<?> type = MountedItemStorageType.REGISTRY.get(state);
        MountedItemStorage mounted = type == null ? null : type.mount(level, state, worldPos, blockEntity);
        if (mounted != null) {
            storage.getAllItemStorages().put(localPos, mounted);
        }
    }

    public void removeBlocksFromWorld(Level level, BlockPos offset) {
        blocks.keySet().forEach(localPos -> level.removeBlock(anchor.offset(offset).offset(localPos), true));
    }

    public void addBlocksToWorld(Level level, StructureTransform transform) {
        // Only the transform's offset is applied and the rotations are ignored, whereas Create
        // turns each block's position and state by the transform.
        place(level, transform.offset(), true);
    }

    private void place(Level level, BlockPos offset, boolean unmount) {
        for (StructureBlockInfo info : blocks.values()) {
            BlockPos pos = offset.offset(info.pos());
            level.setBlock(pos, info.state(), Block.UPDATE_ALL);
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity != null && info.nbt() != null) {
                blockEntity.loadWithComponents(info.nbt(), level.registryAccess());
            }
            MountedItemStorage mounted = storage.getAllItemStorages().get(info.pos());
            if (unmount && mounted != null) {
                mounted.unmount(level, info.state(), pos, blockEntity);
            }
        }
    }

    /** Rebuilds the client's render world from the block infos. */
    public void resetClientContraption() {
        renderWorld = new VirtualRenderWorld(entity.level(), 0, 0, BlockPos.ZERO, () -> {});
        place(renderWorld, BlockPos.ZERO, false);
    }

    /** What a renderer draws: the blocks at their local positions. */
    public VirtualRenderWorld getRenderWorld() {
        if (renderWorld == null) {
            resetClientContraption();
        }
        return renderWorld;
    }

    /** The stand-in writes the same data for the spawn packet as for saving. */
    public CompoundTag writeNBT(HolderLookup.Provider lookup, boolean spawnPacket) {
        DynamicOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, lookup);
        ListTag list = new ListTag();
        for (StructureBlockInfo info : blocks.values()) {
            CompoundTag entry = putPos(new CompoundTag(), info.pos());
            entry.put("State", BlockState.CODEC.encodeStart(ops, info.state()).getOrThrow());
            if (info.nbt() != null) {
                entry.put("Data", info.nbt().copy());
            }
            list.add(entry);
        }
        CompoundTag tag = new CompoundTag();
        tag.put("Blocks", list);
        tag.put("Storage", storage.write(lookup, false));
        return tag;
    }

    /** The stand-in has one kind of contraption, the mounted one. */
    public static Contraption fromNBT(Level level, CompoundTag tag, boolean spawnData) {
        Contraption contraption = new MountedContraption();
        DynamicOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, level.registryAccess());
        for (Tag element : tag.getList("Blocks", Tag.TAG_COMPOUND)) {
            CompoundTag entry = (CompoundTag) element;
            BlockPos pos = getPos(entry);
            contraption.blocks.put(pos, new StructureBlockInfo(pos, BlockState.CODEC.parse(ops, entry.get("State")).getOrThrow(),
                    entry.contains("Data") ? entry.getCompound("Data") : null));
        }
        contraption.storage.read(tag.getList("Storage", Tag.TAG_COMPOUND), level.registryAccess(), null);
        return contraption;
    }

    static CompoundTag putPos(CompoundTag tag, BlockPos pos) {
        tag.putInt("X", pos.getX());
        tag.putInt("Y", pos.getY());
        tag.putInt("Z", pos.getZ());
        return tag;
    }

    static BlockPos getPos(CompoundTag tag) {
        return new BlockPos(tag.getInt("X"), tag.getInt("Y"), tag.getInt("Z"));
    }
}
