// Stand-in for Storage Drawers' LockAttribute: a populated lock keeps an emptied drawer's item type.
package com.jaquadro.minecraft.storagedrawers.api.storage.attribute;

public enum LockAttribute {
    LOCK_POPULATED
}
