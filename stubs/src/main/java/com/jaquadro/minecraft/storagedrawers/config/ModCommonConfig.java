// Stand-in for Storage Drawers' common config: the values that the sources read.
package com.jaquadro.minecraft.storagedrawers.config;

public final class ModCommonConfig {
    public static final ModCommonConfig INSTANCE = new ModCommonConfig();
    public final Drawers DRAWERS = new Drawers();

    public static final class Drawers {
        public final Compacting compacting = new Compacting();
    }

    public static final class Compacting {
        public final BooleanValue enabled = new BooleanValue();
    }

    public static final class BooleanValue {
        /**
         * A plain field starting true, where NeoForge config values read the loaded config.
         */
        private boolean value = true;

        public Boolean get() {
            return value;
        }

        public void set(boolean value) {
            this.value = value;
        }
    }
}
