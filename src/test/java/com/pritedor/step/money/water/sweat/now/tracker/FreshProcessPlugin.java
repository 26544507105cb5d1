/*
 * Resets static state between Robolectric tests. Before each test's application is set up, it
 * walks the project's source trees once to list their top-level classes. For every class that has
 * already been initialised, it then goes over the static reference fields. sun.misc.Unsafe tells
 * which classes have already run their static initialisers, and reflection reads and rewrites the
 * fields.
 */
package com.pritedor.step.money.water.sweat.now.tracker;

import android.content.SharedPreferences;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import sun.misc.Unsafe;

/**
 * Robolectric starts a new Application for every test but keeps the classes, and with them the
 * static state, of the tests before. A real start has none, so before each test this plugin clears
 * the static state of the project's classes that earlier tests initialised: a singleton held in a
 * non-final field is dropped (to be made again on first use), a final one forgets the
 * SharedPreferences it opened, and static collections are emptied.
 */
public class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {
    /**
     * The class list is found on the first setup and kept for the rest of the run, so the source
     * walk happens only once.
     */
    private static List<Class<?>> projectClasses;

    @Override
    public void onSetupApplicationState() {
        try {
            // Unsafe has no public constructor, so its theUnsafe instance is read by reflection.
            Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Unsafe unsafe = (Unsafe) theUnsafe.get(null);
            if (projectClasses == null) {
                projectClasses = projectClasses();
            }
            for (Class<?> cls : projectClasses) {
                // shouldBeInitialized is true when the static initialiser hasn't run, so the
                // fields hold nothing from earlier tests. Skipping such classes also avoids
                // triggering their initialisation by reading them.
                if (unsafe.shouldBeInitialized(cls)) {
                    continue;
                }
                for (Field field : cls.getDeclaredFields()) {
                    // Primitives and Strings are left as they are, so constants and counters keep
                    // their values.
                    if (!Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()
                            || field.getType() == String.class) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(null);
                    // A final field cannot be reset, so a final field typed as its own class only
                    // loses its SharedPreferences. Enums are skipped because their constants are
                    // also final fields of their own type.
                    if (Modifier.isFinal(field.getModifiers())) {
                        if (field.getType() == cls && !cls.isEnum()) {
                            forgetPreferences(value);
                        }
                    } else if (value instanceof Collection) {
                        ((Collection<?>) value).clear();
                    } else if (value instanceof Map) {
                        ((Map<?, ?>) value).clear();
                    } else if (field.getType() == cls) {
                        // A non-final field of the class's own type is set to null, so first use
                        // creates the instance again.
                        field.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException | IOException e) {
            // Any reflective or I/O failure stops the setup rather than letting a test run on
            // stale state.
            throw new IllegalStateException(e);
        }
    }

    private static void forgetPreferences(Object singleton) throws IllegalAccessException {
        for (Field field : singleton.getClass().getDeclaredFields()) {
            // Only instance fields whose type is exactly SharedPreferences are set to null; the
            // singleton's other fields are kept.
            if (!Modifier.isStatic(field.getModifiers()) && field.getType() == SharedPreferences.class) {
                field.setAccessible(true);
                field.set(singleton, null);
            }
        }
    }

    /** The top-level classes of src/main/java and stubs that are in the build, not initialised. */
    private List<Class<?>> projectClasses() throws IOException {
        List<Class<?>> classes = new ArrayList<>();
        // These are relative paths, resolved against the working directory of the test run.
        for (String root : new String[] {"src/main/java", "stubs"}) {
            Path base = Paths.get(root);
            try (Stream<Path> files = Files.walk(base)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                    // A path relative to its root becomes a class name, so a/b/C.java gives a.b.C.
                    // Nested classes are not listed, so their fields are never visited.
                    String name = base.relativize(file).toString().replace('/', '.').replaceAll("\\.java$", "");
                    try {
                        // With initialize set to false, the class is loaded without running its
                        // static initialiser.
                        classes.add(Class.forName(name, false, getClass().getClassLoader()));
                    } catch (ClassNotFoundException | LinkageError notInBuild) {
                        // Left out of the build.
                    }
                }
            }
        }
        return classes;
    }
}
