package oracle.sysman.comm.ecm.trk.hc;

import java.io.IOException;

import oracle.sysman.comm.ecm.trk.SnapshotComponentExporterInterface;
import oracle.sysman.comm.ecm.trk.Type;
import oracle.xml.parser.v2.XMLDocument;

import org.xml.sax.SAXException;

/**
 * Type of the hardware snapshot component
 */
public class BaseHardwareComponentType extends Type
{
	public static final String INTERNAL_NAME_STR = "oracle.hardware";

	private static final String HARDWARE_TAG = "<HARDWARE>";
	
	protected static final String HARDWARE_INTERNAL_NAME = "HARDWARE";

	/**
	 * The three factory methods let subclasses substitute their own hardware classes without
	 * repeating the parsing.
	 */
	protected BaseHardware[] createHardwareArrayObject(int size)
	{
		return new BaseHardware[size];
	}
	
	protected BaseHardware createHardwareObject(XMLDocument doc) throws SAXException, IOException 
	{
		return new BaseHardware(doc);
	}
	
	protected BaseHardwareComponent createHardwareComponentObject(BaseHardware[] hardwareArray)
	{
		return new BaseHardwareComponent(hardwareArray);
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
		BaseHardwareComponent moduleComponent = null;
		
		// Data is split at each "<HARDWARE>", and every chunk, including any text before the first
		// tag, is parsed as its own document. Null or empty data returns null. No tag at all
		// yields a component with zero subcomponents.
		Object[] hardwareXML = BaseCommonUtility.getDocmentStrings(HARDWARE_TAG, data);
		
		if (hardwareXML != null)
		{
			BaseHardware[] hardwareArray = createHardwareArrayObject(hardwareXML.length);
			
			for (int idx=0; idx < hardwareXML.length; idx++)
			{
				XMLDocument doc = BaseCommonUtility.convertToXml((String)hardwareXML[idx]);
				hardwareArray[idx] = createHardwareObject(doc);
			}
			
			moduleComponent = createHardwareComponentObject(hardwareArray);
		}

		return moduleComponent;
	} // end method getComponentFromXML


	/**
	 * Protected constructor.
	 */
	protected BaseHardwareComponentType()
	{
		// Names come from BaseHCResourceBundle in the JVM default locale, and a missing key
		// throws.
		super(INTERNAL_NAME_STR,
			BaseCommonUtility.getBaseHCResourceBundle(null).getString("HW_SNAPSHOT_COMPONENT_NAME"),
			BaseCommonUtility.getBaseHCResourceBundle(null).getString("HW_SNAPSHOT_COMPONENT_DESCRIPTION"));
	} // end constructor BaseHardwareComponentType
}
