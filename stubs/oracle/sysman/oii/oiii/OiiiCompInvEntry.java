/*
 * Stand-in for Oracle's installer (OUI) inventory API, oracle.sysman.oii.oiii,
 * written from its callers here: a COMP, PATCHSET or PATCH of a
 * home (see OiiiInstallInventory).
 */
package oracle.sysman.oii.oiii;

import java.util.Arrays;
import java.util.Vector;

import org.w3c.dom.Element;

public class OiiiCompInvEntry
{
  Element m_el;
  int m_home;

  OiiiCompInvEntry(Element el, int home)
  {
    m_el = el;
    m_home = home;
  }

  public OiiiCompInstallID getCompInstallID()
  {
    String tag = m_el.getTagName();
    if (tag.equals("PATCH"))
      return new OiiiPatchInstallID(m_el.getAttribute("NAME"), m_el.getAttribute("VER"), m_el.getAttribute("BASEVER"));
    return new OiiiCompInstallID(m_el.getAttribute("NAME"), m_el.getAttribute("VER"), tag.equals("PATCHSET") ? 4 : 1);
  }

  public OiiiVersion getVersion()
  {
    return new OiiiVersion(m_el.getAttribute("VER"));
  }

  /** The external name. */
  public String getName()
  {
    return m_el.getAttribute("EXTNAME");
  }

  public String getDescription()
  {
    return m_el.getAttribute("DESC");
  }

  public boolean isTopLevel()
  {
    return "T".equals(m_el.getAttribute("TOPLEVEL"));
  }

  public Vector getLanguages()
  {
    String l = m_el.getAttribute("LANGS");
    return new Vector(l.length() == 0 ? Arrays.asList() : Arrays.asList(l.split(",")));
  }

  public Vector getDependees()
  {
    return pairs(m_el, "DEP", m_home);
  }

  /** The NAME VER [HOME] children with that tag, as component/home pairs. */
  static Vector pairs(Element e, String tag, int home)
  {
    Vector v = OiiiInstallInventory.children(e, tag);
    for (int i = 0; i < v.size(); i++)
    {
      Element d = (Element)v.get(i);
      v.set(i, new OiiiCompIdOhPair(new OiiiCompInstallID(d.getAttribute("NAME"), d.getAttribute("VER"), 1),
        d.hasAttribute("HOME") ? Integer.parseInt(d.getAttribute("HOME")) : home));
    }
    return v;
  }
}
