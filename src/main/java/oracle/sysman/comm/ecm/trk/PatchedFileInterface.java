package oracle.sysman.comm.ecm.trk;

/**
 * Interface implemented by the all the patched files
 */
public interface PatchedFileInterface
{
	/**
	 * The name of the file.
	 */
	String getFileName();

	/**
	 * The checksum of the file.
	 */
	String getChecksum();

	/**
	 * The version of the file.
	 */
	String getVersion();

	/**
	 * The name of the parent file.
	 */
	String getParentFileName();
} // end interface PatchedFileInterface
