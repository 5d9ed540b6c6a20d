/*
 * Stand-in for Oracle's installer (OUI) inventory API, oracle.sysman.oii.oiii,
 * written from its callers here: the install record of a COMP,
 * PATCHSET or PATCH.
 */
package oracle.sysman.oii.oiii;

import java.sql.Timestamp;
import java.util.Date;

import org.w3c.dom.Element;

public class OiiiInstallCompInvEntry extends OiiiCompInvEntry
{
  OiiiInstallCompInvEntry(Element el, int home)
  {
    super(el, home);
  }

  public OiiiVersion getInstallerVersion()
  {
    return new OiiiVersion(m_el.getAttribute("INSTALLER"));
  }

  public Date getInstallTime()
  {
    return time(m_el);
  }

  /** The location of the home it is installed in. */
  public String getProdHomeLoc()
  {
    return ((Element)m_el.getParentNode()).getAttribute("LOC");
  }

  /** The TIME attribute, yyyy-mm-dd hh:mm:ss, or null. */
  static Date time(Element e)
  {
    return e.hasAttribute("TIME") ? Timestamp.valueOf(e.getAttribute("TIME")) : null;
  }
}
