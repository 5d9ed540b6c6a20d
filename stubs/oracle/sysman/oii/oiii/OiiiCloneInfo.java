/*
 * Stand-in for Oracle's installer (OUI) inventory API, oracle.sysman.oii.oiii,
 * written from its callers here (emd.ecm.clone): the clone variables of a
 * home, per component and of the home's own session.
 */
package oracle.sysman.oii.oiii;

import java.util.Iterator;
import java.util.Vector;

public class OiiiCloneInfo
{
  private Vector m_comps;
  private Vector m_session;

  OiiiCloneInfo(Vector comps, Vector session)
  {
    m_comps = comps;
    m_session = session;
  }

  /** Iterates OiiiCompCloneVars. */
  public Iterator getCompCloneVars()
  {
    return m_comps.iterator();
  }

  /** Iterates OiisVariable. */
  public Iterator getSessionCloneVars()
  {
    return m_session.iterator();
  }
}
