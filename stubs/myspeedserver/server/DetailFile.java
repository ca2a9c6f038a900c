/*
 * Stand-in for the host server that loads the plug-in, written from the plug-in's calls:
 * a test's stored detail, read from a text file of key=value lines.
 */
package myspeedserver.server;

import java.util.Hashtable;
import java.util.List;

/**
 * A test's stored detail; array values are comma-separated.
 */
public class DetailFile {
    private final Hashtable m_values = new Hashtable();

    public DetailFile(List<String> lines) {
        for (String line : lines) {
            int li_eq = line.indexOf('=');
            if (li_eq > 0) m_values.put(line.substring(0, li_eq).trim(), line.substring(li_eq + 1).trim());
        }
    }

    private String[] split(String key) {
        String value = (String) m_values.get(key);
        return value == null ? null : value.split("\\s*,\\s*");
    }

    /** The key's value as an int, or the default when the key is absent. */
    public int getKey(String key, int def) {
        String value = (String) m_values.get(key);
        return value == null ? def : Integer.parseInt(value);
    }

    /** The key's values as floats, or null when the key is absent. */
    public float[] getKeyAsFloatArray(String key) {
        String[] values = split(key);
        if (values == null) return null;
        float[] result = new float[values.length];
        for (int i = 0; i < values.length; i++) result[i] = Float.parseFloat(values[i]);
        return result;
    }

    /** The key's values as strings, or null when the key is absent. */
    public String[] getKeyAsStringArray(String key) { return split(key); }

    /** The key's values as booleans, "y" being true, or null when the key is absent. */
    public boolean[] getKeyAsBooleanArray(String key) {
        String[] values = split(key);
        if (values == null) return null;
        boolean[] result = new boolean[values.length];
        for (int i = 0; i < values.length; i++) result[i] = "y".equals(values[i]);
        return result;
    }
}
