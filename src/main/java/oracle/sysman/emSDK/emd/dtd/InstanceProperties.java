package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;

/*
 * Represents a collection of properties and dynquerires
 * associated with a configuration.
 */

public class InstanceProperties implements XmlPrintable
{

	/**
	 * Both vectors are created here, so they are never null unless a caller reassigns the public
	 * fields.
	 */
	public InstanceProperties()
	{
		m_properties = new Vector();
		m_dynQueries = new Vector();
	}

	/**
	  * Adds an instance property
	  **/
	public void addInstanceProperty(InstanceProperty instancePropVal)
	{
		m_properties.add(instancePropVal);
	}

     	/**
	  * Adds an dynamic property
	  * @param dynPropQry      Emd representation of a query for dynamic props.
       	  **/
	public void addDynQuery(DynamicProperties dynPropQry)
	{
		m_dynQueries.add(dynPropQry);
	}

	/**
	 * Attributes are ignored.
	 */
	public void init(Attributes attrs)
	{
	}

	/**
	  * Get the Instance Propertie
	  * @return Vector containing the instance properties.
	  */
	public Vector getProperties()
	{
		// Returns the live vector, so changes made by the caller show up in printXml.
		return m_properties;
	}

	/**
	  * Get the Dynamic Properties
	  * @return Vector contianing the dynamic properties.
	  */
	public Vector getDynQueries()
	{
		return m_dynQueries;
	}


	public void printXml(XmlPrintWriter pw)
	{
		pw.beginTag(TAGNAME);
		// Instance properties always print before dynamic queries.
		pw.printXml(m_properties);
		pw.printXml(m_dynQueries);
		pw.endTag(TAGNAME);
	}

	public Vector m_properties = null;
	public Vector m_dynQueries = null;

	public static final String TAGNAME = "InstanceProperties";
}
