/*
 * Stand-in for Oracle's installer (OUI) variable, oracle.sysman.oii.oiis,
 * written from its callers here (emd.ecm.clone): a VAR of the inventory
 * file (see oiii.OiiiInstallInventory).
 */
package oracle.sysman.oii.oiis;

import java.util.Arrays;
import java.util.Locale;

import org.w3c.dom.Element;

public class OiisVariable
{
  private static final String[] TYPES = {"String", "StringList", "Boolean", "Number"};
  public static final int STRINGLIST = 1;

  private Element m_el;

  public OiisVariable(Element el)
  {
    m_el = el;
  }

  public static String getTypeString(int type)
  {
    return TYPES[type];
  }

  public String getName()
  {
    return m_el.getAttribute("NAME");
  }

  /** Index in TYPES; a VAR without TYPE is a String. */
  public int getType()
  {
    return Math.max(0, Arrays.asList(TYPES).indexOf(m_el.getAttribute("TYPE")));
  }

  public String getValueAsString()
  {
    return m_el.getAttribute("VALUE");
  }

  public boolean isSecure()
  {
    return "T".equals(m_el.getAttribute("SECURE"));
  }

  /** DESC_<language> if the VAR has one, else DESC. */
  public String getCloneDescription(Locale loc)
  {
    String d = m_el.getAttribute("DESC_" + loc.getLanguage());
    return d.length() > 0 ? d : m_el.getAttribute("DESC");
  }
}
