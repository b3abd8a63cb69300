// Stand-in for NeoForge's ModContainer: a loaded mod, its version and the jar or folder it came from.
package net.neoforged.fml;

import java.nio.file.Path;

import net.neoforged.bus.api.IEventBus;

public final class ModContainer {
    private final ModInfo info;
    private final IEventBus eventBus;

    public ModContainer(String modId, String version, Path filePath, IEventBus eventBus) {
        this.info = new ModInfo(modId, version, new ModFileInfo(new ModFile(filePath)));
        this.eventBus = eventBus;
    }

    public String getModId() {
        return info.getModId();
    }

    public ModInfo getModInfo() {
        return info;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    public record ModInfo(String getModId, String getVersion, ModFileInfo getOwningFile) {
    }

    public record ModFileInfo(ModFile getFile) {
    }

    public record ModFile(Path getFilePath) {
    }
}
