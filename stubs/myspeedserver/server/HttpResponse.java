/*
 * Stand-in for the host server that loads the plug-in, written from the plug-in's calls:
 * a plug-in's answer to a web request, which the host writes.
 */
package myspeedserver.server;

import java.nio.charset.StandardCharsets;

/**
 * A status, content type and body; bytesWritten above 0 means the answer was already written.
 */
public class HttpResponse {
    public int status;
    public String contentType;
    public byte[] body;
    public int bytesWritten;

    public HttpResponse() { this(200); }

    public HttpResponse(int status) { this(status, null, (byte[]) null); }

    public HttpResponse(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public HttpResponse(int status, String contentType, String body) {
        this(status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }
}
