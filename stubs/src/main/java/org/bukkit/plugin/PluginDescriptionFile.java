// Stand-in for the Bukkit/Spigot server API (not the real server): only what the boxing plug-in calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** What plugin.yml says: name, main class and the commands with their usage. */
public class PluginDescriptionFile {
    private final Map<String, Object> description;

    public PluginDescriptionFile(InputStream stream) {
        description = new Yaml().load(stream);
    }

    public String getName() {
        return String.valueOf(description.get("name"));
    }

    public String getMain() {
        return String.valueOf(description.get("main"));
    }

    /** Each command's name with its usage, null where none is declared. */
    public Map<String, String> getCommandUsages() {
        Map<String, String> usages = new LinkedHashMap<>();
        Object commands = description.get("commands");
        if (commands instanceof Map) {
            ((Map<?, ?>) commands).forEach((name, settings) -> usages.put(String.valueOf(name),
                    settings instanceof Map ? (String) ((Map<?, ?>) settings).get("usage") : null));
        }
        return usages;
    }
}
