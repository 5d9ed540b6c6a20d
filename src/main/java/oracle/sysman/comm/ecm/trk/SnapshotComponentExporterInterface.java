package oracle.sysman.comm.ecm.trk;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

/**
 * Interface to be implemented by Snapshot component for
 * exporting information.
 */
public interface SnapshotComponentExporterInterface
{
	/**
	 * Writes the component to out; no checked exception can escape to the caller.
	 */
	void printSnapshotComponent(XmlPrintWriter out);

	boolean printAsString();
} // end interface SnapshotComponentExporterInterface
