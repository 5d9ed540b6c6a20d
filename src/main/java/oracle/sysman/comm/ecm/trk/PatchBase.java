package oracle.sysman.comm.ecm.trk;

import java.util.ArrayList;


/**
 *
 * Provides the basis for representing patches installed on Targets.
 *
 */
public class PatchBase implements ComparatorInterface
{


    /**
     * Short key strings for the patch fields; several values differ from the constant names
     * (VERSION is "VER", LOCATION is "INV_LOC").
     */
    public static final String NAME = "NAME";
    public static final String VERSION = "VER";
    protected static final String LOCATION = "INV_LOC";
    protected static final String INSTALL_VERSION = "INST_VER";
    protected static final String MIN_DEINSTALL_VERSION = "DEINST_VER";
    protected static final String INSTALL_TIME = "INSTALL_TIME";
    protected static final String LANGUAGES = "LANGS";

    /**
     * Internal patch name
     */
    protected String m_name = null;

    /**
     * The patch version
     */
    protected String m_version = null;

    /**
     * A timestamp that says when was the patch installed
     */
    protected String m_installTime = null;

    /**
     * External/user-friendly patch name
     */
    protected String m_externalName = null;

    /**
     * Friendly description of the patch
     */
    protected String m_description = null;

    /**
     * Minimum version for deinstalling this patch
     */
    protected String m_minDeinstallVersion = null;


    /**
     * The version of the installer which installed this patch
     */
    protected String m_installVersion = null;

    /**
     * No-context constructor;
     */
    public PatchBase()
    {
        // Leaves every field null until the other constructor, init or the setters fill them.
        super();
    }//---------------------------------------------------------------------------------------------------

    /**
     * Constructor taking as argument the internal patch name and version
     * @param pName
     * @param pVersion
     */
    public PatchBase(String pName, String pVersion)
    {
        super();
        m_name = pName;
        m_version = pVersion;
    }//---------------------------------------------------------------------------------------------------

    /**
     * Sets the remaining patch info.
     *
     * @param pInstallTime
     * @param pExternalName
     * @param pDescription
     * @param pInstaller
     * @param pMinDeinstaller
     */
    public void init
    (
        String pInstallTime,
        String pExternalName,
        String pDescription,
        String pInstaller,
        String pMinDeinstaller
    )
    {
        // init overwrites all five fields, nulls included, and leaves the internal name and
        // version untouched. pInstaller goes into m_installVersion and pMinDeinstaller into
        // m_minDeinstallVersion.
        m_installTime = pInstallTime;
        m_externalName = pExternalName;
        m_description = pDescription;
        m_installVersion = pInstaller;
        m_minDeinstallVersion = pMinDeinstaller;


    }//---------------------------------------------------------------------------------------------------

    /**
     * Sets the external name for the patch
     * @param pExternalName
     */
    public void setExternalName(String pExternalName)
    {
        m_externalName = pExternalName;
    }//---------------------------------------------------------------------------------------------------

    /**
     * Sets the description for the patch
     * @param pDescription
     */
    public void setDescription(String pDescription)
    {
        m_description = pDescription;
    }//---------------------------------------------------------------------------------------------------


    /**
     * Returns the description for the patch
     * @return the description for the patch
     */
    public String getDescription()
    {
        return m_description;
    }
    //---------------------------------------------------------------------------------------------------

    /**
     * Gets the external name for this patch.
     * @return the external name for the patch
     */
    public String getExternalName()
    {
        return m_externalName;
    }//---------------------------------------------------------------------------------------------------//---------------------------------------------------------------------------------------------------

    /**
     * Returns the internal name of the patch.
     *
     * @return the internal name
     */
    public String getName()
    {
        return m_name;
    }
    //---------------------------------------------------------------------------------------------------

    /**
     * Returns the installed patch version
     * @return the installed version
     */
    public String getVersion()
    {
        return m_version;
    }
    //---------------------------------------------------------------------------------------------------

    /**
     * When was the patch installed
     * @return the time when the patch was installed
     */
    public String getInstallTime()
    {
        return m_installTime;

    }
    //---------------------------------------------------------------------------------------------------


    /**
     * Returns the version of the installer which installed this patch
     */
    public String getInstallerVersion()
    {
        return m_installVersion;
    }//---------------------------------------------------------------------------------------------------

    /**
     * Returns the version of the minimum deinstaller for deinstalling this patch
     */
    public String getMinDeinstallerVersion()
    {
        return m_minDeinstallVersion;
    }//---------------------------------------------------------------------------------------------------


    /**
     * Gets the full component name: the external name followed by the version.
     *
     * @return the full component name
     */
    public String getFullCompName()
    {
        // StringBuffer.append writes a null String as "null". External name "Patch A" with version
        // "1.0" gives "Patch A 1.0", and a missing external name gives "null 1.0".
        StringBuffer fullCompName = new StringBuffer();

        fullCompName.append(getExternalName());
        fullCompName.append(" ");
        fullCompName.append(getVersion());

        return fullCompName.toString();
    }//---------------------------------------------------------------------------------------------------

    /**
     * Returns the key to be used when comparing DAta rows with this object
     * As this obj contains only one row, no matter what key are we using...
     *
     * @return the external name
     */
    public String compareKey(int index)
    {
        // The index is ignored. Every key is the external name, which may be null.
        return m_externalName;
    }
    //---------------------------------------------------------------------------------------------------


    public String shortObjectDescription()
    {
        // The header is picked by runtime type. Installer versions are not included. Example:
        // "Patchset: internal name: <p1>; external name: <>; version: <2>; install time: <>;
        // description: <>".
        StringBuffer sb = new StringBuffer();
        // header (differentiate between the original strategy and the OUI patch);
        // then all the info, with null values written as empty strings

        sb.append(this instanceof BaseVersionedPatch ? "Versioned (OUI) patch: " : "Patchset: ");
        sb.append("internal name: <");
        sb.append(m_name==null ? "" : m_name);
        sb.append(">; ");

        sb.append("external name: <");
        sb.append(m_externalName==null ? "" : m_externalName);
        sb.append(">; ");

        sb.append("version: <");
        sb.append(m_version==null ? "" : m_version);
        sb.append(">; ");

        sb.append("install time: <");
        sb.append(m_installTime==null ? "" : m_installTime);
        sb.append(">; ");

        sb.append("description: <");
        sb.append(m_description==null ? "" : m_description);
        sb.append(">");


        return sb.toString();
    }
    //---------------------------------------------------------------------------------------------------

    public ArrayList objectDescriptionLists()
    {
        return null;
    }


}
