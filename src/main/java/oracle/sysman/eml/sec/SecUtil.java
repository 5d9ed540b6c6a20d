package oracle.sysman.eml.sec;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

import oracle.sysman.util.crypt.Crypt;
import oracle.sysman.util.crypt.Verifier;
import oracle.sysman.util.jdk.HTTPProxyUtil;
import oracle.sysman.util.jdk.StringUtil;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.PatternLayout;

/**
 * Static helpers for MD5 hashing, URL building, OMS requests and downloads, truststore loading,
 * proxy settings and console logging.
 */
public class SecUtil
  implements SecConstants
{
  private static boolean isDebug = false;

  // This method will return the MD5 hashed string for a
  // given input string.
  public static String getMD5Str(String strInput)
  {
    String strMD5 = null;

    // Null or empty input returns null rather than a hash. A missing MD5 algorithm also returns
    // null, after printing the message.
    if (strInput != null && !strInput.equals(""))
    {
      try
      {
        // Get a MD5 hash for the input string
        String[] strArray = new String[1];
        strArray[0] = strInput;
        strMD5 = Verifier.getMD5String(strArray);
      }
      catch (NoSuchAlgorithmException nsae)
      {
        System.out.println("getMD5Str: error:" + nsae.getMessage());
      }
    }

    return strMD5;
  }

  // This method will return a URL String which contains the host name for
  // the server to talk to.
  public static String constructPropURL(String hostUrl, ArrayList props)
  {
    return OMSConnect.constructPropURL(hostUrl, props);
  }

  // This method will return a URL String which contains the host name for
  // the server to talk to, with the target host, port and password selection
  // as query arguments.
  public static String constructWalletURL(String hostUrl,
                                          String targetHost, String targetPort, String pwdSelect)
  {
    String url = null;

    StringBuffer strBuf = new StringBuffer();
    if(strBuf != null)
    {
      strBuf.append(hostUrl);
      strBuf.append("genwallet");

      strBuf.append("/?");
      strBuf.append("host");
      strBuf.append("=");
      // Values are appended without encoding, so they must not contain '&', '=' or spaces.
      strBuf.append(targetHost);

      strBuf.append("&");
      strBuf.append("port");
      strBuf.append("=");
      strBuf.append(targetPort);

      strBuf.append("&");
      strBuf.append("pwdSelect");
      strBuf.append("=");
      strBuf.append(pwdSelect);

      url = strBuf.toString();
    }

    return url;
  }


  public static String requestServer(String urlStr) throws IOException
  {
    return OMSConnect.requestServer(urlStr, null);
  }

  /**
   * Send request to the OMS server, optionally through the given proxy,
   * and return its response.
   */
  public static String requestServer(String urlStr, HTTPProxyUtil proxyInfo)
    throws IOException
  {

    return OMSConnect.requestServer(urlStr, proxyInfo);
  }

  // This method will fetch the file at "url" into filePath.
  public static void downloadFile(String urlStr, String filePath) throws IOException
  {
    downloadFile(urlStr, filePath, null);
  }

  /**
   * Download file from OMS server into filePath, optionally through the
   * given proxy.
   */
  public static void downloadFile(String urlStr, String filePath, HTTPProxyUtil proxyInfo)
    throws IOException
  {
    OMSConnect.downloadFile(urlStr, filePath, proxyInfo);
  }

  // This method will read and populate all the certificates in
  // the truststore file.  certFilePath is the absolute path of
  // the truststore in the filesystem.
  public static Certificate[] getCertificateList(String certFilePath)
    throws IOException
  {
    Vector certList = null;
    Certificate[] certChain = null;
    Certificate cert = null;
    FileInputStream fIn = null;
    DataInputStream dIn = null;
    CertificateFactory certFactory = null;
    ByteArrayInputStream bais = null;

    try
    {
      certList = new Vector();
      certFactory = CertificateFactory.getInstance("X.509");

      fIn = new FileInputStream(certFilePath);

      dIn = new DataInputStream(fIn);
      // The whole truststore is read into memory, so the parse loop can stop when the buffer has
      // no bytes left.
      byte[] bytesText = new byte[dIn.available()];
      dIn.readFully(bytesText);
      bais = new ByteArrayInputStream(bytesText);

      // Each generateCertificate call consumes one certificate from the stream. Trailing bytes
      // that are not a certificate raise CertificateException, which is rethrown as IOException.
      while (bais.available() > 0)
      {
        cert = certFactory.generateCertificate(bais);
        if (cert != null)
        {
          certList.addElement(cert);
        }
      }

    }
    catch (FileNotFoundException fnfe)
    {
      throw new IOException("FileNotFoundException caught : " + fnfe.toString());
    }
    catch (CertificateException ce)
    {
      throw new IOException("CertificateException caught : " + ce.toString());
    }
    finally
    {
      // Closing dIn also closes fIn, and closing fIn again has no further effect.
      if (dIn != null)
        dIn.close();

      if (fIn != null)
        fIn.close();
    }

    // An empty file yields a zero-length array, not null.
    if (certList != null)
    {
      certChain = new Certificate[certList.size()];
      certList.copyInto(certChain);
    }

    return certChain;
  }

  /**
   * The ASCII value is decrypted with the seed's bytes as the key. A null seed throws
   * NullPointerException. trim() also strips any leading or trailing whitespace of the plain
   * value.
   */
  private static String decryptValue(String valueToDecrypt, String seed)
  {
    Crypt decrytper = new Crypt();
    byte[] bytes_val = decrytper.decryptAsByteArray(StringUtil.asciiStringToByteArray(valueToDecrypt), seed.getBytes());
    // remove trailing padding from the decrypted value
    String retValue = new String(bytes_val).trim();
    return retValue;
  }

  /** if no proxy, arguments are null or empty
    * @param props - properties for host port and proxy and seed
    */
  public static HTTPProxyUtil getProxyInfo(Properties props)
  {

    String proxyHost = null;
    // The port defaults to 80 when the property is absent or not a number.
    int proxyPort = 80;
    String proxyRealm = null;
    String proxyUA = null;
    String proxyUP = null;
    String dummyProxyUA = null;
    String dummyProxyUP = null;
    String clearAgentSeed = null;

    proxyHost = (String)props.get("REPOSITORY_PROXYHOST");
    String proxyPortStr = (String)props.get("REPOSITORY_PROXYPORT");
    if (proxyPortStr != null)
    {
      try
      {
        proxyPort = Integer.parseInt(proxyPortStr);
      }
      catch (NumberFormatException e)
      {
        System.err.println("invalid proxy port found in props");
        proxyPort = 80;
      }
    }

    proxyRealm = (String)props.get("REPOSITORY_PROXYREALM");

    //get obf value and decrypt it

    dummyProxyUA = (String)props.get("REPOSITORY_PROXYUSER_OBF");
    dummyProxyUP = (String)props.get("REPOSITORY_PROXYPWD_OBF");
    clearAgentSeed = (String)props.get("agentSeed");

    // When REPOSITORY_PROXYUSER_OBF is present, both user and password come from the encrypted
    // properties, decrypted with agentSeed. The clear properties are then ignored, even if the
    // encrypted password is absent.
    if (dummyProxyUA != null)
    {
      proxyUA = decryptValue(dummyProxyUA, clearAgentSeed);
      if (dummyProxyUP != null)
        proxyUP = decryptValue(dummyProxyUP, clearAgentSeed);
    }
    else
    {
      // if obf value went null then set back the clear values
      proxyUA = (String)props.get("REPOSITORY_PROXYUSER");
      proxyUP = (String)props.get("REPOSITORY_PROXYPWD");
    }

    // Any property that is absent is passed on as null.
    return new HTTPProxyUtil(proxyHost, proxyPort, proxyRealm, proxyUA, proxyUP);

  }
  
  /**
   * Initialize Logging
   */
  public static void initLogging()
  {

      // Each line shows the thread, the level padded to 5 characters, the category, the NDC and
      // the message.
      PatternLayout layout = new PatternLayout("[%t] %-5p %c %x - %m%n");

      // Each call adds another console appender to the root logger, so calling this twice prints
      // every message twice.
      BasicConfigurator.configure(new ConsoleAppender(layout));
  }

}
