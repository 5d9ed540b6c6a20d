/* Stand-in for HTTPClient.CookieModule: one cookie jar per connection
 * context, kept by the JDK's java.net.CookieManager; HTTPConnection sends
 * and stores cookies through it. */
package HTTPClient;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Hashtable;

public class CookieModule
{
  private static Hashtable s_jars = new Hashtable();

  /** null accepts every cookie without asking, the only policy kept here. */
  public static void setCookiePolicyHandler(Object handler)
  {
  }

  public static void addCookie(Cookie cookie, Object context)
  {
    jar(context).getCookieStore().add(null, cookie.toHttpCookie());
  }

  public static void discardAllCookies(Object context)
  {
    s_jars.remove(context);
  }

  /** The cookie jar of a context, made on first use. */
  static synchronized CookieManager jar(Object context)
  {
    CookieManager m = (CookieManager)s_jars.get(context);
    if (m == null)
    {
      m = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
      s_jars.put(context, m);
    }
    return m;
  }
}
