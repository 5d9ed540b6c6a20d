/*
 * Stand-in for Oracle's installer (OUI) inventory API, oracle.sysman.oii.oiii,
 * written from its callers here: the install record of a PATCH.
 */
package oracle.sysman.oii.oiii;

import org.w3c.dom.Element;

public class OiiiInstallPatchInvEntry extends OiiiInstallCompInvEntry
{
  OiiiInstallPatchInvEntry(Element el, int home)
  {
    super(el, home);
  }

  /** The component the patch applies to. */
  public OiiiCompInstallID getBaseID()
  {
    return new OiiiCompInstallID(m_el.getAttribute("NAME"), m_el.getAttribute("BASEVER"), 1);
  }

  /** The patch set the patch belongs to, or null. */
  public OiiiCompIdOhPair getPSetIDOH()
  {
    if (!m_el.hasAttribute("PSET"))
      return null;
    return new OiiiCompIdOhPair(new OiiiCompInstallID(m_el.getAttribute("PSET"), m_el.getAttribute("PSETVER"), 4), m_home);
  }
}
