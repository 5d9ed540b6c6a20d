/*
 * Exercises HTTPClientGateway's static, string-keyed API against loopback servers: plain HTTP,
 * HTTPS, and a proxy. A connection id is opened and given a context id, and cookies are kept per
 * context. sendRequest returns a response id that the read and header calls take until the
 * response or connection is removed. The /moved and /latin handlers provide a redirect and
 * non-UTF-8 bodies, one with its charset in the header and one with the charset only in an HTML
 * meta tag.
 */
package oracle.sysman.emd.fetchlets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;

import oracle.sysman.util.jdk.Loopback;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** HTTPClientGateway's static calls in the order its native caller makes them. */
public class HTTPClientGatewayTest
{
  private static HttpServer s_http;
  private static HttpServer s_https;
  private static HttpServer s_proxy;

  @BeforeClass
  public static void start() throws Exception
  {
    s_http = Loopback.http(Loopback.ECHO);
    s_http.createContext("/moved", ex -> {
      // Answers 302 with a relative Location, which lets the test see whether redirects are
      // followed.
      ex.getResponseHeaders().set("Location", "/page");
      Loopback.answer(ex, 302, null, "");
    });
    s_http.createContext("/latin", ex -> {
      // With any query, the header has no charset and the body is windows-1252 declared by a meta
      // tag. Without a query, the header says ISO-8859-1 and the body is café in that charset.
      boolean meta = ex.getRequestURI().getQuery() != null;
      ex.getResponseHeaders().set("Content-Type", meta ? "text/html" : "text/html; charset=ISO-8859-1");
      byte[] b = (meta ? "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; "
                  + "charset=windows-1252\"></head>\u20ac5" : "caf\u00e9").getBytes(meta ? "windows-1252" : "ISO-8859-1");
      ex.sendResponseHeaders(200, b.length);
      ex.getResponseBody().write(b);
      ex.close();
    });
    s_https = Loopback.https(Loopback.ECHO);
    // Proxy server that the setProxy step goes through.
    s_proxy = Loopback.proxy(null);
  }

  @AfterClass
  public static void stop()
  {
    s_http.stop(0);
    s_https.stop(0);
    s_proxy.stop(0);
  }

  private static String body(String id) throws Exception
  {
    // readBytes returns the body already converted to UTF-8, as the charset test checks, so
    // decoding as UTF-8 recovers the text.
    return new String(HTTPClientGateway.readBytes(id, 0), "UTF-8");
  }

  @Test
  public void requestsOverHttpAndHttps() throws Exception
  {
    HTTPClientGateway.initConnection("c1", "http", "127.0.0.1", s_http.getAddress().getPort());
    HTTPClientGateway.setContext("c1", "ctx1");
    HTTPClientGateway.setTimeout("c1", 5000, 5000);
    // The cookie belongs to context ctx1, not to connection c1, and is sent on c1's requests while
    // ctx1 is set.
    HTTPClientGateway.addCookie("ctx1", "127.0.0.1", "sid", "42");
    String id = HTTPClientGateway.sendRequest("c1", "/page", "GET", "q=1", new String[] { "X-A" }, new String[] { "1" });
    assertEquals(200, HTTPClientGateway.getResponseCode(id));
    assertEquals("text/plain", HTTPClientGateway.getHeader(id, "Content-Type"));
    String b = body(id);
    // The echo shows the header name as X-a and the cookie value quoted as sid="42".
    assertTrue(b, b.startsWith("GET /page?q=1\n") && b.contains("\nX-a: 1\n") && b.contains("sid=\"42\""));
    id = HTTPClientGateway.sendRequest("c1", "/form", "POST", "a=1", null, null);
    // For this POST, the value readElement returns with 16 equals the response's Content-Length.
    assertEquals(Integer.parseInt(HTTPClientGateway.getHeader(id, "Content-Length")),
                 HTTPClientGateway.readElement(id, 16));
    HTTPClientGateway.removeResponse(id);
    id = HTTPClientGateway.sendRequest("c1", "/moved", "GET", null, null, null);
    // The redirect is not followed, so the 302 itself is returned.
    assertEquals(302, HTTPClientGateway.getResponseCode(id));
    // Releasing the context drops its cookies, so the next request carries no sid.
    HTTPClientGateway.releaseContext("ctx1");
    assertFalse(body(HTTPClientGateway.sendRequest("c1", "/page", "GET", null, null, null)).contains("sid="));
    HTTPClientGateway.setProxy("c1", "127.0.0.1", s_proxy.getAddress().getPort());
    // The proxy answers with the absolute URL it was asked for, which shows the request went
    // through it.
    assertEquals("proxied GET " + Loopback.url(s_http, "/p"),
                 body(HTTPClientGateway.sendRequest("c1", "/p", "GET", null, null, null)));
    HTTPClientGateway.removeConnection("c1");

    HTTPClientGateway.initConnection("c2", "https", "127.0.0.1", s_https.getAddress().getPort());
    HTTPClientGateway.setContext("c2", "ctx2");
    // Adds the loopback server's certificate as PEM text, which the HTTPS request on c2 then uses.
    HTTPClientGateway.addCertificate("c2", new String(Files.readAllBytes(Loopback.cert().toPath())), null);
    assertTrue(body(HTTPClientGateway.sendRequest("c2", "/s", "GET", null, null, null)).startsWith("GET /s\n"));
    HTTPClientGateway.removeConnection("c2");
  }

  @Test
  public void readBytesConvertsTheCharsetOfHeaderOrMetaToUtf8() throws Exception
  {
    HTTPClientGateway.initConnection("c3", "http", "127.0.0.1", s_http.getAddress().getPort());
    HTTPClientGateway.setContext("c3", "ctx3");
    byte[] utf8 = "caf\u00e9".getBytes("UTF-8");
    // ISO-8859-1 from the header is converted: the bytes equal the UTF-8 encoding of café.
    assertArrayEquals(utf8, HTTPClientGateway.readBytes(
      HTTPClientGateway.sendRequest("c3", "/latin", "GET", null, null, null), 0));
    // With only the meta tag giving windows-1252, the euro sign still comes out correctly in
    // UTF-8.
    assertTrue(body(HTTPClientGateway.sendRequest("c3", "/latin", "GET", "meta", null, null)).endsWith("\u20ac5"));
    HTTPClientGateway.removeConnection("c3");
  }
}
