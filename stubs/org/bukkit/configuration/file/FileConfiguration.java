// Stand-in for the Bukkit server API: a YAML configuration with dotted paths, read through
// SnakeYAML, whose getters fall back to the defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	/**
	 * The plug-in writes config.yml itself, so copying the defaults changes nothing here.
	 */
	public static class Options {

		public Options copyDefaults(boolean value) {return this;}
	}

	private final Map<String, Object> values;
	private final Map<String, Object> defaults;
	private final Options options = new Options();

	private FileConfiguration(Map<String, Object> values, Map<String, Object> defaults) {
		this.values = values;
		this.defaults = defaults;
	}

	/**
	 * Reads the file, which may be missing, with the defaults from the given stream.
	 */
	public static FileConfiguration load(File file, InputStream defaults) {
		try {
			return new FileConfiguration(read(file.exists() ? new FileInputStream(file) : null), read(defaults));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static Map<String, Object> read(InputStream in) throws IOException {
		if (in == null) return new LinkedHashMap<>();
		try (in) {
			Map<String, Object> map = new Yaml().load(in);
			return map == null ? new LinkedHashMap<>() : map;
		}
	}

	public Options options() {return options;}

	public Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	/**
	 * Counts the defaults too.
	 */
	public boolean contains(String path) {return get(path) != null;}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {return Boolean.TRUE.equals(get(path));}

	/**
	 * A null value removes the path.
	 */
	public void set(String path, Object value) {put(values, path, value);}

	public void addDefault(String path, Object value) {put(defaults, path, value);}

	private static Object find(Map<String, Object> map, String path) {
		Object value = map;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map)) return null;
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	private static void put(Map<String, Object> map, String path, Object value) {
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(map.get(keys[i]) instanceof Map)) {
				if (value == null) return;
				map.put(keys[i], new LinkedHashMap<String, Object>());
			}
			map = (Map<String, Object>) map.get(keys[i]);
		}
		if (value == null) map.remove(keys[keys.length - 1]);
		else map.put(keys[keys.length - 1], value);
	}
}
