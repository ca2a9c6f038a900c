/*
 * Stand-in for the host server that loads the plug-in, written from the plug-in's calls:
 * a result field that a plug-in registers, kept as its constructor is given it.
 */
package myspeedserver.server;

/**
 * A database field in which a result of a plug-in's test is stored.
 */
public class DatabaseField {
    public final IPlugin plugin;
    public final String name;
    public final String title;
    public final String description;
    public final String units;
    public final short type;
    public final int warnLevel;
    public final int badLevel;
    public final boolean higherIsBetter;
    public final int decimals;

    public DatabaseField(IPlugin plugin, String name, String title, String description, String units,
            short type, int warnLevel, int badLevel, boolean higherIsBetter, int decimals) {
        this.plugin = plugin;
        this.name = name;
        this.title = title;
        this.description = description;
        this.units = units;
        this.type = type;
        this.warnLevel = warnLevel;
        this.badLevel = badLevel;
        this.higherIsBetter = higherIsBetter;
        this.decimals = decimals;
    }
}
