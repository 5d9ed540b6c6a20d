/* Stand-in for HTTPClient.Cookie: a Netscape-style cookie that
 * CookieModule.addCookie puts into a context's cookie jar. */
package HTTPClient;

import java.net.HttpCookie;
import java.util.Date;

public class Cookie
{
  protected String m_name;
  protected String m_value;
  protected String m_domain;
  protected String m_path;
  protected Date m_expires;
  protected boolean m_secure;

  public Cookie(String name, String value, String domain, String path,
                Date expires, boolean secure)
  {
    m_name = name;
    m_value = value;
    m_domain = domain;
    m_path = path;
    m_expires = expires;
    m_secure = secure;
  }

  /** The JDK's form of this cookie. */
  HttpCookie toHttpCookie()
  {
    HttpCookie c = new HttpCookie(m_name, m_value);
    c.setVersion(0);
    c.setDomain(m_domain);
    c.setPath(m_path);
    c.setSecure(m_secure);
    if (m_expires != null)
      c.setMaxAge((m_expires.getTime() - System.currentTimeMillis()) / 1000);
    return c;
  }
}
