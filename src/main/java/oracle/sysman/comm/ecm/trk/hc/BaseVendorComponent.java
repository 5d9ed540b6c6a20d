/*
 * Holds the parsed vendor software subcomponents and exports them by printing each one's XML
 * document, in array order, to the given writer. printAsString always returns true.
 */
package oracle.sysman.comm.ecm.trk.hc;

import java.io.IOException;

import oracle.sysman.comm.ecm.trk.SnapshotComponentExporterInterface;
import oracle.sysman.emSDK.xml.XmlPrintWriter;

/**
 * Vendor software snapshot component
 */
public class BaseVendorComponent implements SnapshotComponentExporterInterface
{
	private BaseVendor[]	m_vendorSubComponents;
	
	protected BaseVendorComponent()
	{
		super();

		// NOP
	}

	public BaseVendorComponent (BaseVendor[] vendorSubComponents)
	{
		super ();
		m_vendorSubComponents = vendorSubComponents;
	}

	public boolean printAsString()
	{
		return true;
	}
	
	public void printSnapshotComponent(XmlPrintWriter xmlOut)
	{
		try
		{
			// If printing any document throws IOException, the loop ends there and the exception
			// is dropped, so output may be partial.
			for (int i=0; i < m_vendorSubComponents.length; i++)
			{
				m_vendorSubComponents[i].getDocument().print(xmlOut);				
			}
		}
		catch (IOException ioe)
		{
			// Eat It... Ugly but this method doesn't support exceptions
		}
	}
	
	public BaseVendor[] getSnapshotSubcomponents ()
	{
		return m_vendorSubComponents;
	}
}
