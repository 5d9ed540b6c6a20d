/*
 * Stand-in for Oracle's installer (OUI) inventory API, oracle.sysman.oii.oiii,
 * written from its callers here: a patch, with the version of the
 * component of the same name it patches.
 */
package oracle.sysman.oii.oiii;

public class OiiiPatchInstallID extends OiiiCompInstallID
{
  private OiiiVersion m_base;

  public OiiiPatchInstallID(String name, String ver, String baseVer)
  {
    super(name, ver, 2);
    m_base = new OiiiVersion(baseVer);
  }

  public OiiiVersion getBaseVersion()
  {
    return m_base;
  }
}
