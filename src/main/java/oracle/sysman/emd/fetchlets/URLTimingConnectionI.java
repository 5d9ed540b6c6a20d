package oracle.sysman.emd.fetchlets;

import HTTPClient.Cookie;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.Certificate;
import java.util.Vector;

/**
 * Timed HTTP connection as used by URLTimingConnection. Configure the URL, proxy, certificates,
 * cookies and auth first, then call initContext, then connect, then read the status or body.
 * Finish with cleanup, or with disconnect, which also stops the connection. resetURL accepts only
 * a URL with the same protocol, host and port, so one instance can serve several pages of one
 * server.
 */
public interface URLTimingConnectionI
{

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#resetURL(java.net.URL)
   */
  public abstract void resetURL(URL url) throws MalformedURLException;

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#disconnect()
   */
  public abstract void disconnect();

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#connect(boolean)
   */
  public abstract void connect(boolean noCache) throws IOException;

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#getInputStream()
   */
  public abstract InputStream getInputStream() throws IOException;

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#getData()
   */
  public abstract byte[] getData() throws IOException;

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#addBasicAuthorization(java.lang.String, java.lang.String, java.lang.String)
   */
  public abstract void addBasicAuthorization(
    String realm,
    String user,
    String pwd);

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#getAuthRealm()
   */
  public abstract String getAuthRealm();

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#getAuthUser()
   */
  public abstract String getAuthUser();

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#getAuthPwd()
   */
  public abstract String getAuthPwd();

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#addCookies(java.lang.String)
   */
  public abstract void addCookies(String value);

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#addCookie(HTTPClient.Cookie)
   */
  public abstract void addCookie(Cookie cookie);

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#setCookie(java.util.Vector)
   */
  public abstract void setCookie(Vector cookie);

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#getCookie()
   */
  public abstract Vector getCookie();

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#isCookieSet()
   */
  public abstract boolean isCookieSet();

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#getSaveCookies()
   */
  public abstract boolean getSaveCookies();

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#setSaveCookies(boolean)
   */
  public abstract void setSaveCookies(boolean value);

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#getResponseCode()
   */
  public abstract int getResponseCode() throws IOException;

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#getTimeout()
   */
  public abstract int getTimeout();

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#establishProxy(java.lang.String, int)
   */
  public abstract void establishProxy(String host, int port);

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#establishProxy(java.lang.String, java.lang.String)
   */
  public abstract void establishProxy(String host, String sPort);

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#setCertificateList(java.lang.String)
   */
  public abstract void setCertificateList(String sCertLocation)
    throws MalformedURLException;

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#setCertificateList(java.security.cert.Certificate[])
   */
  public abstract void setCertificateList(Certificate[] certList)
    throws MalformedURLException;

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#getCertificateList()
   */
  public abstract Certificate[] getCertificateList();

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#initContext()
   */
  public abstract void initContext();

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#cleanup()
   */
  public abstract void cleanup();

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#isProxySet()
   */
  public abstract boolean isProxySet();

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#getProxyHost()
   */
  public abstract String getProxyHost();

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#getProxyPort()
   */
  public abstract int getProxyPort();

}
