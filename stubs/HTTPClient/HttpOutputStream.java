/* Stand-in for HTTPClient.HttpOutputStream: the body of a request given to
 * HTTPConnection.Post; the request is sent when the stream is closed. */
package HTTPClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class HttpOutputStream extends ByteArrayOutputStream
{
  private HTTPResponse m_rsp = null;
  private boolean m_closed = false;

  /** A body of length bytes. */
  public HttpOutputStream(int length)
  {
    super(length);
  }

  void attach(HTTPResponse rsp)
  {
    m_rsp = rsp;
  }

  public void close() throws IOException
  {
    if (m_closed)
      return;
    m_closed = true;
    if (m_rsp != null)
      m_rsp.send(toByteArray());
  }
}
