/*
 * Holds the metadata of one table column, read from a ColumnDescriptor element and written back as
 * XML. A parser builds it with the no-arg constructor and calls init with the element's
 * attributes. init checks NAME and TYPE and turns the flag attributes into booleans. The display
 * and the nested table descriptor are attached afterwards through their setters, and the GUID is
 * set separately. printXml writes the same attributes followed by the attached children, and the
 * type is kept as an index that is resolved through Metric.TYPES.
 */
package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ColumnDescriptor implements XmlPrintable, XmlParseable
{

   static final String TAGNAME = "ColumnDescriptor";
   private static final String ATTR_NAME = "NAME";
   private static final String ATTR_TYPE = "TYPE";
   private static final String ATTR_ISKEY = "IS_KEY";
   private static final String ATTR_STATELESS_ALERTS = "STATELESS_ALERTS";
     
   public static final String ATTR_TRANSIENT = "TRANSIENT";
   private static final String ATTR_COMPUTE_EXPR = "COMPUTE_EXPR";
   public static final String ATTR_COLUMN_NAME = "COLUMN_NAME";
   private static final String ATTR_LONG_TEXT = "IS_LONG_TEXT";
   private static final String ATTR_IS_DATE = "IS_DATE";
   private static final String ATTR_IS_TIMESTAMP = "IS_TIMESTAMP";

   private String m_name = null;
   /**
    * getType and printXml use this value to index Metric.TYPES, so it must be a valid index there;
    * init rejects the -1 that Metric.getTypeId returns for an unknown TYPE.
    */
   private int m_typeId = 0; // index into Metric.TYPES
   private boolean m_bKey = false;
   private boolean m_bTransient = false;

   /*
    *  Compute expression for this column; null when none is given.
    */
   private String m_computeExpr = null;

   private Display m_display = null;
   
   private String m_dbColumnName = null; // The actual db column name, null if one isn't given

   private boolean m_bLongText = false;

   private boolean m_bIsDate = false;
   
   private boolean m_statelessAlerts = false;

   private boolean m_bIsTimestamp = false;

   /**
    * the nested table descriptor of this column, if any
    */
   private TableDescriptor m_nstTblDesc = null;

   // GUID for this column
   private String m_GUID = null;

   public ColumnDescriptor() { }

   /**
    * Builds a column without going through init, so the column name, compute expression and every
    * flag except the key flag keep their defaults of null or false.
    */
   public ColumnDescriptor(String name, int typeId, boolean bKey)
   {
      m_name = name;
      m_typeId = typeId;
      m_bKey = bKey;
   }
   public void init(Attributes attr)
      throws SAXException
   {
      // Name, type and key flag are assigned before they are checked, so when a SAXException is
      // thrown these fields already hold the rejected values.
      m_name = attr.getValue(ATTR_NAME);
      m_typeId = Metric.getTypeId(attr.getValue(ATTR_TYPE));
      // Boolean.valueOf is true only for a case-insensitive "true", so a missing IS_KEY (null)
      // gives false; IS_TIMESTAMP and STATELESS_ALERTS below are read the same way.
      m_bKey = Boolean.valueOf(attr.getValue(ATTR_ISKEY)).booleanValue();
      
      if (m_name == null || m_name.equals(""))
      {
         throw new SAXException("Invalid value for " + ATTR_NAME + " in " + TAGNAME);
      }
      // Rejecting -1 here keeps getType and printXml from indexing Metric.TYPES with -1.
      if (m_typeId == -1)
      {
         throw new SAXException("Invalid type value : " + attr.getValue(ATTR_TYPE) + " in " + TAGNAME);
      }
      m_dbColumnName = attr.getValue(ATTR_COLUMN_NAME);
      // Folding an empty COLUMN_NAME to null means callers only test for null; COLUMN_NAME="" and
      // an absent attribute both make getDBColumnName return null.
      if (m_dbColumnName != null && m_dbColumnName.equals("")) // not null, but zero-length string
      {
         m_dbColumnName = null; // our convention is to use null to indicate there is not a different db column name
      }

      // Handle the isLongText attribute
      String strLongText = attr.getValue(ATTR_LONG_TEXT);
      m_bLongText = (strLongText != null && strLongText.equalsIgnoreCase("TRUE"));

      // Handle the isTransient attribute
      String strIsTransient = attr.getValue(ATTR_TRANSIENT);
      m_bTransient = (strIsTransient != null && strIsTransient.equalsIgnoreCase("TRUE"));

      // Handle the compute expr
      m_computeExpr = attr.getValue(ATTR_COMPUTE_EXPR);
      // Folding an empty COMPUTE_EXPR to null is what makes isComputed return false for
      // COMPUTE_EXPR="" as well as for an absent attribute.
      if (m_computeExpr != null && m_computeExpr.equals(""))
      {
         m_computeExpr = null; // our convention is to use null to indicate there is not a compute expression
      }

      // Handle the isDate attribute
      String strIsDate = attr.getValue(ATTR_IS_DATE);
      m_bIsDate = (strIsDate != null && strIsDate.equalsIgnoreCase("TRUE"));
      
      m_bIsTimestamp = Boolean.valueOf(attr.getValue(ATTR_IS_TIMESTAMP)).booleanValue();
      m_statelessAlerts = Boolean.valueOf(attr.getValue(ATTR_STATELESS_ALERTS)).booleanValue();
   }

   /**
    * @return Display Label
    */
   public String getDisplayLabel()
   {
      String retVal = null;
      if (m_display!=null)
      {
         retVal = m_display.getLabelContents();
      }
      // Falls back to the column name when no Display is attached or its label contents are null;
      // for example, with no Display and the name "cpu", the label is "cpu".
      if (retVal==null)
      {
         retVal = m_name;
      }
      return retVal;
   }

   /**
    * @return Label NLSID 
    */
   public String getLabelNLSID()
   {
      String retVal = null;
      // Unlike getDisplayLabel this has no fallback, so it returns null whenever no Display is
      // attached.
      if (m_display!=null)
      {
         retVal = m_display.getLabelNLSID();
      }
      return retVal;
   }

   public boolean isDate()
   {
      return m_bIsDate;
   }
   
   public boolean isTimestamp()
   {
      return m_bIsTimestamp;
   }
   
   public boolean hasStatelessAlerts()
   {
      return m_statelessAlerts;
   }

   public String getName()
   {
      return m_name;
   }

   public String getDBColumnName()
   {
      return m_dbColumnName;
   }

   public int getTypeId()
   {
      return m_typeId;
   }

   public boolean isLongText()
   {
      return m_bLongText;
   }

   public boolean isTransient()
   {
      return m_bTransient;
   }
   
   public String getComputeExpr()
   {
      return m_computeExpr;
   }
   
   public boolean isComputed()
   {
      return (m_computeExpr != null);
   }

   public Display getDisplay()
   {
      return m_display;
   }

   public void setDisplay(Display d)
   {
      m_display = d;
   }

   public String getType()
   {
      // Throws ArrayIndexOutOfBoundsException if m_typeId lies outside Metric.TYPES, for example
      // when the three-argument constructor was given such a value.
      return Metric.TYPES[m_typeId];
   }

   public boolean isKey()
   {
      return m_bKey;
   }

   public void setNestedTblDesc(TableDescriptor td)
   {
      this.m_nstTblDesc = td;
   }

   public TableDescriptor getNestedTblDesc()
   {
      return m_nstTblDesc;
   }

   public void printXml(XmlPrintWriter out)
   {
      // Writes the opening tag with all attributes, then the Display and the nested
      // TableDescriptor as child elements, then the closing tag; the GUID is not written.
      out.print('<');
      out.print(TAGNAME);
      out.printAttr(ATTR_NAME, m_name);
      out.printAttr(ATTR_TYPE, Metric.TYPES[m_typeId]);
      out.printAttr(ATTR_ISKEY, m_bKey, false);
      out.printAttr(ATTR_TRANSIENT, m_bTransient, false);
      out.printAttr(ATTR_LONG_TEXT, m_bLongText, false);
      out.printAttr(ATTR_IS_DATE, m_bIsDate, false);
      out.printAttr(ATTR_STATELESS_ALERTS, m_statelessAlerts, false);
      out.printAttr(ATTR_IS_TIMESTAMP, m_bIsTimestamp, false);
      out.printAttr(ATTR_COMPUTE_EXPR, m_computeExpr);
      out.printAttr(ATTR_COLUMN_NAME, m_dbColumnName);
      out.println('>');
      out.printXml(m_display);
      out.printXml(m_nstTblDesc);
      out.endTag(TAGNAME);
   }

   public String getGUID()
   {
      return m_GUID;
   }

   public void setGUID(String guid)
   {
      m_GUID = guid;
   }

}
