/*
 * Stand-in for the host server that loads the plug-in, written from the plug-in's calls:
 * an applet configuration field, which the plug-in only names.
 */
package myspeedserver.server;

/**
 * An applet configuration field.
 */
public class AppletConfigField {
}
