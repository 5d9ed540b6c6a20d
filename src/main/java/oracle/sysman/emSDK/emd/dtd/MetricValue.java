/*
 * Holds one metric value, either as text or float contents or as a vector of nested ValueRow
 * objects. The string and float forms are converted lazily and cached: getContents formats a float
 * and getFloatContent parses the string. printXml writes both the contents and any nested rows.
 * equals compares contents strings, and compares nested rows only when both sides have null
 * contents.
 */
package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;

/**
 * Represents a metric value. A value holds either PCDATA contents
 * (as a string or a float) or nested value rows.
 */

public class MetricValue implements XmlPrintable, XmlParseable
{
  /*
   * The name of the xml tag.
   */
  static final String TAGNAME = "MetricValue";

  // whether this has nested contents
  private boolean m_nstConts = false;
  //The string contents
  private String m_contents = null;
  //The float  content
  private Float m_floatcontent = null;

  /**
   * Holds nested ValueRow objects; it stays null until rows are set or added.
   */
  private Vector m_valueRows = null;

  public MetricValue()
  {
  }

  public MetricValue(String contents)
  {
    m_contents = contents;
  }

  public MetricValue(float contents)
  {
    m_floatcontent = new Float(contents);
  }

  public MetricValue(Vector valRows)
  {
    m_nstConts = true;
    // Keeps the given vector itself, so later changes to it show up here.
    m_valueRows = valRows;
  }

  public void init(Attributes atts)
  {
    // do not need any initialisation
  }

  public void setContents(String contents)
  {
    m_contents = contents;
    // Drops the cached float so that getFloatContent parses the new string.
    m_floatcontent = null;
  }

  public String getContents()
  {
    if (m_contents == null && m_floatcontent != null)
    {
      // Caches the string form of a value built from a float, e.g. 2.5f gives "2.5"; after this
      // both fields hold the value.
      m_contents = String.valueOf(m_floatcontent.floatValue());
    }
    
    return m_contents;
  }
 
  public float getFloatContent() throws NumberFormatException
  {
    if (m_floatcontent == null)
    {
      // Parses and caches the string contents. Non-numeric text throws NumberFormatException, and
      // null contents throw NullPointerException from Float parsing.
      m_floatcontent = new Float(getContents());
    }

    return m_floatcontent.floatValue();
  }

  public void setNestedRows(Vector rows)
  {
    m_nstConts = true;
    m_valueRows = rows;
  }

  public Vector getNestedRows()
  {
    return m_valueRows;
  }

  public void addNestedValueRow(ValueRow row)
  {
    if (m_valueRows == null)
    {
      m_valueRows = new Vector();
    }

    m_nstConts = true;
    m_valueRows.addElement(row);
  }

  public boolean hasNestedContents()
  {
    return m_nstConts;
  }
      

  public void printXml(XmlPrintWriter writer)
  {
    writer.print('<');
    writer.print(TAGNAME);
    writer.print('>');
    writer.printPCData(getContents());
    // Contents and nested rows are both written, and either may be absent.
    writer.printXml(m_valueRows);
    writer.endTag(TAGNAME);
  }

  public boolean equals(Object object)
  {
    if (!(object instanceof MetricValue))
    {
      return false;
    }

    MetricValue objMtrcVal = (MetricValue) object;

    String newmtrcval = getContents();
    if (newmtrcval == null)
    {
      if (objMtrcVal.getContents() != null)
      {
        return false;
      }
      // If both contents are null, compare the nested rows
      return checkNestedValueEquality(objMtrcVal);
    }

    // When contents are present, only they are compared and nested rows are ignored.
    if (!newmtrcval.equals(objMtrcVal.getContents()))
    {
      return false;
    }

    return true;
  }

  private boolean checkNestedValueEquality(MetricValue objMtrcVal)
  {
    Vector valueRows = m_valueRows;
    if (valueRows == null)
    {
      return(objMtrcVal.getNestedRows() == null);
    }

    Vector objArray = objMtrcVal.getNestedRows();
    if (objArray == null)
    {
      return false;
    }
    int iValueRows = valueRows.size();
    if (iValueRows != objArray.size())
    {
      return(false);
    }

    // Compares rows in order. A null row matches only a null row at the same index, and other rows
    // use their own equals.
    for (int i = 0; i < iValueRows; i++)
    {
      Object mtrcval = valueRows.elementAt(i);
      if (mtrcval == null)
      {  
        if (objArray.elementAt(i) != null)
        {
          return false;
        }
      }
      else if (!mtrcval.equals(objArray.elementAt(i)))
      {
        return false;
      }
    }
    return true;
  }
}
