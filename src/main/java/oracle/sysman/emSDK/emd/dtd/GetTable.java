/*
 * Parses and prints a GetTable element, whose NAME attribute init requires. METRIC_NAME falls back
 * to NAME when it is absent or empty, and USE_CACHE is mapped onto one of three cache options,
 * defaulting to FALSE. The element is written back as a single self-closing tag carrying all four
 * attributes.
 */
package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetTable implements XmlPrintable, XmlParseable
{
   public void init (Attributes attrs) throws SAXException
   {
      m_name = attrs.getValue (ATTR_NAME);
      if (m_name == null || m_name.equals(""))
         throw new SAXException ("GetTable given null attribute value for NAME");

      m_assocTarget = attrs.getValue (ATTR_ASSOC_TARGET);
      m_metricName = attrs.getValue (ATTR_METRIC_NAME);
      // For example, NAME="cpu" with no METRIC_NAME stores "cpu" as the metric name.
      if (m_metricName == null || m_metricName.equals(""))
         m_metricName = m_name;
      setCacheFlag (attrs.getValue (ATTR_USE_CACHE));
   }

   /**
    * Keeps the numeric flag and its string form in step; any index outside 0 to 2 throws before
    * either field changes.
    */
   public void setCacheFlag (int flag) throws SAXException
   {
      if (flag < 0 || flag >= CacheFlagOptions.length)
         throw new SAXException ("Invalid Cache Flag :" + flag);
      m_cacheFlag = flag;
      m_strCacheFlag = CacheFlagOptions[flag];
   }

   public void setCacheFlag (String str) throws SAXException
   {
      if (str == null || str.equals(""))
         str = CacheFlagOptions[CACHE_FALSE];

      // Matching is exact and case-sensitive, so "TRUE_IF_COLLECT" gives index 2 while "true"
      // throws.
      for (int i = 0; i < CacheFlagOptions.length; i++)
      {
         if (CacheFlagOptions[i].equals(str))
         {
            setCacheFlag(i);
            return;
         }
      }

      throw new SAXException ("Invalid Cache Flag :" + str);
   }

   public void printXml (XmlPrintWriter pw)
   {
      pw.printIndent();
      pw.print('<'); pw.print (TAGNAME);
      pw.printAttr(ATTR_NAME, m_name);
      pw.printAttr(ATTR_ASSOC_TARGET, m_assocTarget);
      pw.printAttr(ATTR_METRIC_NAME, m_metricName);
      pw.printAttr(ATTR_USE_CACHE, m_strCacheFlag);
      pw.println("/>");
   }

   static final String TAGNAME = "GetTable";
   private static final String ATTR_NAME = "NAME";
   private static final String ATTR_ASSOC_TARGET = "ASSOC_TARGET";
   private static final String ATTR_METRIC_NAME = "METRIC_NAME";
   private static final String ATTR_USE_CACHE = "USE_CACHE";

   private String m_name = null;
   private String m_assocTarget = null;
   private String m_metricName = null;
   private String m_strCacheFlag = null;
   private int m_cacheFlag = 0;
   private static final int CACHE_FALSE = 0;
   private static final int CACHE_TRUE = 1;
   private static final int CACHE_TRUE_IF_COLLECT = 2;
   /**
    * Array positions match the CACHE_ constants, which are used to index it.
    */
   private static final String[] CacheFlagOptions =
   {"FALSE", "TRUE", "TRUE_IF_COLLECT"};

}
