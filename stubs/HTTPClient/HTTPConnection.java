/* Stand-in for HTTPClient.HTTPConnection (Ronald Tschalär's HTTPClient
 * package, which has no https and lacks members called here): a connection
 * to one http or https server, with the members this code calls. Each
 * request is made through the JDK's HttpURLConnection / HttpsURLConnection;
 * the trust points given by addTrustPoint make up the TrustManager, cookies
 * and Basic credentials are kept per context (CookieModule,
 * AuthorizationInfo), and the proxy is chosen when the request is sent:
 * the current proxy if one was set, else the default proxy unless the host
 * is in the dontProxyFor list. The proxy's Basic credentials go in a
 * Proxy-Authorization header and to an Authenticator, as an https CONNECT
 * gets no request headers; loading this class lets the JDK answer a CONNECT
 * with Basic (jdk.http.auth.tunneling.disabledSchemes). */
package HTTPClient;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class HTTPConnection
{
  static final Object s_defContext = new Object();

  static
  {
    System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "");
  }

  private static String s_proxyHost = null;
  private static int s_proxyPort = 0;
  private static Vector s_dontProxy = new Vector();
  private static int s_defTimeout = 0;

  private String m_protocol;
  private String m_host;
  private int m_port;
  private Object m_context = s_defContext;
  private int m_timeout = s_defTimeout;
  private int m_connTimeout = 0;
  private boolean m_proxySet = false;
  private String m_proxyHost = null;
  private int m_proxyPort = 0;
  private boolean m_allowUI = true;
  private boolean m_redirect = true;
  private NVPair[] m_defHeaders = new NVPair[0];
  private Vector m_trustPoints = new Vector();
  private SSLSocketFactory m_sslFactory = null;
  private HttpURLConnection m_last = null;

  public HTTPConnection(String protocol, String host, int port)
    throws ProtocolNotSuppException
  {
    m_protocol = protocol.toLowerCase();
    if (!m_protocol.equals("http") && !m_protocol.equals("https"))
      throw new ProtocolNotSuppException("Unsupported protocol '" + protocol + "'");
    m_host = host;
    m_port = port > 0 ? port : (m_protocol.equals("http") ? 80 : 443);
  }

  public HTTPConnection(URL url) throws ProtocolNotSuppException
  {
    this(url.getProtocol(), url.getHost(), url.getPort());
  }

  public HTTPConnection(URI uri) throws ProtocolNotSuppException
  {
    this(uri.getScheme(), uri.getHost(), uri.getPort());
  }

  public HTTPResponse Get(String file) throws IOException, ModuleException
  {
    return Get(file, null, null);
  }

  public HTTPResponse Get(String file, String query) throws IOException, ModuleException
  {
    return Get(file, query, null);
  }

  public HTTPResponse Get(String file, String query, NVPair[] headers)
    throws IOException, ModuleException
  {
    if (query != null && query.length() > 0)
      file = file + "?" + query;
    HTTPResponse rsp = new HTTPResponse(this, "GET", file, headers);
    rsp.send(null);
    return rsp;
  }

  public HTTPResponse Post(String file, String data) throws IOException, ModuleException
  {
    return Post(file, data, null);
  }

  public HTTPResponse Post(String file, String data, NVPair[] headers)
    throws IOException, ModuleException
  {
    HTTPResponse rsp = new HTTPResponse(this, "POST", file, headers);
    rsp.send(data == null ? new byte[0] : data.getBytes());
    return rsp;
  }

  /** The request is sent when the stream is closed. */
  public HTTPResponse Post(String file, HttpOutputStream stream, NVPair[] headers)
    throws IOException, ModuleException
  {
    HTTPResponse rsp = new HTTPResponse(this, "POST", file, headers);
    stream.attach(rsp);
    return rsp;
  }

  /** Makes one request, answering one Basic challenge each from the server and proxy. */
  HttpURLConnection exchange(String method, String file, NVPair[] headers, byte[] body,
                             HTTPResponse rsp)
    throws IOException
  {
    URL url = new URL(m_protocol, m_host, m_port, file.length() == 0 ? "/" : file);
    java.net.URI uri;
    try
    {
      uri = url.toURI();
    }
    catch (URISyntaxException e)
    {
      throw new IOException(e.toString());
    }
    Proxy proxy = proxy();
    CookieManager jar = CookieModule.jar(m_context);
    String auth = null;
    String proxyAuth = null;
    for (int n = 1; ; n++)
    {
      HttpURLConnection c = (HttpURLConnection)url.openConnection(proxy);
      m_last = c;
      c.setRequestMethod(method);
      c.setInstanceFollowRedirects(m_redirect);
      c.setAllowUserInteraction(m_allowUI);
      c.setConnectTimeout(m_connTimeout > 0 ? m_connTimeout : m_timeout);
      c.setReadTimeout(m_timeout);
      if (c instanceof HttpsURLConnection && sslFactory() != null)
        ((HttpsURLConnection)c).setSSLSocketFactory(sslFactory());
      setHeaders(c, m_defHeaders);
      setHeaders(c, headers);
      List cookies = (List)jar.get(uri, new HashMap()).get("Cookie");
      if (cookies != null && cookies.size() > 0)
        c.setRequestProperty("Cookie", String.join("; ", cookies));
      if (auth != null)
        c.setRequestProperty("Authorization", auth);
      if (proxyAuth != null)
      {
        c.setRequestProperty("Proxy-Authorization", proxyAuth);
        c.setAuthenticator(new ProxyAuthenticator(proxyAuth));
      }
      if (body != null)
      {
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(body);
        out.close();
      }
      int code = c.getResponseCode();
      jar.put(uri, c.getHeaderFields());
      String answer = null;
      if (code == HttpURLConnection.HTTP_UNAUTHORIZED && auth == null)
        answer = auth = AuthorizationInfo.answer(m_host, m_port,
                          c.getHeaderField("WWW-Authenticate"), m_context);
      else if (code == HttpURLConnection.HTTP_PROXY_AUTH && proxyAuth == null
               && proxy != Proxy.NO_PROXY)
      {
        InetSocketAddress a = (InetSocketAddress)proxy.address();
        answer = proxyAuth = AuthorizationInfo.answer(a.getHostString(), a.getPort(),
                               c.getHeaderField("Proxy-Authenticate"), m_context);
      }
      if (answer == null)
      {
        rsp.m_connections = n;
        return c;
      }
      c.disconnect();
    }
  }

  /** Answers the proxy's first challenge to a connection with the Basic credentials of a header value. */
  private static class ProxyAuthenticator extends Authenticator
  {
    private String m_basic;

    ProxyAuthenticator(String basic)
    {
      m_basic = basic;
    }

    protected PasswordAuthentication getPasswordAuthentication()
    {
      if (m_basic == null || getRequestorType() != RequestorType.PROXY)
        return null;
      String cred = new String(Base64.getDecoder().decode(m_basic.substring("Basic ".length())));
      m_basic = null;
      int colon = cred.indexOf(':');
      return new PasswordAuthentication(cred.substring(0, colon), cred.substring(colon + 1).toCharArray());
    }
  }

  private static void setHeaders(HttpURLConnection c, NVPair[] headers)
  {
    for (int i = 0; headers != null && i < headers.length; i++)
    {
      if (headers[i] == null)
        continue;
      String name = headers[i].getName();
      // this package adds no version of its own to the User-Agent
      c.setRequestProperty(name.equalsIgnoreCase("User-Agent-Noversion") ? "User-Agent" : name,
                           headers[i].getValue());
    }
  }

  /** The proxy for this connection's next request. */
  private Proxy proxy()
  {
    String host = getProxyHost();
    return host == null ? Proxy.NO_PROXY
      : new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, getProxyPort()));
  }

  private SSLSocketFactory sslFactory() throws IOException
  {
    if (m_sslFactory != null || m_trustPoints.size() == 0)
      return m_sslFactory;
    try
    {
      KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
      ks.load(null, null);
      for (int i = 0; i < m_trustPoints.size(); i++)
        ks.setCertificateEntry("trustpoint" + i, (Certificate)m_trustPoints.elementAt(i));
      TrustManagerFactory tmf =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      tmf.init(ks);
      SSLContext ctx = SSLContext.getInstance("TLS");
      ctx.init(null, tmf.getTrustManagers(), null);
      m_sslFactory = ctx.getSocketFactory();
      return m_sslFactory;
    }
    catch (GeneralSecurityException e)
    {
      throw new IOException(e.toString());
    }
  }

  /** Trusts the certificate (and what it signs) for https; only trust points are trusted once one is given. */
  public void addTrustPoint(Certificate cert) throws CertificateEncodingException
  {
    cert.getEncoded();
    m_trustPoints.addElement(cert);
    m_sslFactory = null;
  }

  public void setSSLSocketFactory(SSLSocketFactory factory)
  {
    m_sslFactory = factory;
  }

  public void addBasicAuthorization(String realm, String user, String passwd)
  {
    AuthorizationInfo.addBasicAuthorization(m_host, m_port, realm, user, passwd, m_context);
  }

  public void setDefaultHeaders(NVPair[] headers)
  {
    m_defHeaders = headers == null ? new NVPair[0] : headers;
  }

  public void removeModule(Class module)
  {
    if (module == RedirectionModule.class)
      m_redirect = false;
  }

  public void setAllowUserInteraction(boolean allow)
  {
    m_allowUI = allow;
  }

  /** Closes the last request's connection. */
  public void stop()
  {
    if (m_last != null)
      m_last.disconnect();
    m_last = null;
  }

  public void setContext(Object context)
  {
    if (context == null)
      throw new IllegalArgumentException("context must not be null");
    m_context = context;
  }

  public Object getContext()
  {
    return m_context;
  }

  /** Read timeout in ms (0 waits for ever); also the connect timeout unless that is set. */
  public void setTimeout(int timeout)
  {
    m_timeout = timeout;
  }

  public int getTimeout()
  {
    return m_timeout;
  }

  public void setConnectionTimeout(int timeout)
  {
    m_connTimeout = timeout;
  }

  public int getConnectionTimeout()
  {
    return m_connTimeout;
  }

  public static void setDefaultTimeout(int timeout)
  {
    s_defTimeout = timeout;
  }

  /** The proxy for this connection only; a null host means none. */
  public void setCurrentProxy(String host, int port)
  {
    m_proxySet = true;
    m_proxyHost = host;
    m_proxyPort = port;
  }

  /** The proxy host the next request goes through, null if none. */
  public String getProxyHost()
  {
    String host = m_proxySet ? m_proxyHost : s_proxyHost;
    if (host == null || host.length() == 0 || (!m_proxySet && isDontProxy(m_host)))
      return null;
    return host;
  }

  public int getProxyPort()
  {
    return getProxyHost() == null ? 0 : (m_proxySet ? m_proxyPort : s_proxyPort);
  }

  /** The default proxy of connections without a current proxy; a null host means none. */
  public static void setProxyServer(String host, int port)
  {
    s_proxyHost = host;
    s_proxyPort = port;
  }

  /**
   * Keeps a host out of the default proxy: a host name or IP address, a
   * domain starting with '.', or an IPv4 address/mask.
   */
  public static void dontProxyFor(String host) throws ParseException
  {
    host = host.trim().toLowerCase();
    int slash = host.indexOf('/');
    if (slash >= 0)
    {
      ipv4(host.substring(0, slash));
      ipv4(host.substring(slash + 1));
    }
    if (!s_dontProxy.contains(host))
      s_dontProxy.addElement(host);
  }

  public static void dontProxyFor(String[] hosts) throws ParseException
  {
    for (int i = 0; i < hosts.length; i++)
      dontProxyFor(hosts[i]);
  }

  public static void doProxyFor(String host) throws ParseException
  {
    s_dontProxy.removeElement(host.trim().toLowerCase());
  }

  private static boolean isDontProxy(String host)
  {
    host = host.toLowerCase();
    Object[] list = s_dontProxy.toArray();
    for (int i = 0; i < list.length; i++)
    {
      String e = (String)list[i];
      int slash = e.indexOf('/');
      if (e.equals(host) || (e.startsWith(".") && host.endsWith(e)))
        return true;
      try
      {
        long mask = slash < 0 ? 0 : ipv4(e.substring(slash + 1));
        if (slash >= 0 && (ipv4(host) & mask) == (ipv4(e.substring(0, slash)) & mask))
          return true;
      }
      catch (ParseException pe)
      {
        // host is not an IPv4 address
      }
    }
    return false;
  }

  private static long ipv4(String s) throws ParseException
  {
    String[] b = s.split("\\.", -1);
    long v = 0;
    for (int i = 0; i < 4; i++)
    {
      int n = -1;
      try
      {
        n = Integer.parseInt(b[i]);
      }
      catch (RuntimeException e)
      {
      }
      if (b.length != 4 || n < 0 || n > 255)
        throw new ParseException("Invalid IPv4 address '" + s + "'");
      v = (v << 8) | n;
    }
    return v;
  }

  public String getProtocol()
  {
    return m_protocol;
  }

  public String getHost()
  {
    return m_host;
  }

  public int getPort()
  {
    return m_port;
  }
}
