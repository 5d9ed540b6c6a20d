/*
 * Keeps HTTP proxy host, port, realm, user, password and a comma separated no-proxy list as plain
 * mutable fields, and copies them into HTTPClient's static proxy settings. The fields have no
 * effect until setProxyInfo(HTTPProxyUtil) is called. That method reads them through the getters
 * and delegates to the six-argument static overload, which calls dontProxyFor for the exception
 * list. The static methods can also be called directly without an instance.
 */
package oracle.sysman.util.jdk;

import HTTPClient.AuthorizationInfo;
import HTTPClient.HTTPConnection;
import HTTPClient.ParseException;

import java.util.StringTokenizer;

/**
 * Holds HTTP proxy settings and applies them to HTTPClient.
 */
public class HTTPProxyUtil
{
    private String m_proxyHost;
    private int m_proxyPort;
    private String m_proxyRealm;
    private String m_proxyUser;
    private String m_proxyPwd;
    private String m_dontProxyFor;

    public HTTPProxyUtil()
    {
        this.m_proxyHost = null;
        // The port defaults to 80 while the host stays null, so a default instance applies no
        // proxy server.
        this.m_proxyPort = 80;
        this.m_proxyRealm = null;
        this.m_proxyUser = null;
        this.m_proxyPwd = null;
        this.m_dontProxyFor = null;
    }

    public HTTPProxyUtil(String a_proxyHost, int a_proxyPort, String a_proxyRealm, String a_proxyUser, String a_proxyPwd)
    {
        this.m_proxyHost = a_proxyHost;
        this.m_proxyPort = a_proxyPort;
        this.m_proxyRealm = a_proxyRealm;
        this.m_proxyUser = a_proxyUser;
        this.m_proxyPwd = a_proxyPwd;
        // The five-argument form leaves the no-proxy list null, so setProxyInfo skips dontProxyFor
        // for it.
        this.m_dontProxyFor = null;
    }

    public HTTPProxyUtil(String a_proxyHost, int a_proxyPort, String a_proxyRealm, String a_proxyUser, String a_proxyPwd, String a_dontProxyFor)
    {
        this.m_proxyHost = a_proxyHost;
        this.m_proxyPort = a_proxyPort;
        this.m_proxyRealm = a_proxyRealm;
        this.m_proxyUser = a_proxyUser;
        this.m_proxyPwd = a_proxyPwd;
        this.m_dontProxyFor = a_dontProxyFor;
    }

    public void setHost(String a_proxyHost)
    {
        this.m_proxyHost = a_proxyHost;
    }

    public String getHost()
    {
        return this.m_proxyHost;
    }

    public void setPort(int a_proxyPort)
    {
        this.m_proxyPort = a_proxyPort;
    }

    public int getPort()
    {
        return this.m_proxyPort;
    }

    public void setRealm(String a_proxyRealm)
    {
        this.m_proxyRealm = a_proxyRealm;
    }

    public String getRealm()
    {
        return this.m_proxyRealm;
    }

    public void setUser(String a_proxyUser)
    {
        this.m_proxyUser = a_proxyUser;
    }

    public String getUser()
    {
        return this.m_proxyUser;
    }

    public void setPassword(String a_proxyPwd)
    {
        this.m_proxyPwd = a_proxyPwd;
    }

    public String getPassword()
    {
        return this.m_proxyPwd;
    }

    public void setDontProxyFor(String a_dontProxyFor)
    {
        this.m_dontProxyFor = a_dontProxyFor;
    }

    public String getDontProxyFor()
    {
        return this.m_dontProxyFor;
    }

    /**
     * Delegating with null clears any no-proxy list stored earlier, whereas setDontProxyFor
     * changes only that one field.
     */
    public void set(String a_proxyHost, int a_proxyPort, String a_proxyRealm, String a_proxyUser, String a_proxyPwd)
    {
        set(a_proxyHost, a_proxyPort, a_proxyRealm, a_proxyUser, a_proxyPwd, null);
    }

    public void set(String a_proxyHost, int a_proxyPort, String a_proxyRealm, String a_proxyUser, String a_proxyPwd, String a_dontProxyFor)
    {
        this.m_proxyHost = a_proxyHost;
        this.m_proxyPort = a_proxyPort;
        this.m_proxyRealm = a_proxyRealm;
        this.m_proxyUser = a_proxyUser;
        this.m_proxyPwd = a_proxyPwd;
        this.m_dontProxyFor = a_dontProxyFor;
    }

    public static void setProxyInfo(HTTPProxyUtil a_proxyInfo)
    {
        // A null holder is a no-op, so callers can pass an optional configuration without checking
        // it.
        if (a_proxyInfo == null) return;
        setProxyInfo(a_proxyInfo.getHost(), a_proxyInfo.getPort(), a_proxyInfo.getRealm(),
                     a_proxyInfo.getUser(), a_proxyInfo.getPassword(), a_proxyInfo.getDontProxyFor());
    }

    public static void setProxyInfo(String a_proxyHost, int a_proxyPort, String a_proxyRealm, String a_proxyUser, String a_proxyPwd, String a_dontProxyFor)
    {
        // The three steps are guarded separately: a null host skips only the proxy server,
        // credentials are registered only when both user and password are non-null, and a null
        // exception list skips dontProxyFor.
        if (a_proxyHost != null)
          HTTPConnection.setProxyServer(a_proxyHost, a_proxyPort);
        if ((a_proxyUser != null) && (a_proxyPwd != null))
          AuthorizationInfo.addBasicAuthorization(a_proxyHost, a_proxyPort, a_proxyRealm, a_proxyUser, a_proxyPwd);
        if (a_dontProxyFor != null)
          dontProxyFor(a_dontProxyFor);
    }

    /**
     * Registers the given comma separated hosts as not to be proxied.
     * Parse errors are ignored.
     */
    public static void dontProxyFor(String a_dontProxyFor)
    {
        // Null or blank input returns before HTTPClient is touched.
        if ((a_dontProxyFor == null) || (a_dontProxyFor.trim().length() <= 0)) return;
        String[] hosts = null;
        try
        {
            // With a comma, entries are split and each is trimmed, e.g. "a.example, b.example"
            // gives {"a.example", "b.example"}. StringTokenizer skips empty entries, so "a,,b"
            // yields two hosts, and countTokens sizes the array exactly because it runs before any
            // token is consumed.
            if (a_dontProxyFor.indexOf(",") >= 0)
            {
                StringTokenizer st = new StringTokenizer(a_dontProxyFor, ",");
                int noOfEntries = st.countTokens();
                hosts = new String[noOfEntries];
                for (int x=0; x<noOfEntries; x++)
                  hosts[x] = st.nextToken().trim();
                HTTPConnection.dontProxyFor(hosts);
            }
            else
              HTTPConnection.dontProxyFor(a_dontProxyFor.trim());
        }
        catch (ParseException pe)
        {
        }
    }
}
