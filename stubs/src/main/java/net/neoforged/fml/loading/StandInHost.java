// Stand-in for NeoForge's loader and launcher: loads the mods on the class path, then runs a
// dedicated server ("server") or a client ("client [gameDir]").
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StandInHost {
    private static final Logger LOGGER = LoggerFactory.getLogger("StandInHost");
    /**
     * Only a [[mods]] entry whose version key directly follows its modId is found, and the version
     * is taken literally, with no substitution from the jar manifest as in NeoForge.
     */
    private static final Pattern MOD_ENTRY = Pattern.compile(
            "\\[\\[mods]]\\s*modId\\s*=\\s*\"([^\"]+)\"\\s*version\\s*=\\s*\"([^\"]+)\"");
    private static final List<ModContainer> MODS = new ArrayList<>();
    private static Dist dist;

    private StandInHost() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0 && args[0].equals("client")) {
            load(Dist.CLIENT);
            new Minecraft(Path.of(args.length > 1 ? args[1] : ".").toAbsolutePath()).run();
        } else {
            load(Dist.DEDICATED_SERVER);
            MinecraftServer server = startServer();
            Thread console = new Thread(() -> readConsole(server), "Server console handler");
            console.setDaemon(true);
            console.start();
            server.runServer();
            ServerLifecycleHooks.handleServerStopped(server);
            LOGGER.info("Server stopped");
        }
        System.exit(0);
    }

    /** Loads every mod for the side, once; a second call for the same side does nothing. */
    public static synchronized void load(Dist side) throws Exception {
        if (dist != null && dist != side) {
            throw new IllegalStateException("Already loaded for " + dist);
        } else if (dist == null) {
            dist = side;
            // Minecraft's own registrations come first.
            List.of(Blocks.AIR, Items.AIR, DataComponents.CUSTOM_NAME);
            for (URL toml : Collections.list(StandInHost.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                loadModFile(toml);
            }
            for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
                postModBuses(new RegisterEvent(registry));
            }
            if (side.isClient()) {
                postModBuses(new RegisterMenuScreensEvent());
            }
            List<Runnable> work = new ArrayList<>();
            // Mods get common setup one after another in load order here, whereas NeoForge
            // dispatches it to mods in parallel; queued work then runs on this thread.
            postModBuses(new FMLCommonSetupEvent(work));
            work.forEach(Runnable::run);
        }
    }

    /** Makes the server with its overworld, sets it as the current server and posts ServerStartedEvent. */
    public static MinecraftServer startServer() {
        MinecraftServer server = new MinecraftServer();
        ServerLifecycleHooks.handleServerAboutToStart(server);
        LOGGER.info("Done: server started with {} mods", MODS.size());
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    private static void postModBuses(Event event) {
        MODS.forEach(mod -> mod.getEventBus().post(event));
    }

    private static void readConsole(MinecraftServer server) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.trim().equals("stop")) {
                    LOGGER.info("Stopping the server");
                    server.halt(false);
                    return;
                }
            }
        } catch (Exception exception) {
            LOGGER.error("Console input failed", exception);
        }
    }

    /** Loads the mods that a toml declares, with the classes of the jar or folder that holds it. */
    private static void loadModFile(URL toml) throws Exception {
        String text;
        try (var in = toml.openStream()) {
            text = new String(in.readAllBytes());
        }
        String path = toml.getPath();
        Path file = toml.getProtocol().equals("jar")
                ? Path.of(new URL(path.substring(0, path.indexOf("!/"))).toURI())
                : Path.of(toml.toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<String> names = Files.isDirectory(file)
                ? Files.walk(file).map(entry -> file.relativize(entry).toString().replace('\\', '/'))
                : new JarFile(file.toFile()).stream().map(entry -> entry.getName())) {
            for (String name : names.filter(name -> name.endsWith(".class") && !name.endsWith("-info.class")).toList()) {
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, StandInHost.class.getClassLoader()));
            }
        }
        Matcher entry = MOD_ENTRY.matcher(text);
        for (boolean first = true; entry.find(); first = false) {
            ModContainer mod = new ModContainer(entry.group(1), entry.group(2), file, BusBuilder.builder().build());
            ModList.get().add(mod);
            for (Class<?> type : classes) {
                Mod annotation = type.getAnnotation(Mod.class);
                if (annotation != null && annotation.value().equals(mod.getModId())) {
                    // Only a constructor taking just an IEventBus is used; NeoForge also accepts
                    // constructors taking the ModContainer or Dist, which here fail with
                    // NoSuchMethodException.
                    type.getConstructor(IEventBus.class).newInstance(mod.getEventBus());
                }
            }
            for (Class<?> type : classes) {
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null && (subscriber.modid().equals(mod.getModId()) || subscriber.modid().isEmpty() && first)
                        && Arrays.asList(subscriber.value()).contains(dist)) {
                    (subscriber.bus() == EventBusSubscriber.Bus.MOD ? mod.getEventBus() : NeoForge.EVENT_BUS).register(type);
                }
            }
            MODS.add(mod);
            LOGGER.info("Loaded mod {} {} from {}", mod.getModId(), mod.getModInfo().getVersion(), file);
        }
    }
}
