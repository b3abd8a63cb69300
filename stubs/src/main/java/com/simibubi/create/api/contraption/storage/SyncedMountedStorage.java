// Stand-in for Create's SyncedMountedStorage: a mounted storage whose changes are sent to clients.
package com.simibubi.create.api.contraption.storage;

import com.simibubi.create.content.contraptions.Contraption;

import net.minecraft.core.BlockPos;

public interface SyncedMountedStorage {
    boolean isDirty();

    void markClean();

    /** Called on the client once the storage at localPos was replaced by the synced one. */
    void afterSync(Contraption contraption, BlockPos localPos);
}
