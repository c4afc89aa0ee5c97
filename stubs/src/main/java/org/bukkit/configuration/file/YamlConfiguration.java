// Stand-in for the Bukkit/Spigot server API (not the real server): only what the boxing plug-in calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.AbstractConstruct;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.SequenceNode;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

/**
 * A configuration read from and written to YAML by snakeyaml. Items, item arrays and locations are
 * written under the tags !item, !items and !location, and read back as the same types.
 */
public class YamlConfiguration extends FileConfiguration {
    /**
     * These tags are this stub's own format; Bukkit writes items and locations as maps whose "=="
     * key names the serialized class, and reads a saved array back as a list rather than an array.
     */
    private static final Tag ITEM = new Tag("!item");
    private static final Tag ITEMS = new Tag("!items");
    private static final Tag LOCATION = new Tag("!location");

    /** An empty configuration when the file is missing; a file that can't be read is logged. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                Object values = yaml().load(reader);
                if (values instanceof Map) {
                    fill(config, (Map<?, ?>) values);
                }
            } catch (IOException | YAMLException e) {
                Bukkit.getServer().getLogger().log(Level.SEVERE, "Cannot load " + file, e);
            }
        }
        return config;
    }

    private static void fill(ConfigurationSection section, Map<?, ?> values) {
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            if (entry.getValue() instanceof Map) {
                fill(section.createSection(key), (Map<?, ?>) entry.getValue());
            } else {
                section.set(key, entry.getValue());
            }
        }
    }

    @Override
    protected String saveToString() {
        return yaml().dump(this);
    }

    private static Yaml yaml() {
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        LoaderOptions loaderOptions = new LoaderOptions();
        return new Yaml(new TypeConstructor(loaderOptions), new TypeRepresenter(dumperOptions), dumperOptions,
                loaderOptions);
    }

    private static final class TypeRepresenter extends Representer {
        TypeRepresenter(DumperOptions options) {
            super(options);
            multiRepresenters.put(ConfigurationSection.class, data -> representMapping(Tag.MAP,
                    ((ConfigurationSection) data).getValues(false), DumperOptions.FlowStyle.BLOCK));
            representers.put(ItemStack[].class, data -> representSequence(ITEMS, Arrays.asList((ItemStack[]) data),
                    DumperOptions.FlowStyle.BLOCK));
            representers.put(ItemStack.class, data -> {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("type", ((ItemStack) data).getType());
                item.put("amount", ((ItemStack) data).getAmount());
                return representMapping(ITEM, item, DumperOptions.FlowStyle.FLOW);
            });
            representers.put(Location.class, data -> {
                Location location = (Location) data;
                // Yaw and pitch are not written, unlike Bukkit's Location serialization, which
                // stores them as well.
                Map<String, Object> place = new LinkedHashMap<>();
                place.put("world", location.getWorld().getName());
                place.put("x", location.getX());
                place.put("y", location.getY());
                place.put("z", location.getZ());
                return representMapping(LOCATION, place, DumperOptions.FlowStyle.FLOW);
            });
        }
    }

    private static final class TypeConstructor extends SafeConstructor {
        TypeConstructor(LoaderOptions options) {
            super(options);
            yamlConstructors.put(ITEMS, new AbstractConstruct() {
                @Override
                public Object construct(Node node) {
                    return constructSequence((SequenceNode) node).toArray(new ItemStack[0]);
                }
            });
            yamlConstructors.put(ITEM, new AbstractConstruct() {
                @Override
                public Object construct(Node node) {
                    Map<Object, Object> item = constructMapping((MappingNode) node);
                    return new ItemStack((String) item.get("type"), ((Number) item.get("amount")).intValue());
                }
            });
            yamlConstructors.put(LOCATION, new AbstractConstruct() {
                @Override
                public Object construct(Node node) {
                    Map<Object, Object> place = constructMapping((MappingNode) node);
                    // An unknown world name gives a location whose world is null, while Bukkit's
                    // Location deserialization throws for an unknown world.
                    return new Location(Bukkit.getServer().getWorld((String) place.get("world")),
                            ((Number) place.get("x")).doubleValue(), ((Number) place.get("y")).doubleValue(),
                            ((Number) place.get("z")).doubleValue());
                }
            });
        }
    }
}
