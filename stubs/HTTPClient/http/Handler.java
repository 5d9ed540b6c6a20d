/* Stand-in for HTTPClient.http.Handler: the URL stream handler for http
 * (given to URLs by URLUtil, and named by java.protocol.handler.pkgs=HTTPClient).
 * Connections are the JDK's own. */
package HTTPClient.http;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler
{
  static
  {
    // Have java.net.URL keep the JDK's http and https handlers before this
    // package can be looked up through java.protocol.handler.pkgs, so that
    // plain URLs (and openConnection below) stay with the JDK.
    String pkgs = System.getProperty("java.protocol.handler.pkgs");
    System.clearProperty("java.protocol.handler.pkgs");
    try
    {
      new URL("http://localhost/");
      new URL("https://localhost/");
    }
    catch (MalformedURLException e)
    {
    }
    finally
    {
      if (pkgs != null)
        System.setProperty("java.protocol.handler.pkgs", pkgs);
    }
  }

  protected URLConnection openConnection(URL u) throws IOException
  {
    return new URL(u.toExternalForm()).openConnection();
  }

  protected URLConnection openConnection(URL u, Proxy p) throws IOException
  {
    return new URL(u.toExternalForm()).openConnection(p);
  }
}
