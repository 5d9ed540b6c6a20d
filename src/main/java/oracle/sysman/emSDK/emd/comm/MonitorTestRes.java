package oracle.sysman.emSDK.emd.comm;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class MonitorTestRes extends Response
{

//
// Tag-related constants.
//

  static final public String TAGNAME = "MonitorTestRes";

//
// Member data.
//

  private Vector m_targetErrors = new Vector();

//
// Construction
//

  public MonitorTestRes()
  {
    super(17);
  }

//
// XmlParseable methods.
//

  public void init(Attributes attrs)
         throws SAXException
  {
  }

//
// Access methods.
//

  //
  // TargetException related methods.
  //

  public void addTargetError(TargetException target)
  {
    m_targetErrors.addElement(target);
  }

  /* Each entry in the returned array holds the error descriptor
   * strings of one target error.
   */
  public String[][] getErrorMessages()
  {
    // One row per target error, in insertion order; with no errors the result is an empty array,
    // not null.
    int toplevelerrs = m_targetErrors.size();
    String[][] ret = new String[toplevelerrs][];
    for (int i=0; i<toplevelerrs; i++)
    {
      // Every element of getErrorStrings must be a CommString, or the cast fails. An error with no
      // strings gives an empty row.
      Vector errdescrip = ((TargetException) m_targetErrors.elementAt(i)).getErrorStrings();
      int errdescripsize = errdescrip.size();
      ret[i] = new String[errdescripsize];
      for (int j=0; j<errdescripsize; j++)
      {
        ret[i][j] = ((CommString) errdescrip.elementAt(j)).getCommString();
      }
    }
    return ret;
  }

//
// Response implementation.
//

  protected void writeResponseXml(XmlPrintWriter xmlPrinter)
  {
    xmlPrinter.beginTag(TAGNAME);
      xmlPrinter.printXml(m_targetErrors);
    xmlPrinter.endTag(TAGNAME);
  }

}
