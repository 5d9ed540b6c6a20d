package oracle.sysman.emSDK.emd.comm;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
 * Exception representing a target-specific error.
**************************************/
public class TargetException extends Exception implements XmlPrintable, XmlParseable
{
  /**
   * Written as a TargetError element that wraps the list of CommString errors.
   */
  public static final String TAGNAME = "TargetError";

  private Vector m_errorStrings;

  public TargetException()
  {
    m_errorStrings = new Vector();
  }

  public TargetException(Vector errors)
  {
    // Keeps the caller's vector rather than copying it, and addErrorString appends to that same
    // vector.
    m_errorStrings = errors;
  }

  /**
   * No attributes are read from the XML element
   */
  public void init(Attributes attributes) throws SAXException 
  {}

  /**
    * Use this method to add a meaningful error string describing
    * the error situation
    * @param errorString Error string describing the error
    *        condition
    **/
  public void addErrorString(CommString errorString)
  {
    m_errorStrings.addElement(errorString);
  }

  /**
   * Use this method to get the vector of CommString objects
   * describing the error
   * @return Vector of CommString objects describing the error
   *         condition
   **/
  public Vector getErrorStrings()
  {
    // Returns the stored vector itself, so changes made through it show up in printXml.
    return m_errorStrings;
  }

  /**
   * Method to print the XML data
   */
  public void printXml(XmlPrintWriter out)
  {
    out.beginTag(TAGNAME);
    out.printXml(m_errorStrings);
    out.endTag(TAGNAME);
  }

}
