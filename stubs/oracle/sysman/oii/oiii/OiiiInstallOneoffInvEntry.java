/*
 * Stand-in for Oracle's installer (OUI) inventory API, oracle.sysman.oii.oiii,
 * written from its callers here: a one-off patch, ONEOFF
 * (see OiiiInstallInventory).
 */
package oracle.sysman.oii.oiii;

import java.util.Date;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OiiiInstallOneoffInvEntry
{
  /** The patch's id. */
  public static class ID
  {
    private String m_id;

    ID(String id)
    {
      m_id = id;
    }

    public String getID()
    {
      return m_id;
    }
  }

  private Element m_el;
  private int m_home;

  OiiiInstallOneoffInvEntry(Element el, int home)
  {
    m_el = el;
    m_home = home;
  }

  public ID getID()
  {
    return new ID(m_el.getAttribute("ID"));
  }

  public String getDescription()
  {
    return m_el.getAttribute("DESC");
  }

  public boolean isRollbackable()
  {
    return "T".equals(m_el.getAttribute("ROLLBACK"));
  }

  public Date getTimestamp()
  {
    return OiiiInstallCompInvEntry.time(m_el);
  }

  /** The components and patches it applies to. */
  public Vector getCompatBaseComps()
  {
    return OiiiCompInvEntry.pairs(m_el, "REF", m_home);
  }

  /** The bug numbers, as strings. */
  public Vector getBugs()
  {
    Vector v = OiiiInstallInventory.children(m_el, "BUG");
    for (int i = 0; i < v.size(); i++)
      v.set(i, ((Element)v.get(i)).getTextContent().trim());
    return v;
  }

  /** The innermost FILEs, each with its holders. */
  public Vector getFilesPatched()
  {
    Vector v = new Vector();
    NodeList nl = m_el.getElementsByTagName("FILE");
    for (int i = 0; i < nl.getLength(); i++)
      if (((Element)nl.item(i)).getElementsByTagName("FILE").getLength() == 0)
        v.add(new OiiiFileMapFileEntry((Element)nl.item(i)));
    return v;
  }
}
