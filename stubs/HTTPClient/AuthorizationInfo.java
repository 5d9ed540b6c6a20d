/* Stand-in for HTTPClient.AuthorizationInfo: Basic credentials kept per
 * context, host, port and realm; HTTPConnection answers a 401 (server) or
 * 407 (proxy) challenge whose realm has credentials here. */
package HTTPClient;

import java.util.Base64;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuthorizationInfo
{
  private static final Pattern s_realm =
    Pattern.compile("^\\s*Basic\\s+realm\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
  private static Hashtable s_contexts = new Hashtable();

  public static void addBasicAuthorization(String host, int port, String realm,
                                           String user, String passwd)
  {
    addBasicAuthorization(host, port, realm, user, passwd, HTTPConnection.s_defContext);
  }

  public static void addBasicAuthorization(String host, int port, String realm,
                                           String user, String passwd, Object context)
  {
    String cred = Base64.getEncoder().encodeToString((user + ":" + passwd).getBytes());
    table(context).put(key(host, port, "Basic", realm), "Basic " + cred);
  }

  public static void removeAuthorization(String host, int port, String scheme, String realm)
  {
    removeAuthorization(host, port, scheme, realm, HTTPConnection.s_defContext);
  }

  public static void removeAuthorization(String host, int port, String scheme,
                                         String realm, Object context)
  {
    table(context).remove(key(host, port, scheme, realm));
  }

  /** Drops all the credentials of a context. */
  public static void removeAuthorization(Object context)
  {
    s_contexts.remove(context);
  }

  /**
   * The Authorization value answering a challenge from host:port, looked up
   * in the context and then in the default context; null if none.
   */
  static String answer(String host, int port, String challenge, Object context)
  {
    Matcher m = s_realm.matcher(challenge == null ? "" : challenge);
    if (!m.find())
      return null;
    String k = key(host, port, "Basic", m.group(1));
    String a = (String)table(context).get(k);
    return a != null ? a : (String)table(HTTPConnection.s_defContext).get(k);
  }

  private static String key(String host, int port, String scheme, String realm)
  {
    return host.toLowerCase() + ":" + port + " " + scheme.toLowerCase() + " " + realm;
  }

  private static synchronized Hashtable table(Object context)
  {
    Hashtable t = (Hashtable)s_contexts.get(context);
    if (t == null)
    {
      t = new Hashtable();
      s_contexts.put(context, t);
    }
    return t;
  }
}
