/*
 * Holds a CategoryProp element with a required name and a required semicolon-separated string of
 * choices. The string is kept raw for printing and also split into trimmed values. coveredChoices
 * uses those values to test whether another property's choices are all offered by this one.
 */
package oracle.sysman.emSDK.emd.dtd;

import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CategoryProp implements XmlPrintable, XmlParseable
{

  /** The tag name of this element */
  final static String TAGNAME = "CategoryProp";

  // Attribute Keys
  private final static String ATTR_NAME = "NAME";
  private final static String ATTR_CHOICES = "CHOICES";

  private String m_name = null;
  private String     m_choices = null; //semi-colon delimited list of choices
  /**
   * Filled by setChoices and never cleared, so calling setChoices twice accumulates the values
   * from both strings.
   */
  private Vector     m_propValues = new Vector();


  public void init(Attributes attribs) throws SAXException
  {
    setName(attribs.getValue(ATTR_NAME));
    setChoices(attribs.getValue(ATTR_CHOICES));
  }


  public void setName(String name) throws SAXException
  {
    if (null == name || name.equals(""))
      throw new SAXException("CategoryProp given null attribute value for " + ATTR_NAME);
    m_name = name;
  }
  public String getName() { return m_name; }


  public void setChoices(String choice) throws SAXException
   {
	  if (null == choice || choice.equals(""))
	   {
	     throw new SAXException("CategoryProp given null attribute value for " + ATTR_CHOICES);
	   }
	

	  m_choices = choice;
	//Now tokenize the property values
	StringTokenizer st = new StringTokenizer(m_choices,";");
	while (st.hasMoreTokens())
	{
	  String tok = st.nextToken().trim();
	  m_propValues.add(tok);
	}
	
   }

  public String getChoices() { return m_choices; }
  public Vector getPropValues() { return m_propValues; }

  /**
   * Returns true when every value of the argument appears in this object's values, compared
   * exactly and case-sensitively. For this=[a,b,c], argument [b,a] gives true, while [b,d] gives
   * false once d is not found. A null argument gives false, and an argument with no values gives
   * true.
   */
  public boolean coveredChoices(CategoryProp localCategory)
  {
	if (null == localCategory) return false;
    int localChoicesSize = m_propValues.size();
    Vector imagePropValues = localCategory.getPropValues();
    int imageChoicesSize = imagePropValues.size();
    boolean match = false;
    String acceptChoice = null;
    //Check that all of the imageChoices are in the local properties choices.
    for (int i=0; i< imageChoicesSize; i++)
  {
   	match = false;
   	acceptChoice = (String)imagePropValues.elementAt(i);
	   	for(int j=0; j< localChoicesSize; j++)
   		{
     	  if(((String)m_propValues.elementAt(j)).equals(acceptChoice))
   		  {
     			match =true;
     			break;
  		  }//End inner if
       }//End inner for

   	 if (match == false)
   	 {
   		 return false;
   	 }	
  }//End outer For
     return true;
   }


  public void printXml(XmlPrintWriter pw)
  {
    pw.printIndent();
    pw.print('<');
    pw.print(TAGNAME);
    pw.printAttr(ATTR_NAME, getName());
    // Writes the raw choices string, not the tokenized values.
    pw.printAttr(ATTR_CHOICES, getChoices());
    pw.println("/>");
  }
}
