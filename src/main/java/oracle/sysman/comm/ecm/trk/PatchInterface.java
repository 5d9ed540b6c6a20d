package oracle.sysman.comm.ecm.trk;

/**
 * Interface implemented by the Patch objects
 */
public interface PatchInterface
{
	/**
	 * Contract for patch objects: identity, rollback ability, and the bugs and files attached to
	 * them.
	 */
	String getId();

	boolean canBeRolledBack();

	void addBug(String bugNumber, InventoryComponentInterface o);

	void addFile(PatchedFileInterface file, String parent, String fileName);

	String getDescription();
} // end interface PatchInterface
