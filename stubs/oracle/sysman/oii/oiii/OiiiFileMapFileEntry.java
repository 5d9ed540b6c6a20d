/*
 * Stand-in for Oracle's installer (OUI) inventory API, oracle.sysman.oii.oiii,
 * written from its callers here: a FILE patched by a one-off
 * patch; a FILE inside another FILE is held by it (e.g. an archive member).
 */
package oracle.sysman.oii.oiii;

import org.w3c.dom.Element;

public class OiiiFileMapFileEntry
{
  private Element m_el;

  OiiiFileMapFileEntry(Element el)
  {
    m_el = el;
  }

  public String getFilePath()
  {
    return m_el.hasAttribute("PATH") ? m_el.getAttribute("PATH") : null;
  }

  public OiiiFileMapFileEntry getOwnerFileEntry()
  {
    return m_el.getParentNode().getNodeName().equals("FILE")
      ? new OiiiFileMapFileEntry((Element)m_el.getParentNode()) : null;
  }
}
