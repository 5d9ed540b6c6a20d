/*
 * Stand-in for oracle.security.jazn.oc4j.JAZNUserAdaptor, the Principal
 * that OC4J gives a request signed in through a JAZN realm.
 */
package oracle.security.jazn.oc4j;

import java.security.Principal;

import oracle.security.jazn.spi.xml.XMLRealmUser;

public class JAZNUserAdaptor implements Principal
{
  private XMLRealmUser m_user;

  public JAZNUserAdaptor(XMLRealmUser user)
  {
    m_user = user;
  }

  public String getName()
  {
    return m_user.getName();
  }

  public XMLRealmUser getRealmUser()
  {
    return m_user;
  }
}
