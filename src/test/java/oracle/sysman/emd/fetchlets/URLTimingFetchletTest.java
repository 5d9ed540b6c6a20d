/*
 * Times pages served from the test resource folder urltiming with URLTimingFetchlet, and checks
 * the value rows it builds. The one loopback server answers 404 for missing resources, 500 once
 * when s_failNext is set, and delays any request with a query by 300 ms. It also records each
 * path's last request headers. A second URL points at a port that was bound and then closed, so
 * nothing listens there. The tests cover image, frame and byte counts, combined status, verbosity,
 * cookies and no-cache headers, frames that frame each other, a slow frame, and retries.
 */
package oracle.sysman.emd.fetchlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.util.jdk.RunMain;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class URLTimingFetchletTest
{
  static HttpServer s_server;
  static String s_base;
  /**
   * The port is free once the socket closes, so requests to this URL fail to connect.
   */
  static String s_closed;
  /**
   * getAndSet clears the flag on the first served resource, so exactly one response is 500.
   */
  static AtomicBoolean s_failNext = new AtomicBoolean();
  /**
   * The map is concurrent because the server's handler threads write to it while the tests read
   * it.
   */
  static Map<String, Headers> s_headers = new ConcurrentHashMap<>();

  /**
   * Serves src/test/resources/urltiming; 404 for what is not there, 500 once when s_failNext is set;
   * a request with a query is answered after 300 ms. Keeps the last request headers by path.
   */
  @BeforeClass
  public static void start() throws Exception
  {
    s_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    s_server.createContext("/", ex -> {
      // The headers are recorded before the delay, so they are in the map even for slow requests.
      s_headers.put(ex.getRequestURI().getPath(), ex.getRequestHeaders());
      try
      {
        Thread.sleep(ex.getRequestURI().getQuery() == null ? 0 : 300);
      }
      catch (InterruptedException e)
      {
        throw new java.io.IOException(e);
      }
      InputStream in = URLTimingFetchletTest.class.getResourceAsStream("/urltiming" + ex.getRequestURI().getPath());
      byte[] body = (in == null) ? new byte[0] : in.readAllBytes();
      // A missing resource always gives 404 and does not use up the failure flag. Otherwise the
      // flag, if set, gives one 500, and then 200.
      int code = (in == null) ? 404 : s_failNext.getAndSet(false) ? 500 : 200;
      // A length of -1 sends no body, which is used for the empty 404 answers.
      ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
      ex.getResponseBody().write(body);
      ex.close();
    });
    s_server.start();
    s_base = "http://127.0.0.1:" + s_server.getAddress().getPort() + "/";
    // try-with-resources closes the socket right after its port is read, which makes s_closed a
    // port with no listener.
    try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")))
    {
      s_closed = "http://127.0.0.1:" + s.getLocalPort() + "/";
    }
  }

  @AfterClass
  public static void stop()
  {
    s_server.stop(0);
  }

  static MetricResult run(String... params) throws Exception
  {
    Properties p = new Properties();
    // Parameters come as name/value pairs, as in URLFetchletTest's fetch.
    for (int i = 0; i < params.length; i += 2)
    {
      p.setProperty(params[i], params[i + 1]);
    }
    return new URLTimingFetchlet().getMetric(p);
  }

  static ValueRow row(MetricResult r, int i)
  {
    return (ValueRow) r.getValueRows().elementAt(i);
  }

  static int size(String res) throws Exception
  {
    // Size in bytes of a resource, used to rebuild the total the fetchlet should report.
    return URLTimingFetchletTest.class.getResourceAsStream("/urltiming/" + res).readAllBytes().length;
  }

  @Test
  public void timesPagesWithImagesAndFrameAndCombinesStatus() throws Exception
  {
    // url0 is the page with images and a frame, and url1 is the closed port. The job uses two
    // threads, one retry, a 20 second timeout and verbose 4. The last element is the verbose
    // value, which a later step overwrites.
    String[] job = {"url0", s_base + "page.html", "url1", s_closed, "threads", "2", "retries", "1",
                    "timeout", "20000", "verbose", "4"};

    // With singlerow n each URL gets its own row, which is two rows here.
    MetricResult rows = run(concat(job, "singlerow", "n"));
    assertEquals(2, rows.getValueRows().size());
    ValueRow page = row(rows, 0);
    assertEquals(s_base + "page.html", page.getValue(0));
    // four images (a.gif met twice, the body background c.gif, the image input d.gif, not the text input)
    // and a frame, relative to the base href
    assertEquals("5", page.getValue(9));
    // Column 8 is the sum of the page, the four distinct images and the frame. a.gif is counted
    // once, although the page references it twice.
    assertEquals(String.valueOf(size("page.html") + size("img/a.gif") + size("img/b.gif") + size("img/c.gif")
                                + size("img/d.gif") + size("frame.html")), page.getValue(8));
    assertEquals("1", page.getValue(10));
    assertEquals("1", page.getValue(11));
    assertEquals("200", page.getValue(13));
    // The closed port fails both status columns and leaves error text in column 12.
    assertEquals("0", row(rows, 1).getValue(10));
    assertEquals("0", row(rows, 1).getValue(11));
    assertTrue(row(rows, 1).getValue(12).length() > 0);

    // In one row with the and comparator, column 11 is 0 because url1 failed, while column 10
    // stays 1. With or, column 11 becomes 1.
    ValueRow one = row(run(concat(job, "statuscomparator", "and")), 0);
    assertEquals("1", one.getValue(10));
    assertEquals("0", one.getValue(11));
    // Column 9 is compared as a number here, 5.
    assertEquals(5f, Float.parseFloat(one.getValue(9)), 0);
    assertEquals("1", row(run(concat(job, "statuscomparator", "or")), 0).getValue(11));

    // Changes verbose to 0 in job itself, after the concat calls have made their own copies.
    job[job.length - 1] = "0";
    ValueRow brief = row(run(job), 0);
    // At verbose 0 the single row holds only three values.
    assertEquals(3, brief.getValues().size());
    assertEquals("0", brief.getValue(2));

    // as the agent runs it
    String out = RunMain.run("url0=" + s_base + "page.html\nverbose=0\n", "oracle.sysman.emd.fetchlets.FetchletWrapper",
                             "oracle.sysman.emd.fetchlets.URLTimingFetchlet", "src/main/config").m_out;
    assertTrue(out, out.startsWith("<GetMDRes>") && out.contains("<MetricValue>1</MetricValue>\n</ValueRow>"));
  }

  @Test
  public void missingImageFailsPageButNotBasePage() throws Exception
  {
    ValueRow r = row(run("url0", s_base + "missing.html", "singlerow", "n", "verbose", "3"), 0);
    // The page itself loads, so column 10 is 1, but its missing image none.gif makes column 11 0
    // and appears in the error text.
    assertEquals("1", r.getValue(10));
    assertEquals("0", r.getValue(11));
    assertTrue(r.getValue(12), r.getValue(12).contains("none.gif"));
    assertEquals("0", row(run("url0", s_base + "missing.html", "verbose", "0", "singlerow", "n"), 0).getValue(0));
    // verbose 1 in one row: the failing first page's error text once
    String err = row(run("url0", s_base + "missing.html", "url1", s_base + "frame.html", "verbose", "1"), 0).getValue(3);
    // Splitting with -1 gives two pieces exactly when none.gif occurs once, so the failing first
    // page's error text is not repeated.
    assertEquals(err, 2, err.split("none.gif", -1).length);
  }

  @Test
  public void cookiesAndNoCacheReachTheServer() throws Exception
  {
    // The request to frame.html should carry a Cookie header with sid and the two no-cache
    // headers.
    run("url0", s_base + "frame.html", "cookies", "sid", "nocache", "y", "verbose", "0");
    Headers h = s_headers.get("/frame.html");
    assertTrue(String.valueOf(h.getFirst("Cookie")), String.valueOf(h.getFirst("Cookie")).contains("sid="));
    assertEquals("no-cache", h.getFirst("Pragma"));
    assertEquals("no-cache", h.getFirst("Cache-Control"));
  }

  @Test
  public void framesAreTimedOnceWithThePageSettings() throws Exception
  {
    // a.html and b.html frame each other: b is timed once, within a
    ValueRow r = row(run("url0", s_base + "a.html", "singlerow", "n"), 0);
    // The frame is timed once inside a.html, even though b.html frames a.html again.
    assertEquals("1", r.getValue(9));
    assertEquals("1", r.getValue(11));
    // one thread: the frame's four images of 300 ms one after the other
    r = row(run("url0", s_base + "slow.html", "singlerow", "n", "threads", "1"), 0);
    // One thread fetches the four delayed images one after the other, so column 7 reaches at least
    // 1000.
    assertTrue(r.getValue(7), Long.parseLong(r.getValue(7)) >= 1000);
  }

  @Test
  public void failedPageIsRetried() throws Exception
  {
    // The one 500 fails the page when no retries are given, and one retry then gets 200 and value
    // 1.
    s_failNext.set(true);
    assertEquals("0", row(run("url0", s_base + "frame.html", "verbose", "0", "singlerow", "n"), 0).getValue(0));
    s_failNext.set(true);
    assertEquals("1", row(run("url0", s_base + "frame.html", "verbose", "0", "singlerow", "n", "retries", "1"), 0).getValue(0));
  }

  static String[] concat(String[] a, String... b)
  {
    // Returns a new array holding a followed by b and leaves a unchanged, so job can be reused as
    // a base.
    String[] c = java.util.Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, c, a.length, b.length);
    return c;
  }
}
