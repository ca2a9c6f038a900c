/*
 * Stand-in for the host server that loads the plug-in, written from the plug-in's calls:
 * the host's image helper.
 */
package myspeedserver.server;

import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Helpers of the host.
 */
public class Util {
    /** An image to draw on, or null when none can be made (a size of 0, say). */
    public static Image createImage(int width, int height) {
        if (width <= 0 || height <= 0) return null;
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }
}
