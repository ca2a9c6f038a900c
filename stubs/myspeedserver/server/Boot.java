/*
 * Stand-in for the host server that loads the plug-in, written from the plug-in's calls:
 * the host's start. It loads the plug-ins named, prints what they register and serves their
 * web requests on localhost.
 *
 * java -cp target/classes myspeedserver.server.Boot PORT DETAILFOLDER ACCOUNT PLUGINCLASS...
 */
package myspeedserver.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;

/**
 * The host's start.
 */
public class Boot {
    private static Database m_database;

    /** The store of tests' detail files. */
    public static Database getDatabase() { return m_database; }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        m_database = new Database(new File(args[1]));
        String account = args[2];
        Vector plugins = new Vector();
        for (int i = 3; i < args.length; i++) {
            IPlugin plugin = (IPlugin) Class.forName(args[i]).getDeclaredConstructor().newInstance();
            if (!plugin.startup() || !plugin.startServer()) throw new IllegalStateException(args[i] + " did not start");
            plugins.add(plugin);
            System.out.println("plugin " + args[i] + " started: " + plugin.getName()
                    + " (" + plugin.getDisplayName() + " / " + plugin.getShortDisplayName() + ")");
            System.out.println("  description: " + plugin.getDescription());
            System.out.println("  build " + plugin.getBuildNumber() + ", database mask " + plugin.getDatabaseMask()
                    + ", agent test: " + plugin.getAgentTestFriendlyName());
            for (DatabaseField field : plugin.getDatabaseFields()) {
                System.out.println("  result field " + field.name + ": " + field.title + " (" + field.units + ")");
            }
            for (TestSpecConfigField field : plugin.getTestSpecConfigFields()) {
                System.out.println("  test-spec field " + field.id + " = " + field.defaultValue);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try { answer(exchange, plugins, account); }
            finally { exchange.close(); }
        });
        server.start();
        System.out.println("serving on http://localhost:" + port + "/");
    }

    /** Hands a request to each plug-in until one answers, and writes the answer. */
    private static void answer(HttpExchange exchange, Vector plugins, String account) throws IOException {
        Vector cookies = new Vector();
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String cookie : header.split(";")) cookies.add(cookie.trim());
            }
        }
        MySpeedClient client = new MySpeedClient(exchange, account);
        KeyValueLine urlFields = new KeyValueLine(exchange.getRequestURI().getRawQuery());
        HttpResponse response = null;
        for (int i = 0; response == null && i < plugins.size(); i++) {
            response = ((IPlugin) plugins.get(i)).getHttpResponse(client, exchange.getRequestURI().getPath(),
                    urlFields, new Vector(), cookies);
        }
        if (response == null) response = new HttpResponse(404);
        if (response.bytesWritten > 0) return;
        if (response.contentType != null) exchange.getResponseHeaders().set("Content-Type", response.contentType);
        if (response.body == null) {
            exchange.sendResponseHeaders(response.status, -1);
            return;
        }
        exchange.sendResponseHeaders(response.status, response.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(response.body);
    }
}
