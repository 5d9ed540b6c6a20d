/*
 * Stand-in for Oracle's installer (OUI) platform API, oracle.sysman.oii.oiix,
 * written from its callers here (emd.ecm.track.OracleInventory).
 */
package oracle.sysman.oii.oiix;

public class OiixPlatform
{
  /** The installer's number for Windows NT. */
  public static final int WINDOWS_NT = 912;

  /** The installer's number of the platform this JVM runs on (Windows NT, Linux x86-64), else 0. */
  public static int getCurrentPlatform()
  {
    String os = System.getProperty("os.name", "");
    if (os.startsWith("Windows"))
      return WINDOWS_NT;
    return os.equals("Linux") && "amd64".equals(System.getProperty("os.arch")) ? 226 : 0;
  }
}
