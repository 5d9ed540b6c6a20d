/*
 * Collects display sub-elements: label, short name, icon, description, unit and any number of
 * ValidIf conditions, plus a summary-UI flag from FOR_SUMMARY_UI. A parser handler fills it
 * through the setters and addValidIf; the get...Contents and get...NLSID helpers read text and
 * message ids without null checks on absent sub-elements. printXml writes ValidIfs first, then the
 * other children in fixed order.
 */
package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;

public class Display implements XmlPrintable, XmlParseable
{
   static final String TAGNAME    = "Display";
  // Attributes for <Display>
     private static final String ATTR_FOR_SUMMARY_UI  = "FOR_SUMMARY_UI"; 
  private Label m_label                          = null;
  private ShortName m_shortName                  = null;
  private Icon m_icon                            = null;
  private Description m_description              = null;
  private Unit m_unit                            = null;
  private boolean m_isSummaryUI                  = false;
  /**
   * Never null; it stays empty when no ValidIf was added, which hasValidIfs reports.
   */
  private Vector m_validIfs                      = new Vector();


  public Display()
  {
  }
  

  /**
   * Only a case-insensitive TRUE sets the flag; a missing or other value leaves it as it was, and
   * init never clears it.
   */
  public void init(Attributes atts)
  {
     String tempValue =  atts.getValue(ATTR_FOR_SUMMARY_UI);
     if( tempValue != null && tempValue.equalsIgnoreCase("TRUE"))
     {
     m_isSummaryUI = true;
     }
  }
  

  public void setLabel(Label lbl)
  {
    m_label = lbl;
  }
  

  public void setShortName(ShortName shortName)
  {
    m_shortName = shortName;
  }
  
  public void setIcon(Icon icon)
  {
    m_icon = icon;
  }


  public void setDescription(Description desc)
  {
    m_description = desc;
  }


  public void setUnit(Unit unit)
  {
    m_unit = unit;
  }


  public Label getLabel()
  {
    return m_label;
  }
  

  public ShortName getShortName()
  {
    return m_shortName;
  }
  
  public boolean isForSummaryUI()
  {
    return m_isSummaryUI;
  }

  public Icon getIcon()
  {
    return m_icon;
  }



  public Description getDescription()
  {
    return m_description;
  }



  public Unit getUnit()
  {
    return m_unit;
  }

  /**
   * Each of these helpers returns null when the sub-element is absent, so a null result does not
   * by itself tell whether the sub-element exists.
   */
  public String getLabelContents()
  {
    String retStr = null;
    if(m_label != null)
      retStr = m_label.getContents();
    return retStr;
  }

  public String getLabelNLSID()
  {
    String retStr = null;
    if(m_label != null)
      retStr = m_label.getNlsId();
    return retStr;
  }

  public String getDescContents()
  {
    String retStr = null;
    if(m_description != null)
      retStr = m_description.getContents();
    return retStr;
  }
  
  public String getDescNLSID()
  {
    String retStr = null;
    if(m_description != null)
      retStr = m_description.getNlsId();
    return retStr;
  }

  public String getShortNameContents()
  {
    String retStr = null;
    if(m_shortName != null)
      retStr = m_shortName.getContents();
    return retStr;
  }

  public String getShortNameNLSID()
  {
    String retStr = null;
    if(m_shortName != null)
      retStr = m_shortName.getNlsId();
    return retStr;
  }

  public String getUnitContents()
  {
    String retStr = null;
    if(m_unit != null)
      retStr = m_unit.getContents();
    return retStr;
  }

  public String getUnitNLSID()
  {
    String retStr = null;
    if(m_unit != null)
      retStr = m_unit.getNlsId();
    return retStr;
  }

  /**
   * Returns the live vector, so changes made through it alter this Display.
   */
  public Vector getValidIfs()
  {
    return m_validIfs;
  }

  public void addValidIf(ValidIf vIf)
  {
    m_validIfs.addElement(vIf);
  }

  public boolean hasValidIfs()
  {
    return ( ! m_validIfs.isEmpty() );
  }
  /**
   * Children print in this fixed order, ValidIfs first, whatever order the setters were called in.
   */
  public void printXml(XmlPrintWriter out)
  {
    out.print('<');
    out.print(TAGNAME);
    out.printAttr(ATTR_FOR_SUMMARY_UI,m_isSummaryUI,false);
    out.println('>');
    out.printXml(m_validIfs);
    out.printXml( m_label );
    out.printXml( m_shortName );
    out.printXml( m_icon );
    out.printXml( m_description );
    out.printXml( m_unit );

    out.endTag(TAGNAME);
  }
}
