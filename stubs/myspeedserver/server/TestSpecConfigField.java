/*
 * Stand-in for the host server that loads the plug-in, written from the plug-in's calls:
 * a test setting that a plug-in registers, kept as its constructor is given it.
 */
package myspeedserver.server;

/**
 * A field of a test's configuration.
 */
public class TestSpecConfigField {
    public final IPlugin plugin;
    public final String id;
    public final int type;
    public final String defaultValue;

    public TestSpecConfigField(IPlugin plugin, String id, int type, String defaultValue) {
        this.plugin = plugin;
        this.id = id;
        this.type = type;
        this.defaultValue = defaultValue;
    }
}
