/*
 * Posts one metric row through EMDClient to a local HTTP agent that prints what it receives. The
 * tests check the version header, the request body and the recorded server version, and the
 * exceptions for a refused key and an unknown child id. The agent starts before each test and
 * stops after it, and the handshake host is reset to null, so no host carries over between tests.
 */
package oracle.sysman.emSDK.emd.comm;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import com.sun.net.httpserver.HttpServer;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emd.AgentStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * EMDClient posting metric data over loopback to the agent stand-in.
 */
public class EMDClientTest
{
  /**
   * The child id the agent is started with; other ids are refused.
   */
  private static final int CHILD = 5;

  private ByteArrayOutputStream m_printed = new ByteArrayOutputStream();
  private HttpServer m_agent;
  private String m_url;

  /** Hands out a key, and another one once the agent refused it. */
  private static class Host implements HandshakeHost
  {
    /**
     * m_serverVersion records what the client reports through setServerVersion.
     */
    String m_key, m_resolvedKey, m_serverVersion;

    Host(String key, String resolvedKey)
    {
      m_key = key;
      m_resolvedKey = resolvedKey;
    }
    public String getServerVersion(String url) { return m_serverVersion; }
    public String getClientVersion() { return "10.2.0.1"; }
    public void setServerVersion(String url, String v) { m_serverVersion = v; }
    public String getServerKey(String url) { return m_key; }
    /**
     * Hands back the second key whatever key was refused.
     */
    public String resolveKeyMismatch(String oldKey) { return m_resolvedKey; }
  }

  @Before
  public void startAgent() throws Exception
  {
    m_agent = AgentStandIn.start(0, CHILD, "k3y", new PrintStream(m_printed, true, "UTF-8"));
    // Port 0 lets the server pick a free port, which is read back to build the URL.
    m_url = "http://127.0.0.1:" + m_agent.getAddress().getPort() + "/emd/main/";
  }

  @After
  public void stopAgent()
  {
    m_agent.stop(0);
    EMDClient.setHandshakeHost(null);
  }

  private void post(int childId) throws Exception
  {
    MetricResult mr = new MetricResult();
    mr.addValueRow().setValue(0, "cpu0");
    EMDClient.createRemoteEMDClient(m_url).postMetricData(childId, 42, new MetricDataResp(mr));
  }

  @Test
  public void metricRowsReachTheAgentWithTheHandshake() throws Exception
  {
    // The agent refuses the key "old" and accepts the resolved "k3y", so the post succeeds and
    // records server version 4.0.0.
    Host host = new Host("old", "k3y");
    EMDClient.setHandshakeHost(host);
    post(CHILD);
    String printed = m_printed.toString("UTF-8");
    assertTrue(printed, printed.contains("X-ORCL-EMCV: 10.2.0.1"));
    assertTrue(printed, printed.contains("<PostMetricDataReq REQ_ID=\"42\" CHILD_ID=\"5\">"));
    assertTrue(printed, printed.contains("cpu0"));
    assertEquals("4.0.0", host.m_serverVersion);
  }

  @Test
  public void refusedKeyAndErrorReplyAreExceptions() throws Exception
  {
    // The replacement key is wrong too, so the handshake fails with KEY_MISMATCH.
    EMDClient.setHandshakeHost(new Host("old", "stale"));
    try
    {
      post(CHILD);
      fail();
    }
    catch (CommException e)
    {
      assertEquals("Handshake failed: KEY_MISMATCH", e.getMessage());
    }
    EMDClient.setHandshakeHost(new Host("k3y", null));
    try
    {
      // The key is right but child 6 is unknown, and the agent's error reply comes back as a
      // CommException.
      post(CHILD + 1);
      fail();
    }
    catch (CommException e)
    {
      assertEquals("Unknown child id 6", e.getMessage());
    }
  }
}
