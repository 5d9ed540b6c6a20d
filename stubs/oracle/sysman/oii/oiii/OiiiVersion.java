/*
 * Stand-in for Oracle's installer (OUI) inventory API, oracle.sysman.oii.oiii,
 * written from its callers here: a version string.
 */
package oracle.sysman.oii.oiii;

public class OiiiVersion
{
  private String m_ver;

  public OiiiVersion(String ver)
  {
    m_ver = ver;
  }

  public String getVerString()
  {
    return m_ver;
  }

  public String toString()
  {
    return m_ver;
  }
}
