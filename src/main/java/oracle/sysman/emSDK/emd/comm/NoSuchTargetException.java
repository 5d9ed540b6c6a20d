package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

/**
 * The operation cannot be performed because the target instance for which
 * data is requested has gone away.
 */
public class NoSuchTargetException
       extends AgentException
       implements XmlPrintable, XmlParseable
{

//
// Tag-related constants.
//

  static final public String TAGNAME = "NoSuchTargetError";
  static final public String ATTR_ERRMSG = "ERRMSG";

//
// Construction.
//

  public NoSuchTargetException()
  {
  }

  /**
   * Creates a new exception with the specified error message string.
   */
  public NoSuchTargetException(String errMsg)
  {
    super(errMsg);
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
// XmlPrintable methods.
//

  /**
   * Prints this object as an XML fragment using the specified XML printer
   * writer.
   */
  public void printXml(XmlPrintWriter xmlPrinter)
  {
    // Prints a self-closing NoSuchTargetError tag whose attributes come only from printAttrs; this
    // class adds no fields of its own.
    xmlPrinter.print('<');
    xmlPrinter.print(TAGNAME);
    printAttrs(xmlPrinter);
    xmlPrinter.println("/>");
  }

}
