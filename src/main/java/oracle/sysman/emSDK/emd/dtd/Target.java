/*
 * Identifies a target by name and type, read from a Target element and written back as a
 * self-closing tag. Equality and hashing use both fields, so two Targets match when name and type
 * both match.
 */
package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Target
	implements Cloneable, XmlPrintable
{
	private static final Category m_log = Category.getInstance("emd.blackout");

	static final String TAGNAME           = "Target";
	private static final String ATTR_NAME = "NAME";
	private static final String ATTR_TYPE = "TYPE";

	private String m_type;
	private String m_name;
    private boolean m_bIsInBlackout = false;

	public Target()
	{
		m_type = null;
		m_name = null;
	}

	public Target(String pTargetType, String pTargetName)
	{
		m_name = pTargetName;
		m_type = pTargetType;
	}

    public String getName()
    {
        return (m_name == null)? "" : m_name;
    }
    
    public String getType()
    {
        return (m_type == null)? "" : m_type;
    }

	/**
	 * Rejects null or empty values before assigning, so a failed call keeps the old name; setType
	 * works the same way.
	 */
	public void setName(String targetName)
		throws SAXException
	{
		if (targetName == null || targetName.length() == 0)
			throw new SAXException(new StringBuffer().append(ATTR_NAME).append(" can't be null").toString());
		m_name = targetName;
	}

	public void setType(String targetType)
		throws SAXException
	{
		if (targetType == null || targetType.length() == 0)
			throw new SAXException(new StringBuffer().append(ATTR_TYPE).append(" can't be null").toString());
		m_type = targetType;
	}

	/**
	 * A shallow copy suffices because the fields are strings and a boolean.
	 */
	public Object clone()
		throws CloneNotSupportedException
	{
		return super.clone();
	}

	/**
	 * Reads m_name and m_type directly, so both must be non-null, set through init or the
	 * two-argument constructor; the getters' empty-string fallback is not used here.
	 */
	public boolean equals(Object target)
	{
		if (target == null || !(target instanceof Target))
			return false;
		Target t = (Target)target;
		return m_name.equals(t.m_name)
			   && m_type.equals(t.m_type);
	}

	public int hashCode()
	{
		// Summing both hashes keeps equal Targets equal in hash.
		return m_name.hashCode() + m_type.hashCode();
	}
	
	void init(Attributes attrs)
		throws SAXException
	{
		// The name is checked before the type, so a Target missing both reports the NAME error.
		setName(attrs.getValue(ATTR_NAME)); 
		setType(attrs.getValue(ATTR_TYPE));
	}

	public void printXml(XmlPrintWriter out)
	{
		out.printIndent();
        out.print('<');
        out.print(TAGNAME);   
        out.printAttr(ATTR_NAME, m_name);
        out.printAttr(ATTR_TYPE, m_type);
        out.println("/>"); 
	}
    
    public boolean isInBlackout()
    {
        return m_bIsInBlackout;
    }
    
}
