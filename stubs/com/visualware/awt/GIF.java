/*
 * Stand-in for the host server that loads the plug-in, written from the plug-in's calls:
 * the host's GIF encoder, handed on to the JDK's ImageIO GIF writer.
 */
package com.visualware.awt;

import java.awt.Image;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Encodes an image as a GIF.
 */
public class GIF {
    /** The image, made by the host's Util.createImage, as GIF bytes. */
    public static byte[] encode(Image image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write((RenderedImage) image, "gif", out); }
        catch (IOException x) { throw new UncheckedIOException(x); }
        return out.toByteArray();
    }
}
