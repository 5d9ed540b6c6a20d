package oracle.sysman.comm.ecm.trk.hc;

import java.io.IOException;

import oracle.sysman.comm.ecm.trk.SnapshotComponentExporterInterface;
import oracle.sysman.comm.ecm.trk.Type;
import oracle.xml.parser.v2.XMLDocument;

import org.xml.sax.SAXException;

/**
 * Type of the vendor software snapshot component
 */
public class BaseVendorComponentType extends Type
{
	public static final String INTERNAL_NAME_STR = "oracle.vendor_software";

	private static final String VENDOR_TAG = "<VENDOR_SOFTWARE>";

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
		BaseVendorComponent moduleComponent = null;
		
		// A null result means no VENDOR_SOFTWARE document was found, and then the method returns
		// null.
		Object[] vendorXML = BaseCommonUtility.getDocmentStrings(VENDOR_TAG, data);
		
		if (vendorXML != null)
		{
			// One BaseVendor per document, in the order they appear in the data.
			BaseVendor[] vendorArray = new BaseVendor[vendorXML.length];
			
			for (int idx=0; idx < vendorXML.length; idx++)
			{
				XMLDocument doc = BaseCommonUtility.convertToXml((String)vendorXML[idx]);
				vendorArray[idx] = new BaseVendor(doc);
			}
			
			moduleComponent = new BaseVendorComponent(vendorArray);
		}

		return moduleComponent;
	} // end method getComponentFromXML
	
	/**
	 * Protected constructor.
	 */
	protected BaseVendorComponentType()
	{
		// The display name and description come from the resource bundle; only the internal name
		// is fixed.
		super(INTERNAL_NAME_STR,
			BaseCommonUtility.getBaseHCResourceBundle(null).getString("VENDOR_SNAPSHOT_COMPONENT_NAME"),
			BaseCommonUtility.getBaseHCResourceBundle(null).getString("VENDOR_SNAPSHOT_COMPONENT_DESCRIPTION"));

	} // end constructor BaseVendorComponentType
}
