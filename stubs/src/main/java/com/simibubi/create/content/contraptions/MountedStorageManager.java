// Stand-in for Create's MountedStorageManager: a contraption's mounted storages by local position.
package com.simibubi.create.content.contraptions;

import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.Create;
import com.simibubi.create.api.contraption.storage.SyncedMountedStorage;
import com.simibubi.create.api.contraption.storage.item.MountedItemStorage;
import com.simibubi.create.api.contraption.storage.item.MountedItemStorageType;
import com.simibubi.create.api.registry.CreateRegistries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.items.wrapper.CombinedInvWrapper;

import org.jetbrains.annotations.Nullable;

public class MountedStorageManager {
    /**
     * Keeps item storages only, whereas Create's manager also keeps fluid storages.
     */
    private final Map<BlockPos, MountedItemStorage> items = new LinkedHashMap<>();

    public Map<BlockPos, MountedItemStorage> getAllItemStorages() {
        return items;
    }

    /** Every item storage's slots, one storage after another, as Create's actors use them. */
    public CombinedInvWrapper getAllItems() {
        return new CombinedInvWrapper(items.values().toArray(new IItemHandlerModifiable[0]));
    }

    /** Each storage with its type's id; with onlyDirty, only the synced ones that changed, marking them clean. */
    @SuppressWarnings("unchecked")
    ListTag write(HolderLookup.Provider lookup, boolean onlyDirty) {
        DynamicOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, lookup);
        ListTag list = new ListTag();
        items.forEach((pos, storage) -> {
            if (onlyDirty) {
                if (!(storage instanceof SyncedMountedStorage synced) || !synced.isDirty()) {
                    return;
                }
                synced.markClean();
            }
            CompoundTag entry = Contraption.putPos(new CompoundTag(), pos);
            entry.putString("Type", lookup.lookupOrThrow(CreateRegistries.MOUNTED_ITEM_STORAGE_TYPE).getKey(storage.type).toString());
            entry.put("Data", ((MapCodec<MountedItemStorage>) storage.type.codec).codec().encodeStart(ops, storage).getOrThrow());
            list.add(entry);
        });
        return list;
    }

    /** Puts in the listed storages; given the contraption, a synced one then hears afterSync. */
    void read(ListTag list, HolderLookup.Provider lookup, @Nullable Contraption synced) {
        DynamicOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, lookup);
        Registry<MountedItemStorageType<?>> types = lookup.lookupOrThrow(CreateRegistries.MOUNTED_ITEM_STORAGE_TYPE);
        for (Tag element : list) {
            CompoundTag entry = (CompoundTag) element;
            BlockPos pos = Contraption.getPos(entry);
            ResourceLocation id = ResourceLocation.tryParse(entry.getString("Type"));
            MountedItemStorageType<?> type = id == null ? null : types.get(id);
            if (type == null) {
                Create.LOGGER.error("Unknown mounted storage type '{}' at {}", entry.getString("Type"), pos);
                continue;
            }
            MountedItemStorage storage = type.codec.codec().parse(ops, entry.get("Data"))
                    .resultOrPartial(error -> Create.LOGGER.error("Could not load mounted storage at {}: {}", pos, error))
                    .orElse(null);
            if (storage != null) {
                items.put(pos, storage);
                if (synced != null && storage instanceof SyncedMountedStorage syncedStorage) {
                    syncedStorage.afterSync(synced, pos);
                }
            }
        }
    }
}
