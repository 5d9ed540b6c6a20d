package oracle.sysman.comm.ecm.trk.hc;

import oracle.sysman.comm.ecm.trk.BaseTrackUtilities;
import oracle.sysman.comm.ecm.trk.SnapshotTypeInterface;
import oracle.sysman.comm.ecm.trk.Type;

/**
 * Host Config Snapshot type object
 */
public class BaseHostConfigurationType extends Type implements SnapshotTypeInterface
{
	/**
	 * Internal name of this Type.
	 */
	public static final String INTERNAL_NAME_STR = "host_configuration";

	/**
	 * Returned as is, so a caller that changes an entry changes it for every caller.
	 */
	private static final String[] COMPONENT_TYPES =
	{
		BaseHardwareComponentType.INTERNAL_NAME_STR,
		BaseOSComponentType.INTERNAL_NAME_STR,
		"oracle.vendor_software",
		"oracle.oracle_inventory"
	};

	private static BaseHostConfigurationType	s_type	= null;

	/**
	 * Private constructor; instances are obtained via getInstance().
	 */
	private BaseHostConfigurationType ()
	{
		// The external name and description are read once, when the single instance is built.
		super(
			INTERNAL_NAME_STR,
			BaseTrackUtilities.getBaseTrkMsgBundle().getString("HC_SNAPSHOT_EXTERNAL_NAME"),
			BaseTrackUtilities.getBaseTrkMsgBundle().getString("HC_SNAPSHOT_DESCRIPTION"));
	} // end constructor BaseHostConfigurationType

	/*
	 * @see oracle.sysman.comm.ecm.trk.SnapshotTypeInterface#getComponentTypes()
	 */
	public String[] getComponentTypes ()
	{
		return COMPONENT_TYPES;
	} // end method getComponentTypes

	/**
	 * Returns the shared instance of this type, creating it on first use.
	 */
	public static BaseHostConfigurationType getInstance ()
	{
		// Created on the first call; later calls return the same object.
		if (s_type == null)
		{
			s_type = new BaseHostConfigurationType();
		}

		return s_type;
	} // end method getInstance

} // end class BaseHostConfigurationType
