/*
 * Holds one named set of dynamic properties: required and optional property names, an output
 * format, and child ValidIf, QueryDescriptor and ExecutionDescriptor elements. init reads the
 * attributes, splitting semicolon lists and mapping FORMAT to a numeric id; the add methods
 * collect children; printXml joins the lists back with semicolons and prints the format name by
 * id. Format ids double as indexes into FORMATS, so the two must stay aligned.
 */
package oracle.sysman.emSDK.emd.dtd;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * DynamicProperties holds the parsed &lt;DynamicProperties&gt; element.
 */
public class DynamicProperties
 implements XmlPrintable, XmlParseable {
  private static final Category m_log = Category.getInstance ("emd.targets");

  /**
   * XML Tag string
   */
  static final String TAGNAME = "DynamicProperties";

  // Attributes for this tag
  private static final String ATTR_NAME          = "NAME";
  private static final String ATTR_PROP_LIST     = "PROP_LIST";
  private static final String ATTR_OPT_PROP_LIST = "OPT_PROP_LIST";
  private static final String ATTR_FORMAT        = "FORMAT";

  private static final String FORMAT_TABLE       = "TABLE";
  private static final String FORMAT_ROW         = "ROW";
  /**
   * Position in this array is the format id: index 0 is FORMATID_TABLE and 1 is FORMATID_ROW, and
   * printXml indexes it with m_formatId.
   */
  private static final String[] FORMATS          = new String[]{
    FORMAT_TABLE, FORMAT_ROW
  };

  public static final int FORMATID_INVALID = -1;
  /**
   * Format id for the TABLE value of the ATTR_FORMAT attribute.
   */  
  public static final int FORMATID_TABLE   = 0;
  /**
   * Format id for the ROW value of the ATTR_FORMAT attribute.
   */
  public static final int FORMATID_ROW     = 1;


  // Attributes
  private String  m_name         = null;

  // vectors of properties
  private Vector  m_propList     = new Vector ();
  /**
   * Both lists start as empty vectors and are only ever replaced by parseList results, so
   * enumerations and contains checks work when the attributes are absent.
   */
  private Vector  m_optPropList  = new Vector();

  /**
   * @see #FORMATID_INVALID
   * @see #FORMATID_ROW
   * @see #FORMATID_TABLE
   */
  private int     m_formatId     = FORMATID_TABLE;

  // containing elements
  private Vector  m_validIfs     = null;

  // contained element
  private Vector  m_queryDescriptors = null;
  /**
   * Like m_validIfs and m_queryDescriptors, created on the first add, so its getter returns null
   * until then.
   */
  private Vector  m_execDescriptors = null;

  // some constants
  private static final String DELIM = ";";

  public DynamicProperties () {
  }

  public DynamicProperties (String name) {
    m_name = name;
  }

  public void init (Attributes atts) throws SAXException {
    m_name = atts.getValue (ATTR_NAME);
    if (m_name == null || m_name.equals (""))
      throw new SAXException ("Invalid value for " + ATTR_NAME + " in " + TAGNAME);

    String tmp = atts.getValue (ATTR_PROP_LIST);
    if (tmp != null && tmp.length () > 0) {
      m_propList = parseList (tmp);
    }
    
    // start of optional properties

    tmp = atts.getValue(ATTR_OPT_PROP_LIST);
    if(tmp != null && tmp.length () > 0)
    {
	m_optPropList = parseList(tmp);
    }

    // The format is read after m_name so the warning in getFormatId can include the name; a
    // missing or empty FORMAT keeps TABLE.
    tmp = atts.getValue (ATTR_FORMAT);
    if (tmp != null && tmp.length () > 0)
      m_formatId = getFormatId (tmp);
  }

  /**
   * used to map format string String int <CODE>m_formatId</CODE>.
   * @param frmt string representing the propert format
   * @return Return the corresponding format id or FORMATID_TABLE
   * if not defined
   * @see #FORMATS
   * @see #FORMATID_TABLE 
   * @see #FORMATID_ROW
   */
  public int getFormatId (String frmt) {
    // Matching ignores case, so "row" gives index 1, FORMATID_ROW. An unknown value such as "GRID"
    // is logged and mapped to FORMATID_TABLE, so this never returns FORMATID_INVALID.
    int ret = FORMATID_INVALID;
    for (int i = 0; i < FORMATS.length; i++) {
      if (FORMATS[i].equalsIgnoreCase (frmt)) {
        ret = i;
        break;
      }
    }
    if (ret == FORMATID_INVALID) {
      m_log.warn ("Invalid format " + frmt + " specified for " + m_name +
                  "::Defaulting to " + FORMAT_TABLE);
      ret = FORMATID_TABLE;
    }
    return ret;
  }

  public String getName () {
    return m_name;
  }

  public Vector getValidIfs () {
    return m_validIfs;
  }

  public void addValidIf (ValidIf vIf) {
    if (m_validIfs == null)
      m_validIfs = new Vector ();
    m_validIfs.addElement (vIf);
  }

  public Vector getQueryDescriptors () {
    return m_queryDescriptors;
  }


  public void addQueryDescriptor (QueryDescriptor qDesc) {
    if (m_queryDescriptors == null)
      m_queryDescriptors = new Vector ();
    m_queryDescriptors.addElement (qDesc);
  }

  public Vector getExecDescriptors () {
    return m_execDescriptors;
  }


  public void addExecDescriptor(ExecutionDescriptor execDesc)
  {
    if( m_execDescriptors == null )
      m_execDescriptors = new Vector();
    m_execDescriptors.addElement(execDesc);
  }


  public Enumeration getReqPropsEn () 
  {
    return m_propList.elements ();
  }
  
  public Enumeration getOptPropsEn()
  {
      return m_optPropList.elements();
  }

  /**
   * Exact, case-sensitive match against the trimmed names parsed from PROP_LIST.
   */
  public boolean containsReqProp (String s) {
      return m_propList.contains (s);
  }

  public boolean containsOptProp(String s)
  {
      return m_optPropList.contains(s);
      
  }

  /**
   * used to obtain format type for this property.
   * @see #m_formatId
   */  
  public int getFormatId () {
    return m_formatId;
  }

  /**
   * Used to print the XML form of this property.
   */
  public void printXml (XmlPrintWriter out) {
    out.print ('<');
    out.print (TAGNAME);

    out.printAttr (ATTR_NAME, m_name);

    // Empty lists are left out, so reparsing the output leaves them empty.
    if (!m_propList.isEmpty ())
      out.printAttr (ATTR_PROP_LIST, vectToStr (m_propList));

    if (!m_optPropList.isEmpty())
      out.printAttr(ATTR_OPT_PROP_LIST, vectToStr(m_optPropList));

    // FORMAT is always written, even when it was absent on input and defaulted to TABLE.
    out.printAttr (ATTR_FORMAT, FORMATS[m_formatId]);

    out.println ('>');

    out.printXml (m_validIfs);
    out.printXml (m_queryDescriptors);
    out.printXml (m_execDescriptors);

    out.endTag (TAGNAME);
  }

  //implementation
  private Vector parseList (String str) {
    // Tokens are trimmed and empty ones skipped by StringTokenizer: " a; b;;c " gives [a, b, c].
    Vector vect = new Vector ();
    StringTokenizer st = new StringTokenizer (str, DELIM);
    while (st.hasMoreTokens ()) {
      vect.add (st.nextToken ().trim ());
    }
    return vect;
  }

  /**
   * Inverse of parseList for trimmed names: [a, b, c] becomes "a;b;c". Each element is cast to
   * String.
   */
  private String vectToStr (Vector vect) {
    StringBuffer str = new StringBuffer ();
    for (Enumeration en = vect.elements (); en.hasMoreElements ();) {
      if (str.length () > 0)
        str.append (";");
      str.append ((String)en.nextElement ());
    }
    return str.toString ();
  }
}
