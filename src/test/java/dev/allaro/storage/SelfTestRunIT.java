/*
 * Launches the built mod jar in a separate JVM through StandInHost and checks what it writes. run
 * builds the java command from this JVM's java.home, the given -D properties, and a classpath of
 * the jars in allaro.libDir plus allaro.modJar. It returns the host's merged output after the host
 * has exited. The tests pass report paths as properties and parse the JSON at those paths with
 * report.
 */
package dev.allaro.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the packaged mod's own in-game checks from the README's commands, in a host process of their own. */
class SelfTestRunIT {
    /**
     * JUnit injects a new directory for each test, and it serves as the host's working directory.
     */
    @TempDir
    Path dir;

    private String run(Path workDir, String side, String... properties) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.awt.headless=true"));
        command.addAll(List.of(properties));
        command.addAll(List.of("-cp", System.getProperty("allaro.libDir") + File.separator + "*" + File.pathSeparator
                + System.getProperty("allaro.modJar"), "net.neoforged.fml.loading.StandInHost", side, workDir.toString()));
        Process process = new ProcessBuilder(command).directory(workDir.toFile()).redirectErrorStream(true).start();
        // Closing stdin gives the host end of input at once.
        process.getOutputStream().close();
        // Reading the merged output to its end before waiting keeps the host from blocking on a
        // full pipe.
        String output = new String(process.getInputStream().readAllBytes());
        // Fails if the host is still running 240 seconds after its output ended.
        assertTrue(process.waitFor(240, TimeUnit.SECONDS), "The host did not stop");
        return output;
    }

    private static JsonObject report(Path path) throws Exception {
        return JsonParser.parseString(Files.readString(path)).getAsJsonObject();
    }

    @Test
    void serverSelfTestPassesFromTheJarAndHalts() throws Exception {
        Path report = dir.resolve("reports/server.json");
        String output = run(dir, "server", "-Dallaro.selftest=true", "-Dallaro.requirePackaged=true",
                "-Dallaro.serverReport=" + report);
        JsonObject json = report(report);
        assertTrue(json.get("passed").getAsBoolean(), output);
        // The server report must list six cases and name a .jar as its artifact.
        assertEquals(6, json.getAsJsonArray("cases").size());
        assertTrue(json.get("artifact").getAsString().endsWith(".jar"));
        assertTrue(output.contains("Mounted drawer compatibility enabled (Create 6.0.10-stand-in, Storage Drawers 13.11.4-stand-in)"), output);
    }

    @Test
    void serverSelfTestWithoutReportPathStillHalts() throws Exception {
        // With no report property, the host logs the failure, still halts, and leaves the work
        // directory with no entries.
        String output = run(dir, "server", "-Dallaro.selftest=true");
        assertTrue(output.contains("Could not write automated test report"), output);
        try (var files = Files.list(dir)) {
            assertEquals(0, files.count());
        }
    }

    @Test
    void clientSmokeTestCapturesEveryDrawerScreen() throws Exception {
        // Gives the smoke test its world folder; the last test leaves it out and gets a failed
        // report.
        Files.createDirectories(dir.resolve("saves/CompatTest"));
        Path report = dir.resolve("report/client.json");
        String output = run(dir, "client", "-Dallaro.clientSmoke=true", "-Dallaro.clientReport=" + report);
        assertTrue(report(report).get("passed").getAsBoolean(), output);
        for (int drawers = 1; drawers <= 4; drawers++) {
            // Expects one non-empty screenshot per drawer count, 1 to 4, beside the report.
            assertTrue(Files.size(report.resolveSibling("drawer-" + drawers + ".png")) > 0);
        }
    }

    @Test
    void clientSmokeTestWithoutWorldRecordsTheFailure() throws Exception {
        Path report = dir.resolve("report/client.json");
        run(dir, "client", "-Dallaro.clientSmoke=true", "-Dallaro.clientReport=" + report);
        JsonObject json = report(report);
        assertFalse(json.get("passed").getAsBoolean());
        assertTrue(json.toString().contains("Could not open test world"));
    }
}
