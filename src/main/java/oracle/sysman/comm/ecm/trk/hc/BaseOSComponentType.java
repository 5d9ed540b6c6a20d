package oracle.sysman.comm.ecm.trk.hc;

import java.io.IOException;

import oracle.sysman.comm.ecm.trk.SnapshotComponentExporterInterface;
import oracle.sysman.comm.ecm.trk.Type;
import oracle.xml.parser.v2.XMLDocument;

import org.xml.sax.SAXException;

/**
 * Type of the OS snapshot component
 */
public class BaseOSComponentType extends Type
{
	public static final String INTERNAL_NAME_STR = "oracle.os_software";

	private static final String OS_TAG = "<OS_SOFTWARE>";

	protected static final String OS_INTERNAL_NAME = "OS_SOFTWARE";

	/**
	 * The factory methods let subclasses supply their own OS classes without repeating the
	 * parsing.
	 */
	protected BaseOS[] createOSArrayObject(int size)
	{
		return new BaseOS[size];
	}
	
	protected BaseOS createOSObject(XMLDocument doc) throws SAXException, IOException 
	{
		return new BaseOS(doc);
	}
	
	protected BaseOSComponent createOSComponentObject(BaseOS[] osArray)
	{
		return new BaseOSComponent(osArray);
	}
	
	/**
	 * Parses the data object to create the current component.
	 * @param data The string representation of the component.  If this is a
	 *   multipart component, the data should be just for this part.
	 * @return the component object, or null if one could not be built from
	 *   the given data.
	 * @exception IOException If an IO error occurs parsing the data.
	 * @exception SAXException If there is an error parsing the data as XML.
	 */
	protected SnapshotComponentExporterInterface getComponentFromXML (
		String data)
		throws SAXException, IOException
	{
		BaseOSComponent moduleComponent = null;
		
		// Data is split at each "<OS_SOFTWARE>", and every chunk, including any text before the
		// first tag, is parsed as its own document. Null or empty data returns null. No tag at all
		// yields a component with zero subcomponents.
		Object[] osXML = BaseCommonUtility.getDocmentStrings(OS_TAG, data);
		
		if (osXML != null)
		{
			BaseOS[] osArray = createOSArrayObject(osXML.length);
			
			for (int idx=0; idx < osXML.length; idx++)
			{
				XMLDocument doc = BaseCommonUtility.convertToXml((String)osXML[idx]);
				osArray[idx] = createOSObject(doc);
			}
			
			moduleComponent = createOSComponentObject(osArray);
		}

		return moduleComponent;
	} // end method getComponentFromXML
	
	/**
	 * Protected constructor.
	 */
	protected BaseOSComponentType()
	{
		// Names come from BaseHCResourceBundle in the JVM default locale, and a missing key
		// throws.
		super(INTERNAL_NAME_STR,
			BaseCommonUtility.getBaseHCResourceBundle(null).getString("OS_SNAPSHOT_COMPONENT_NAME"),
			BaseCommonUtility.getBaseHCResourceBundle(null).getString("OS_SNAPSHOT_COMPONENT_DESCRIPTION"));

	} // end constructor BaseOSComponentType
}
