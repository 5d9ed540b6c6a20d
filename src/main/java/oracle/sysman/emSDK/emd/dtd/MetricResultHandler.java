/*
 * Builds a MetricResult object tree from SAX events for a MetricResult element, with its
 * TypeHeader, ColType, ValueRow and MetricValue children. startElement creates each object and
 * puts it in a slot field. endElement attaches the closing object to its parent and clears the
 * slot. Values and rows can be nested one level, so the outer and nested slots act as a two-deep
 * stack. Text from characters is gathered in m_text and becomes a value's contents when it closes.
 */
package oracle.sysman.emSDK.emd.dtd;

import java.util.Hashtable;

import oracle.sysman.emSDK.xml.HandlerImpl;
import oracle.sysman.emSDK.xml.XmlParseable;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Handler for parsing a MetricResult element.
 */

public class MetricResultHandler extends HandlerImpl
{

  private MetricResult m_result = null;

  private MetricValue m_value = null;

  /**
   * Holds a second-level value, opened while m_value is still open; opening a third level throws.
   */
  private MetricValue m_nstValue = null;

  private TypeHeader m_typeHdr = null;

  private ColType m_colType = null;

  private ValueRow m_valueRow = null;

  private ValueRow m_nstValueRow = null;

  /**
   * Holds text gathered since the last MetricValue start or end, or null if there is none.
   */
  private StringBuffer m_text = null;

  public MetricResultHandler()
  {
    addTag("MetricResult");
  }

  /**
   * initializes this object.
   */
  public void init()
  {
    // Clears all parse state so the same handler can be used for another document.
    m_result = null;
    m_value = null;
    m_nstValue = null;
    m_typeHdr = null;
    m_colType = null;
    m_valueRow = null;
    m_nstValueRow = null;
    m_text = null;
  }

  public void startElement(String uri, String localName, String qName, Attributes atts)
    throws SAXException
  {
    if (qName.equalsIgnoreCase("MetricResult"))
    {
      m_result = new MetricResult();
      m_result.init(atts);
    }
    else if (qName.equalsIgnoreCase(MetricValue.TAGNAME))
    {
      MetricValue mtrcval = new MetricValue();
      if (m_value == null)
      {
        m_value = mtrcval;
      }
      else if (m_nstValue == null)
      {
        m_nstValue = mtrcval;
      }
      else
      {
        throw new SAXParseException("Further nesting of values not allowed",
          m_locator);
      }

      mtrcval.init(atts);
      // Drops text seen before this value, such as whitespace between tags, so only the value's
      // own text reaches setContents.
      m_text = null;
    }
    else if (qName.equalsIgnoreCase("TypeHeader"))
    {
      m_typeHdr = new TypeHeader();
      m_typeHdr.init(atts);
    }
    else if (qName.equalsIgnoreCase("ColType"))
    {
      m_colType = new ColType();
      m_colType.init(atts);
    }
    else if (qName.equalsIgnoreCase("ValueRow"))
    {
      ValueRow valRow = new ValueRow();
      // A row opened while a value is open becomes the nested row. For
      // MetricResult>ValueRow>MetricValue>ValueRow, the first row lands in m_valueRow and the
      // second in m_nstValueRow.
      if (m_valueRow == null && m_value == null)
      {
        m_valueRow = valRow;
      }
      else if (m_nstValueRow == null)
      {
        m_nstValueRow = valRow;
      }
      else
      {
        throw new SAXParseException("Further nesting of value rows not allowed",
          m_locator);
      }

      valRow.init(atts);
    }
  }

  public void characters(char[] ch, int start, int length) throws SAXException
  {
    if (m_text == null)
    {
      m_text = new StringBuffer();
    }
    m_text.append(ch, start, length);
  }

  public void endElement(String uri, String localName, String qName)
    throws SAXException
  {
    if (qName.equalsIgnoreCase(MetricValue.TAGNAME))
    {
      // The innermost open value is the one that is closing.
      MetricValue mtrcval = m_nstValue != null ? m_nstValue : m_value;

      // A value that already has nested rows does not take the gathered text as contents.
      if (m_text != null && !mtrcval.hasNestedContents())
      {
        mtrcval.setContents(m_text.toString());
      }
      m_text = null;

      // Picks the innermost open container: the nested row for a nested value, else the outer row,
      // else the result itself.
      if (m_nstValueRow != null && m_nstValue != null)
      {
        m_nstValueRow.addValue(m_nstValue);
      }
      else if (m_valueRow != null && m_value != null)
      {
        m_valueRow.addValue(m_value);
      }
      else if (m_result != null && m_value != null)
      {
        m_result.setValue(m_value);
      }
      else
      {
        throw new SAXParseException("No container for MetricValue", m_locator);
      }

      // Clears only the innermost slot, so closing a nested value leaves the outer one open for
      // further rows.
      if (m_nstValue != null)
      {
        m_nstValue = null;
      }
      else if (m_value != null)
      {
        m_value = null;
      }
    }
    else if (qName.equalsIgnoreCase("ValueRow"))
    {
      // A nested row attaches to the open value. An outer row, opened when no value was open,
      // attaches to the result.
      if (m_value != null && m_nstValueRow != null)
      {
        m_value.addNestedValueRow(m_nstValueRow);
      }
      else if (m_result != null && m_valueRow != null)
      {
        m_result.addValueRow(m_valueRow);
      }
      else
      {
        throw new SAXParseException("No container for ValueRow", m_locator);
      }

      if (m_nstValueRow != null)
      {
        m_nstValueRow = null;
      }
      else if (m_valueRow != null)
      {
        m_valueRow = null;
      }
    }
    else if (qName.equalsIgnoreCase("ColType"))
    {
      if (m_typeHdr != null)
      {
        m_typeHdr.addColType(m_colType);
        m_colType = null;
      }
      else
      {
        throw new SAXParseException("No container for ColType", m_locator);
      }
    }
    else if (qName.equalsIgnoreCase("TypeHeader"))
    {
      if (m_result != null)
      {
        m_result.setTypeHdr(m_typeHdr);
        m_typeHdr = null;
      }
      else
      {
        throw new SAXParseException("No container for TypeHeader", m_locator);
      }
    }
  }

  public MetricResult getResult()
  {
    return m_result;
  }

  public Hashtable getParsedObjects()
  {
    Hashtable Objs = new Hashtable();
    // Needs a parsed MetricResult, because Hashtable throws NullPointerException on a null value.
    Objs.put("MetricResult", m_result);
    return Objs;
  }

  public void addParsedObject(String str, XmlParseable obj)
  {
    // Do Nothing
  }
  
  /**
   * Set through SAX setDocumentLocator and passed to each SAXParseException to give the error
   * position. It stays null if the parser supplies no locator.
   */
  private Locator m_locator = null;
  public void setDocumentLocator(Locator locator) {
    m_locator = locator;
  }
  

}
