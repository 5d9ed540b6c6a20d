/*
 * Stand-in for Oracle's installer (OUI) inventory API, oracle.sysman.oii.oiii,
 * written from its callers here: the inventory directory and its inventory.
 */
package oracle.sysman.oii.oiii;

import java.io.File;
import java.io.IOException;

public class OiiiInstallAreaControl
{
  private String m_root;
  private OiiiInstallInventory m_inv;

  public OiiiInstallAreaControl(String root) throws IOException
  {
    m_root = root;
    m_inv = new OiiiInstallInventory(new File(root, "inventory.xml"));
  }

  public String getAreaRoot()
  {
    return m_root;
  }

  public OiiiInstallInventory getInstallInventory()
  {
    return m_inv;
  }
}
