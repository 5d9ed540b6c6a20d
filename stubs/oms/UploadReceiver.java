/* Stand-in for the Enterprise Manager management service's upload receiver,
 * which can't be had: a loopback HTTP endpoint that stores each upload it
 * receives as <dir>/upload<n> (request line, headers, blank line, body) and
 * answers with the headers FxferSend checks: X-ORCL-EMRS (SUCCESS, or
 * INVALID_KEY when a key is given and the upload's X-ORCL-EMAK differs) and
 * EM_UPLOAD_NOTIF_RESPONSE.
 * Usage: java oms.UploadReceiver <port> <dir> [<agentKey>] */
package oms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UploadReceiver
{
  private File m_dir;
  private String m_key;
  private int m_count = 0;

  public static void main(String[] args) throws IOException
  {
    if (args.length < 2)
    {
      System.out.println("Usage: UploadReceiver <port> <dir> [<agentKey>]");
      System.exit(1);
    }
    HttpServer s = start(Integer.parseInt(args[0]), new File(args[1]), args.length > 2 ? args[2] : null);
    System.out.println("Receiving uploads on http://127.0.0.1:" + s.getAddress().getPort() + "/");
  }

  /** Starts receiving on 127.0.0.1:port (0 for any free port). */
  public static HttpServer start(int port, File dir, String key) throws IOException
  {
    final UploadReceiver r = new UploadReceiver();
    r.m_dir = dir;
    r.m_key = key;
    HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    s.createContext("/", ex -> r.receive(ex));
    s.start();
    return s;
  }

  private void receive(HttpExchange ex) throws IOException
  {
    String key = ex.getRequestHeaders().getFirst("X-ORCL-EMAK");
    if (m_key != null && !m_key.equals(key))
      ex.getResponseHeaders().set("X-ORCL-EMRS", "INVALID_KEY");
    else
    {
      ex.getResponseHeaders().set("X-ORCL-EMRS", "SUCCESS");
      File f;
      synchronized (this)
      {
        f = new File(m_dir, "upload" + (++m_count));
      }
      try (OutputStream out = new FileOutputStream(f))
      {
        out.write((ex.getRequestMethod() + " " + ex.getRequestURI() + "\n").getBytes("UTF-8"));
        for (Iterator it = ex.getRequestHeaders().entrySet().iterator(); it.hasNext(); )
        {
          Map.Entry h = (Map.Entry)it.next();
          out.write((h.getKey() + ": " + String.join(",", (List)h.getValue()) + "\n").getBytes("UTF-8"));
        }
        out.write('\n');
        ex.getRequestBody().transferTo(out);
        ex.getResponseHeaders().set("EM_UPLOAD_NOTIF_RESPONSE", "SUCCESS: " + f.getName());
      }
      catch (IOException e)
      {
        ex.getResponseHeaders().set("EM_UPLOAD_NOTIF_RESPONSE", "FAILURE: " + e.getMessage());
      }
    }
    ex.sendResponseHeaders(200, -1);
    ex.close();
  }
}
