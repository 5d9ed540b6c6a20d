/* Stand-in for HTTPClient.HTTPResponse: the answer to a request made by
 * HTTPConnection, read from the JDK's HttpURLConnection. */
package HTTPClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HTTPResponse
{
  private HTTPConnection m_conn;
  private String m_method;
  private String m_file;
  private NVPair[] m_headers;
  private HttpURLConnection m_http = null;
  private InputStream m_in = null;
  private byte[] m_data = null;
  int m_connections = 0;

  HTTPResponse(HTTPConnection conn, String method, String file, NVPair[] headers)
  {
    m_conn = conn;
    m_method = method;
    m_file = file;
    m_headers = headers;
  }

  /** Sends the request with the given body (null for none). */
  void send(byte[] body) throws IOException
  {
    m_http = m_conn.exchange(m_method, m_file, m_headers, body, this);
  }

  private HttpURLConnection http() throws IOException
  {
    if (m_http == null)
      throw new IOException("Request not sent: its output stream was not closed");
    return m_http;
  }

  public int getStatusCode() throws IOException, ModuleException
  {
    return http().getResponseCode();
  }

  public String getReasonLine() throws IOException, ModuleException
  {
    return http().getResponseMessage();
  }

  public String getHeader(String name) throws IOException, ModuleException
  {
    return http().getHeaderField(name);
  }

  /** The header as a number, -1 if there is no such header. */
  public int getHeaderAsInt(String name)
    throws IOException, ModuleException, NumberFormatException
  {
    String v = getHeader(name);
    return v == null ? -1 : Integer.parseInt(v.trim());
  }

  /** The body; once read whole, getInputStream reads it again. */
  public byte[] getData() throws IOException, ModuleException
  {
    if (m_data == null)
    {
      m_data = getInputStream().readAllBytes();
      m_in = new ByteArrayInputStream(m_data);
    }
    return m_data;
  }

  public String getText() throws IOException, ModuleException
  {
    return new String(getData(), "ISO-8859-1");
  }

  public InputStream getInputStream() throws IOException, ModuleException
  {
    if (m_in == null)
    {
      HttpURLConnection c = http();
      m_in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
      if (m_in == null)
        m_in = new ByteArrayInputStream(new byte[0]);
    }
    return m_in;
  }

  /** The connections opened for this request: one more for each answered challenge. */
  public int getNumberOfPhysicalConnections()
  {
    return m_connections;
  }
}
