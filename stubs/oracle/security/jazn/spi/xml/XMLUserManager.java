/*
 * Stand-in for oracle.security.jazn.spi.xml.XMLUserManager: the users of one
 * realm of the file read by the JAZNConfig stand-in.
 */
package oracle.security.jazn.spi.xml;

import java.util.Properties;

public class XMLUserManager
{
  private String m_realm;
  private Properties m_users;

  public XMLUserManager(String realm, Properties users)
  {
    m_realm = realm;
    m_users = users;
  }

  /** The user of that login name, or null if the realm has none. */
  public XMLRealmUser getUser(String login)
  {
    String pwd = m_users.getProperty(m_realm + "/" + login);
    return pwd == null ? null : new XMLRealmUser(login, pwd);
  }
}
