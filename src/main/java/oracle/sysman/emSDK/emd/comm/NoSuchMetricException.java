package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

/**
 * The operation cannot be performed because the agent does not implement
 * the requested metric.
 */
public class NoSuchMetricException
       extends AgentException
       implements XmlPrintable, XmlParseable
{

//
// Tag-related constants.
//

  static final public String TAGNAME = "NoSuchMetricError";

//
// Construction.
//

  public NoSuchMetricException()
  {
  }

  /**
   * Creates a new exception with the specified error message string.
   */
  public NoSuchMetricException(String errMsg)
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
    // Prints a self-closing NoSuchMetricError tag whose attributes come only from printAttrs; this
    // class adds no fields of its own.
    xmlPrinter.print('<');
    xmlPrinter.print(TAGNAME);
    printAttrs(xmlPrinter);
    xmlPrinter.println("/>");
  }

}
