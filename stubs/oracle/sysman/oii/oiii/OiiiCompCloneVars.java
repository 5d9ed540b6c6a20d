/*
 * Stand-in for Oracle's installer (OUI) inventory API, oracle.sysman.oii.oiii,
 * written from its callers here (emd.ecm.clone): the clone variables of
 * one component.
 */
package oracle.sysman.oii.oiii;

import java.util.Iterator;
import java.util.Vector;

public class OiiiCompCloneVars
{
  private OiiiCompInstallID m_id;
  private Vector m_vars;

  OiiiCompCloneVars(OiiiCompInstallID id, Vector vars)
  {
    m_id = id;
    m_vars = vars;
  }

  public OiiiCompInstallID getCompInstallID()
  {
    return m_id;
  }

  /** Iterates OiisVariable. */
  public Iterator iterator()
  {
    return m_vars.iterator();
  }
}
