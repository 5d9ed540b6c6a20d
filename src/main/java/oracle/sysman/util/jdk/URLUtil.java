/*
 * Escapes and unescapes text for URLs, creates URL objects served by HTTPClient's http or https
 * handlers, and appends an encoded query string to an address. encode leaves ASCII letters,
 * digits, '.' and '/' as they are, writes '$' and '=' as "$$" and "$=", and turns other characters
 * into upper-case %XX escapes of their UTF-8 bytes. decode turns runs of %XX back into UTF-8 text.
 * getDestination runs each query value through encode.
 */
package oracle.sysman.util.jdk;

import HTTPClient.ProtocolNotSuppException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.BitSet;
import java.util.Iterator;
import java.util.Map;

public class URLUtil
{
  private static final BitSet _DONT_ENCODE_SET;
  /**
   * This is 32, subtracted from 'a'..'f' to give 'A'..'F'.
   */
  private static final int _CASE_DIFF = ('a' - 'A');

  static 
  {
    _DONT_ENCODE_SET = new BitSet(256);

    for (int i = 'a'; i <= 'z'; i++) 
    {
      _DONT_ENCODE_SET.set(i);
    }
    for (int i = 'A'; i <= 'Z'; i++) 
    {
      _DONT_ENCODE_SET.set(i);
    }
    for (int i = '0'; i <= '9'; i++) 
    {
      _DONT_ENCODE_SET.set(i);
    }
    _DONT_ENCODE_SET.set('.');
    _DONT_ENCODE_SET.set('/');
  }

  /**
   * Utility method to encode a String in the UTF-8 format and
   * output it in the UPPER-CASE Hex form.
   */  
  public static String encode( String s ) 
  {
    if (s == null) return null;
    
    int maxBytesPerChar = 10;         
    StringBuffer out = new StringBuffer( s.length() );
    ByteArrayOutputStream buf = new ByteArrayOutputStream(maxBytesPerChar);
    OutputStreamWriter writer = null;

    try 
    {
      writer = new OutputStreamWriter(buf, "UTF-8");
    }
    catch(java.io.UnsupportedEncodingException ue) 
    {
      // UTF-8 should be supported by compliant JVMs.
      return(out.toString());
    }

    for (int i = 0; i < s.length(); i++) 
    {
      char c = s.charAt(i);
      // Characters above 255 lie beyond the set and read as false, so they take the escape path.
      if (_DONT_ENCODE_SET.get(c)) 
      {
        out.append((char)c);
      }
      // '$' and '=' are escaped with a leading '$'.
      else if ((c == '$') || (c == '=')){
          out.append('$');
          out.append((char)c);
      }
      else 
      {
        int j;
        byte[] bArray;
        try
        {
          // The writer puts the char's UTF-8 bytes into buf, which is reset after each character
          // so it holds only that character's bytes; e.g. 'é' gives C3 A9 and so "%C3%A9", and a
          // space gives "%20".
          writer.write(c);
          writer.flush();
        }
        catch(IOException e)
        {
          // If writing fails, the character is dropped from the output.
          buf.reset();
          continue;
        }
        bArray = buf.toByteArray();
        for (j = 0; j < bArray.length; j++)
        {
          out.append('%');
          // >> 4 on a negative byte sign-extends, but the 0xF mask keeps just the high nibble.
          char ch = Character.forDigit((bArray[j] >> 4) & 0xF, 16); // forDigit yields lower case, convert to upper case
          if (Character.isLetter(ch))
          {
            ch -= _CASE_DIFF;
          }
          out.append(ch);
          ch = Character.forDigit(bArray[j] & 0xF, 16); // generate the hex char
          if (Character.isLetter(ch)) 
          {
            ch -= _CASE_DIFF;
          }
          out.append(ch);
        }
        buf.reset();
      }
    }
    return(out.toString());
  }

  /**
   * Utility method to decode a String in the UTF-8 format
   */  
  public static final String decode( String s ) 
  {
    if (s == null) return null;
    
    char ch;
    
    StringBuffer out = new StringBuffer();
    // Each %XX consumes three input characters for one byte, so the input length is enough room.
    byte[] bArray = new byte[s.length()];
    
    // n counts undecoded bytes; consecutive escapes are collected so that a multi-byte UTF-8
    // character is decoded as a whole.
    int n = 0;
    for (int i = 0; i < s.length(); i++) 
    {
      ch = s.charAt( i );
      switch (ch) 
      {
        case '%':
          try 
          {
            // A bad pair such as "%zz", or a '%' with fewer than two characters after it, keeps
            // the '%' and lets the following characters be copied as they are.
            bArray[n] = (byte)Integer.parseInt(s.substring(i + 1, i + 3), 16);
            n++;
            i += 2;
            break;
          }
          catch (NumberFormatException e) 
          {
            out.append( ch );                     // assume its a '%'
            break;
          }
          catch(IndexOutOfBoundsException e) 
          {
            out.append(ch);
            break;
          }
        default:
          try 
          {
            // Pending bytes are decoded before the plain character is appended.
            if (n != 0)
            {
              out.append( new String( bArray, 0, n, "UTF-8" ) );
              n = 0;
            }
            out.append( ch );
            break;
          }
          catch (IOException ioe) 
          { 
              // ignore exception, we should never be here! 
          }  
      }   
    }
    
    try 
    {
      // Escapes at the very end of the input are decoded here.
      if (n != 0)
      {
        out.append(new String( bArray, 0, n, "UTF-8") );
        n = 0;
      }
    }
    catch(IOException ioe)
    { 
      // We should never be here
    }
    return(out.toString());
  }

  public static URL getURL(String url) throws MalformedURLException, ProtocolNotSuppException
  {
    URL httpURL = null;
    // The prefix test is case-sensitive, and any scheme other than http: or https: is rejected.
    if (url.startsWith("http:"))
    {
      httpURL = new URL(null, url, new HTTPClient.http.Handler());
    }
    else if (url.startsWith("https:"))
    {
      httpURL = new URL(null, url, new HTTPClient.https.Handler());
    }
    else
      throw new MalformedURLException("Unsupported protocol in \"" + url + "\"");

    return httpURL;
  }

  public static URL getURL(String protocol, String host, int port, String file) throws MalformedURLException, ProtocolNotSuppException
  {
    URL httpURL = null;
    if (protocol.equals("http"))
    { 
      httpURL = new URL(protocol, host, port, file, new HTTPClient.http.Handler());
    }
    else if (protocol.equals("https"))
    { 
      httpURL = new URL(protocol, host, port, file, new HTTPClient.https.Handler());
    }
    else
      throw new MalformedURLException("Unsupported protocol : \"" + protocol + "\"");
    
    return httpURL;
  }
  
  /**
   * Private, since the class offers only static methods.
   */
  private URLUtil()
  {
  }

  /**
   * getDestination is used to build a url
   * with query parameters. It
   * wraps a host address with query parameters.
   */
  public static String getDestination (
    String hostAddress, 
    Map queryParams)
  {
    StringBuffer destNameBuffer = new StringBuffer(100);
    if (hostAddress != null) destNameBuffer.append(hostAddress);
    if (queryParams==null || queryParams.isEmpty()) return destNameBuffer.toString();

    // E.g. "host/p" with {a="x y"} gives "host/p?a=x%20y". Keys are appended unencoded and in the
    // map's iteration order, and a null address with parameters yields a string starting with '?'.
    destNameBuffer.append('?');
    Iterator qParamsIter = queryParams.keySet().iterator();

    String param = (String) qParamsIter.next();
    destNameBuffer.append(param).append('=').append(encode((String)queryParams.get(param)));
    while (qParamsIter.hasNext())
    {
      destNameBuffer.append('&');
      param = (String) qParamsIter.next();
      destNameBuffer.append(param).append('=').append(encode((String)queryParams.get(param)));
    }

    return destNameBuffer.toString();
  }
}
