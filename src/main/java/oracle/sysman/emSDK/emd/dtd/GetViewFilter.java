/*
 * Parses and prints a view filter element, written under the tag name Filter. init requires
 * COLUMN_NAME and fills SCOPE and OPERATOR through their string setters, which fall back to GLOBAL
 * and EQ when the attribute is missing or empty. The filter value is the element's text, so it is
 * set separately through setFilterValue and not from attributes. Each setter stores both the index
 * and the name, and printXml writes the names as attributes followed by the value.
 */
package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
  Emd class for a filter element
  <TABLE>
  <TR>
  <TD ATTRIBUTE=COLUMN_NAME TYPE=string>Name of the column to be checked with the filter value.</TD>
  </TR><TR>
  <TD ATTRIBUTE=SCOPE TYPE=enumeration VALUES="GLOBAL|INSTANCE|SYSTEMGLOBAL">Defaulted to GLOBAL</TD>
  </TR><TR>
  <TD ATTRIBUTE=OPERATOR TYPE=enumeration VALUES="EQ|LT|GT|LE|GE|NE|CONTAINS|MATCH|ISNULL|ISNOTNULL">Defaulted to EQ</TD>
  </TR>
  </TABLE>
 */
  public class GetViewFilter implements XmlPrintable, XmlParseable {

	public void init (Attributes attrs) throws SAXException
	{
		m_columnName = attrs.getValue(ATTR_COLUMN_NAME);
		if (m_columnName == null || m_columnName.equals("")){
			throw new SAXException("Filter given null attribute value for COLUMN_NAME");
		}

		setScope(attrs.getValue(ATTR_SCOPE));

		setOperator(attrs.getValue (ATTR_OPERATOR));

	}


	/**
	 * Rejects any index outside 0 to 2 before touching either field, so a failed call leaves the
	 * earlier scope in place.
	 */
	public void setScope (int scope) throws SAXException
	{
		if (scope < 0 || scope >= SCOPES.length)
		throw new SAXException ("Invalid scope :" + scope);
		m_scope = scope;
		m_strScope = SCOPES[scope];
	}

	public void setScope (String str) throws SAXException
	{
		if (str == null || str.equals(""))
		str = SCOPES[GLOBAL];

		// The match is exact and case-sensitive: "INSTANCE" gives index 1, while "instance"
		// throws.
		for (int i = 0; i < SCOPES.length; i++)
		{
			if (SCOPES[i].equals(str))
			{
				setScope(i);
				return;
			}
		}

		throw new SAXException ("Invalid scope : " + str);
	}

	/**
	 * Valid indexes run from 0 to 9; for example, 4 stores the name GE.
	 */
	public void setOperator (int op) throws SAXException
	{
		if (op < 0 || op >= OPERATORS.length)
		throw new SAXException ("Invalid operator :" + op);
		m_operator = op;
		m_strOperator = OPERATORS[op];
	}

	public void setOperator (String str) throws SAXException
	{
		if (str == null || str.equals(""))
		str = OPERATORS[EQ];

		for (int i = 0; i < OPERATORS.length; i++)
		{
			if (OPERATORS[i].equals(str))
			{
				setOperator(i);
				return;
			}
		}

		throw new SAXException ("Invalid operator : " + str);
	}

	public void setFilterValue(String filterValue){
		m_filterValue = filterValue;
	}



	public void printXml (XmlPrintWriter pw)
	{
		pw.printIndent();
		pw.print('<');  pw.print (TAGNAME);
		pw.printAttr (ATTR_COLUMN_NAME, m_columnName);
		pw.printAttr (ATTR_SCOPE, m_strScope);
		pw.printAttr (ATTR_OPERATOR, m_strOperator);
		pw.println(">");
		// The value is printed as element text after a line break that follows the start tag.
		pw.print(m_filterValue);
		pw.endTag (TAGNAME);
	}

	static final String TAGNAME = "Filter";
	private static final String ATTR_COLUMN_NAME = "COLUMN_NAME";
	private static final String ATTR_SCOPE = "SCOPE";
	private static final String ATTR_OPERATOR = "OPERATOR";


	private  String m_columnName = null;
	private  String m_strOperator = null;
	private  int m_operator = 0;
	private  String m_strScope = null;
	private int m_scope = 0;
	private  String m_filterValue = null;

	/* {"EQ", "LT", "GT", "LE", "GE", "NE", "CONTAINS", "MATCH", "ISNULL", "ISNOTNULL"} */
	private static final int EQ = 0;
	private static final int LT = 1;
	private static final int GT = 2;
	private static final int LE = 3;
	private static final int GE = 4;
	private static final int NE = 5;
	private static final int CONTAINS = 6;
	private static final int MATCH = 7;
	private static final int ISNULL = 8;
	private static final int ISNOTNULL = 9;
	/**
	 * The indexes stored in m_operator and the constants above are positions in this array, so its
	 * order must not change.
	 */
	private static final String[] OPERATORS =
	{"EQ", "LT", "GT", "LE", "GE", "NE", "CONTAINS", "MATCH", "ISNULL", "ISNOTNULL"};

	/**
	 * Each scope constant is the position of its name in SCOPES.
	 */
	private static final int GLOBAL = 0;
	private static final int INSTANCE = 1;
	private static final int SYSTEMGLOBAL = 2;

	private static final String[] SCOPES =
	{"GLOBAL", "INSTANCE","SYSTEMGLOBAL"};
}
