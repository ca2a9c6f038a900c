/*
 * Starts the host's Boot once for all tests, with a temporary detail folder holding two tests of
 * server 1. It captures what Boot prints while registering the plug-in, then drives the plug-in
 * through real HTTP requests to the host's localhost server. Test 7 carries 200 packets of jitter
 * and loss codes; test 8 has two loss codes and no jitter. The static fields filled in startHost
 * are shared by every test, and @BeforeClass runs it before any of them.
 */
package lorlalor.plc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.imageio.ImageIO;

import myspeedserver.server.Boot;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The plug-in as the host loads it: started by the host's Boot by its class name, its requests
 * sent to the host's HTTP server.
 */
public class PlcTest {
    private static final int PACKETS = 200;
    private static String s_registered;
    private static int s_port;

    @BeforeClass
    public static void startHost() throws Exception {
        Path folder = Files.createTempDirectory("plc");
        // Folder "1" is the server id: Database looks a test up as FOLDER/SERVERID/ID.txt, so
        // every request below passes serverid=1.
        Files.createDirectories(folder.resolve("1"));
        StringBuffer jitter = new StringBuffer();
        StringBuffer loss = new StringBuffer();
        for (int i = 0; i < PACKETS; i++) {
            // Jitter for packet i is (i*7)%23+0.5, so packet 2 gives 14+0.5=14.5 and packet 6
            // gives 42%23+0.5=19.5, the values the table test checks.
            jitter.append(i == 0 ? "" : ",").append((i * 7) % 23 + 0.5f);
            // Packets whose number ends in 3 get "y" and those ending in 6 get "e"; the table
            // shows "-" only for the "y" ones, so packet 6 keeps its jitter.
            loss.append(i == 0 ? "" : ",").append(i % 10 == 3 ? "y" : i % 10 == 6 ? "e" : "n");
        }
        Files.writeString(folder.resolve("1/7.txt"), "gap=20\ndjtr=" + jitter + "\ndloss=" + loss + "\n");
        Files.writeString(folder.resolve("1/8.txt"), "gap=20\ndloss=n,y\n");
        // Port 0 lets the system pick a free port, which is closed again so Boot can bind it.
        try (ServerSocket socket = new ServerSocket(0)) { s_port = socket.getLocalPort(); }
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Boot reports the plug-in and its fields on System.out, so output is buffered for
        // hostStartsPluginAndListsItsFields. The finally restores the real stream even if startup
        // throws.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        // The arguments are port, detail folder, signed-in account and plug-in class. Boot.main
        // returns once its HTTP server is started, which keeps serving the later requests.
        try { Boot.main(new String[] { "" + s_port, folder.toString(), "tester", "lorlalor.plc.plc" }); }
        finally { System.setOut(out); }
        s_registered = printed.toString("UTF-8");
    }

    private static HttpResponse<byte[]> get(String target, boolean signedIn) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + s_port + target));
        // Boot splits this header on ";" and trims each part, so "account=tester" matches the
        // account given to Boot.
        if (signedIn) request.header("Cookie", "lang=en; account=tester");
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    private static BufferedImage gif(String target) throws Exception {
        HttpResponse<byte[]> response = get(target, true);
        assertEquals(200, response.statusCode());
        assertEquals("image/gif", response.headers().firstValue("Content-Type").get());
        return ImageIO.read(new ByteArrayInputStream(response.body()));
    }

    private static boolean hasColour(BufferedImage image, int rgb) {
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // The mask drops the alpha byte, so only red, green and blue are compared.
                if ((image.getRGB(x, y) & 0xFFFFFF) == rgb) return true;
            }
        }
        return false;
    }

    private static int count(String text, String part) {
        // A limit of -1 keeps trailing empty pieces, so the count equals the number of occurrences
        // even at the end of the text; the part is read as a regular expression.
        return text.split(part, -1).length - 1;
    }

    @Test
    public void hostStartsPluginAndListsItsFields() {
        assertTrue(s_registered, s_registered.contains("plugin lorlalor.plc.plc started: plc (PLC / MyPLC)"));
        assertEquals(30, count(s_registered, "  result field "));
        assertTrue(s_registered.contains("  result field jittermax: Max delay variance (ms)\n"));
        assertEquals(6, count(s_registered, "  test-spec field "));
        assertTrue(s_registered.contains("  test-spec field payloadsize = 30\n"));
        assertTrue(s_registered.contains("  test-spec field lossdistributionwindow = 100\n"));
    }

    @Test
    public void graphIsGifOfAskedSizeInItsModesColour() throws Exception {
        BufferedImage jitter = gif("/graph.gif?id=7&serverid=1");
        assertEquals(640, jitter.getWidth());
        assertEquals(480, jitter.getHeight());
        assertTrue(hasColour(jitter, 0x7F7FFF));
        // Each mode draws only its own colour: 0x7F7FFF in the default jitter graph, 0xDE6808 only
        // with l=delay.
        assertFalse(hasColour(jitter, 0xDE6808));

        BufferedImage delay = gif("/graph.gif?id=7&serverid=1&w=300&h=200&l=delay");
        assertEquals(300, delay.getWidth());
        assertEquals(200, delay.getHeight());
        assertTrue(hasColour(delay, 0xDE6808));
        assertFalse(hasColour(delay, 0x7F7FFF));

        // The graph is built directly, not through the server, from two packets whose second is
        // marked "y".
        byte[] lossOnly = new PLCGraph(new float[] { 1.5f, 2.5f }, new String[] { "n", "y" }, 0)
                .drawVoIPGraph(200, 150, null, true, "Packet #", false);
        assertEquals(200, ImageIO.read(new ByteArrayInputStream(lossOnly)).getWidth());
    }

    @Test
    public void logScaleDrawsAnotherImage() throws Exception {
        byte[] linear = get("/graph.gif?id=7&serverid=1&l=delay", true).body();
        byte[] log = get("/graph.gif?id=7&serverid=1&l=delay&scale=log", true).body();
        assertFalse(Arrays.equals(linear, log));
    }

    @Test
    public void tableHasARowAPacketWithDashWhenLost() throws Exception {
        HttpResponse<byte[]> response = get("/voiptable?id=7&serverid=1", true);
        assertEquals(200, response.statusCode());
        assertEquals("text/plain", response.headers().firstValue("Content-Type").get());
        String[] rows = new String(response.body(), StandardCharsets.UTF_8).split("\r\n");
        // split drops trailing empty strings, so a final CRLF adds no row; the expected count is a
        // header plus one row per packet.
        assertEquals(PACKETS + 1, rows.length);
        assertEquals("Packet #\tJitter", rows[0]);
        // Row index is packet number plus one, because row 0 is the header.
        assertEquals("2\t14.5", rows[3]);
        assertEquals("3\t-", rows[4]);
        assertEquals("6\t19.5", rows[7]);

        response = get("/voiptable?id=7&serverid=1&format=excel", true);
        assertEquals("application/vnd.ms-excel", response.headers().firstValue("Content-Type").get());
    }

    @Test
    public void errorPaths() throws Exception {
        for (String path : new String[] { "/graph.gif", "/voiptable" }) {
            assertEquals(path, 404, get(path + "?serverid=1", true).statusCode());
            assertEquals(path, 404, get(path + "?id=9&serverid=1", true).statusCode());
            // Three cases expect 404: no id, an id with no file, and test 8, whose file has loss
            // codes but no djtr line.
            assertEquals(path, 404, get(path + "?id=8&serverid=1", true).statusCode());

            HttpResponse<byte[]> response = get(path + "?id=7&serverid=1", false);
            assertEquals(path, 403, response.statusCode());
            // Without the account cookie, MySpeedClient.doPermission writes this 403 body itself.
            assertTrue(new String(response.body(), StandardCharsets.UTF_8).startsWith("403 Forbidden"));
        }
        // A path no plug-in claims leaves every getHttpResponse null, so Boot answers 404.
        assertEquals(404, get("/index.html?id=7&serverid=1", true).statusCode());
    }
}
