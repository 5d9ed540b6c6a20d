/*
 * Stand-in for Oracle's installer (OUI) entry point, oracle.sysman.oii.oiic,
 * written from its caller here (emd.ecm.clone.DestEnvironment).
 */
package oracle.sysman.oii.oiic;

import java.util.HashMap;

public class OiicInstaller
{
  /**
   * Records the home ORACLE_HOME_NAME at ORACLE_HOME with all the given
   * variables in the inventory, under its write lock; the stand-in has no
   * use for the flag.
   * @return 0 when done, 2 when a home of that name is already registered
   */
  public static int updateHome(HashMap vars, boolean flag) throws Exception
  {
    OiicStandardInventorySession session = new OiicStandardInventorySession("OiicInstaller", "");
    session.initSession(1);
    try
    {
      return session.getInstallAreaControl().getInstallInventory().addHome(vars) ? 0 : 2;
    }
    finally
    {
      session.endSession();
    }
  }
}
