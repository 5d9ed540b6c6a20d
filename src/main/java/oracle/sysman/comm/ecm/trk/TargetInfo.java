package oracle.sysman.comm.ecm.trk;

/**
 * This interface is implemented by all classes that have
 * the notion of a specific named target.
 * 
 */
public interface TargetInfo
{
	/**
	 * @return the name of the target
	 */
	String getTargetName();

	/**
	 * @return the type of target.
	 */
	String getTargetType();

	/**
	 * The name of the target for display purpose.
	 */
	String getDisplayTargetName();

	/**
	 * The type of target for display purpose.
	 */
	String getDisplayTargetType();

} // end interface TargetInfo
