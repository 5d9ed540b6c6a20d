/*
 * Runs URLFetchlet against loopback HTTP and HTTPS echo servers. The HTTP server has two extra
 * paths: one that always answers 403, and one guarded by Basic authentication in realm em for user
 * scott with password tiger. The fetch helper turns name/value pairs into properties and returns
 * the first value of the first row, which is the echoed request. The tests cover GET and POST with
 * extra headers, parsing of the headers parameter, authorization and refusals, and trust limited
 * to the certificates given.
 */
package oracle.sysman.emd.fetchlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.util.Properties;

import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emSDK.emd.fetchlet.FetchletException;
import oracle.sysman.util.jdk.Loopback;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class URLFetchletTest
{
  private static HttpServer s_http;
  private static HttpServer s_https;

  @BeforeClass
  public static void start() throws Exception
  {
    s_http = Loopback.http(Loopback.ECHO);
    s_http.createContext("/forbidden", ex -> Loopback.answer(ex, 403, null, "no"));
    // Serves the echo only after BasicAuthenticator accepts the credentials through
    // checkCredentials.
    s_http.createContext("/secure", Loopback.ECHO).setAuthenticator(new BasicAuthenticator("em")
    {
      public boolean checkCredentials(String user, String pwd)
      {
        return user.equals("scott") && pwd.equals("tiger");
      }
    });
    s_https = Loopback.https(Loopback.ECHO);
  }

  @AfterClass
  public static void stop()
  {
    s_http.stop(0);
    s_https.stop(0);
  }

  static String fetch(String... nv) throws FetchletException
  {
    Properties p = new Properties();
    // The arguments alternate name and value, so an odd count would read past the end.
    for (int i = 0; i < nv.length; i += 2)
      p.setProperty(nv[i], nv[i + 1]);
    return ((ValueRow)new URLFetchlet().getMetric(p).getValueRows().get(0)).getValue(0);
  }

  @Test
  public void getsAndPostsWithHeaders() throws Exception
  {
    String get = fetch("url", Loopback.url(s_http, "/page?q=1"));
    assertTrue(get, get.startsWith("GET /page?q=1\n"));
    // Setting postBody turns the request into a POST, and the headers parameter separates its
    // entries with '#'.
    String post = fetch("url", Loopback.url(s_http, "/form"), "postBody", "a=1&b=2",
                        "headers", "X-One:1#X-Two:two");
    assertTrue(post, post.startsWith("POST /form\n"));
    // The echo shows header names with only their first letter kept upper case.
    assertTrue(post, post.contains("X-one: 1\n") && post.contains("X-two: two\n"));
    // The posted body follows the blank line that ends the headers.
    assertTrue(post, post.endsWith("\n\na=1&b=2"));
  }

  @Test
  public void headersParameterKeepsColonsInValuesAndSkipsBadEntries() throws Exception
  {
    // An entry splits at its first colon only, so the URL value keeps its own colons. The entry
    // X-Bad, which has no colon, is dropped while the entries around it are sent.
    String s = fetch("url", Loopback.url(s_http, "/h"),
                     "headers", "Referer:http://127.0.0.1:1/a#X-Bad#X-Ok:yes");
    assertTrue(s, s.contains("Referer: http://127.0.0.1:1/a\n"));
    assertTrue(s, s.contains("X-ok: yes\n") && !s.contains("X-bad"));
  }

  @Test
  public void basicAuthorizationAndRefusals() throws Exception
  {
    String url = Loopback.url(s_http, "/secure/x");
    String ok = fetch("url", url, "authrealm", "em", "authuser", "scott", "authpwd", "tiger");
    assertTrue(ok, ok.startsWith("GET /secure/x\n"));
    FetchletException e = assertThrows(FetchletException.class,
      () -> fetch("url", url, "authrealm", "em", "authuser", "scott", "authpwd", "lion"));
    // A wrong password surfaces as the FetchletException message "Unauthorized: " followed by the
    // URL.
    assertEquals("Unauthorized: " + url, e.getMessage());
    e = assertThrows(FetchletException.class, () -> fetch("url", Loopback.url(s_http, "/forbidden")));
    assertTrue(e.getMessage(), e.getMessage().startsWith("Forbidden: "));
  }

  @Test
  public void httpsTrustsOnlyTheGivenCertificates() throws Exception
  {
    String url = Loopback.url(s_https, "/s");
    String ok = fetch("url", url, "internetCertLoc", Loopback.cert().getPath());
    assertTrue(ok, ok.startsWith("GET /s\n"));
    // A PEM file with a body that is not a certificate leaves nothing to trust, so the handshake
    // with the loopback server fails.
    File bad = File.createTempFile("badcert", ".pem");
    bad.deleteOnExit();
    try (FileWriter w = new FileWriter(bad))
    {
      w.write("-----BEGIN CERTIFICATE-----\nnot a certificate\n-----END CERTIFICATE-----\n");
    }
    FetchletException e = assertThrows(FetchletException.class,
      () -> fetch("url", url, "internetCertLoc", bad.getPath()));
    assertTrue(String.valueOf(e.getNestedException()),
               e.getNestedException() instanceof javax.net.ssl.SSLHandshakeException);
  }
}
