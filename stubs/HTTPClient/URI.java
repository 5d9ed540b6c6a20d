/* Stand-in for HTTPClient.URI: an absolute http(s) URI, parsed by
 * java.net.URI. */
package HTTPClient;

import java.net.URISyntaxException;

public class URI
{
  private java.net.URI m_uri;

  public URI(String uri) throws ParseException
  {
    try
    {
      m_uri = new java.net.URI(uri);
    }
    catch (URISyntaxException e)
    {
      throw new ParseException(e.getMessage());
    }
    if (m_uri.getScheme() == null || m_uri.getHost() == null)
      throw new ParseException("not an absolute URI with a host: " + uri);
  }

  public String getScheme()
  {
    return m_uri.getScheme();
  }

  public String getHost()
  {
    return m_uri.getHost();
  }

  /** The port, -1 if the URI names none. */
  public int getPort()
  {
    return m_uri.getPort();
  }

  public String getPath()
  {
    String p = m_uri.getRawPath();
    return (p == null || p.length() == 0) ? "/" : p;
  }

  public String getPathAndQuery()
  {
    String q = m_uri.getRawQuery();
    return q == null ? getPath() : getPath() + "?" + q;
  }
}
