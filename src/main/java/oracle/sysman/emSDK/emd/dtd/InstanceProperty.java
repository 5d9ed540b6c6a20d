package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * InstanceProperty Element, part of @bnf DiscoveryProperty. <br>
 *  
 * <pre>
 * &lt;!ELEMENT InstanceProperty (Display?, ValidIf*)&gt;
 * &lt;!ATTLIST InstanceProperty
 *	NAME  	   CDATA	#REQUIRED>
 * &lt;!ATTLIST InstanceProperty
 *	OPTIONAL    (true | false)  "false"
 * &lt;!ATTLIST InstanceProperty
 *	CREDENTIAL   (true | false)  "false"
 * &lt;!ATTLIST InstanceProperty
 *	READONLY     (true | false)  "false"
 * &lt;!ATTLIST InstanceProperty
 *	NEED_REENTER     (true | false)  "false"
 * @enbnf
 * Composites:
 * Display ValidIf* 
 * Attributes:
 * Property's name.
 * property is optional or not
 * @end
 * </pre>
 *
 * @see DiscoveryProperty
*/
public class InstanceProperty implements XmlPrintable 
{
	//--------------------------------------------------------------
	//	Constant members
	//--------------------------------------------------------------
	public static final String TAGNAME = "InstanceProperty";
	//--------------------------------------------------------------
	//	Static members
	//--------------------------------------------------------------
 	static final String ATTR_NAME	   	 = "NAME";
	static final String ATTR_OPTIONAL	 = "OPTIONAL";
	static final String ATTR_CREDENTIAL	 = "CREDENTIAL";
	static final String ATTR_READONLY	 = "READONLY";
	static final String ATTR_REENTER	 = "NEED_REENTER";
	static final String ATTR_CHECK_ORIGINAL	 = "CHECK_ORIGINAL";
	static final String ATTR_HIDE_ENTRY	 = "HIDE_ENTRY";
	//--------------------------------------------------------------
	//	Instance members
	//--------------------------------------------------------------
	/** Mapped from "NAME" attribute */
	private String	m_name   		= null;
	private boolean	m_optional   	= false;
	private boolean	m_credential   	= false;
	private boolean	m_readOnly   	= false;
	/** Mapped from display element */
	private Display	m_display  		= null;
	private boolean	m_reenter	  	= false;
	private boolean m_hide_entry	= true;
	private boolean m_check_original= false;
	/** Mapped from ValidIf element */
	private Vector	m_validIfs 		= null;
	private String	m_defaultValue	= null;
	//--------------------------------------------------------------
	//	Constructor & init methods
	//--------------------------------------------------------------
	/** Called by parser */

	public void init(Attributes attrs) throws SAXException
  	{
		m_name = attrs.getValue(ATTR_NAME);
		String optional = attrs.getValue(ATTR_OPTIONAL);
		String credential = attrs.getValue(ATTR_CREDENTIAL); 
		String readOnly = attrs.getValue(ATTR_READONLY);
		String reenter = attrs.getValue(ATTR_REENTER);
		String check_original= attrs.getValue(ATTR_CHECK_ORIGINAL);
		String hide_entry= attrs.getValue(ATTR_HIDE_ENTRY);

		if ( optional != null && !optional.equalsIgnoreCase("FALSE")
					 && !(optional.equalsIgnoreCase("TRUE")))
		{
            throw new SAXException("Invalid value for type OPTIONAL :-"+attrs.getValue(ATTR_OPTIONAL)+"- in "+TAGNAME);
        }
        
        	m_optional = Boolean.valueOf(optional).booleanValue();
	        if ( credential != null && !credential.equalsIgnoreCase("FALSE")
					 && !(credential.equalsIgnoreCase("TRUE")))
	           {
            			throw new SAXException("Invalid value for typeCREDENTIAL  : "+attrs.getValue(ATTR_CREDENTIAL)+" in "+TAGNAME);
	           }
	           m_credential = Boolean.valueOf(credential).booleanValue();

	           if ( readOnly != null && !readOnly.equalsIgnoreCase("FALSE")
					 && !(readOnly.equalsIgnoreCase("TRUE")))
        	   {
		            throw new SAXException("Invalid value for typeREADONLY  : "+attrs.getValue(ATTR_READONLY)+" in "+TAGNAME);
        	   }
	           m_readOnly = Boolean.valueOf(readOnly).booleanValue();
	        
		if (m_name == null || m_name.equals("")) 
			throw new SAXException("Invalid value for NAME in "+TAGNAME);
                if(reenter != null)
			m_reenter = Boolean.valueOf(reenter).booleanValue();
		if(check_original != null)
			m_check_original = Boolean.valueOf(check_original).booleanValue();
		if(hide_entry != null)
			m_hide_entry = Boolean.valueOf(hide_entry).booleanValue();
	}

	public void setDefaultValue(String defaultValue)
	{
		m_defaultValue = defaultValue;
	}

	/** Called by parser when a sub element is created */

	public void setDisplay(Display d)
  	{
		m_display = d;
	}
	
	//--------------------------------------------------------------
	//	Getter & setter methods 
	//--------------------------------------------------------------
	public String getName() {return m_name;}

	public boolean isCredential() {return m_credential;}

	public boolean isOptional() {return m_optional;}
	
	public void setOptional(boolean optional) {m_optional =optional;}

	public boolean isReadOnly() {return m_readOnly;}
	
	public void setReadOnly(boolean readOnly) {m_readOnly =readOnly;}

        public Display getDisplay() {return m_display;}
	
	public String getdefaultValue(){ return m_defaultValue;}

	public String getDisplayLabel()
	{
		String label = null;
		if(m_display != null)
			label = m_display.getLabelContents();
		return label != null ? label : getName();
	}

	/** get m_validIfs as a Vector for iterator operation */
	public Vector getValidIfs() {return m_validIfs;}

	/** Called by parser when a sub element is created */
	
	public void addValidIf(ValidIf vi)
	{
		if (m_validIfs == null)
			m_validIfs = new Vector();
		m_validIfs.addElement(vi);
	}
	
	/**
	 * This is used for the cases we have to retry in collecting the property.
	 * @return true if we have to retry
	 */
	boolean needRetry()
	{
		return m_reenter;
	}
	/**
	 * This is used for the cases we have to check the original value in case setting a property. 
	 * @return true if we have to check the original put in.
	 */
	boolean checkOriginal()
	{
		return m_check_original;
	}
	/**
	 * This is used for the case we have to hide the input in case we set a property. 
	 * @return true if the input should not be echoed back. 
	 */
	boolean hideEntry()
	{
		return m_hide_entry;

	}

	//--------------------------------------------------------------
	//	XmlPrintable methods
	//--------------------------------------------------------------
	/** print xml. */
	public void printXml(XmlPrintWriter w)
  	{
		/*
   			<!ELEMENT InstanceProperty (Display?, ValidIf*)>
   			<!ATTLIST InstanceProperty
   			NAME  	   CDATA	#REQUIRED
		   */
		w.print('<');
		w.print(TAGNAME);
		w.printAttr(ATTR_NAME, m_name);
		w.printAttr(ATTR_OPTIONAL, m_optional, false);
		w.printAttr(ATTR_CREDENTIAL, m_credential,false);
		w.printAttr(ATTR_READONLY, m_readOnly,false);
		w.printAttr(ATTR_REENTER, m_reenter,false);
		w.printAttr(ATTR_HIDE_ENTRY, m_hide_entry,true);
		w.printAttr(ATTR_CHECK_ORIGINAL, m_check_original,false);
		w.print('>');
		w.printXml(m_display);
		w.printXml(m_validIfs);
                w.printPCData(m_defaultValue);
		w.endTag(TAGNAME);
	}
}
