/*
 * Starts one agent for all tests on a free port, with the remote-command hook overridden. Each
 * request is posted as UTF-8 XML over HttpURLConnection, and the reply is parsed with
 * ResponseHandler and must reprint to the exact text received. The tests cover every dispatched
 * request type, typed exceptions raised by response getters, malformed or unknown requests, and
 * documents with no dispatcher case.
 */
package oracle.sysman.emSDK.emd.comm;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import oracle.sysman.emSDK.emd.comm.example.AgentServletExample;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TargetInstance;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emSDK.xml.MultiHandler;
import oracle.sysman.emSDK.xml.ReaderFactory;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Requests posted over loopback to the Jetty-hosted RequestDispatcher of
 * examples/, and the answers read back through ResponseHandler.
 */
public class RequestDispatcherTest
{
  /**
   * Error message the tests expect back from the streaming, file-transfer and piped remote
   * operations.
   */
  private static final String NOT_OFFERED = "remote operations are not offered";
  /**
   * Shared by every test; set once in startAgent, and s_url is derived from the port the server
   * actually bound.
   */
  private static Server s_server;
  private static String s_url;

  @BeforeClass
  public static void startAgent() throws Exception
  {
    // Port 0 lets the server choose a free port. The override answers the command name plus " ran"
    // when input is null or blank, else " read " plus the input, e.g. "cat read salt & pepper".
    s_server = AgentServletExample.start(0, new AgentServletExample() {
      public RemoteOperationResult runRemoteCommand(String user, String pwd,
        String command, String[] args, String input)
      {
        return new RemoteOperationResult(command + (input == null || input.isBlank() ? " ran" : " read " + input), 0);
      }
    });
    s_url = AgentServletExample.url(s_server);
  }

  @AfterClass
  public static void stopAgent() throws Exception
  {
    s_server.stop();
  }

  private static String xml(XmlPrintable p)
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    XmlPrintWriter pw = new XmlPrintWriter(bytes);
    pw.setDontEncrypt(true);
    p.printXml(pw);
    pw.flush();
    // Decoded as UTF-8, the charset that post declares in its Content-Type header.
    return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
  }

  /** Posts the document and returns the answer read back. */
  private static Response post(String doc) throws Exception
  {
    HttpURLConnection c = (HttpURLConnection)new URL(s_url).openConnection();
    // Enabling output turns the connection into a POST that carries the document as its body.
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
    try (OutputStream os = c.getOutputStream())
    {
      os.write(doc.getBytes(StandardCharsets.UTF_8));
    }
    String answer;
    // HttpURLConnection throws on error statuses here, so the ErrorResponse answers tested below
    // must arrive with a success status.
    try (InputStream is = c.getInputStream())
    {
      answer = new String(is.readAllBytes(), StandardCharsets.UTF_8);
    }
    return parse(answer);
  }

  /** Reads an answer through ResponseHandler; checks it reprints as it came. */
  private static Response parse(String answer) throws Exception
  {
    XMLReader parser = ReaderFactory.instance().getReader();
    MultiHandler handler = ResponseHandler.getFullResponseHandler();
    parser.setContentHandler(handler);
    parser.parse(new InputSource(new java.io.StringReader(answer)));
    Response r = (Response)handler.getParsedObject(Response.TAGNAME);
    // The round-trip check fails any test whose handler drops or alters an attribute, entity or
    // element of the answer.
    assertEquals(answer, xml(r));
    return r;
  }

  private static Response post(Request req) throws Exception
  {
    return post(xml(req));
  }

  private static MetricQuery load(String target)
  {
    return new MetricQuery(AgentServletExample.HOST_TYPE, target, AgentServletExample.LOAD_METRIC);
  }

  @Test
  public void eachRequestTypeIsDispatchedAndAnswered() throws Exception
  {
    // The example agent knows one target type, "host", whose first instance is "localhost".
    assertArrayEquals(new String[] { "host" },
      ((TargetTypesResp)post(new TargetTypesReq())).getTargetTypeNames());
    TargetInstance[] tis = ((TargetInstancesResp)post(new TargetInstancesReq("host"))).getTargetInstances();
    assertEquals("localhost", tis[0].getName());
    assertTrue(xml(((TargetMDataResp)post(new TargetMDataReq("host", "localhost")))
      .getTargetMetadata()).contains("<Metric NAME=\"Load\""));
    MetricResult mr = ((MetricDataResp)post(new MetricDataReq(load("localhost")))).getResult();
    // The Load value must parse as a number and cannot be negative.
    assertTrue(Double.parseDouble(((ValueRow)mr.getValueRows().elementAt(0)).getValue(0)) >= 0);

    // One good and one unknown target in a single batch: the answer holds both a MetricResult and
    // a NoSuchTargetError, so one bad query does not fail the whole batch.
    BatchMetricDataReq batch = new BatchMetricDataReq();
    batch.addQuery(load("localhost"));
    batch.addQuery(load("nowhere"));
    String batchXml = xml(post(batch));
    assertTrue(batchXml.contains("<NoSuchTargetError ERRMSG=\"No target host/nowhere\"/>"));
    assertTrue(batchXml.contains("<MetricResult"));

    assertNull(((RefreshResp)post(new RefreshReq())).getRefreshExceptions());
    assertEquals(OperationException.ERR_UPLOAD,
      ((OperationResp)post(new UploadReq())).getError().getErrCode());
    // The target saved here is then fetched by name, showing it persists on the shared server
    // between requests.
    assertNull(((OperationResp)post(new SaveTargetReq(AgentServletExample.target("host", "second"), false))).getError());
    assertEquals("second", ((GetTargetResp)post(new GetTargetReq("host", "second"))).getTarget().getName());

    // Null input takes the " ran" branch of the override.
    assertEquals("ls ran", ((RemoteOperationResp)post(
      new RemoteOperationReq("u", "p", "ls", new String[0], null))).getResult().getOutput());
    // input text with an entity reference, as other senders write it
    assertEquals("cat read salt & pepper", ((RemoteOperationResp)post(
      "<EMDRequest><RemoteOperationReq USERNAME=\"u\" PASSWORD=\"p\">"
      + "<RemoteOperationCommand COMMAND=\"cat\"><RemoteOperationInput>salt &amp; pepper</RemoteOperationInput>"
      + "</RemoteOperationCommand></RemoteOperationReq></EMDRequest>")).getResult().getOutput());
    // The streaming, file-transfer and piped operations each come back carrying NOT_OFFERED inside
    // a remote operation exception rather than a result.
    assertEquals(NOT_OFFERED, ((RemoteStreamOperationResp)post(
      new RemoteStreamOperationReq("u", "p", "ls", new String[0], null)))
      .getRemoteOperationException().getErrMsg());
    assertEquals(NOT_OFFERED, ((FileFromRemoteEMDResp)post(new FileFromRemoteEMDReq("u", "p", "/tmp/x",
      s_url, "host", "localhost", "/tmp/y", 1, "s"))).getRemoteOperationException().getErrMsg());
    assertEquals(NOT_OFFERED, ((PipedRemoteOpsResp)post(new PipedRemoteOpsReq(s_url,
      new RemoteOperationReq("u", "p", "cat", new String[0], null),
      new RemoteOperationReq("u", "p", "tee", new String[0], null), 1, null, 100)))
      .getRemoteOperationException().getErrMsg());
  }

  @Test
  public void agentErrorsComeBackAsTheirExceptionTypes() throws Exception
  {
    // The response parses normally; the stored error is raised as its typed exception only when
    // the getter is called.
    try
    {
      ((TargetMDataResp)post(new TargetMDataReq("host", "nowhere"))).getTargetMetadata();
      fail();
    }
    catch (NoSuchTargetException e)
    {
      assertEquals("No target host/nowhere", e.getMessage());
    }
    try
    {
      ((MetricDataResp)post(new MetricDataReq(new MetricQuery("host", "localhost", "Disk")))).getResult();
      fail();
    }
    catch (NoSuchMetricException e)
    {
      assertEquals("No metric Disk", e.getMessage());
    }
    try
    {
      ((GetTargetResp)post(new GetTargetReq("host", "nowhere"))).getTarget();
      fail();
    }
    catch (NoSuchTargetException e)
    {
      assertEquals("No target host/nowhere", e.getErrMsg());
    }
    // Built and round-tripped locally, without the server, to show that an error set on the
    // response survives printing and parsing.
    GetCollectionLevelsResp levels = new GetCollectionLevelsResp();
    levels.setError(new NoSuchTargetException("No target type nowhere"));
    assertEquals("No target type nowhere",
      ((GetCollectionLevelsResp)parse(xml(levels))).getError().getErrMsg());
  }

  @Test
  public void badRequestsGetAnEMDErrorWithTheirMessage() throws Exception
  {
    // An unsupported request type is pinned to this exact message, including its trailing number.
    assertEquals("Request not understood : 28",
      ((ErrorResponse)post(new DiscoverTargetsNowReq())).getErrMsg());
    // A truncated document fails in the parser, and the message carries the SAX prefix.
    assertTrue(((ErrorResponse)post("<EMDRequest><GetTTReq>")).getErrMsg()
      .startsWith("SAX Exception in parsing request ::"));
    // a source operation printed masked, not as hex
    assertTrue(((ErrorResponse)post("<EMDRequest><PipedRemoteOpsReq SOURCE_URL=\"u\" NOTIFICATION_ID=\"1\">"
      + "<SourceRemoteOperation>********</SourceRemoteOperation></PipedRemoteOpsReq></EMDRequest>"))
      .getErrMsg().contains("Invalid SourceRemoteOperation"));
    // A MetricQuery without its other attributes is rejected with an ErrorResponse, and
    // throwException raises it as a CommException.
    ErrorResponse err = (ErrorResponse)post("<EMDRequest><GetMDReq><MetricQuery TARGET_TYPE=\"host\"/></GetMDReq></EMDRequest>");
    try
    {
      err.throwException();
      fail();
    }
    catch (CommException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("Invalid value for"));
    }
  }

  @Test
  public void requestsWithoutADispatcherCaseGetAnEMDError() throws Exception
  {
    // Both documents fail inside parsing, so the not-understood message arrives with the SAX
    // prefix.
    for (String doc : new String[] { "<EMDRequest/>", "<EMDRequest><GetBlackoutsReq/></EMDRequest>" })
      assertEquals("SAX Exception in parsing request ::Request not understood",
        ((ErrorResponse)post(doc)).getErrMsg());
  }
}
