/*
 * Runs CheckURLAvailability in a separate JVM against loopback servers and checks its exit code: 0
 * when the page answers with success, 1 when it is down or a proxy refuses. Four servers are
 * started once for the class: plain HTTP, HTTPS with the loopback certificate, an HTTP proxy and a
 * CONNECT tunnel. The proxy and the tunnel want the same Basic credentials. check writes a
 * temporary properties file that points the tool at the certificate, adds any extra lines, and
 * passes the file in with -DpropertiesFile.
 */
package oracle.sysman.eml.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;

import oracle.sysman.util.jdk.Loopback;
import oracle.sysman.util.jdk.RunMain;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CheckURLAvailabilityTest
{
  private static HttpServer s_http;
  private static HttpServer s_https;
  private static HttpServer s_proxy;
  private static ServerSocket s_tunnel;

  @BeforeClass
  public static void start() throws Exception
  {
    // Only /em is up; every other path gets 404.
    s_http = Loopback.http(ex -> Loopback.answer(ex, ex.getRequestURI().getPath().equals("/em") ? 200 : 404, null, "x"));
    s_https = Loopback.https(Loopback.ECHO);
    s_proxy = Loopback.proxy("Basic cHU6cHc=");  // pu:pw
    s_tunnel = Loopback.tunnel("Basic cHU6cHc=");
  }

  @AfterClass
  public static void stop() throws Exception
  {
    s_http.stop(0);
    s_https.stop(0);
    s_proxy.stop(0);
    s_tunnel.close();
  }

  private static RunMain check(String url, String... props) throws Exception
  {
    File f = File.createTempFile("emd", ".properties");
    f.deleteOnExit();
    try (FileWriter w = new FileWriter(f))
    {
      // The certificate location lets the tool trust the self-signed HTTPS server.
      w.write("emdRootCertLoc=" + Loopback.cert().getPath() + "\n" + String.join("\n", props));
    }
    return RunMain.run("", "-DpropertiesFile=" + f.getPath(), CheckURLAvailability.class.getName(), url);
  }

  @Test
  public void exitsZeroForAnUpPageOnly() throws Exception
  {
    RunMain r = check(Loopback.url(s_http, "/em"));
    assertEquals(r.m_out, 0, r.m_rc);
    assertTrue(r.m_out, r.m_out.contains(Loopback.url(s_http, "/em") + " is up"));
    // ECHO answers every path with 200, so the HTTPS check succeeds as well.
    assertEquals(0, check(Loopback.url(s_https, "/em")).m_rc);
    // /gone gets a 404, which counts as down and gives exit code 1.
    r = check(Loopback.url(s_http, "/gone"));
    assertEquals(1, r.m_rc);
    assertTrue(r.m_out, r.m_out.contains(" is down"));
  }

  @Test
  public void worksWithoutAPropertiesFile() throws Exception
  {
    RunMain r = RunMain.run("", CheckURLAvailability.class.getName(), Loopback.url(s_http, "/em"));
    assertEquals(r.m_out, 0, r.m_rc);
    assertTrue(r.m_out, r.m_out.contains(" is up"));
  }

  @Test
  public void goesThroughTheRepositoryProxy() throws Exception
  {
    String[] proxy = { "REPOSITORY_PROXYHOST=127.0.0.1",
      "REPOSITORY_PROXYPORT=" + s_proxy.getAddress().getPort(), "REPOSITORY_PROXYREALM=proxy" };
    // oms.example is never reached directly, since the proxy answers for it; with no user and
    // password the proxy sends a 407 and the check fails.
    assertEquals(1, check("http://oms.example:4889/em", proxy).m_rc);
    assertEquals(0, check("http://oms.example:4889/em", proxy[0], proxy[1], proxy[2],
                          "REPOSITORY_PROXYUSER=pu", "REPOSITORY_PROXYPWD=pw").m_rc);
  }

  @Test
  public void tunnelsHttpsThroughTheRepositoryProxy() throws Exception
  {
    // HTTPS goes through the tunnel by CONNECT; only the right password gets past its 407.
    String[] proxy = { "REPOSITORY_PROXYHOST=127.0.0.1", "REPOSITORY_PROXYPORT=" + s_tunnel.getLocalPort(),
      "REPOSITORY_PROXYREALM=proxy", "REPOSITORY_PROXYUSER=pu" };
    String url = Loopback.url(s_https, "/em");
    assertEquals(0, check(url, proxy[0], proxy[1], proxy[2], proxy[3], "REPOSITORY_PROXYPWD=pw").m_rc);
    assertEquals(1, check(url, proxy[0], proxy[1], proxy[2], proxy[3], "REPOSITORY_PROXYPWD=wrong").m_rc);
  }
}
