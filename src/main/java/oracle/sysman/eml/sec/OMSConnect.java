package oracle.sysman.eml.sec;

import HTTPClient.CookieModule;
import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.ParseException;
import HTTPClient.ProtocolNotSuppException;
import HTTPClient.URI;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.util.ArrayList;

import oracle.sysman.util.jdk.HTTPProxyUtil;

public class OMSConnect implements SecConstants
{
  /**
   * Nothing in this class sets it, so the diagnostic prints in downloadFile stay off.
   */
  private static boolean DEBUG = false;

  public static String constructPropURL(String httpsURL,ArrayList propertyPairs)
    {
      StringBuffer url = null;

      String urlStr = null;

      url = new StringBuffer();

      if ( url != null )
	{
	  url = url.append(httpsURL);

	  if ( propertyPairs != null )
	    {
	      for(int i = 0; i < propertyPairs.size(); i++)
		{	    

		  StrPair kvPair = (StrPair) propertyPairs.get(i);
		  url = url.append("&")
		    .append(kvPair.getStr1())
		    .append("=")
		    .append(kvPair.getStr2());
		}

	    }

	  urlStr = url.toString();
	}

      return urlStr;
    }

  public static String requestServer(String oms_url,
				     HTTPProxyUtil httpProxyUtil) throws IOException
    {
      HTTPConnection client = null;
      HTTPResponse bbResp = null;

      URI prefURI = null;
      URI uri = null;

      String scheme = null;
      String hostName = null;
      String pathAndQuery = null;
      String result = null;

      try
	{
	  uri = new URI(oms_url);

	  int port = uri.getPort();

	  // With no explicit port, getPort returns -1 and the scheme's default is used: 80 for http,
	  // 443 for https; any other scheme keeps -1 in the base URI.
	  if (port == -1)
	    {
	      scheme = uri.getScheme();

	      if (scheme.equalsIgnoreCase("http"))
		{
		  port = 80;
		}
	      else if ( scheme.equalsIgnoreCase("https"))
		{
		  port = 443;
		}
	    }
	  scheme = uri.getScheme();
	  hostName = uri.getHost();
	  prefURI = new URI(scheme + "://" + hostName + ":" + port);

	  client = new HTTPConnection(prefURI);

	  client.setAllowUserInteraction(false);
	  // This is a static call, so clearing the cookie policy handler affects every HTTPClient
	  // connection in the process, not just this one.
	  CookieModule.setCookiePolicyHandler(null);
	  // A timeout surfaces as the InterruptedIOException caught below, which is dropped without a
	  // message and leaves the result null.
	  client.setTimeout(DEFAULT_TIMEOUT);

	  if(httpProxyUtil != null)
	    HTTPProxyUtil.setProxyInfo(httpProxyUtil);

	  pathAndQuery =  uri.getPathAndQuery();
          result = null;
	  bbResp = client.Get(pathAndQuery);
	  // The body is read as text line by line and joined with no separators; see getInputStr.
	  result = getInputStr(bbResp.getInputStream());

	}
      catch(ParseException pe)
	{
	  // Each caught failure is only printed, so the method returns null instead of throwing and
	  // callers must check for null.
	  System.err.println("caught ParseException " + pe.toString());
	}
      catch(ProtocolNotSuppException pns)
	{
	  System.err.println("caught ProtocolNotSuppException " + pns.toString());	  
	}
      catch(ModuleException me)
	{
	  System.err.println("caught ModuleException " + me.toString());	  
	}
      catch (InterruptedIOException e) //timed out
	{
	}
      catch(IOException io)
	{
	  System.err.println("caught IOException 1 " + io.toString());
	}
      finally
	{
	  try
	    {
	      // The finally block releases the stream on both success and failure; bbResp stays null
	      // when the GET never returned.
	      if ( bbResp != null && bbResp.getInputStream() != null)
		{
		  bbResp.getInputStream().close();
		}	      
	    }
	  catch(ModuleException me)
	    {
	      System.err.println("caught ModuleException " + me.toString());	  
	    }
	  catch(IOException io)
	    {
	      System.err.println("caught IOException 2 " + io.toString());
	    }
	}

      return result;
    }

  /**
   * Uses the same connection setup as requestServer, minus the user-interaction and cookie
   * settings. It reads the whole body into memory and writes it to fileName only when Content-Type
   * is present and not text/html and the byte count equals Content-Length exactly: 2048 declared
   * and 2048 received writes the file, while 2000 received throws.
   */
  public static void downloadFile(String fileURL,
				  String fileName,
				  HTTPProxyUtil httpProxyUtil)
    throws IOException
    {
      if(DEBUG)
        System.out.println("URL Source: " + fileURL);

      if(DEBUG)
        System.out.println("Destination " + fileName);      

      HTTPConnection client = null;
      HTTPResponse bbResp = null;

      URI prefURI = null;
      URI uri = null;

      String scheme = null;
      String hostName = null;
      String pathAndQuery = null;
      String contentType = null;

      int contentLength = 0;

      byte[] bytes = null;

      try
	{
	  uri = new URI(fileURL);

	  int port = uri.getPort();

	  if (port == -1)
	    {
	      scheme = uri.getScheme();

	      if (scheme.equalsIgnoreCase("http"))
		{
		  port = 80;
		}
	      else if ( scheme.equalsIgnoreCase("https"))
		{
		  port = 443;
		}
	    }
	  scheme = uri.getScheme();
	  hostName = uri.getHost();
	  prefURI = new URI(scheme + "://" + hostName + ":" + port);

	  client = new HTTPConnection(prefURI);

	  client.setTimeout(DEFAULT_TIMEOUT);

	  if(httpProxyUtil != null)
	    HTTPProxyUtil.setProxyInfo(httpProxyUtil);

	  pathAndQuery =  uri.getPathAndQuery();

	  bbResp =  client.Get(pathAndQuery);
	  // If any of these three calls throws, the remaining values keep their initial null or 0, and
	  // the checks after the finally block turn that into an IOException.
	  contentType = bbResp.getHeader("Content-Type");
	  contentLength = bbResp.getHeaderAsInt("Content-Length");
	  bytes = bbResp.getData();
	}
      catch(ParseException pe)
	{
	  System.err.println("caught ParseException " + pe.toString());
	}
      catch(ProtocolNotSuppException pns)
	{
	  System.err.println("caught ProtocolNotSuppException " + pns.toString());	  
	}
      catch(ModuleException me)
	{
	  System.err.println("caught ModuleException " + me.toString());	  
	}
      catch (InterruptedIOException e) //timed out
	{
	}
      catch(IOException io)
	{
	  System.err.println("caught IOException 1 " + io.toString());
	}
      finally
	{
	  try
	    {
	      if ( bbResp != null && bbResp.getInputStream() != null)
		{
		  bbResp.getInputStream().close();
		}	      
	    }
	  catch(ModuleException me)
	    {
	      System.err.println("caught ModuleException " + me.toString());	  
	    }
	  catch(IOException io)
	    {
	      System.err.println("caught IOException 2 " + io.toString());
	    }
	}
      if(DEBUG)
        System.out.println("contentType=" + contentType);

      if(DEBUG)
        System.out.println("contentLength=" + contentLength);

      // no response or an HTML page instead of the requested file
      if ( contentType == null ||
           contentType.equalsIgnoreCase("text/html") )
	{
	  throw new IOException("Unable to locate an EMD file at " + fileURL);
	}

      if(DEBUG && (bytes != null))
	System.out.println("anticipated length: " + contentLength + " buffer length: " + bytes.length);

      if ( bytes != null && contentLength == bytes.length )
	{
	  FileOutputStream fos = new FileOutputStream(fileName);
	  fos.write(bytes);
	  fos.close();
	}
      else
	{
	  throw new IOException("Bad length for downloaded bytes: " + contentLength);
	}
    }

  /**
   * Reads with the platform default charset, strips line terminators and concatenates the lines,
   * so a body of a\nb\n returns ab. An IOException mid-read is printed and the text read so far is
   * returned; closing the reader also closes the given stream.
   */
  private static String getInputStr(InputStream thisInput)
    {
      BufferedReader reader = null;
      String thisLine = null;

      StringBuffer thisResult = new StringBuffer();

      try
	{
	  reader = new BufferedReader(new InputStreamReader(thisInput));

	  if ( reader == null)
	    {
	    }
	  else
	    {
	      do
		{
		  thisLine = reader.readLine();

		  if (thisLine != null )
		    {
		      thisResult.append(thisLine);
		    }

		} while ( thisLine != null );
	    }
	}
      catch (IOException e)
	{
	  System.err.println("caught IOException in getInputStr" + e.toString());
	}
      finally
	{
	  try
	    {
	      if ( reader != null )
		{
		  reader.close();
		}
	    }
	  catch(Exception ee)
	    {
	    }
	}
      return thisResult.toString();
    }  
}
