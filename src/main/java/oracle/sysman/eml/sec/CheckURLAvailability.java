/*
 * Checks whether a URL answers an HTTP GET with a status below 300, running the whole check in the
 * constructor and keeping only a boolean and the URL. Proxy settings and an optional certificate
 * file for trust points come from a properties file named by the propertiesFile system property.
 * getStatus and getOutput report the result, and main runs one check and exits with that status.
 * Timeouts and other failures leave the URL reported as down.
 */
package oracle.sysman.eml.sec;

import HTTPClient.CookieModule;
import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.ParseException;
import HTTPClient.ProtocolNotSuppException;
import HTTPClient.URI;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Properties;
import java.util.Vector;

import oracle.sysman.util.jdk.HTTPProxyUtil;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.PatternLayout;

public class CheckURLAvailability implements SecConstants
{	private static final Category m_log;

  /**
   * Used as the connection timeout; a server that stays silent longer raises
   * InterruptedIOException, which is counted as down.
   */
  private static final int DEFAULT_TIMEOUT = 60*1000; // in ms. = 1 min

	private boolean	m_isURLAvailable;
	private String	m_urlName;

	/**
	 * If propertiesFile is unset or unreadable, the error is logged and empty Properties are used,
	 * so the check runs with no proxy info and no trust points.
	 */
	public CheckURLAvailability(String urlname)
	{
		m_isURLAvailable = false;

		m_urlName = urlname;

    String propertiesFile = (String)System.getProperties().get("propertiesFile");
    Properties props    = new Properties();
    try
		{
      if (propertiesFile == null)
        throw new FileNotFoundException("propertiesFile system property is not set");
      File file = new File(propertiesFile);
      FileInputStream fin = new FileInputStream(file);

      props  = new Properties();
			props.load(fin);
			fin.close();
		}
		catch(IOException ioe)
		{
      m_log.error("caught error while reading "+propertiesFile+ioe.toString());
		}

    HTTPProxyUtil proxyInfo = SecUtil.getProxyInfo(props);


    HTTPResponse resp = null;

		try
		{ URI uri = new URI(m_urlName);
		  String protocol = uri.getScheme();
      String host = uri.getHost();
      int port = uri.getPort();
      String path = uri.getPath();
      if( port == -1 )
      {
        if( protocol.equalsIgnoreCase("http") )
        {
          port = 80;
        }
        else if( protocol.equalsIgnoreCase("https") )
        {
          port = 443;
    }
      }
      // The connection uses only scheme, host and port; the path is requested later through Get.
      URI httpuri = new URI( protocol+"://"+host+":"+port );

      // setup http connection
      HTTPConnection httpConnection = new HTTPConnection(httpuri);

      httpConnection.setAllowUserInteraction(false);
			CookieModule.setCookiePolicyHandler(null);

      // Set connection time-out
      httpConnection.setTimeout(DEFAULT_TIMEOUT);

      // Applies the proxy read from the properties file through a static call, before the request
      // is sent.
      HTTPProxyUtil.setProxyInfo(proxyInfo);
      // The emdRootCertLoc property names a certificate file; each non-null certificate in it
      // becomes a trust point.
      Certificate[] trustPoints = props.get("emdRootCertLoc") == null ? null : getCertificateList((String)props.get("emdRootCertLoc"));
		  if (trustPoints != null && trustPoints.length > 0)
			{ for (int i = 0; i < trustPoints.length; i++)
				{ if(trustPoints[i] != null )
					httpConnection.addTrustPoint(trustPoints[i]);
				}
			}

      resp = httpConnection.Get(path);

			// HTTP error...
    	if (resp.getStatusCode() >= 300)
			{
        m_isURLAvailable = false;
        m_log.error("caught HTTP error "+
                     resp.getReasonLine());
        m_log.error(resp.getText());
			}
			else
			{
        m_isURLAvailable = true;
			}
		}
		catch(InterruptedIOException ex)
		{	// timed out waiting for server to respond
    }
		catch(CertificateEncodingException cee)
		{
      m_log.error("caught CertificateEncodingException "+		cee.toString());
		}
		catch(ProtocolNotSuppException pnse)
		{
      m_log.error("caught ProtocolNotSuppException  "+		 pnse.toString());
		}
		catch(ParseException pe)
		{
      m_log.error("caught ParseException "+		 pe.toString());
		}
		catch(ModuleException me)
		{
      m_log.error("caught ModuleException "+		me.toString());
		}
		catch(IOException ioe)
		{	// do nothing...will be reported as NOT up...
		}
		finally
		{
			try
			{
        // Closes the response stream whether or not the check passed; errors while closing are
        // ignored.
        if(resp != null )
				{
          if( resp.getInputStream() != null )
					resp.getInputStream().close();
        }
			}
			catch(IOException ioe)
			{	// do nothing
			}
			catch(ModuleException me)
			{
				// do nothing...
			}
		}
	}

	/***
	 * Return the status of the check
	 */
	public int getStatus()
	{
		// 0 means up and 1 means down, and main uses these as the process exit code.
		return (m_isURLAvailable ? 0 : 1);
	}
	public String getOutput()
	{
    return m_urlName+" is "+(m_isURLAvailable ? "up" : "down");
	}

	/**
	 * With no argument, exits with status 1 without checking anything; the up/down text is logged
	 * at debug level.
	 */
	public static void main(String args[])
	{
    PatternLayout layout = new PatternLayout("%t %-5p %c %x - %m%n");
    BasicConfigurator.configure(new ConsoleAppender(layout));
		int status= 1;
		if (args.length>0)
		{
			CheckURLAvailability checker = new CheckURLAvailability(args[0]);
      m_log.debug(checker.getOutput());
			status = checker.getStatus();
		}

		System.exit(status);

	}

  /**
   * Parses the certificates in the file one after another without caching, so each call reads the
   * file again. A missing file is logged and gives an empty array, and a CertificateException is
   * rethrown as IOException.
   */
  public static Certificate[] getCertificateList( String certFileLoc) throws IOException
  {
    FileInputStream  fin = null;
    DataInputStream dis = null;

    CertificateFactory cf =null;
    Vector serverCertList = null;
    Certificate[] array = null;

    serverCertList = new Vector();
    try
    {
      cf = CertificateFactory.getInstance("X.509");
      // Get file input stream
      fin = new FileInputStream(certFileLoc);
      dis = new DataInputStream(fin);

      byte[] dataByteArray = new byte[dis.available()];
      dis.readFully(dataByteArray);
      ByteArrayInputStream  byteInputStream = new ByteArrayInputStream(dataByteArray);

      // Loop until the byte stream is exhausted.
      while (byteInputStream.available() > 0)
      {
        Certificate cCert = cf.generateCertificate(byteInputStream);
        if(cCert != null)
          serverCertList.addElement(cCert);
      }

    }
    catch( FileNotFoundException e)
    {
      m_log.error("caught FileNotFoundException "+ e.toString());
    }
    catch (CertificateException e)
    {
      throw new IOException("caught CertificateException "+e.toString());
    }
    finally
    {
      if(dis != null)
        dis.close();
      if(fin != null)
        fin.close();
    }

    if(serverCertList != null)
    {
      array = new Certificate[serverCertList.size()];
      serverCertList.copyInto(array);
    }
    return array;
  }

  /**
   * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError; the static
   * initializer uses it to get the logging category.
   */
  static Class class$(String string) {
      try {
          return Class.forName(string);
      } catch (ClassNotFoundException classnotfoundexception) {
          throw new NoClassDefFoundError(classnotfoundexception.getMessage());
      }
  }

  static {
      // Runs once when the class loads, so m_log is set before the constructor or main uses it.
      m_log = Category.getInstance(class$("oracle.sysman.eml.sec.CheckURLAvailability"));
  }

	
}
