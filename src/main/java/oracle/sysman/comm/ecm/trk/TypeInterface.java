package oracle.sysman.comm.ecm.trk;

/**
 * Base interface to be implemented by all Type objects
 */
public interface TypeInterface
{
	public static final String	INTERNAL_VERSION			= "1";

	public static final String	INTERNAL_NAME				= "INTERNAL_NAME";

	public static final String	VERSION						= "VERSION";

	/**
	 * The constant name differs from its value; look for "UNDERSTOOD_BY" when tracing uses.
	 */
	public static final String	BACKWARD_COMPATIBLE_WITH	= "UNDERSTOOD_BY";

	String getInternalName ();

	String getExternalName ();

	String getDescription ();

} // end interface TypeInterface
