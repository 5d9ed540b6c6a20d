/*
 * Stand-in for Oracle's installer (OUI) inventory API, oracle.sysman.oii.oiii,
 * written from its callers here: a HOME of the inventory file
 * (see OiiiInstallInventory).
 */
package oracle.sysman.oii.oiii;

import org.w3c.dom.Element;

public class OiiiOracleHomeInfo
{
  Element m_el;
  private int m_index;

  OiiiOracleHomeInfo(Element el, int index)
  {
    m_el = el;
    m_index = index;
  }

  /** 0 for an Oracle home */
  public int getHomeType()
  {
    return m_el.hasAttribute("TYPE") ? Integer.parseInt(m_el.getAttribute("TYPE")) : 0;
  }

  public int getIndex()
  {
    return m_index;
  }

  public String getName()
  {
    return m_el.getAttribute("NAME");
  }

  public String getUniqueName()
  {
    return getName();
  }

  public String getLocation()
  {
    return m_el.getAttribute("LOC");
  }
}
