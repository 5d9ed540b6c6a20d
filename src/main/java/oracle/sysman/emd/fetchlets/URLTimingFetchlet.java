package oracle.sysman.emd.fetchlets;

import HTTPClient.HTTPConnection;
import HTTPClient.ParseException;
import HTTPClient.ProtocolNotSuppException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.MetricValue;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emSDK.emd.fetchlet.Fetchlet;
import oracle.sysman.emSDK.emd.fetchlet.FetchletException;
import oracle.sysman.emSDK.emd.fetchlet.MissingParameterException;
import oracle.sysman.util.jdk.URLUtil;

/**
 * This Fetchlet times the download speed of the contents of a specified URL,
 * using EM Agent components.
 *
 * @see oracle.sysman.emSDK.emd.fetchlet.Fetchlet
 */
public class URLTimingFetchlet implements Fetchlet
{
  /**
   * Status values as compStatus compares them. Rows hold them as decimal strings, so "1" means
   * success and any other number counts as failure.
   */
  static int SUCCESS = 1;
  static int FAILURE = 0;

  /**
   * Used by EMD to initialize the fetchlet and pass in the metric parameters.
   *
   * @param paramsTable parameter for this instance of the metric
   * @return the collected metric data
   * @exception FetchletException thrown by fetchlet code
   */
  public MetricResult getMetric(Properties paramsTable) throws FetchletException
  {
    String proxyHost = null, proxyPort = null, tmpString, useProxy;
    String dontProxyForList = null;
    Vector urls = null;
    MetricResult totalResult = null;
    String cookies = null, internetCertLoc = null;
    String threadsStr = null;
    String retriesStr = null;
    String timeoutStr = null;
    String verboseStr = null;
    int threads = -1;
    int retries = -1;
    int timeout = -1;
    int verbose = 4;
    String statusComparator = null, singleRow = null, noCache, authRealm, authUser, authPwd;
    Vector dontProxyForVector = null;

    tmpString = null;
    // A proxy host without a proxy port aborts the metric. A port given without a host is ignored.
    if ((proxyHost = paramsTable.getProperty("proxyHost")) != null)
    {
      if ((tmpString = paramsTable.getProperty("proxyPort")) == null)
      {
        throw new FetchletException("Invalid Proxy Settings");
      }
      else
      {
        proxyPort = tmpString;
      }
      tmpString = null;
    }

    useProxy = null;
    // When useProxy is "false", the page-level override pair replaces the proxy settings. Without
    // an override host no proxy is used at all. The override port is taken as given and may be
    // null.
    if (((useProxy = (String) paramsTable.getProperty("useProxy")) != null) && (useProxy.equalsIgnoreCase("false")))
    {
      if ((proxyHost = paramsTable.getProperty("proxyHostOverride")) != null)
      {
        proxyPort = paramsTable.getProperty("proxyPortOverride");
      }
      else
      {
        proxyHost = null;
        proxyPort = null;
      }
      // Since proxy has been overriden at page level, url-specific proxies
      // cannot be used.
    }

    // The do-not-proxy list is only read when useProxy is absent or not "false". So an override
    // proxy applies to every URL, since dontProxyForVector then stays null.
    if (useProxy == null || !useProxy.equalsIgnoreCase("false"))
    {
      // Set current thread's list of do-not-proxy hosts
      if ((dontProxyForList = paramsTable.getProperty("dontProxyFor")) != null)
      {
        try
        {
          dontProxyForVector = new Vector();
          // Each comma-separated token is registered with HTTPConnection and also kept for
          // matchDontProxy. Tokens are not trimmed here, though matchDontProxy trims its own copy.
          if (dontProxyForList.indexOf(",") >= 0)
          {
            StringTokenizer parser = new StringTokenizer(dontProxyForList, ",", false);
            String[] tmpArray = null;

            tmpArray = new String[parser.countTokens()];
            for (int i = 0; i < tmpArray.length; i++)
            {
              tmpArray[i] = parser.nextToken();
              dontProxyForVector.add(tmpArray[i]);
            }
            HTTPConnection.dontProxyFor(tmpArray);
          }
          else
          {
            HTTPConnection.dontProxyFor(dontProxyForList);
            dontProxyForVector.add(dontProxyForList);
          }
        }
        catch (ParseException e)
        {
          throw new FetchletException(e);
        }
      }
    }

    internetCertLoc = paramsTable.getProperty("internetCertLoc");

    cookies = paramsTable.getProperty("cookies");

    // This sets a JVM-wide system property on every call. It precedes the URL parsing below.
    System.getProperties().put("java.protocol.handler.pkgs", "HTTPClient");

    threadsStr = paramsTable.getProperty("threads");
    if (threadsStr != null)
    {
      // A non-numeric value throws NumberFormatException out of getMetric. An absent value leaves
      // -1. The same holds for retries and timeout.
      threads = Integer.valueOf(threadsStr).intValue();
    }

    retriesStr = paramsTable.getProperty("retries");
    if (retriesStr != null)
    {
      retries = Integer.valueOf(retriesStr).intValue();
    }

    timeoutStr = paramsTable.getProperty("timeout");
    if (timeoutStr != null)
    {
      timeout = Integer.valueOf(timeoutStr).intValue();
    }

    verboseStr = paramsTable.getProperty("verbose");
    if (verboseStr != null)
    {
      verbose = Integer.valueOf(verboseStr).intValue();
      // An out-of-range level falls back to 4, the same as when verbose is absent.
      if (verbose < 0 || verbose > 4)
      {
        verbose = 4;
      }
    }

    // Defaults are one combined row ("y"), "and" status combination, caching allowed ("n"), and an
    // empty realm and password. authuser has no default, and basic authorization is added only
    // when it is set.
    if ((singleRow = paramsTable.getProperty("singlerow")) == null)
    {
      singleRow = "y";
    }

    if ((statusComparator = paramsTable.getProperty("statuscomparator")) == null)
    {
      statusComparator = "and";
    }

    if ((noCache = paramsTable.getProperty("nocache")) == null)
    {
      noCache = "n";
    }

    if ((authRealm = paramsTable.getProperty("authrealm")) == null)
    {
      authRealm = "";
    }

    authUser = paramsTable.getProperty("authuser");

    if ((authPwd = paramsTable.getProperty("authpwd")) == null)
    {
      authPwd = "";
    }

    // Build up a Vector of URLs, then into URLTimingPage objects.
    urls = new Vector();

    // url0 is required. Later entries are read as url1, url2, ... up to the first gap, so a url3
    // after a missing url2 is never read.
    if ((tmpString = paramsTable.getProperty("url0")) == null)
    {
      throw new MissingParameterException("missing URL");
    }
    else
    {
      try
      {
        // URL list given to fetchlet begins at "url0" and ends before the first
        // missing "url" followed by a number
        int i = 0;

        urls.addElement(URLUtil.getURL(tmpString));
        ++i;
        while ((tmpString = paramsTable.getProperty("url" + i)) != null)
        {
          urls.addElement(URLUtil.getURL(tmpString));
          ++i;
        }
      }
      catch (MalformedURLException e)
      {
        throw new FetchletException(e);
      }
      catch (ProtocolNotSuppException e3)
      {
        throw new FetchletException(e3);
      }
    }

    // Get data from each page given
    totalResult = new MetricResult();

    // One pool object serves all URLs. It is reset by init() before each page and emptied by
    // clear() after it, so connections are not shared between top-level URLs.
    URLTimingConnectionPool connPool = new URLTimingConnectionPool();
    for (int i = 0; i < urls.size(); i++)
    {
      URLTimingPage onePage = new URLTimingPage((URL) urls.elementAt(i), timeout, noCache, retries, threads);

      // The pool and HTTP context are set up first. Cookies, proxy, certificates and credentials
      // are applied next, and all of it happens before doTiming() downloads the page.
      connPool.init();
      this.initPageConnPool(onePage, connPool);
      if (cookies != null)
      {
        onePage.getConnectionObject().getConn().addCookies(cookies);
      }
      this.initPageContext(onePage);

      // Hosts on the do-not-proxy list connect directly even when a proxy is configured.
      if (this.matchDontProxy(dontProxyForVector, onePage.m_url.getHost()) == true)
      {
        onePage.establishProxy(null, null);
      }
      else
      {
        onePage.establishProxy(proxyHost, proxyPort);
      }
      // Authentication may be on HTTPS site
      try
      {
        if (internetCertLoc != null)
        {
          onePage.setCertificateList(internetCertLoc);
        }
      }
      catch (MalformedURLException e)
      {
        // A bad certificate location aborts the whole metric, not just this page.
        throw new FetchletException("Invalid Certificate");
      }

      if (authUser != null)
      {
        onePage.addBasicAuthorization(authRealm, authUser, authPwd);
      }

      onePage.doTiming();
      // Rows from every page accumulate in URL order into one result.
      totalResult = addMetricResults(totalResult, onePage.getMetricResult(verbose));

      connPool.clear();
      onePage = null;
    }

    return formatResult(totalResult, singleRow, verbose, statusComparator);
  }

  /**
   * Adds together several MetricResult objects.
   *
   * @param metricOne to add to other results
   * @param metricTwo to add to other results
   * @return a MetricResult that is a concatenation of all URLs
   */
  public MetricResult addMetricResults(MetricResult metricOne, MetricResult metricTwo)
  {
    // Appends every row of metricTwo to metricOne in place and returns metricOne. metricTwo is
    // left unchanged.
    for (int i = 0; i < metricTwo.getValueRows().size(); i++)
    {
      metricOne.addValueRow((ValueRow) metricTwo.getValueRows().elementAt(i));
    }

    return metricOne;
  }

  /**
   * Assigns a page its connection pool, and adds that connection to the connection pool.
   *
   * @param onePage page whose connection to add to the connection pool
   * @param connPool connection pool to which to add the page connection
   */
  public void initPageConnPool(URLTimingPage onePage, URLTimingConnectionPool connPool)
  {
    URLTimingObjReuseConnObj myconnObj = null;

    // Only reusable-object pages are registered with the pool. Their connection object is expected
    // to be a URLTimingObjReuseConnObj, and other pages get no pool.
    if (onePage instanceof URLTimingReuseObject)
    {
      myconnObj = (URLTimingObjReuseConnObj) onePage.getConnectionObject();
      connPool.addConnection(onePage.m_url, myconnObj.getConn());
      // Add connection pool reference to page connection object
      myconnObj.setConnPool(connPool);
    }
  }

  /**
   * Initializes the HTTP context.
   *
   * @param onePage page whose HTTP context to initialize
   */
  public void initPageContext(URLTimingPage onePage)
  {
    onePage.getConnectionObject().getConn().initContext();
  }

  /**
   * Checks if a host name is in the vector of host names that should not be proxied.
   * <p>
   * An identical match is not necessary; this method also checks if the host name
   * ends with the same sequence of chars as the given host.
   *
   * @param dontProxyForVector vector of host names that should not be proxied
   * @param host host name to check
   * @return true if host should not be proxied, false otherwise
   */
  private boolean matchDontProxy(Vector dontProxyForVector, String host)
  {
    // A null or empty list means every host goes through the configured proxy.
    if (dontProxyForVector != null && dontProxyForVector.size() != 0)
    {
      host = host.toLowerCase();
      for (int i = 0; i < dontProxyForVector.size(); i++)
      {
        String matchHost = ((String) dontProxyForVector.elementAt(i)).toLowerCase().trim();

        if (host.equals(matchHost) == true)
        {
          return true;
        }
        else
        {
          if (host.endsWith(matchHost) == true)
          {
            return true;
          }
        }
      }
    }

    return false;
  }

  /**
   * Converts a String to an equivalent byte array.
   *
   * @param IPAddress String with all four octets separated by periods
   * @return bytes array with each octet converted to a byte
   */
  private byte[] string2arr(String IPAddress)
  {
    char[] charArr = new char[IPAddress.length()];
    int charArrCtr, count, byteArrCtr;

    IPAddress.getChars(0, charArr.length, charArr, 0);
    count = 0;
    for (int i = 0; i < charArr.length; i++)
    {
      if (charArr[i] == '.')
      {
        ++count;
      }
    }
    byte byteArr[] = new byte[count + 1];

    charArrCtr = byteArrCtr = 0;
    for (int i = 0; i < charArr.length; i++)
    {
      if (charArr[i] == '.')
      {
        byteArr[byteArrCtr] = (byte) Integer.parseInt(IPAddress.substring(charArrCtr, i));
        ++byteArrCtr;
        charArrCtr = i + 1;
      }
    }
    // Get last byte
    byteArr[byteArrCtr] = (byte) Integer.parseInt(IPAddress.substring(charArrCtr));

    return byteArr;
  }

  /**
   * Formats statistics as  single row of metric statistics.
   *
   * @param totalResult metric statistics to format
   * @param singleRow YES or NO indicating whether or not to create just one row by adding up data for all URLs
   * @param verbose should be set to level 0 through 4
   * @param statusVal overall status based on types of errors in individual URLs
   * @return a formatted single row of metric statistics
   */
  public MetricResult formatResult(MetricResult totalResult, String singleRow, int verbose, String statusVal)
  {
    // Any value not starting with n or N, including the default "y", yields a single combined row.
    if (singleRow.startsWith("n") || singleRow.startsWith("N"))
    {
      return totalResult;
    }
    else
    {
      if (totalResult == null)
      {
        return null;
      }
      else
      {
        Vector valueRows = totalResult.getValueRows();
        ValueRow singleRowOfValues = new ValueRow();

        // This branch assumes at least one row, since elementAt(0) throws on an empty result. Row
        // 0 is combined with itself first, which leaves its status unchanged under both "and" and
        // "or".
        if (verbose == 0)
        {
          String totStatusVal = ((ValueRow) valueRows.elementAt(0)).getValue(0);

          for (int i = 0; i < valueRows.size(); i++)
          {
            totStatusVal = compStatus(totStatusVal, (ValueRow) valueRows.elementAt(i), 0, statusVal);
            // The verbose-0 row is column 1 of each page in order, then the combined status. Two
            // pages give [a1, b1, status].
            singleRowOfValues.addValue(new MetricValue(((ValueRow) valueRows.elementAt(i)).getValue(1)));
          }
          singleRowOfValues.addValue(new MetricValue(totStatusVal));
        }
        else
        {
          if (verbose == 1)
          {
            String totStatusVal = ((ValueRow) valueRows.elementAt(0)).getValue(0);
            String totErrorVal = "";

            if (totErrorVal == null)
            {
              totErrorVal = " ";
            }
            // Column 2 texts are concatenated, and a missing text becomes one space.
            for (int i = 0; i < valueRows.size(); i++)
            {
              totStatusVal = compStatus(totStatusVal, (ValueRow) valueRows.elementAt(i), 0, statusVal);
              if (((ValueRow) valueRows.elementAt(i)).getValue(2) == null)
              {
                totErrorVal += " ";
              }
              else
              {
                totErrorVal += ((ValueRow) valueRows.elementAt(i)).getValue(2);
              }
              singleRowOfValues.addValue(new MetricValue(((ValueRow) valueRows.elementAt(i)).getValue(1)));
            }
            singleRowOfValues.addValue(new MetricValue(totStatusVal));
            // Error text longer than 3999 characters is cut to its first 3950.
            if (!totErrorVal.trim().equals("") && totErrorVal.length() > 3999)
            {
              totErrorVal = totErrorVal.substring(0, 3950);
            }
            singleRowOfValues.addValue(new MetricValue(totErrorVal));
          }
          else
          {
            // For levels 2 to 4, the first page's row is updated in place. Column 10 is
            // OR-combined across pages, column 11 uses the configured comparator, and columns 2 to
            // 9 are summed.
            singleRowOfValues = (ValueRow) valueRows.elementAt(0);
            for (int i = 1; i < valueRows.size(); i++)
            {
              singleRowOfValues.setValue(10, compStatus(singleRowOfValues, (ValueRow) valueRows.elementAt(i), 10, "or"));
              singleRowOfValues.setValue(11, compStatus(singleRowOfValues, (ValueRow) valueRows.elementAt(i), 11, statusVal));

              for (int j = 2; j <= 9; j++)
              {
                singleRowOfValues.setValue(j, addLongVals(singleRowOfValues, (ValueRow) valueRows.elementAt(i), j));
              }
            }
          }
        }

        MetricResult singleRowResult = new MetricResult();

        singleRowResult.addValueRow(singleRowOfValues);
        return singleRowResult;
      }
    }
  }

  /**
   * Adds values from a ValueRow object to another as Longs.
   *
   * @param valueRowOne to add to other value row
   * @param valueRowTwo to add to other value row
   * @param pos index of the expected value to add
   * @return a sum total of value as a long
   */
  public long addLongVals(ValueRow valueRowOne, ValueRow valueRowTwo, int pos)
  {
    // Values are parsed as floats and truncated toward zero before adding, so "12.9" and "3.5"
    // give 15. A non-numeric or null value throws.
    long numberOne = Float.valueOf(valueRowOne.getValue(pos)).longValue();
    long numberTwo = Float.valueOf(valueRowTwo.getValue(pos)).longValue();
    return numberOne + numberTwo;
  }

  /**
   * Compares a value from a value row object to a value in another ValueRow object and returns the resulting status value.
   * <p>
   * Use a comparator of "and" if both statuses need to be SUCCESS (1), or have "or" to
   * return SUCCESS (1) if any status matches.
   *
   * @param valueRow row holding the expected value
   * @param valueRowTwo row to compare
   * @param pos index of the value to compare in both rows
   * @param comparator operator by which to compare, could be "and" or "or"
   * @return a string value whose numerical equivalent is a status value
   */
  public String compStatus(ValueRow valueRow, ValueRow valueRowTwo, int pos, String comparator)
  {
    return compStatus(valueRow.getValue(pos), valueRowTwo, pos, comparator);
  }

  /**
   * Compares a string status value to a value from a ValueRow object and returns the resulting status value.
   * <p>
   * Use a comparator of "and" if both statuses need to be SUCCESS (1), or have "or" to
   * return SUCCESS (1) if any status matches.
   *
   * @param value the expected value, provided as a string
   * @param valueRow row to compare
   * @param pos index of the expected value to compare in the ValueRow
   * @param comparator operator by which to compare, could be "and" or "or"
   * @return a string value whose numerical equivalent is a status value
   */
  public String compStatus(String value, ValueRow valueRow, int pos, String comparator)
  {
    // Get current status value of success and current values
    int currStatusVal = Integer.valueOf(value).intValue();
    // Both values must be integer strings or NumberFormatException is thrown. Any comparator other
    // than "and" (ignoring case) behaves as "or".
    int nextStatusVal = Integer.valueOf(valueRow.getValue(pos)).intValue();

    if (comparator.equalsIgnoreCase("and"))
    {
      if (currStatusVal == SUCCESS && nextStatusVal == SUCCESS)
      {
        return String.valueOf(SUCCESS);
      }
      else
      {
        return String.valueOf(FAILURE);
      }
    }
    else
    {
      if (currStatusVal == SUCCESS || nextStatusVal == SUCCESS)
      {
        return String.valueOf(SUCCESS);
      }
      else
      {
        return String.valueOf(FAILURE);
      }
    }

  }

}
