package oracle.sysman.emSDK.xml;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * This class defines utility methods that eases the printing of xml data.
 */
public class XmlPrintWriter extends PrintWriter 
{
  private static final Category m_log  = Category.getInstance("emSDK.xml");

  private int           m_indent = 0;
  private boolean       m_dontEncrypt = false;

  /**
   * Start string for CDATA printing
   */
  private static final String CDATA_START = "<![CDATA[";
  /**
   * End string for CDATA printing
   */
  private static final String CDATA_END = "]]>";
  /**
   * Replacement String for "]]>" which is present in the data
   * (its switch to Escape format -  "]]&gt")
   */
  private static final String CDATA_END_REPLACEMENT = "]]&gt;";

  public XmlPrintWriter(OutputStream stream) {
    // Output is encoded as UTF-8, which matches the decoding in getXmlStr.
    super(getOST(stream));
  }
  public XmlPrintWriter(OutputStream stream, boolean autoflush) {
    super(getOST(stream), autoflush);
  }

  private static OutputStreamWriter getOST(OutputStream stream)
  {
    OutputStreamWriter streamWriter = null;

    try
    {
      streamWriter = new OutputStreamWriter(stream, "UTF8");
    }
    catch (UnsupportedEncodingException ex)
    {
      m_log.warn("Could not create a "+
        "output stream with UTF8 encoding");
      // The fallback uses the platform default encoding. getXmlStr still decodes the bytes as
      // UTF-8.
      streamWriter = new OutputStreamWriter(stream);
    }
    return streamWriter;
  }

  public XmlPrintWriter(Writer w) {
    super(w);
  }
  public XmlPrintWriter(Writer w, boolean autoflush) {
    super(w, autoflush);
  }


  public void indentIn() {
    m_indent++;
  }
  public void indentOut() {
    // There is no lower bound. A negative indent makes printIndent print nothing.
    m_indent--;
  }

  public void setDontEncrypt(boolean dntencrpt)
  {
    // This class only stores the flag. It is read back through shouldNotEncrypt and never acted on
    // here.
    m_dontEncrypt = dntencrpt;
  }

  public boolean shouldNotEncrypt()
  {
    return m_dontEncrypt;
  }


  //--- printPCData and attrib methods

  public void printIndent() {
    for (int i = 0; i < m_indent; i++) {
      print('\t');
    }
  }

  private void printAttribute(String name, String val)
  {
    // The value is printed as given. Public callers escape it first or pass text that needs no
    // escaping.
    print(' ');
    print(name);
    print("=\"");
    print(val);
    print('"');
  }

  public void printAttr(String name, String val) {
  
  // Attributes without a value are omitted.
    if((val == null) || (val.length() == 0))
    {
      return;
    }

    printAttribute(name, encodeChars(val));
  }

  /**
  * Prints out attribute value only if it has some data.
  * Does not print attribute if it has null-value or if it
  * is empty and prinEmpty is not set.
  */
  public void printAttr(String name, String val, boolean pringEmpty)
  {
     if(val != null)
     {
       // With pringEmpty true, an empty value prints name="". A null value is never printed.
       if((pringEmpty)||(val.length() != 0))
       {
         printAttribute(name, encodeChars(val));
       }
     }
  }

  public void printAttr(String name, long val) {
    // Numbers and TRUE/FALSE contain no characters that need escaping.
    printAttribute(name, String.valueOf(val));
  }
  public void printAttr(String name, int val) {
    printAttribute(name, String.valueOf(val));
  }
  public void printAttr(String name, boolean val) {
    printAttribute(name, (val ? "TRUE" : "FALSE"));
  }
  public void printAttr(String name, boolean val, boolean def) 
  {
    // Printed only when the value differs from the default. For example, val=false and def=false
    // prints nothing.
    if(val != def)
      printAttribute(name, (val ? "TRUE" : "FALSE"));
  }


  /**
  * In the case of the CDATA support - We try to return as much as possible
  * we will only check for length 0 - so that an invalid input string
  * field is not printed into XML (saving space)
  */
  public void printPCData(String pcd) {
     String printedValue = getPCData(pcd);
     // null means the input was null or empty, so nothing is written.
     if(printedValue != null)
     {
        print(printedValue);
     }
  }

  public void printPCData(String pcd, int max)
  {
    // Truncation happens before CDATA wrapping, so the output can exceed max. For example,
    // "a<bcdef" with max 5 prints "<![CDATA[a<bcd]]>".
    printPCData(substring(pcd, max));
  }

  public void printTagValue(String tag, String pcd, int max)
  {
    printTagValue(tag, substring(pcd, max));
  }

  
  /**
  * If the value attribute of a tag is empty, we still print it becaue we find 
  * the tag name as a very important part. e.g If the URL Name is not known at 
  * the time of parsing then we still want to print the mandatory field 
  * <UrlName></UrlName> 
  */
  public void printTagValue(String tag, String pcd) {
    // A null or empty value still prints "<tag></tag>" followed by a newline.
    printIndent();
    startTag(tag);
    printPCData(pcd);
    endTag(tag);
  }

  public void printTagValue(String tag, int num) {
    printIndent();
    startTag(tag);
    print(num);
    endTag(tag);
  }

  public static String substring(String pcd, int max)
  {
    // null passes through unchanged. A negative max throws StringIndexOutOfBoundsException for any
    // non-null string.
    if ((pcd != null) && (pcd.length() > max))
    {
      pcd = pcd.substring(0, max);
    }
    return pcd;
  }

 /**
  * Purify string for the XML output: it is cut at the first \0 character
  */
  private static String checkCharRange(String pcd)
  {
    String    pcGood = null;
    int       nulPos = pcd.indexOf(0);

    if (nulPos == -1)
      pcGood = pcd;
    else
      pcGood = pcd.substring(0, nulPos);

    return  pcGood;
  }


  /**
   * This method returns the PCDATA that needs to be printed 
   * returns null if no data to be printed.
   * Certain text values need to be transformed for XML Printing
   * This transformation is as follows
   *   the text is cut at the first \0 character
   *   the exceptional cases when String has some of the special 
   *     chars which are not allowed in XML  "&"  or "<" 
   *     the value encolsed is CDATASection 
   *     "<![CDATA[" + getText() + "]]>"
   * Note: ">" is a special char since when encountered with "]]" might
   *       end the CDATA Section.
   */
  public static String getPCData(String pcd)
  {
    if ((pcd == null) || (pcd.length() == 0))
    {
      return null;
    }

    //check whether it is really safe to start CDATA Section
    String pcGood = checkCharRange(pcd);
    // Text without '<' or '&' is returned as it is, even if it contains '>' or "]]>".
    if ((pcGood.indexOf('<') == -1) && 
	  (pcGood.indexOf('&') == -1))
    {
      return pcGood;
    }
    StringBuffer thisXMLValue = new StringBuffer(CDATA_START);
    int strtPtr = 0;
    int endPtr = 0;
    // Each "]]>" in the data closes the section, is written escaped, and a new section opens. For
    // example, "a<]]>b" becomes "<![CDATA[a<]]>]]&gt;<![CDATA[b]]>".
    while((endPtr=pcGood.indexOf(CDATA_END, strtPtr)) != -1)
    {
      thisXMLValue.append(pcGood.substring(strtPtr, endPtr));
      thisXMLValue.append(CDATA_END);
      thisXMLValue.append(CDATA_END_REPLACEMENT);
      thisXMLValue.append(CDATA_START);
      strtPtr = endPtr + CDATA_END.length();
    }

    thisXMLValue.append(pcGood.substring(strtPtr, pcGood.length()));
    thisXMLValue.append(CDATA_END);

    return thisXMLValue.toString();

  }

  /**
   * Escapes the characters < " ' and &. The character '>' is left as it is. null and "" are
   * returned unchanged.
   */
  public static String encodeChars(String text)
  {
    if ((text == null) || (text.length() == 0))
    {
      return text;
    }
   
    StringBuffer  parsedText  = null;

    for (int i=0; i<text.length(); i++)
    {
      char     thisChar = text.charAt(i);
      String   escapeVal = null;

      switch(thisChar)
      {
        case '<'  :
          escapeVal = "&lt;";
          break;
        case '"'  : 
          escapeVal = "&quot;";
          break;
        case '\'' : 
          escapeVal = "&#39;";
          break;
        case '&'  : 
          escapeVal = "&amp;";
          break;
        default:
         break;
      }
      
      // The buffer is created only at the first character that needs escaping, seeded with the
      // text before it. For example, "a&b" becomes "a&amp;b". Input that needs no escaping returns
      // the same String.
      if (escapeVal != null && parsedText == null)
      {
        parsedText = new StringBuffer(text.substring(0, i));     
      }
      
      if (parsedText != null)
      {
         if (escapeVal != null)
         {
           parsedText.append(escapeVal);
         }
         else
         {
           parsedText.append(thisChar);
         }
      }   
    }

    if (parsedText != null)
    {
      return parsedText.toString();
    }

    return text;
  }

  // 
  // Convenience functions for giving a little more readable program listings.
  //

  public void beginTag(String tagName)
  {
    print('<');
    print(tagName);
    // Ends with a newline for block elements. startTag writes no newline, so values can follow on
    // the same line.
    println('>');
  }

  public void endTag(String tagName)
  {
    print("</");
    print(tagName);
    println('>');
  }

  public void startTag(String tagName)
  {
    print('<');
    print(tagName);
    print('>');
  }

  public void printXml(XmlPrintable[] arr)
  {
    if (arr == null)
      return;

    for(int i=0; i < arr.length; i++)
    {
      printXml(arr[i]);
    }
  }

  public void printXml(Vector vec)
  {
    if (vec == null)
      return;
    printXml(vec.elements());
  }

  public void printXml(Enumeration enumvar)
  {
    if (enumvar == null)
      return;

    while (enumvar.hasMoreElements())
    {
      XmlPrintable obj = (XmlPrintable)enumvar.nextElement();
      printXml(obj);
    }
  }

  public void printXml(XmlPrintable obj)
  {
    if (obj != null)
    {
      obj.printXml(this);
    }
  }

  public static String getXmlStr(XmlPrintable obj)
  {
    ByteArrayOutputStream oStream = new ByteArrayOutputStream();
    XmlPrintWriter pXmlStream = new XmlPrintWriter(oStream, true);
    pXmlStream.printXml(obj);
    // The OutputStreamWriter buffers its bytes, and autoflush only acts on println. Flushing puts
    // all bytes in oStream before they are decoded.
    pXmlStream.flush();
    String retVal = null;
    try
    {
      // Decoded as UTF-8 to match the encoding set by getOST.
      retVal = oStream.toString("UTF-8");
    }
    catch(UnsupportedEncodingException exp)
    {
      retVal = oStream.toString();
    }
    return retVal;
  }

  public static String getXmlStr(Enumeration enumvar)
  {
    ByteArrayOutputStream oStream = new ByteArrayOutputStream();
    XmlPrintWriter pXmlStream = new XmlPrintWriter(oStream, true);
    pXmlStream.printXml(enumvar);
    pXmlStream.flush();
    String retVal = null;
    try
    {
      retVal = oStream.toString("UTF-8");
    }
    catch(UnsupportedEncodingException exp)
    {
      retVal = oStream.toString();
    }
    return retVal;
  }

}
