/*
 * Checks that URLXMLFetchlet turns each element of a served XML page that matches a wildcard
 * pattern into one value row, and how it fails. A loopback HTTP server, started once for the
 * class, answers every path with the same status document. It adds an item without a load under
 * /short and answers 403 for /forbidden. fetch builds the fetchlet's properties from name/value
 * pairs and makes one getMetric call.
 */
package oracle.sysman.emd.fetchlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.util.Properties;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emSDK.emd.fetchlet.FetchletException;
import oracle.sysman.util.jdk.Loopback;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class URLXMLFetchletTest
{
  /**
   * Each * grabs one value, so every matching element gives two: its id and its load.
   */
  private static final String PATTERN = "<item id=\"*\"><load>*</load></item>";
  private static HttpServer s_http;

  @BeforeClass
  public static void start() throws Exception
  {
    // The other element doesn't match the pattern and gives no row, so /status yields exactly two
    // rows.
    s_http = Loopback.http(ex -> Loopback.answer(ex, ex.getRequestURI().getPath().equals("/forbidden") ? 403 : 200, "text/xml",
      "<?xml version=\"1.0\"?>\n<!DOCTYPE status SYSTEM \"status.dtd\">\n<status>"
      + "<item id=\"a\"><load>1</load></item><other id=\"x\"/><item id=\"b\"><load>2</load></item>"
      + (ex.getRequestURI().getPath().equals("/short") ? "<item id=\"c\"/>" : "") + "</status>"));
  }

  @AfterClass
  public static void stop()
  {
    s_http.stop(0);
  }

  /**
   * Arguments alternate name then value; an odd count reads past the end of the array.
   */
  static MetricResult fetch(String... nv) throws FetchletException
  {
    Properties p = new Properties();
    for (int i = 0; i < nv.length; i += 2)
      p.setProperty(nv[i], nv[i + 1]);
    return new URLXMLFetchlet().getMetric(p);
  }

  @Test
  public void oneRowPerMatchingElement() throws Exception
  {
    // With generateKey a key column comes first, so the second row reads 1, b, 2.
    Vector rows = fetch("url", Loopback.url(s_http, "/status"), "pattern", PATTERN,
                        "generateKey", "true", "ignoreDtd", "TRUE").getValueRows();
    assertEquals(2, rows.size());
    ValueRow r = (ValueRow)rows.get(1);
    assertEquals("1 b 2", r.getValue(0) + " " + r.getValue(1) + " " + r.getValue(2));
    // Without generateKey a row holds just the id and the load.
    r = (ValueRow)fetch("url", Loopback.url(s_http, "/status"), "pattern", PATTERN)
      .getValueRows().get(0);
    assertEquals("a 1", r.getValue(0) + " " + r.getValue(1));
  }

  @Test
  public void anElementMissingAGrabbedValueFails()
  {
    // The /short page adds item c with no load: three items times two grabs is 6 requested, but
    // only a, 1, b, 2 and c are found, which is 5.
    FetchletException e = assertThrows(FetchletException.class,
      () -> fetch("url", Loopback.url(s_http, "/short"), "pattern", PATTERN));
    assertTrue(e.getMessage(), e.getMessage().startsWith("Missing data items: number requested = 6, number found = 5"));
  }

  @Test
  public void closedPortIsMetricsDownUnlessAskedToThrow() throws Exception
  {
    int port;
    // Binding port 0 and then closing the socket gives a local port that nothing listens on any
    // longer.
    try (ServerSocket s = new ServerSocket(0))
    {
      port = s.getLocalPort();
    }
    String url = "http://127.0.0.1:" + port + "/status";
    // With throwConnException false the refused connection gives a result of type id 2 with no
    // rows instead of an exception; by default it throws.
    MetricResult down = fetch("url", url, "pattern", PATTERN, "throwConnException", "false");
    assertEquals(2, down.getTypeId());
    assertNull(down.getValueRows());
    assertThrows(FetchletException.class, () -> fetch("url", url, "pattern", PATTERN));
  }

  @Test
  public void forbiddenPageFailsWithItsOwnMessage()
  {
    // A 403 is not handled like a refused connection: it throws even with throwConnException
    // false.
    FetchletException e = assertThrows(FetchletException.class,
      () -> fetch("url", Loopback.url(s_http, "/forbidden"), "pattern", PATTERN, "throwConnException", "false"));
    assertTrue(e.getMessage(), e.getMessage().startsWith("Forbidden"));
  }
}
