/*
 * Stand-in for oracle.security.jazn.spi.xml.XMLRealmUser: a realm user with
 * its password (see the JAZNConfig stand-in).
 */
package oracle.security.jazn.spi.xml;

public class XMLRealmUser
{
  private String m_name;
  private String m_password;

  public XMLRealmUser(String name, String password)
  {
    m_name = name;
    m_password = password;
  }

  public String getName()
  {
    return m_name;
  }

  public boolean authenticate(String password)
  {
    return m_password.equals(password);
  }
}
