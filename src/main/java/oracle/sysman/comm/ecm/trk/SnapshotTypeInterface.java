package oracle.sysman.comm.ecm.trk;

/**
 * Interface to be implemented by the Snapshot Type objects
 */
public interface SnapshotTypeInterface extends TypeInterface
{
	/**
	 * Returns the list of component types used by the snapshot.
	 * @return The list of component types.
	 */
	String[ ] getComponentTypes();

} // end interface SnapshotTypeInterface
