/*
 * Stand-in for Oracle's installer (OUI) inventory API, oracle.sysman.oii.oiii,
 * written from its callers here: a component in a home.
 */
package oracle.sysman.oii.oiii;

public class OiiiCompIdOhPair
{
  private OiiiCompInstallID m_id;
  private int m_home;

  public OiiiCompIdOhPair(OiiiCompInstallID id, int home)
  {
    m_id = id;
    m_home = home;
  }

  public OiiiCompInstallID getCompID()
  {
    return m_id;
  }

  public int getOHIndex()
  {
    return m_home;
  }
}
