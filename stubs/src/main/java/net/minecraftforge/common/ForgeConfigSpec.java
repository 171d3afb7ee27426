// Stand-in for net.minecraftforge.common.ForgeConfigSpec (Forge): a config layout of values with defaults, kept in a TOML file (night-config).
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    // Host: reads the file (writing it with the defaults when it or an entry is absent) into the values.
    public void load(Path file) {
        // Forge has no such method on the spec: its config tracker opens the file, hands the data
        // over and watches the file for edits; here an edit counts only at the next call.
        try {
            Files.createDirectories(file.getParent());
            boolean changed = !Files.exists(file);
            Config.setInsertionOrderPreserved(true);
            try (CommentedFileConfig config = CommentedFileConfig.of(file, TomlFormat.instance())) {
                if (!changed) {
                    config.load();
                }
                for (Map.Entry<List<String>, String> section : sectionComments.entrySet()) {
                    if (!config.contains(section.getKey())) {
                        config.setComment(section.getKey(), section.getValue());
                    }
                }
                for (ConfigValue<?> value : values) {
                    Object read = config.get(value.path);
                    // Only an absent value or one whose class differs from the default's is
                    // replaced; Forge's define also runs a validator, which this stub does not
                    // have.
                    if (read == null || read.getClass() != value.defaultValue.getClass()) {
                        config.set(value.path, value.defaultValue);
                        if (value.comment != null) {
                            config.setComment(value.path, value.comment);
                        }
                        changed = true;
                        read = value.defaultValue;
                    }
                    value.setRaw(read);
                }
                if (changed) {
                    config.save();
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            if (comment != null) {
                sectionComments.put(List.copyOf(path), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            BooleanValue value = new BooleanValue(pathTo(name), defaultValue, comment);
            comment = null;
            values.add(value);
            return value;
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T result = consumer.apply(this);
            return Pair.of(result, build());
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values), sectionComments);
        }

        private List<String> pathTo(String name) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            return List.copyOf(full);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private T value;

        ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.value = defaultValue;
        }

        @Override
        public T get() {
            return value;
        }

        @SuppressWarnings("unchecked")
        private void setRaw(Object raw) {
            value = (T) raw;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }
    }
}
