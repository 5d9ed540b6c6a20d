package oracle.sysman.comm.ecm.trk.hc;

import java.util.ListResourceBundle;

/**
 * Resource bundle with the localized names and descriptions of the
 * host configuration snapshot components.
 */
public class BaseHCResourceBundle extends ListResourceBundle
{
    public BaseHCResourceBundle()
    {
        super();
    }


    /**
     * Get the contents of this resource bundle
     */
    public Object[][] getContents()
    {
        return contents;
    }


	/**
	 * The HW_ and OS_ keys are read by the component type constructors. A removed key makes
	 * getString throw MissingResourceException.
	 */
	static final Object[][] contents =
	{
		{"HW_SNAPSHOT_COMPONENT_NAME", "Hardware"},
		{"HW_SNAPSHOT_COMPONENT_DESCRIPTION", "Hardware"},

		{"OS_SNAPSHOT_COMPONENT_NAME", "Operating System"},
		{"OS_SNAPSHOT_COMPONENT_DESCRIPTION", "Operating System"},

		{"VENDOR_SNAPSHOT_COMPONENT_NAME", "OS-Registered Software"},
		{"VENDOR_SNAPSHOT_COMPONENT_DESCRIPTION", "OS-Registered Software"},
	}
	;
}
