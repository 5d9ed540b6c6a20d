/*
 * Stand-in for Oracle's installer (OUI) inventory API, oracle.sysman.oii.oiii,
 * written from its callers here: names a component (type 1),
 * patch (2) or patch set (4) by name and version.
 */
package oracle.sysman.oii.oiii;

public class OiiiCompInstallID
{
  private String m_name;
  private OiiiVersion m_ver;
  private int m_type;

  public OiiiCompInstallID(String name, String ver, int type)
  {
    m_name = name;
    m_ver = new OiiiVersion(ver);
    m_type = type;
  }

  public String getName()
  {
    return m_name;
  }

  public OiiiVersion getVersion()
  {
    return m_ver;
  }

  public int getCompType()
  {
    return m_type;
  }
}
