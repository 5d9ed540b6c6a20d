/*
 * Checks SecUtil's text request and file download against a loopback server, both directly and
 * through a proxy set by HTTPProxyUtil with its exclusion list. The server sends a small binary
 * file as application/octet-stream for /emd.bin. Any other path gets two text lines, as text/html
 * for /page and as text/plain elsewhere. The proxy needs no credentials and answers absolute
 * requests itself. noProxy runs before and after every test.
 */
package oracle.sysman.eml.sec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import HTTPClient.HTTPConnection;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import oracle.sysman.util.jdk.HTTPProxyUtil;
import oracle.sysman.util.jdk.Loopback;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class OMSConnectTest
{
  /**
   * Holds a zero byte and a 0xff byte, so the download is checked as raw bytes rather than text.
   */
  private static final byte[] FILE = { 0, 1, 2, (byte)0xff };
  private static HttpServer s_http;
  private static HttpServer s_proxy;

  @BeforeClass
  public static void start() throws Exception
  {
    s_http = Loopback.http(ex -> {
      String path = ex.getRequestURI().getPath();
      if (path.equals("/emd.bin"))
      {
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, FILE.length);
        ex.getResponseBody().write(FILE);
        ex.close();
      }
      else
        Loopback.answer(ex, 200, path.equals("/page") ? "text/html" : "text/plain", "line1\nline2\n");
    });
    s_proxy = Loopback.proxy(null);
  }

  @AfterClass
  public static void stop()
  {
    s_http.stop(0);
    s_proxy.stop(0);
  }

  // the default proxy and its exclusion list are kept for the whole JVM
  @Before
  @After
  public void noProxy() throws Exception
  {
    // Clears the default proxy and lets loopback addresses go direct, so no test inherits another
    // test's proxy.
    HTTPConnection.setProxyServer(null, 0);
    HTTPConnection.doProxyFor("127.0.0.1");
    HTTPConnection.doProxyFor("127.0.0.0/255.0.0.0");
  }

  @Test
  public void requestsAndDownloads() throws Exception
  {
    // requestServer drops the line ends, so the two lines come back joined.
    assertEquals("line1line2", SecUtil.requestServer(Loopback.url(s_http, "/req?a=1")));
    File f = File.createTempFile("emd", ".bin");
    f.deleteOnExit();
    SecUtil.downloadFile(Loopback.url(s_http, "/emd.bin"), f.getPath());
    assertArrayEquals(FILE, Files.readAllBytes(f.toPath()));
    // A text/html answer is refused as not being an EMD file.
    IOException e = assertThrows(IOException.class,
      () -> SecUtil.downloadFile(Loopback.url(s_http, "/page"), f.getPath()));
    assertTrue(e.getMessage(), e.getMessage().startsWith("Unable to locate an EMD file"));
  }

  @Test
  public void proxyAndItsExclusionList() throws Exception
  {
    int port = s_proxy.getAddress().getPort();
    String url = Loopback.url(s_http, "/req?a=1");
    assertEquals("proxied GET " + url, SecUtil.requestServer(url,
      new HTTPProxyUtil("127.0.0.1", port, null, null, null, ".example, localhost")));
    File f = File.createTempFile("emd", ".bin");
    f.deleteOnExit();
    // Without an exclusion list the download goes through the proxy too, and the proxy's
    // octet-stream answer is saved as the file.
    SecUtil.downloadFile(Loopback.url(s_http, "/emd.bin"), f.getPath(),
                         new HTTPProxyUtil("127.0.0.1", port, null, null, null));
    assertEquals("proxied GET " + Loopback.url(s_http, "/emd.bin"), new String(Files.readAllBytes(f.toPath())));
    assertEquals("line1line2", SecUtil.requestServer(url,
      new HTTPProxyUtil("127.0.0.1", port, null, null, null, "127.0.0.0/255.0.0.0")));
  }
}
