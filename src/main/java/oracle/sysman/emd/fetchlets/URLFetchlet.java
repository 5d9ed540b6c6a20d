/*
 * Fetches one URL with the HTTPClient library and returns its body as a single metric value.
 * getMetric passes the property list to getURLContent(Properties), which turns the proxy,
 * certificate, authentication and header properties into fields and arguments. It then calls
 * getURLContent(String, String, int, String) to send a GET or POST and read the response. The
 * instance fields carry state from the first step to the second, so the two must run in that order
 * on one instance. Proxy exclusions, the proxy server and the cookie policy handler are set
 * through static HTTPClient calls, so they reach beyond this one request.
 */
package oracle.sysman.emd.fetchlets;

import HTTPClient.CookieModule;
import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;
import HTTPClient.ParseException;
import HTTPClient.ProtocolNotSuppException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.fetchlet.Fetchlet;
import oracle.sysman.emSDK.emd.fetchlet.FetchletException;
import oracle.sysman.emSDK.emd.fetchlet.MissingParameterException;
import oracle.sysman.emd.upload.FxferSend;
import oracle.sysman.util.jdk.URLUtil;

import org.apache.log4j.Category;

public class URLFetchlet implements Fetchlet
{
  public static final String HEADER_LINE_SEPARATOR = "#";
  public static final String HEADER_NV_SEPARATOR = ":";

  public URLFetchlet()
  {
  }

  public MetricResult getMetric(Properties parameters)
    throws FetchletException
  {
    String value = getURLContent(parameters);
    MetricResult result = new MetricResult();
    // The result has exactly one row, and its column 0 holds the whole response body as text.
    result.addValueRow().setValue(0, value);
    return result;
  }

  protected String getURLContent(Properties proplist)
    throws FetchletException
  {
    // This system property is JVM-wide, so URL handlers are looked up in the HTTPClient package
    // for every URL created later in the process.
    System.getProperties().put("java.protocol.handler.pkgs", "HTTPClient");

    String s;
    if ((s = proplist.getProperty("savecookies")) != null && s.equalsIgnoreCase("true"))
        m_saveCookies = true;

    String dontProxyForHosts = null;
    if ((dontProxyForHosts = proplist.getProperty("dontProxyFor")) != null)
    {
      try
      {
        // A comma-separated value such as "a.com,b.com" is split into two host entries; a value
        // without commas is passed as one entry.
        if (dontProxyForHosts.indexOf(",") >= 0)
        {
          StringTokenizer st = new StringTokenizer(dontProxyForHosts, ",", false);
          String[] proxies = new String[st.countTokens()];
          for (int i = 0; i < proxies.length; i++)
            proxies[i] = st.nextToken();
          HTTPConnection.dontProxyFor(proxies);
        }
        else
          HTTPConnection.dontProxyFor(dontProxyForHosts);
      }
      catch (ParseException e)
      {
        throw new FetchletException(e);
      }
    } 

    String proxyHost = proplist.getProperty("proxyHost");

    String proxyPort = null;
    int iPort = -1;
    // With no proxyPort the port stays -1, and the request step needs a port above zero, so no
    // proxy is used even if proxyHost is set.
    if ((proxyPort = proplist.getProperty("proxyPort")) != null)
      iPort = (Integer.valueOf(proxyPort)).intValue();

    String useProxy = null;
    // useProxy=false discards proxyHost and proxyPort. With proxyHostOverride the override host is
    // used and its port defaults to -1, so a proxy is engaged only if proxyPortOverride is also
    // given. Without an override host the request goes direct (null host, port 0).
    if (((useProxy = proplist.getProperty("useProxy")) != null) && (useProxy.equalsIgnoreCase("false"))) 
    {
      String proxyHostOverride = null;
      if ((proxyHostOverride = proplist.getProperty("proxyHostOverride")) != null)
      {
        int iPortOverride = -1;
        String proxyPortOverride = null;
        if ((proxyPortOverride = proplist.getProperty("proxyPortOverride")) != null)
        {
          iPortOverride = (Integer.valueOf(proxyPortOverride)).intValue();
        }
        proxyHost = proxyHostOverride;
        iPort = iPortOverride;
      }
      else
      {
        proxyHost = null;
        iPort = 0;
      }
    }
      
    String certLoc = null;
    // Loaded certificates stay in m_rootCertList for later calls on this instance; a failure to
    // load them is ignored here.
    if ((certLoc = proplist.getProperty("internetCertLoc")) != null)
    {
      try
      {
        setCertificateList(certLoc);
      }catch(IOException e){}
    }
 
    // Realm and password default to the empty string, but user stays null when absent, which the
    // request step reads as no authentication.
    m_realm =
      (m_realm = proplist.getProperty("authrealm")) == null ? "" : m_realm;
    m_user = proplist.getProperty("authuser");
    m_pwd =
      (m_pwd = proplist.getProperty("authpwd")) == null ? "" : m_pwd;

    String urlspec = null;
    if ((urlspec = proplist.getProperty("url")) == null)
    {
      throw new MissingParameterException("missing url");
    }

    String postBody = proplist.getProperty("postBody"); //null indicates nothing specified
    String headers = null;
    headers = proplist.getProperty("headers");
    if(headers != null)
    {
      String nvSep = null;
      Vector v = new Vector();
      headers.trim();
      // Header lines are split on "#" and each line on its first ":". For "Accept:
      // text/html#X-Id:42" the pairs are ("Accept", " text/html") and ("X-Id", "42"), keeping the
      // space after the colon. A line with nothing after its colon gets a null value and is
      // skipped.
      StringTokenizer st = new StringTokenizer(headers, HEADER_LINE_SEPARATOR);
      while (st.hasMoreTokens())
      {
        nvSep = st.nextToken();
        StringTokenizer nv = new StringTokenizer(nvSep, HEADER_NV_SEPARATOR);
        String name = nv.nextToken();
        String value = nv.hasMoreTokens() ? nv.nextToken("").substring(1) : null;
        if ((name != null) && (value != null))
          v.add(new NVPair(name, value));
      }
      // m_headers is replaced only when the headers property is present.
      m_headers = (NVPair[])v.toArray(new NVPair[v.size()]);
    }

    // All three checked failures from the request step are rethrown wrapped in FetchletException.
    try
    {
      return getURLContent(
                 urlspec, proxyHost, iPort, postBody);
    }
    catch (MalformedURLException e)
    {
      throw new FetchletException(e);
    }
    catch (ModuleException e)
    {
      throw new FetchletException(e);
    }
    catch (IOException e)
    {
      throw new FetchletException(e);
    }
  }

  /**
   * wash runs first so the value cannot close the CDATA section early.
   */
  public static String escape(String value)
  {
    value = wash(value);
    return "<![CDATA[" + value + "]]>";
  }

  /**
   * Scans left to right and replaces each "]]>" with character references, so "a]]>b" becomes "a",
   * the references, then "b". An input without "]]>" comes back unchanged, and a null input throws
   * NullPointerException at indexOf.
   */
  public static String wash(String s)
  {
    String washed_s = "";
    int index = -1;
    while ((index = s.indexOf("]]>")) != -1)
    {
      washed_s =
        washed_s + s.substring(0, index) + "&#x5d;&#x5d;&#x3e;";
      s = s.substring(index + 3);
    }

    return washed_s + s;
  }

  protected String getURLContent(
    String urlspec,
    String proxyHost,
    int port, String postBody)
    throws MalformedURLException, IOException, ModuleException, FetchletException
  {
    URL url;
    HTTPResponse rsp;
    HTTPConnection conn = null;
    try
    {
      url = URLUtil.getURL(urlspec);
      conn = new HTTPConnection(url);
      // The context name is the host followed by the port, e.g. "example.com8080", or
      // "example.com-1" when the URL gives no port. Cookies are kept under this name so they can
      // be dropped together below.
      String ctxt = new StringBuffer().append(url.getHost()).append(url.getPort()).toString();
      conn.setContext(ctxt);
      CookieModule.setCookiePolicyHandler(null);
      conn.setAllowUserInteraction(false);

      // Only when both a host and a positive port are given is the URL's host put on the proxy
      // list and the proxy set, globally and for this connection. Otherwise the host goes on the
      // no-proxy list. A ParseException from either list call is ignored.
      if (proxyHost != null && port > 0)
      {
        try
        {
          HTTPConnection.doProxyFor(url.getHost());
        }
        catch (ParseException e)
        {
        }

        HTTPConnection.setProxyServer(proxyHost, port);
        conn.setCurrentProxy(proxyHost, port);
      }
      else
      {
        try
        {
          HTTPConnection.dontProxyFor(url.getHost());
        }
        catch (ParseException e)
        {
        }
      }

      // Each non-null certificate becomes a trust point. An encoding error aborts the request for
      // https URLs but is skipped for other protocols, and the loop goes on to the next
      // certificate.
      if (m_rootCertList != null && m_rootCertList.length > 0)
      {
        for (int i = 0; i < m_rootCertList.length; i++)
        {
          java.security.cert.Certificate cert = (java.security.cert.Certificate) m_rootCertList[i];
          try
          {
            if (cert != null)
            {
              conn.addTrustPoint(cert);
            }
          }
          catch (java.security.cert.CertificateEncodingException e)
          {
            if (url.getProtocol().equalsIgnoreCase("https"))
            {
              throw new java.io.IOException(e.toString());
            }
          }
        }
      }
      if (m_user != null)
        conn.addBasicAuthorization(m_realm, m_user, m_pwd);

      // A non-empty postBody selects POST; null or "" selects GET with an empty query. The same
      // m_headers are sent with either.
      if (postBody != null && !postBody.equals(""))
      {
        rsp = conn.Post(url.getFile(), postBody, m_headers);
      }
      else
      {
        rsp = conn.Get(url.getFile() , "", m_headers);
      }
      int statusCode = rsp.getStatusCode();
      // Only 401 and 403 are treated as failures; other statuses such as 404 or 500 return their
      // body as the content.
      if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED
        || statusCode == HttpURLConnection.HTTP_FORBIDDEN)
      {
        String statusLine = rsp.getReasonLine();
        s_log.error(
          "Error on call to HTTPConnection.get for url "
            + urlspec
            + ": "
            + statusLine);
        throw new FetchletException(statusLine + ": " + urlspec);
      }

      String content = "";
      byte[] data = (byte[]) rsp.getData();
      // The bytes are decoded with the platform default charset, and a response with no data
      // yields "".
      if ((data != null)) content = new String(data);

      // Unless savecookies was true, cookies gathered under this context are dropped, so the next
      // run starts without them.
      if (!m_saveCookies)
         CookieModule.discardAllCookies(ctxt);
      conn.stop();
      return content;
    }
    catch (ProtocolNotSuppException e)
    {
      s_log.error("URLFetchlet Exception:" + e);
      throw new MalformedURLException(e.toString());
    }
    finally
    {
      // Stops the connection on every exit path, including thrown exceptions.
      if (conn != null)
        conn.stop();
    }
  }

  private void setCertificateList(String sCertLocation)
    throws IOException
  {
    m_rootCertList = FxferSend.getCertificateList(sCertLocation);
  }

 private Certificate[] m_rootCertList = null; 
 private String m_realm = null;
 private String m_user  = null;
 private String m_pwd   = null;
 private boolean m_saveCookies = false;
 private NVPair[] m_headers = null;

  private static final Category s_log =
    Category.getInstance("emd.fetchlets.URLFetchlet");

}
