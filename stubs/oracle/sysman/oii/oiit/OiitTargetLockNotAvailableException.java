/*
 * Stand-in for Oracle's installer (OUI) lock exception,
 * oracle.sysman.oii.oiit, written from its callers here (emd.ecm.track,
 * emd.ecm.clone): another session holds the inventory's write lock.
 */
package oracle.sysman.oii.oiit;

public class OiitTargetLockNotAvailableException extends Exception
{
  private String m_reason;

  public OiitTargetLockNotAvailableException(String target, String reason)
  {
    super("Lock not available on " + target);
    m_reason = reason;
  }

  public String getReason()
  {
    return m_reason;
  }
}
