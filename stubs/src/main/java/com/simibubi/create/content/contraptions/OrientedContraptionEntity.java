// Stand-in for Create's OrientedContraptionEntity: the entity that carries a contraption.
package com.simibubi.create.content.contraptions;

import com.simibubi.create.api.contraption.storage.item.MountedItemStorage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

public class OrientedContraptionEntity extends Entity {
    private final Contraption contraption;
    private final Direction initialOrientation;

    private OrientedContraptionEntity(Level level, Contraption contraption, Direction initialOrientation) {
        super(level);
        this.contraption = contraption;
        this.initialOrientation = initialOrientation;
    }

    public static OrientedContraptionEntity create(Level level, Contraption contraption, Direction initialOrientation) {
        OrientedContraptionEntity entity = new OrientedContraptionEntity(level, contraption, initialOrientation);
        contraption.entity = entity;
        if (contraption.anchor != null) {
            entity.setPos(contraption.anchor.getX() + .5, contraption.anchor.getY(), contraption.anchor.getZ() + .5);
        }
        return entity;
    }

    public Contraption getContraption() {
        return contraption;
    }

    /** A player used the block at localPos: opens its storage's menu, if any. */
    public boolean handlePlayerInteraction(Player player, BlockPos localPos) {
        MountedItemStorage storage = contraption.getStorage().getAllItemStorages().get(localPos);
        StructureBlockInfo info = contraption.getBlocks().get(localPos);
        return storage != null && info != null && storage.handleInteraction(player, contraption, info);
    }

    /** On the server: spawns the client's copy (same id, in the client level) once, then sends it the changed synced storages. */
    @Override
    public void tick() {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel client = minecraft == null ? null : minecraft.level;
        // This tick only syncs the client copy, whereas Create's entity tick also moves the
        // contraption.
        if (level().isClientSide || client == null) {
            return;
        }
        HolderLookup.Provider lookup = level().registryAccess();
        // The copy is put straight into the client level in the same process, whereas Create
        // spawns and syncs it with network packets.
        Contraption copy = client.getEntity(getId()) instanceof OrientedContraptionEntity entity ? entity.contraption : null;
        if (copy == null) {
            OrientedContraptionEntity spawned = create(client, Contraption.fromNBT(client, contraption.writeNBT(lookup, true), true),
                    initialOrientation);
            spawned.setId(getId());
            spawned.setPos(getX(), getY(), getZ());
            client.addFreshEntity(spawned);
            copy = spawned.contraption;
        }
        ListTag changed = contraption.getStorage().write(lookup, true);
        if (!changed.isEmpty()) {
            copy.getStorage().read(changed, client.registryAccess(), copy);
        }
    }
}
