// Stand-in for Storage Drawers' IDrawerAttributesModifiable: a drawer block's void state and locks.
package com.jaquadro.minecraft.storagedrawers.api.storage;

import com.jaquadro.minecraft.storagedrawers.api.storage.attribute.LockAttribute;

public interface IDrawerAttributesModifiable {
    boolean isVoid();

    boolean isItemLocked(LockAttribute attribute);

    /** Answers whether the lock changed. */
    boolean setItemLocked(LockAttribute attribute, boolean locked);
}
