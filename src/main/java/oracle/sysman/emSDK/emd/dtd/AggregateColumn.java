/*
 * Parses and prints one AggregateColumn element, which has a name, a source column and an
 * aggregation operator. init reads the required NAME and COLUMN_NAME attributes and the optional
 * OPERATOR. Both setOperator overloads keep the operator's index and its text in step, so printXml
 * can write the text form directly.
 */
package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 AggregateColumn
 *
 * 
 */
public class AggregateColumn implements XmlPrintable, XmlParseable
{
  //============================================================================
  // Attributes
  static final String TAGNAME           = "AggregateColumn";
  private static final String ATTR_NAME = "NAME";
  private static final String ATTR_COLUMN_NAME = "COLUMN_NAME";
  private static final String ATTR_OPERATOR = "OPERATOR";

  private String m_name = null;
  private String m_columnName = null;
  /**
   * The defaults give SUM as both text and index 0, so the two fields agree even before
   * setOperator is called.
   */
  private String m_strOperator = "SUM";
  private int m_operator = 0;

  /* Operators  */
  public static final int SUM = 0;
  public static final int MAX = 1;
  public static final int MIN = 2;
  public static final int AVG = 3;
  public static final int COUNT = 4;
  /**
   * The positions in this array must match the SUM..COUNT constants, because setOperator(int) uses
   * the constant as the index, for example MIN (2) maps to "MIN".
   */
  public static final String [] OPERATORS = {"SUM","MAX","MIN","AVG","COUNT"};

  /*============================================================================*/
  public void init(Attributes attrs) throws SAXException
  {
    m_name = attrs.getValue(ATTR_NAME);
    // An empty NAME is rejected the same way as a missing one.
    if (m_name == null || m_name.equals(""))
      throw new SAXException("AggregateColumn given null attribute value for " + ATTR_NAME);
    m_columnName = attrs.getValue(ATTR_COLUMN_NAME);
    if (m_columnName == null || m_columnName.equals(""))
      throw new SAXException("AggregateColumn given null attribute value for " + ATTR_COLUMN_NAME);
    // A missing OPERATOR attribute falls back to SUM inside setOperator(String).
    setOperator(attrs.getValue(ATTR_OPERATOR));
  }

  /*============================================================================*/
  public void setOperator(int  operator) throws SAXException
  {
    // Accepts indexes 0 through 4 only; anything else, such as 5 or -1, throws and leaves both
    // operator fields unchanged.
    if (operator < 0 || operator >= OPERATORS.length)
    {
      throw new SAXException("Invalid operator :" + operator);
    }
    m_operator    = operator;
    m_strOperator = OPERATORS[operator];
  }

  /*============================================================================*/
  public void setOperator(String  operator) throws SAXException
  {
    // Null or empty input is treated as "SUM".
    if (operator == null || operator.equals(""))
      operator= "SUM";

    for (int i=0; i < OPERATORS.length; i++)
    {
      // The match is exact and case-sensitive: "AVG" finds index 3 and stores 3 and "AVG", while
      // "avg" matches nothing and throws.
      if(OPERATORS[i].equals(operator))
      {
        setOperator(i);
        return;
      }
    }
    throw new SAXException("Invalid operator : " + operator);
  }

  /*============================================================================*/
  public void printXml (XmlPrintWriter pw)
  {
    pw.printIndent();
    pw.print('<');
    pw.print(TAGNAME);
    pw.printAttr(ATTR_NAME, m_name);
    pw.printAttr(ATTR_COLUMN_NAME, m_columnName);
    pw.printAttr(ATTR_OPERATOR, m_strOperator);
    pw.println("/>");
  }
}
