/*
 * Parses and prints a ComputeColumn element. init requires a non-empty NAME and EXPR, reads
 * IS_VALUE and DEFAULT_WHEN_EMPTY as booleans, and stores DEFAULT_VALUE exactly as given. printXml
 * writes the same five attributes back as a self-closing element.
 */
package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *
 * This is the class representing the ComputeColumn tag associated with the
 * emd metadata file.
 *
 */
public class ComputeColumn implements XmlPrintable, XmlParseable
{

   static final String TAGNAME = "ComputeColumn";

   private static final String ATTR_NAME = "NAME";
   private static final String ATTR_EXPR = "EXPR";
   private static final String ATTR_IS_VALUE = "IS_VALUE";
   private static final String ATTR_DEFAULT_WHEN_EMPTY = "DEFAULT_WHEN_EMPTY";
   private static final String ATTR_DEFAULT_VALUE = "DEFAULT_VALUE";
   
   private String m_name = null;
   private String m_expr = null;
   private boolean m_isValue = false;
   private boolean m_defaultWhenEmpty = false;
   /**
    * Holds "0" only until init runs; init overwrites it with the DEFAULT_VALUE attribute, which is
    * null when that attribute is absent.
    */
   private String m_defaultValue = "0";
   
   public void init(Attributes attr)
      throws SAXException
   {
      m_name = attr.getValue(ATTR_NAME);
      if (m_name == null || m_name.equals(""))
      {
         // NAME and EXPR are checked one at a time, so when both are missing only NAME is
         // reported.
         throw new SAXException(TAGNAME + " given null attribute value for " + ATTR_NAME);
      }
      m_expr = attr.getValue(ATTR_EXPR);
      if (m_expr == null || m_expr.equals(""))
      {
         throw new SAXException(TAGNAME + " given null attribute value for " + ATTR_EXPR);
      }
      // Boolean.valueOf is true only for a case-insensitive "true", so an absent or misspelled
      // flag becomes false.
      m_isValue = Boolean.valueOf(attr.getValue(ATTR_IS_VALUE)).booleanValue();
      m_defaultWhenEmpty = Boolean.valueOf(attr.getValue(ATTR_DEFAULT_WHEN_EMPTY)).booleanValue();
      m_defaultValue = attr.getValue(ATTR_DEFAULT_VALUE);
   }


   public void printXml(XmlPrintWriter writer)
   {
      writer.printIndent();
      writer.print('<');
      writer.print(TAGNAME);
      writer.printAttr(ATTR_NAME, m_name);
      writer.printAttr(ATTR_EXPR, m_expr);
      writer.printAttr(ATTR_IS_VALUE, m_isValue, false);
      writer.printAttr(ATTR_DEFAULT_WHEN_EMPTY, m_defaultWhenEmpty, false);
      writer.printAttr(ATTR_DEFAULT_VALUE, m_defaultValue);
      writer.println("/>");
   }

}
