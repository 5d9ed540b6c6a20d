/* Stand-in for HTTPClient.Cookie2: an RFC 2965 cookie. */
package HTTPClient;

import java.net.HttpCookie;
import java.util.Date;

public class Cookie2 extends Cookie
{
  private int[] m_ports;
  private boolean m_discard;
  private String m_comment;

  public Cookie2(String name, String value, String domain, int[] ports,
                 String path, Date expires, boolean discard, boolean secure,
                 String comment, URI commentURL)
  {
    super(name, value, domain, path, expires, secure);
    m_ports = ports;
    m_discard = discard;
    m_comment = comment;
  }

  HttpCookie toHttpCookie()
  {
    HttpCookie c = super.toHttpCookie();
    c.setVersion(1);
    c.setDiscard(m_discard);
    c.setComment(m_comment);
    if (m_ports != null)
    {
      StringBuffer p = new StringBuffer();
      for (int i = 0; i < m_ports.length; i++)
        p.append(i > 0 ? "," : "").append(m_ports[i]);
      c.setPortlist(p.toString());
    }
    return c;
  }
}
