/*
 * Stand-in for the host server that loads the plug-in, written from the plug-in's calls:
 * the pairs of a URL query.
 */
package myspeedserver.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

/**
 * The key=value pairs of a URL query such as a=1&amp;b=2, URL-decoded.
 */
public class KeyValueLine {
    private final Hashtable m_values = new Hashtable();

    public KeyValueLine(String query) {
        if (query == null) return;
        for (String pair : query.split("&")) {
            int li_eq = pair.indexOf('=');
            if (li_eq > 0) {
                m_values.put(URLDecoder.decode(pair.substring(0, li_eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(li_eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** The value of a key, or null when the key is absent. */
    public String get(String key) { return (String) m_values.get(key); }

    /** The value of a key, or the default when the key is absent. */
    public String get(String key, String def) {
        String value = get(key);
        return value == null ? def : value;
    }
}
