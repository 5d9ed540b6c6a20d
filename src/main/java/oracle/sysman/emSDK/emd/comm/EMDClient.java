/*
 * Posts XML requests to an agent over HTTP and parses the reply into a Response. postMetricData
 * serialises a PostMetricDataReq into memory, and post sends it with handshake headers taken from
 * the shared static HandshakeHost. On a key mismatch post retries once with a resolved key;
 * readResponse then parses the body. Failures surface three ways: an ErrorResponse that throws its
 * exception, an OperationResp that carries an error, or a CommException for a failed handshake or
 * an empty reply.
 */
package oracle.sysman.emSDK.emd.comm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.HttpOutputStream;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;

import oracle.sysman.emSDK.xml.MultiHandler;
import oracle.sysman.emSDK.xml.ReaderFactory;
import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.apache.log4j.Category;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Client side of the agent protocol: posts requests to an agent URL with
 * the handshake headers and reads back the agent's response.
 */
public class EMDClient
{
  private static final Category s_log = Category.getInstance("emSDK.comm");
  /**
   * This host is static and shared by every client. While it is null, no handshake headers are
   * sent, no key-mismatch retry is made and the server version is not recorded.
   */
  private static HandshakeHost s_host = null;

  private String m_url;

  private EMDClient(String emdURL)
  {
    m_url = emdURL;
  }

  /**
   * Sets the host that supplies the handshake keys and versions.
   */
  public static void setHandshakeHost(HandshakeHost host)
  {
    s_host = host;
  }

  /**
   * Returns a client for the agent at emdURL; a bad URL shows at the
   * first request.
   */
  public static EMDClient createRemoteEMDClient(String emdURL)
  {
    return new EMDClient(emdURL);
  }

  /**
   * Posts the metric data of a collection to the agent.
   * @throws CommException if the agent refuses the key or answers an error
   */
  public void postMetricData(int childId, int reqId, MetricDataResp resp)
    throws CommException, OperationException, IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    XmlPrintWriter pw = new XmlPrintWriter(bytes);
    new PostMetricDataReq(childId, reqId, resp).printXml(pw);
    // Flushing before toByteArray ensures output still buffered in the writer reaches the posted
    // document.
    pw.flush();
    Response r = post(bytes.toByteArray());
    if (r instanceof ErrorResponse)
      ((ErrorResponse)r).throwException();
    if (r instanceof OperationResp && ((OperationResp)r).getError() != null)
      throw ((OperationResp)r).getError();
  }

  private Response post(byte[] doc) throws CommException, IOException
  {
    URL url = new URL(m_url);
    String key = (s_host == null) ? null : s_host.getServerKey(m_url);
    try
    {
      HTTPConnection conn = new HTTPConnection(url);
      HTTPResponse rsp = send(conn, url.getFile(), doc, key);
      String status = rsp.getHeader(HandshakeHost.RESPONSE_STATUS_PROP);
      // Only one retry is made. If the resolved key also mismatches, the status stays KEY_MISMATCH
      // and the check below throws.
      if (HandshakeHost.KEY_MISMATCH.equals(status) && s_host != null)
      {
        s_log.debug("key mismatch, retrying with the resolved key");
        rsp = send(conn, url.getFile(), doc, s_host.resolveKeyMismatch(key));
        status = rsp.getHeader(HandshakeHost.RESPONSE_STATUS_PROP);
      }
      // A response with no status header at all is treated as success.
      if (status != null && !HandshakeHost.SUCCESS.equals(status))
        throw new CommException("Handshake failed: " + status);
      String serverVersion = rsp.getHeader(HandshakeHost.SERVER_VERSION_PROP);
      if (serverVersion != null && s_host != null)
        s_host.setServerVersion(m_url, serverVersion);
      return readResponse(rsp);
    }
    catch (ModuleException e)
    {
      throw new IOException(e.toString());
    }
  }

  private static HTTPResponse send(HTTPConnection conn, String file, byte[] doc, String key)
    throws IOException, ModuleException
  {
    // The stream is sized to the document length. Post is called first and the body is written and
    // closed after it.
    HttpOutputStream out = new HttpOutputStream(doc.length);
    HTTPResponse rsp = conn.Post(file, out, getHeaders(key));
    out.write(doc);
    out.close();
    return rsp;
  }

  private static NVPair[] getHeaders(String key)
  {
    if (s_host == null)
      return new NVPair[0];
    return new NVPair[] {
      new NVPair(HandshakeHost.AGENT_KEY_PROP, key),
      new NVPair(HandshakeHost.CLIENT_VERSION_PROP, s_host.getClientVersion()) };
  }

  private static Response readResponse(HTTPResponse rsp)
    throws CommException, IOException, ModuleException
  {
    ReaderFactory rf = ReaderFactory.instance();
    XMLReader parser = null;
    Response r = null;
    try
    {
      parser = rf.getReader();
      MultiHandler handler = ResponseHandler.getFullResponseHandler();
      parser.setContentHandler(handler);
      parser.parse(new InputSource(rsp.getInputStream()));
      r = (Response)handler.getParsedObject(Response.TAGNAME);
    }
    catch (SAXException e)
    {
      throw new IOException("SAXException:" + e.getMessage());
    }
    finally
    {
      // The reader is returned to the factory on every path, including when a SAXException is
      // converted.
      if (parser != null)
        rf.returnReader(parser);
    }
    // A parse that finds no Response element leaves r null, which is reported as a CommException
    // rather than returned.
    if (r == null)
      throw new CommException("No response from the agent");
    return r;
  }
}
