/*
 * Holds the OS subcomponents parsed by the OS component type and exports the snapshot by writing
 * each subcomponent's XML document to the writer in array order; printAsString always returns
 * true.
 */
package oracle.sysman.comm.ecm.trk.hc;

import java.io.IOException;

import oracle.sysman.comm.ecm.trk.SnapshotComponentExporterInterface;
import oracle.sysman.emSDK.xml.XmlPrintWriter;

/**
 * OS snapshot component
 */
public class BaseOSComponent implements SnapshotComponentExporterInterface
{
	private BaseOS[]	m_osSubComponents;
	
	protected BaseOSComponent()
	{
		super();

		// NOP
	}

	public BaseOSComponent (BaseOS[] osSubComponents)
	{
		super ();
		m_osSubComponents = osSubComponents;
	}

	public boolean printAsString()
	{
		return true;
	}
	
	public void printSnapshotComponent(XmlPrintWriter xmlOut)
	{
		try
		{
			// The first IOException stops output silently; the documents after it are skipped.
			for (int i=0; i < m_osSubComponents.length; i++)
			{
				m_osSubComponents[i].getDocument().print(xmlOut);				
			}
		}
		catch (IOException ioe)
		{
			// Eat It... Ugly but this method doesn't support exceptions
		}
	}
	
	public BaseOS[] getSnapshotSubcomponents ()
	{
		return m_osSubComponents;
	}
}
