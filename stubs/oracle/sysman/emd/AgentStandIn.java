/*
 * Stands in for the Enterprise Manager agent (EMD) that OneJavaProc posts
 * its metric data to: a loopback HTTP endpoint that checks the handshake
 * key, prints each posted request document and answers it with the
 * <EMDResponse> that ResponseHandler reads.
 */
package oracle.sysman.emd;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class AgentStandIn implements HttpHandler
{
  private static final String VERSION = "4.0.0";

  private String m_childId;
  private String m_key;
  private PrintStream m_out;

  private AgentStandIn(int childId, String key, PrintStream out)
  {
    m_childId = String.valueOf(childId);
    m_key = key;
    m_out = out;
  }

  /**
   * Starts the endpoint on 127.0.0.1:port (0 picks a free port).
   * @param childId the only Java child whose posts are accepted
   * @param key the key posts must carry in X-ORCL-EMAK, null for none
   */
  public static HttpServer start(int port, int childId, String key, PrintStream out)
    throws IOException
  {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", new AgentStandIn(childId, key, out));
    server.start();
    return server;
  }

  public static void main(String[] args) throws IOException
  {
    if (args.length < 2)
    {
      System.err.println("Usage: AgentStandIn <port> <child_id> [<key>]");
      return;
    }
    HttpServer server = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]),
                              args.length > 2 ? args[2] : null, System.out);
    System.out.println("agent listening on http://127.0.0.1:" +
                       server.getAddress().getPort() + "/emd/main/");
  }

  public void handle(HttpExchange ex) throws IOException
  {
    byte[] doc = ex.getRequestBody().readAllBytes();
    String answer = "";
    if (m_key != null && !m_key.equals(ex.getRequestHeaders().getFirst("X-ORCL-EMAK")))
      ex.getResponseHeaders().set("X-ORCL-EMRS", "KEY_MISMATCH");
    else
    {
      synchronized (m_out)
      {
        m_out.println("X-ORCL-EMCV: " + ex.getRequestHeaders().getFirst("X-ORCL-EMCV"));
        m_out.println(new String(doc, StandardCharsets.UTF_8));
      }
      ex.getResponseHeaders().set("X-ORCL-EMRS", "SUCCESS");
      ex.getResponseHeaders().set("X-ORCL-EMSV", VERSION);
      answer = answer(doc);
    }
    byte[] body = answer.getBytes(StandardCharsets.UTF_8);
    ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
    try (OutputStream os = ex.getResponseBody())
    {
      os.write(body);
    }
  }

  /** OperationRes for a post of our child, EMDError otherwise. */
  private String answer(byte[] doc)
  {
    final String[] childId = new String[1];
    try
    {
      SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(doc),
        new DefaultHandler() {
          public void startElement(String uri, String local, String qName, Attributes attrs)
          {
            if (qName.equals("PostMetricDataReq"))
              childId[0] = attrs.getValue("CHILD_ID");
          }
        });
    }
    catch (Exception e)
    {
      return error("Bad request document: " + e.getMessage());
    }
    if (childId[0] == null)
      return error("Request not understood");
    if (!childId[0].equals(m_childId))
      return error("Unknown child id " + childId[0]);
    return "<EMDResponse><OperationRes OPTYPE=\"29\"/></EMDResponse>";
  }

  private static String error(String msg)
  {
    return "<EMDResponse><EMDError ERRCODE=\"3\" ERRMSG=\"" +
           XmlPrintWriter.encodeChars(msg) + "\"/></EMDResponse>";
  }
}
