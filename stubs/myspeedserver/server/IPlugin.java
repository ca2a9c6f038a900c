/*
 * Stand-in for the host server that loads the plug-in, written from the plug-in's calls:
 * the plug-in's base class, with only what the host calls.
 */
package myspeedserver.server;

import java.util.Vector;

/**
 * The base class of a plug-in that the host loads.
 */
public abstract class IPlugin {
    /** The plugin's name. */
    public abstract String getName();

    /** A longer name for the plugin. */
    public abstract String getDisplayName();

    /** The short test name. */
    public abstract String getShortDisplayName();

    /** A short description for the plugin. */
    public abstract String getDescription();

    /** The build number of the plugin. */
    public abstract int getBuildNumber();

    /** The database mask for results of the plug-in. */
    public abstract short getDatabaseMask();

    /** The friendly name of the agent test. */
    public abstract String getAgentTestFriendlyName();

    /** Called on system startup. Return true if successful, false otherwise. */
    protected abstract boolean startup();

    /** Called when the server starts. Return true if successful, false otherwise. */
    public abstract boolean startServer();

    /** The database fields in which the results of the test are stored. */
    public abstract DatabaseField[] getDatabaseFields();

    /** The fields of the test configuration. */
    public abstract TestSpecConfigField[] getTestSpecConfigFields();

    /** Answers a web request, or returns null when the request is not for this plug-in. */
    public abstract HttpResponse getHttpResponse(MySpeedClient client, String urlTarget, KeyValueLine urlFields,
            Vector postedInfo, Vector cookies);
}
