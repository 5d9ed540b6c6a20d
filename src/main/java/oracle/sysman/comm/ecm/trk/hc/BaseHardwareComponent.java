/*
 * Wraps the parsed hardware subcomponents built by the hardware component type and exports them by
 * printing each one's XML document, in array order, to the writer. printAsString always returns
 * true.
 */
package oracle.sysman.comm.ecm.trk.hc;

import java.io.IOException;

import oracle.sysman.comm.ecm.trk.SnapshotComponentExporterInterface;
import oracle.sysman.emSDK.xml.XmlPrintWriter;

/**
 * Hardware snapshot component
 */
public class BaseHardwareComponent implements SnapshotComponentExporterInterface
{
	private BaseHardware[]	m_hardwareSubComponents;
	
	protected BaseHardwareComponent()
	{
		super();

		// NOP
	}

	public BaseHardwareComponent (BaseHardware[] hardwareSubComponents)
	{
		super ();
		m_hardwareSubComponents = hardwareSubComponents;
	}

	public boolean printAsString()
	{
		return true;
	}
	
	public void printSnapshotComponent(XmlPrintWriter xmlOut)
	{
		try
		{
			// An IOException from any document ends the loop and is swallowed, so later
			// subcomponents are not written and the caller gets no signal.
			for (int i=0; i < m_hardwareSubComponents.length; i++)
			{
				m_hardwareSubComponents[i].getDocument().print(xmlOut);				
			}
		}
		catch (IOException ioe)
		{
			// Eat It... Ugly but this method doesn't support exceptions
		}
	}
	
	public BaseHardware[] getSnapshotSubcomponents ()
	{
		return m_hardwareSubComponents;
	}
}
