package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Agent run time exception.
 */
public class OperationException
       extends AgentException
       implements XmlPrintable
{

//
// Tag-related constants.
//

  static final public String TAGNAME = "OperationError";
  static final private String ATTR_ERRCODE = "ERRCODE";

//
// Error code definitions.
//

  public static final int ERR_INTERNAL_ERR = 1;      // check message
  public static final int ERR_SAVE_DUP_ERR = 2;      // can't save duplicate file
  public static final int ERR_SAVE_XML_ERR = 3;      // can't parse inner XML
  public static final int ERR_SAVE_REF_ERR = 4;      // unresolved external ref
  public static final int ERR_SAVE_COLL_ERR = 5;     // no dynamic properties to collect
  public static final int ERR_UPLOAD = 6;            // error during upload
  public static final int ERR_NO_SUCH_TGT = 7;       // no such target found
  public static final int ERR_CLOCK_SKEW = 8;
  public static final int ERR_TGT_BROKEN = 9;
  public static final int ERR_TGT_BLACKEDOUT = 10;
  public static final int ERR_DYNPROP_TIMEOUT = 11;
  public static final int ERR_BLKOUT_XML = 12;
  public static final int ERR_BLKOUT_DEL = 13;
  public static final int ERR_NO_SUCH_BLKT = 14;
  public static final int ERR_NODE_TGT = 15;         // this operation not supported for host target
  public static final int ERR_BLKOUT_ADD = 16;       // Duplicate blackout entry. Delete this blackout and create a new one.

  public static final int ERR_UPLOAD_COLLDISABLEDWARN  = 17; // Metric collection is disabled for now
  public static final int ERR_UPLOAD_COLLDISABLEDERR   = 18; // Metric collection is disabled from quite a few hours ago


  /**
   * Stays 0, which no ERR_ constant uses, until set by the two-argument constructor or by init.
   */
  private int m_errCode = 0;

//
// Construction.
//

  public OperationException()
  {
  }

  /**
   * Creates a new exception with the specified error code and message.
   */
  public OperationException(int errCode, String errMsg)
  {
    super(errMsg);
    m_errCode = errCode;
  }

//
// XmlParseable methods.
//

  public void init(Attributes attrs)
         throws SAXException
  {
    // Base attributes are read first; ERRCODE is parsed only if that succeeds.
    super.init(attrs);

    try
    {
      // ERRCODE is required. When it is absent, Integer.parseInt(null) throws
      // NumberFormatException, so a missing code gets the same non-numeric message.
      m_errCode = Integer.parseInt(attrs.getValue(ATTR_ERRCODE));
    }
    catch (NumberFormatException nfe)
    {
      throw new SAXException("Invalid non-numeric value for " + ATTR_ERRCODE +
                             " in " + TAGNAME);
    }
  }

//
// AgentException method.
//

  protected String getTagName()
  {
    // Tag name this exception is known by in XML.
    return TAGNAME;
  }

//
// Access methods.
//

  public int getErrCode()
  {
    return m_errCode;
  }

//
// XmlPrintable methods.
//

  /**
   * Prints this object as an XML fragment using the specified XML printer
   * writer.
   */
  public void printXml(XmlPrintWriter xmlPrinter)
  {
    xmlPrinter.print('<');
    xmlPrinter.print(TAGNAME);
    // ERRCODE is always printed, including 0, and comes before the base attributes.
    xmlPrinter.printAttr(ATTR_ERRCODE, m_errCode);
    printAttrs(xmlPrinter);
    xmlPrinter.println("/>");
  }

}
