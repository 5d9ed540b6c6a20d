/* Stand-in for HTTPClient.NVPair (Ronald Tschalär's HTTPClient package):
 * a name/value pair, used for request headers. */
package HTTPClient;

public class NVPair
{
  private String m_name;
  private String m_value;

  public NVPair(String name, String value)
  {
    m_name = name;
    m_value = value;
  }

  public String getName()
  {
    return m_name;
  }

  public String getValue()
  {
    return m_value;
  }
}
