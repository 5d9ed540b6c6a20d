package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A <Where> element. FROM_TABLE, FROM_KEY, JOIN_TABLE and JOIN_KEY are required and must be
 * non-empty; OPERATOR is optional.
 */
public class Where implements XmlPrintable, XmlParseable
{
  /** Tag name */
  final static String TAGNAME = "Where";

  //Attributes
  private static final String ATTR_FROM_TABLE = "FROM_TABLE";
  private static final String ATTR_FROM_KEY = "FROM_KEY";
  private static final String ATTR_OPERATOR = "OPERATOR";
  private static final String ATTR_JOIN_TABLE = "JOIN_TABLE";
  private static final String ATTR_JOIN_KEY = "JOIN_KEY";

  //Attribute values:
  private String m_fromTable = null;
  private String m_fromKey = null;
  private String m_joinTable = null;
  private String m_joinKey = null;
  /**
   * Kept in step with m_operator by setOperator(int), the only place either field is assigned.
   */
  private String m_strOperator = null; // Normalized version of operator
  private int m_operator = 0;
  
  //Operators
  private static final int EQ = 0;
  private static final int LT = 1;
  private static final int GT = 2;
  private static final int LE = 3;
  private static final int GE = 4;
  private static final int NE = 5;
  private static final int CONTAINS = 6;
  private static final int MATCH = 7;
  
  /**
   * Each name's index must equal its int constant above. setOperator(int) indexes this array, and
   * setOperator(String) passes the matching index on, so adding an operator means adding both in
   * the same position.
   */
  private static final String OPERATORS[] = 
  {
    "EQ",
    "LT",
    "GT",
    "LE",
    "GE",
    "NE",
    "CONTAINS",
    "MATCH"
  };

  public void init(Attributes attr) throws SAXException 
  {
    /* Get FROM_TABLE attribute, it can't be null */
    m_fromTable = attr.getValue (ATTR_FROM_TABLE);

    // An empty value counts as missing. The attributes are checked in this order, so the first
    // absent one is the one reported.
    if (m_fromTable == null  ||  m_fromTable.equals (""))
    { 
      throw new SAXException ("Where given null attribute value for FROM_TABLE");
    }

    /* Get FROM_KEY attribute, it can't be null */
    m_fromKey = attr.getValue (ATTR_FROM_KEY);

    if (m_fromKey == null  ||  m_fromKey.equals (""))
    {
      throw new SAXException ("Where given null attribute value for FROM_KEY");
    }

    /* Get JOIN_TABLE attribute, it can't be null */
    m_joinTable = attr.getValue (ATTR_JOIN_TABLE);

    if (m_joinTable == null  ||  m_joinTable.equals (""))
    {
      throw new SAXException ("Where given null attribute value for JOIN_TABLE");
    }

    /* Get JOIN_KEY attribute, it can't be null */
    m_joinKey = attr.getValue (ATTR_JOIN_KEY);

    if (m_joinKey == null  ||  m_joinKey.equals (""))
    {
      throw new SAXException ("Where given null attribute value for JOIN_KEY");
    }

    /* Set operator, defaults to EQ if missing */
    setOperator (attr.getValue (ATTR_OPERATOR));
  }

  /**
   * Set operator by integer code.  See private int valued constants
   * for possible values.  Throws exception if invalid code is given.
   *
   * @param o Operator code
   *
   * @throws SAXException If an invalid code is given.
   */
  public void setOperator (int o) throws SAXException
  {
    // Validation comes before assignment, so an invalid code leaves the current operator
    // unchanged.
    if (o < 0  ||  o >= OPERATORS.length)
    {
      throw new SAXException ("Invalid operator :" + o);
    }

    m_operator = o;
    m_strOperator = OPERATORS[o];
  }
  
  /**
   * Set operator by string code.  Throws exception if invalid code
   * is given. Valid codes are EQ, LT, GT, LE, GE, NE, CONTAINS, MATCH.
   *
   * @param strO Operator string
   *
   * @throws SAXException If an invalid code is given.
   */
  public void setOperator (String strO) throws SAXException
  {
    // A null or empty value becomes EQ. Matching is case-sensitive, so "eq" is rejected.
    if (strO == null  ||  strO.equals (""))
      strO = "EQ"; //Equals is the default

    for (int i=0; i<OPERATORS.length; i++)
      if (OPERATORS[i].equals (strO))
      {
        setOperator (i);
        return;
      }

    throw new SAXException ("Invalid operator : " + strO);
  }
  
  /**
   * Print XML into a XmlPrintWriter.
   *
   * @param w XmlPrintWriter to print XML into.
   */
  public void printXml (XmlPrintWriter w)
  {
    w.printIndent ();
    w.print ('<');
    w.print (TAGNAME);

    //Print all attributes
    w.printAttr (ATTR_FROM_TABLE, m_fromTable);
    w.printAttr (ATTR_FROM_KEY, m_fromKey);
    // Prints the normalized name, so a defaulted operator is written out as OPERATOR="EQ".
    w.printAttr (ATTR_OPERATOR, m_strOperator);
    w.printAttr (ATTR_JOIN_TABLE, m_joinTable);
    w.printAttr (ATTR_JOIN_KEY, m_joinKey);

    w.println ("/>");
  }
}
