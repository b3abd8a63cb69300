/*
 * Writes the collected case results as pretty-printed JSON to the path named by a system property.
 * The JSON also holds fixed environment names, the overall pass flag and the path of the file the
 * mod was loaded from.
 */
package dev.allaro.storage;

import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.neoforged.fml.ModList;

public final class TestReport {
    private TestReport() {}

    public static void write(String property, List<Map<String, Object>> cases) {
        try {
            String artifact = ModList.get().getModContainerById("allaro").orElseThrow()
                    .getModInfo().getOwningFile().getFile().getFilePath().toString();
            // With allaro.requirePackaged set to true, a mod loaded from a path not ending in .jar
            // fails the report.
            if (Boolean.getBoolean("allaro.requirePackaged") && !artifact.endsWith(".jar")) {
                throw new IllegalStateException("Packaged test loaded loose classes instead of the release JAR: " + artifact);
            }
            Path path = Path.of(System.getProperty(property));
            Files.createDirectories(path.toAbsolutePath().getParent());
            Files.writeString(path, new GsonBuilder().setPrettyPrinting().create().toJson(Map.of(
                    "minecraft", "1.21.1", "loader", "NeoForge", "create", "6.0.10",
                    "storageDrawers", "13.11.4", "passed", cases.stream().allMatch(c -> Boolean.TRUE.equals(c.get("passed"))),
                    "artifact", artifact, "cases", cases)));
        } catch (Exception e) {
            // Any failure is rethrown unchecked, including an unset path property, where
            // Path.of(null) throws NullPointerException.
            throw new IllegalStateException("Could not write automated test report", e);
        }
    }
}
