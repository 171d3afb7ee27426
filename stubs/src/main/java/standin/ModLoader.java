// Stand-in host's mod loader (Forge's FML): finds the @Mod class and event subscribers in the classes dir, builds the mod, loads its config, posts the registration events.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.invoke.MethodHandles;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class ModLoader {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    // The mod bus (registration events); the game events go through MinecraftForge.EVENT_BUS.
    private static final EventBus MOD_BUS = new EventBus();

    private static boolean constructed;

    private ModLoader() {}

    // Builds the mod once per process; each call (a new server) reads the config and registers the commands again.
    public static void load(Path classesDir, Path gameDir, MinecraftServer server, boolean client) {
        Dist dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        DistExecutor.dist = dist;
        boolean first = !constructed;
        if (first) {
            constructed = true;
            construct(classesDir, dist);
        }
        for (ModConfig config : ModLoadingContext.get().configs()) {
            // FML keeps SERVER-type configs in each world's serverconfig folder and the rest in
            // config; here every config is read from config, whatever its type.
            config.getSpec().load(gameDir.resolve("config").resolve(config.getFileName()));
        }
        // Of the mod-bus events FML posts while loading, such as the common and client setup
        // events, only key mappings are posted here.
        if (first && client) {
            MOD_BUS.post(new RegisterKeyMappingsEvent());
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().dispatcher()));
    }

    private static void construct(Path classesDir, Dist dist) {
        try {
            MethodHandles.lookup().ensureInitialized(ForgeMod.class);
            List<Class<?>> mods = new ArrayList<>();
            List<Class<?>> subscribers = new ArrayList<>();
            for (String name : annotatedClasses(classesDir)) {
                Class<?> cls = Class.forName(name, false, ModLoader.class.getClassLoader());
                if (cls.isAnnotationPresent(Mod.class)) {
                    mods.add(cls);
                }
                Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub != null && Arrays.asList(sub.value()).contains(dist)) {
                    subscribers.add(cls);
                }
            }
            for (Class<?> cls : mods) {
                ModLoadingContext.get().setActiveMod(cls.getAnnotation(Mod.class).value());
                cls.getDeclaredConstructor().newInstance();
            }
            for (Class<?> cls : subscribers) {
                // FML also skips a subscriber whose modid names another mod; the annotation's
                // modid is not read here.
                Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : MinecraftForge.EVENT_BUS).register(cls);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the mod from " + classesDir, e);
        }
    }

    // Names of the classes carrying @Mod or @Mod.EventBusSubscriber, read with ASM without loading every class.
    private static List<String> annotatedClasses(Path classesDir) {
        try (Stream<Path> files = Files.walk(classesDir)) {
            List<String> names = new ArrayList<>();
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                List<AnnotationNode> annotations = node.visibleAnnotations == null ? List.of() : node.visibleAnnotations;
                if (annotations.stream().anyMatch(a -> a.desc.equals(MOD) || a.desc.equals(SUBSCRIBER))) {
                    names.add(node.name.replace('/', '.'));
                }
            }
            return names;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
