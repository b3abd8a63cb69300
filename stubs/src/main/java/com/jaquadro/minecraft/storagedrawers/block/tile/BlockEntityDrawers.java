// Stand-in for Storage Drawers' drawer block entity: the drawer group, upgrades and attributes, saved in its tag.
package com.jaquadro.minecraft.storagedrawers.block.tile;

import com.jaquadro.minecraft.storagedrawers.StorageDrawers;
import com.jaquadro.minecraft.storagedrawers.api.storage.IDrawerAttributesModifiable;
import com.jaquadro.minecraft.storagedrawers.api.storage.IDrawerGroup;
import com.jaquadro.minecraft.storagedrawers.api.storage.attribute.LockAttribute;
import com.jaquadro.minecraft.storagedrawers.block.BlockDrawers;
import com.jaquadro.minecraft.storagedrawers.block.tile.tiledata.FractionalDrawerGroup;
import com.jaquadro.minecraft.storagedrawers.block.tile.tiledata.StandardDrawerGroup;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityDrawers extends BlockEntity {
    private final StandardDrawerGroup group;
    private final Upgrades upgrades = new Upgrades();
    private final Attributes attributes = new Attributes();

    public BlockEntityDrawers(BlockPos pos, BlockState state) {
        super(StorageDrawers.DRAWERS.get(), pos, state);
        BlockDrawers block = (BlockDrawers) state.getBlock();
        group = block.compacting ? new FractionalDrawerGroup(this, block.drawerCount) : new StandardDrawerGroup(this, block.drawerCount);
    }

    public IDrawerGroup getGroup() {
        return group;
    }

    public Upgrades upgrades() {
        return upgrades;
    }

    public IDrawerAttributesModifiable getDrawerAttributes() {
        return attributes;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        group.write(registries, tag);
        ListTag list = new ListTag();
        upgrades.stacks.forEach(stack -> list.add(stack.save(registries)));
        tag.put("Upgrades", list);
        tag.putBoolean("LockPopulated", attributes.locks.contains(LockAttribute.LOCK_POPULATED));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        group.read(registries, tag);
        upgrades.stacks.clear();
        for (Tag stack : tag.getList("Upgrades", Tag.TAG_COMPOUND)) {
            ItemStack.parse(registries, stack).ifPresent(upgrades.stacks::add);
        }
        attributes.setItemLocked(LockAttribute.LOCK_POPULATED, tag.getBoolean("LockPopulated"));
    }

    public static final class Upgrades {
        private final List<ItemStack> stacks = new ArrayList<>();

        /** Installs a storage or void upgrade; answers false for any other item. */
        public boolean addUpgrade(ItemStack stack) {
            boolean upgrade = stack.is(StorageDrawers.OBSIDIAN_UPGRADE.get()) || stack.is(StorageDrawers.VOID_UPGRADE.get());
            // Takes any number of upgrades, unlike Storage Drawers, whose fixed set of upgrade
            // slots refuses one when full.
            return upgrade && stacks.add(stack.copyWithCount(1));
        }

        /** Each obsidian upgrade adds the base capacity once more. */
        public int getStorageMultiplier() {
            return 1 + (int) stacks.stream().filter(stack -> stack.is(StorageDrawers.OBSIDIAN_UPGRADE.get())).count();
        }
    }

    private final class Attributes implements IDrawerAttributesModifiable {
        private final EnumSet<LockAttribute> locks = EnumSet.noneOf(LockAttribute.class);

        @Override
        public boolean isVoid() {
            return upgrades.stacks.stream().anyMatch(stack -> stack.is(StorageDrawers.VOID_UPGRADE.get()));
        }

        @Override
        public boolean isItemLocked(LockAttribute attribute) {
            return locks.contains(attribute);
        }

        @Override
        public boolean setItemLocked(LockAttribute attribute, boolean locked) {
            return locked ? locks.add(attribute) : locks.remove(attribute);
        }
    }
}
