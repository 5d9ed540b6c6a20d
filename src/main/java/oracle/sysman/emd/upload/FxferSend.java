/*
 * Posts a file over HTTP or HTTPS to an endpoint URL, adds handshake query parameters and headers
 * taken from system properties, and checks the reply headers for success. The upload connection is
 * kept in static fields and reused while the endpoint URL stays the same. A failed send stops the
 * connection and clears the cache, so the next call opens a new one. Certificates parsed from a
 * file are cached by path and become trust points on each new connection. Before each post, the
 * EMD_URL system property is set from the uploaded file, and the handshake headers then read it
 * back.
 */
package oracle.sysman.emd.upload;

import HTTPClient.CookieModule;
import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.HttpOutputStream;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;
import HTTPClient.ProtocolNotSuppException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Vector;

import oracle.sysman.emSDK.util.jdk.FileUtil;
import oracle.sysman.util.jdk.URLUtil;

public class FxferSend
{
  /**
   * Endpoint of the cached upload connection; getUploadConnection compares it with the requested
   * URL to decide whether the connection can be reused.
   */
  private static URL m_uploadURL = null;
  /**
   * Shared upload connection; sendDataFile sets it to null after a failed send, which forces
   * getUploadConnection to build a new one.
   */
  private static HTTPConnection m_uploadConn = null;

  private static URL m_jobStatusURL = null;
  private static HTTPConnection m_jobStatusConn = null;

  public static final String EMD_URL_PROP = "EMD_URL";

  /**
   * Maps each certificate file path to the array parsed from it, created on the first
   * getCertificateList call; once an array is stored, that path is not read again.
   */
  private static HashMap m_certListMap = null;

  /**
   * These codes index the name array in getTypeAddendum in this order, so a value outside 0..2
   * throws ArrayIndexOutOfBoundsException there.
   */
  public static final int MDATA_UPLOAD_TYPE = 0;
  public static final int SEV_UPLOAD_TYPE = 1;
  public static final int DATA_UPLOAD_TYPE = 2;

  /**
   * For example SEV_UPLOAD_TYPE (1) gives "&type=severity"; it starts with '&' because
   * getHandshakeURLParams has already opened the query with '?'.
   */
  private static String getTypeAddendum(int uploadType)
  {
    String[] types = {"metadata","severity","data"};
    return "&type=" + types[uploadType];
  }

  /**
   * Finds the first line holding both "<UPLOAD" and EMD_URL="..." and stores the quoted value as
   * the EMD_URL system property; if no line matches, the property keeps whatever value it had
   * before.
   */
  private static void setSystemProps(File file) throws IOException, FileNotFoundException
  {
    FileReader s = null;
    BufferedReader bR = null;
    try
    {
      s = new FileReader(file);
      bR = new BufferedReader(s);
      String str = null;
      while ((str = bR.readLine()) != null)
      {
        if(str.indexOf("<UPLOAD") < 0 )
          continue;

        int beginIndex = str.indexOf(EMD_URL_PROP + "=" + "\"");
        if(beginIndex < 0 ) continue;
        // Moves past the EMD_URL=" prefix so the substring runs from the value's first character
        // to the next quote; with no closing quote on that line, indexOf gives -1 and substring
        // throws StringIndexOutOfBoundsException.
        beginIndex += (EMD_URL_PROP + "=" + "\"").length();
        String url = str.substring(beginIndex,str.indexOf("\"",beginIndex));
        System.setProperty(EMD_URL_PROP,url);
        break;
      }
    }
    finally
    {
      // Each reader is closed in its own try, and close errors are ignored, so an exception from
      // reading is not replaced.
      try
      {
        if( bR != null)
        {
          bR.close();
        }
      }
      catch(Exception e)
      {  }
      try
      {
        if( s !=null)
        {
          s.close();
        }
      }
      catch(Exception e)
      {  }
    }

  }

  public static void sendDataFile(File receiptFile, URL endPointUrl, Certificate[] cert) throws IOException
  {
    sendDataFile(receiptFile, endPointUrl, DATA_UPLOAD_TYPE, cert);
  }

  /**
   * Gets or reuses the cached connection, posts the file, and then checks two reply headers.
   * X-ORCL-EMRS must be absent or equal SUCCESS ignoring case, and EM_UPLOAD_NOTIF_RESPONSE must
   * start with SUCCESS. Each caught failure is rethrown as IOException.
   */
  public static void sendDataFile(File uploadFile, URL endPointUrl, int uploadType, Certificate[] cert) throws IOException
  {
    HttpOutputStream out = null;
    HTTPConnection conn = null;
    boolean success = false;

    try {
      conn = getUploadConnection(endPointUrl,cert) ;

      long fileLen = uploadFile.length();
      // HttpOutputStream takes its length as an int, so a file larger than Integer.MAX_VALUE
      // bytes, for example 3 GB, is rejected before anything is posted.
      if(fileLen > Integer.MAX_VALUE)
      {
        throw new IOException("File too big, file = " + uploadFile.getAbsolutePath() +
                              ", size = " + fileLen);
      }
      // Must run before the Post call, because getHandshakeHeaders in that call reads the EMD_URL
      // property set here.
      setSystemProps(uploadFile);
      // Stream with a fixed length, so exactly fileLen bytes of body must be written to it.
      out = new HttpOutputStream((int)fileLen);
      HTTPResponse rsp = conn.Post(endPointUrl.getFile() + getHandshakeURLParams() + getTypeAddendum(uploadType),
                                   out, getHandshakeHeaders());
      FileUtil.appendFile(out, uploadFile);
      // Ends the request body; the reply headers are only read after this.
      out.close();
      String handshakeEMRS = rsp.getHeader("X-ORCL-EMRS");
      // A missing X-ORCL-EMRS header counts as success; only a value other than SUCCESS fails.
      if(handshakeEMRS != null && !handshakeEMRS.equalsIgnoreCase("SUCCESS"))
      {
      System.out.println("Handshake failed : " + handshakeEMRS);
      throw new IOException("Handshake failed" + handshakeEMRS);
      }
      String notifStatus = rsp.getHeader("EM_UPLOAD_NOTIF_RESPONSE");
      // Unlike the handshake header this one is required: null fails, and only a value beginning
      // with SUCCESS passes.
      if((notifStatus == null) || !notifStatus.startsWith("SUCCESS"))
      {
      throw new IOException("Got non-success value for HEADER - " + notifStatus + "-");
      }
      // Lets the finally block keep the cached connection open for the next send.
      success = true;
    }
    catch( ModuleException e)
    {
     System.out.println("Got moduleException.. " + e.getMessage());
      throw new IOException(e.toString());
    }
    catch( UnknownHostException e)
    {
     System.out.println("Got UnknownHostException.. " + e.getMessage());
      throw new IOException("Host Unknown: " + endPointUrl.getHost() );
    }
    catch( CertificateEncodingException e)
    {
       System.out.println("Got CertificateEncodingException.. " + e.getMessage());
       e.printStackTrace();
      throw new IOException(e.toString());
    }
    //
    // General error fallback.
    //
    catch( IOException e)
    {
     // Also catches the IOExceptions thrown inside the try (size check and header checks) and
     // rethrows them with the original class name put in front of the message.
     e.printStackTrace();
     System.out.println("Got IOException.. " + e.getMessage());
     throw new IOException(e.getClass().getName() + ":" + e.getMessage());
    }
    finally {
      // Closing a second time after a normal close; errors here are ignored so they cannot mask
      // the exception already in flight.
      if(out != null)
      {
        try
        {
          out.close();
        }
       catch(IOException e){   }
       catch(IllegalAccessError e) { }
      }
      // On failure the connection is stopped and the cache is cleared, even when conn is null, so
      // getUploadConnection builds a new connection next time.
      if(!success)
      {
        if(conn != null)conn.stop();
          m_uploadConn = null;
      }

    }
  }

  public static void sendDataFile(File receiptFile, URL endPointUrl, Certificate cert) throws IOException
  {
    // Wraps the single certificate in an array; if it is null, getConnection logs it and adds no
    // trust point.
    Certificate[] certs = new Certificate[1];
    certs[0] = cert;
    sendDataFile(receiptFile, endPointUrl, certs);
  }

  /**
   * With EMD_VER and OPER_VER unset this gives
   * "?X-ORCL-EMOV=4.0.0.0.0&X-ORCL-EMCV=4.0.0.0.0&X-ORCL-EMSV=4.0.0.0.0"; OPER_VER falls back to
   * the agent version, and since no value is null the result always starts with '?'.
   */
  private static String getHandshakeURLParams()
  {
    final String uVer = "4.0.0.0.0";
    String aVer = System.getProperty("EMD_VER", uVer);
    System.out.println("agentVer = " + aVer);
    StringBuffer buf= new StringBuffer();
    String sVer =  aVer;
    String cVer =  aVer;
    String oVer =  System.getProperty("OPER_VER", aVer);
    System.out.println("operVer = " + oVer);
    appendToURLBuf(buf, "X-ORCL-EMOV", oVer);
    appendToURLBuf(buf, "X-ORCL-EMCV",  cVer);
    appendToURLBuf(buf, "X-ORCL-EMSV",  aVer);
    if (buf.length() > 0)
      return buf.toString();

    return "";
  }
  /**
   * Puts '?' before the first pair and '&' before each later one; a null value adds nothing.
   */
  private static void appendToURLBuf(StringBuffer buf, String name, String value) {
    if (value == null) { return; }

    if (buf.length() > 0) {
      buf.append("&");
    } else {
      buf.append("?");
    }

    buf.append(name).append("=").append(value);
  }

  private static NVPair[] getHandshakeHeaders()
  {
    // The key comes from EMD_SECURE_KEY or a built-in default; the URL is the one setSystemProps
    // stored and is null if no file has supplied it yet. Only the URL is printed; the key is
    // masked.
    String key = System.getProperty("EMD_SECURE_KEY","foobarxy");
    String lsURL =System.getProperty(EMD_URL_PROP,null);
    Vector headers = new Vector();
    System.out.println("url = : " + lsURL + " key : ****");
    NVPair nv = new NVPair("X-ORCL-EMAK",key);
    headers.addElement(nv);
    nv = new NVPair("X-ORCL-EMUR",lsURL);
    headers.addElement(nv);
    NVPair[] array = new NVPair[headers.size()];
    headers.copyInto(array);
    return array;
  }

  /**
   * Always builds a new connection with user prompting turned off. Each non-null certificate is
   * added as a trust point, and each null one is logged and skipped. Clearing the cookie policy
   * handler is a static setting, so it affects every connection.
   */
  private static HTTPConnection getConnection(URL url, Certificate[] trustPoints)
    throws CertificateEncodingException,ProtocolNotSuppException
  {
    boolean trustPointListDebug = false;
    HTTPConnection conn = new HTTPConnection(url);
    conn.setAllowUserInteraction(false);

    CookieModule.setCookiePolicyHandler(null);

    if (trustPoints != null && trustPoints.length > 0) {
      for (int i = 0; i < trustPoints.length; i++) {
        // NULL CERT CHECK
        Certificate tp = trustPoints[i];
        if ( tp != null ) {
          if (trustPointListDebug) {
            System.out.println("getConnection: Set Trustpoint:");
            System.out.println(tp.toString());
          }
          conn.addTrustPoint(trustPoints[i]);
        }
        else {
          System.out.println("getConnection: null certificate for trustpoint!");
        }
      }
    }
    return conn;
  }

  private static HTTPConnection getUploadConnection(URL u , Certificate[] cert)
    throws CertificateEncodingException,ProtocolNotSuppException
  {
    //
    // Whenever the cached URL parameters change close the cached HTTPConnection.
    //
    if( m_uploadURL == null || ( ! m_uploadURL.equals(u) ) || m_uploadConn == null)
    {
      if(m_uploadConn != null )
      {
       m_uploadConn.stop();
       m_uploadConn = null;
      }

      m_uploadConn = getConnection(u,cert) ;
      m_uploadURL = u;
    }
    return m_uploadConn;
  }

  /**
   * Returns the first certificate in the file, or null for a null path or an empty list.
   */
  public static Certificate getCertificate(String certFileLoc) throws  IOException
  {
    Certificate serverCert = null;
    Certificate[] certList = getCertificateList(certFileLoc);
    if(certList != null && certList.length > 0)
      serverCert = certList[0];
    return serverCert;
  }

  /**
   * Reads the whole file and parses the X.509 certificates in it one after another. A null path
   * returns null and is not cached. A missing file is reported and leaves an empty array, which is
   * cached. A CertificateException becomes an IOException and nothing is cached.
   */
  public static Certificate[] getCertificateList( String certFileLoc) throws IOException
  {
    boolean debug = false;
    if(certFileLoc == null) return null;
    Certificate[] array = null;

    if(m_certListMap == null)
      m_certListMap = new HashMap();
    if(m_certListMap.containsKey(certFileLoc))
      return (Certificate[])m_certListMap.get(certFileLoc);

    CertificateFactory cf = null;
    Vector serverCertList = null;

    FileInputStream  fis = null;
    DataInputStream dis = null;

    try
    {
      // Get file input stream
      serverCertList = new Vector();

      fis = new FileInputStream(certFileLoc);
      dis = new DataInputStream(fis);
      cf = CertificateFactory.getInstance("X.509");
      // For a freshly opened file stream, available() is used as the file size, so one readFully
      // call loads the whole file.
      byte[] dataByteArray = new byte[dis.available()];
      dis.readFully(dataByteArray);
      ByteArrayInputStream  byteInputStream = new ByteArrayInputStream(dataByteArray);
      // Loop until the byte stream is exhausted.
      while (byteInputStream.available() > 0)
      {
        // Each call uses up one certificate from the byte stream, so the loop ends when every
        // certificate has been read.
        Certificate cCert = cf.generateCertificate(byteInputStream);
        if(cCert != null)
          serverCertList.addElement(cCert);
      }
    }
    catch( FileNotFoundException e)
    {
      System.err.println("File not found -" + certFileLoc);
       if(dis != null)
        dis.close();
       if(fis != null)
        fis.close();

    }
    catch (CertificateException e)
    {
      System.err.println("CertificateException caught");
      System.err.println(e);
      throw new IOException(e.toString());
    }
    finally
    {
     if(dis != null)
        dis.close();
     if(fis != null)
        fis.close();
    }

    if(serverCertList != null)
    {
      int csize = serverCertList.size();
      array = new Certificate[csize];
      serverCertList.copyInto(array);
      if(debug)
      {
        System.out.println("Cert Collection count :"+ csize);
        for(int i=0;i< csize ;i++)
        {
          Certificate cCert = array[i];
          System.out.println(cCert.toString());
        }
      }

    }
    m_certListMap.put(certFileLoc, array);
    return array;
  }

  /**
   * Arguments are the file, endpoint URL, certificate file and repeat count; each send's size,
   * time and rate are printed, and any exception stops the loop and is printed.
   */
  public static void main (String[] args)  throws IOException
  {
    if(args.length < 4)
    {
      System.out.println("Usage: FxferSend <FileName> <url> <certLoc> <count>");
      return;
    }
    // Makes java.net.URL objects created afterwards use HTTPClient's protocol handlers.
    System.getProperties().put("java.protocol.handler.pkgs", "HTTPClient");
    long count = 0;
    long totalTime = 0;
    double averageTime = 0.0;
    try
    {
      File uploadFile = new File(args[0]);
      URL ep = URLUtil.getURL(args[1]);
      Certificate uploadCert = getCertificate(args[2]);
      int testCount = new Integer(args[3]).intValue();
      long fSize   = uploadFile.length();
      for(int i=0;i < testCount ; i++)
      {
        double rate = 0.0;
       	long utcStartTime =  System.currentTimeMillis();
        sendDataFile(uploadFile, ep, uploadCert);
        long utcEndTime = System.currentTimeMillis();
        // Avoids dividing by zero when a send takes under one millisecond; rate then stays 0.
        if(utcEndTime != utcStartTime )
        {
          // Bytes per millisecond, which is roughly kilobytes per second; for example 2,000,000
          // bytes in 1000 ms gives 2000.
          rate = ((double)fSize)/(utcEndTime - utcStartTime);
        }
        System.out.println("Success send file, " + i
                           + " size=" + fSize
                           + ",Time = " + (utcEndTime - utcStartTime)
                           + "(ms)"
                           + ",transfer rate(kb/s)=" + rate);

      }
    }
    catch(Exception e)
    {
      System.err.println(e);
      e.printStackTrace();
    }

   return;
  }
}
