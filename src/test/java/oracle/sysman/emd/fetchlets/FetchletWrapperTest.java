/*
 * Drives FetchletWrapper in two ways: through its main, with fetchlet properties on stdin and XML
 * on stdout, and in-process through getMetric with an agent home built in a temporary folder. Most
 * requests use JavaWrapperFetchlet with the PropertyRows example, which turns each remaining
 * property into a name/value row. The in-process test also checks that getMetric installs a
 * HandshakeHost on EMDClient that AgentStandIn accepts. After each test the handshake host is
 * cleared, because it is static state shared by every test in the JVM.
 */
package oracle.sysman.emd.fetchlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import oracle.sysman.emd.AgentStandIn;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.HandshakeHost;
import oracle.sysman.emSDK.emd.comm.MetricDataResp;
import oracle.sysman.eml.sec.Obfuscate;
import oracle.sysman.util.jdk.Loopback;
import oracle.sysman.util.jdk.RunMain;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FetchletWrapper as the agent starts it (main on stdin/stdout, with the
 * sample agent home) and as it calls it in-process (getMetric).
 */
public class FetchletWrapperTest
{
  /**
   * Sample agent home passed to FetchletWrapper's main, and also the source of the logging
   * properties copied in the getMetric test.
   */
  static final String HOME = "src/main/config";
  static final String JWF = "oracle.sysman.emd.fetchlets.JavaWrapperFetchlet";
  /**
   * These two properties name the class and method that JavaWrapperFetchlet calls. Each property
   * appended after them becomes one output row.
   */
  static final String ROWS = "class=oracle.sysman.emd.fetchlets.example.PropertyRows\nmethod=rows\n";

  @Rule
  public TemporaryFolder m_tmp = new TemporaryFolder();

  @After
  public void dropHost()
  {
    // getMetric stores the host in a static field of EMDClient, so it must be cleared for later
    // tests.
    EMDClient.setHandshakeHost(null);
  }

  private static String run(String fetchlet, String stdin) throws Exception
  {
    // Passes the fetchlet class name and HOME as arguments and the properties as stdin, and
    // returns what was printed.
    return RunMain.run(stdin, "oracle.sysman.emd.fetchlets.FetchletWrapper", fetchlet, HOME).m_out;
  }

  @Test
  public void runsJavaWrapperAndUrlFetchlets() throws Exception
  {
    // The line b=x=y splits at the first '=', giving name b and value x=y.
    String out = run(JWF, ROWS + "a=1\nb=x=y\n");
    assertTrue(out, out.startsWith("<GetMDRes>\n<MetricResult "));
    assertTrue(out, out.endsWith("\n<ValueRow>\n<MetricValue>a</MetricValue>\n<MetricValue>1</MetricValue>\n"
      + "</ValueRow>\n<ValueRow>\n<MetricValue>b</MetricValue>\n<MetricValue>x=y</MetricValue>\n"
      + "</ValueRow>\n</MetricResult>\n</GetMDRes>\n"));
    HttpServer page = Loopback.http(Loopback.ECHO);
    try
    {
      out = run("oracle.sysman.emd.fetchlets.URLFetchlet", "url=" + Loopback.url(page, "/page") + "\n");
      // The echo server's body starts with the request line it received.
      assertTrue(out, out.contains("<MetricValue>GET /page\n"));
    }
    finally
    {
      page.stop(0);
    }
  }

  @Test
  public void blocksJoinWithSpacesAndBadInputGivesErrorCodes() throws Exception
  {
    // The lines between __BeginProp__ and __EndProp__ are joined with spaces, so the value starts
    // with a space: " SELECT * FROM dual".
    String out = run(JWF, ROWS + "sql=__BeginProp__\nSELECT *\nFROM dual\n__EndProp__\n");
    assertTrue(out, out.contains("<MetricValue>sql</MetricValue>\n<MetricValue> SELECT * FROM dual</MetricValue>"));
    // A property line without '=' yields ERRCODE 2 and no rows.
    out = run(JWF, ROWS + "noequals\n");
    assertEquals("<GetMDRes>\n<MetricGetError ERRMSG=\"Bad arguments passed in: noequals\" ERRCODE=\"2\">\n"
                 + "</MetricGetError>\n</GetMDRes>\n", out);
    // java.lang.String is not a fetchlet, so main reports a ClassCastException with ERRCODE 3.
    out = run("java.lang.String", "a=1\n");
    assertTrue(out, out.contains("ClassCastException") && out.contains("ERRCODE=\"3\""));
  }

  @Test
  public void getMetricInstallsTheHandshakeHostAndAnswersXml() throws Exception
  {
    // Builds the smallest agent home getMetric is shown to read: sysman/config holds the logging
    // properties and emd.properties with agentVersion and the wallet path, and the wallet holds
    // repoconn.ora with the key welcome1.
    File home = m_tmp.newFolder();
    File config = new File(home, "sysman/config");
    File wallet = new File(home, "wallet");
    config.mkdirs();
    wallet.mkdirs();
    Files.copy(new File(HOME, "sysman/config/emagentlogging.properties").toPath(),
               new File(config, "emagentlogging.properties").toPath());
    try (FileWriter w = new FileWriter(new File(config, "emd.properties")))
    {
      w.write("agentVersion=10.1.0.2.0\nemdWalletDest=" + wallet + "\n");
    }
    Obfuscate.storeObfuscatedKey(wallet + "/repoconn.ora", "welcome1");
    // Clears the static flag so that getMetric initializes again from this home instead of keeping
    // the state of an earlier call.
    FetchletWrapper.bInitialized = false;

    String xml = FetchletWrapper.getMetric(JWF, home.getPath(), ROWS + "a=1\n");
    assertTrue(xml, xml.startsWith("<GetMDRes>\n<MetricResult "));
    assertTrue(xml, xml.contains("<MetricValue>a</MetricValue>\n<MetricValue>1</MetricValue>"));
    // s_host is private, so reflection reads the handshake host that getMetric installed.
    Field f = EMDClient.class.getDeclaredField("s_host");
    f.setAccessible(true);
    HandshakeHost host = (HandshakeHost)f.get(null);
    assertEquals("10.1.0.2.0", host.getClientVersion());
    assertEquals("welcome1", host.getServerKey(null));
    // A post for child 7 succeeds only if the installed host's version and key satisfy
    // AgentStandIn, which is started with key welcome1.
    HttpServer agent = AgentStandIn.start(0, 7, "welcome1", new PrintStream(new ByteArrayOutputStream()));
    try
    {
      EMDClient.createRemoteEMDClient("http://127.0.0.1:" + agent.getAddress().getPort() + "/emd/main/")
        .postMetricData(7, 1, new MetricDataResp());
    }
    finally
    {
      agent.stop(0);
    }

    // In-process, a class that is not a fetchlet fails as an IllegalArgumentException with ERRCODE
    // 3, not as main's ClassCastException.
    xml = FetchletWrapper.getMetric("java.lang.String", home.getPath(), "a=1\n");
    assertTrue(xml, xml.contains("<MetricGetError ERRMSG=\"java.lang.IllegalArgumentException: "
                                 + "Could not create instance of fetchlet : java.lang.String\" ERRCODE=\"3\">"));
  }
}
