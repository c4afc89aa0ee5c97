// Stand-in for the Bukkit/Spigot server API (not the real server): only what the boxing plug-in calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;

/**
 * A configuration kept in a file. A read of a missing path answers its default; with copyDefaults, a
 * save writes the missing top-level defaults too, keeping the values already set.
 */
public abstract class FileConfiguration extends ConfigurationSection {
    private final ConfigurationSection defaults = new ConfigurationSection();
    private final Options options = new Options();
    private boolean copyDefaults;

    @Override
    public Object get(String path) {
        Object value = super.get(path);
        return value != null ? value : defaults.get(path);
    }

    public void addDefault(String path, Object value) {
        defaults.set(path, value);
    }

    public Options options() {
        return options;
    }

    public void save(File file) throws IOException {
        if (copyDefaults) {
            for (String key : defaults.getKeys(false)) {
                if (super.get(key) == null) {
                    set(key, defaults.get(key));
                }
            }
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }

    protected abstract String saveToString();

    public class Options {
        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }
}
