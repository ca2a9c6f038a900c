/*
 * Stand-in for the host server that loads the plug-in, written from the plug-in's calls:
 * the host's store of tests' detail files, kept as files in a folder.
 */
package myspeedserver.server;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * The stored detail of tests, one file a test: FOLDER/SERVERID/ID.txt.
 */
public class Database {
    private final File m_folder;

    public Database(File folder) { m_folder = folder; }

    /** The detail file of a test, or null when there is no such file. */
    public DetailFile getDetailFile(long id, int serverId) {
        File file = new File(new File(m_folder, String.valueOf(serverId)), id + ".txt");
        if (!file.isFile()) return null;
        try { return new DetailFile(Files.readAllLines(file.toPath())); }
        catch (IOException x) { throw new UncheckedIOException(x); }
    }
}
