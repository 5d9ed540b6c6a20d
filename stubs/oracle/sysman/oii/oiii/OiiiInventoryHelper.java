/*
 * Stand-in for Oracle's installer (OUI) inventory API, oracle.sysman.oii.oiii,
 * written from its callers here (emd.ecm.clone).
 */
package oracle.sysman.oii.oiii;

public class OiiiInventoryHelper
{
  /** A home name is letters, digits and underscores. */
  public static boolean isValidHomeName(String name)
  {
    return name != null && name.matches("\\w+");
  }
}
