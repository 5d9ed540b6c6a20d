/*
 * Stand-in for Oracle's installer (OUI) inventory session,
 * oracle.sysman.oii.oiic, written from its callers here (emd.ecm.track,
 * emd.ecm.clone). The pointer file (system property
 * oracle.installer.invPtrLoc, else /etc/oraInst.loc) holds
 * inventory_loc=<dir>; <dir>/inventory.xml is the inventory, see
 * OiiiInstallInventory. A read-write session holds <dir>/inventory.lock.
 */
package oracle.sysman.oii.oiic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInventoryDoesNotExistException;
import oracle.sysman.oii.oiit.OiitTargetLockNotAvailableException;
import oracle.sysman.oii.oiix.OiixPlatform;

public class OiicStandardInventorySession
{
  private OiiiInstallAreaControl m_iac = null;
  private File m_lockFile = null;
  private boolean m_locked = false;

  public OiicStandardInventorySession(String client, String version)
  {
  }

  /** mode 0 reads the inventory, mode 1 also takes its write lock */
  public void initSession(int mode)
    throws OiiiInventoryDoesNotExistException, OiitTargetLockNotAvailableException, IOException
  {
    initSession(mode, false);
  }

  /** winReg: take the pointer from the Windows registry, which only Windows has */
  public void initSession(int mode, boolean winReg)
    throws OiiiInventoryDoesNotExistException, OiitTargetLockNotAvailableException, IOException
  {
    if (winReg && OiixPlatform.getCurrentPlatform() != OiixPlatform.WINDOWS_NT)
      throw new OiiiInventoryDoesNotExistException("the Windows registry");
    String ptr = System.getProperty("oracle.installer.invPtrLoc", "/etc/oraInst.loc");
    Properties p = new Properties();
    try (InputStream in = new FileInputStream(ptr))
    {
      p.load(in);
    }
    catch (FileNotFoundException e)
    {
      throw new OiiiInventoryDoesNotExistException(ptr);
    }
    String dir = p.getProperty("inventory_loc");
    if (dir == null)
      throw new OiiiInventoryDoesNotExistException(ptr);
    m_lockFile = new File(dir, "inventory.lock");
    if (mode == 1 && !m_lockFile.createNewFile())
      throw new OiitTargetLockNotAvailableException(dir, "another session holds " + m_lockFile);
    m_locked = (mode == 1);
    try
    {
      m_iac = new OiiiInstallAreaControl(dir);
    }
    catch (IOException e)
    {
      endSession();
      throw e;
    }
  }

  public OiiiInstallAreaControl getInstallAreaControl()
  {
    return m_iac;
  }

  /** true if another session holds the write lock while this one reads */
  public boolean conflictingLocksDetected()
  {
    return !m_locked && m_lockFile != null && m_lockFile.exists();
  }

  public void endSession()
  {
    if (m_locked)
      m_lockFile.delete();
    m_locked = false;
  }
}
