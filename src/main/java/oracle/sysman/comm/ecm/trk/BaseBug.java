package oracle.sysman.comm.ecm.trk;

import java.util.ArrayList;

/**
 * An instance of this class represents a single bug for a oneoff patch.
 * <br>The bug is associated with its oneoff patch and with a component, so that the fix state
 * for a component can be searched by a bug Id and then reported with a patch Id.
 */
public class BaseBug implements ComparatorInterface
{
    //The id for this exact bug.
    protected String m_bugId = null;

    //Back-reference to this bug's parent oneoff patch. Never null once constructed.
    private BaseOneOffPatch m_oneOff = null;

    //The component this bug applies to. May be null.
    private BaseInventoryComponent m_component = null;

    /**
     * Constructor.
     * @param oneoff    the oneoff patch this bug belongs to
     * @param bugId     the id of the bug
     * @param p_component   the component this bug applies to
     */
    public BaseBug(BaseOneOffPatch oneoff, String bugId, BaseInventoryComponent p_component)
    {
        // A bug cannot exist without an id and an owning patch, so both are checked before any
        // field is set. The component is optional.
        if (oneoff == null || bugId == null)
            throw new IllegalArgumentException("Internal Error: tried to create a bug without id or corresponding patch.");
 
        m_oneOff = oneoff;
        m_bugId = bugId;
        m_component = p_component;
    }

    public String getBugId()
    {
        return m_bugId;
    }

    public BaseInventoryComponent getBaseComponent()
    {
        return m_component;
    }

    /**
     * The version argument is ignored: bugs compare and sort by their id alone.
     */
    public String compareKey(int p_versionBirthday)
    {
        return m_bugId;
    }
    

    /**
     * Get short description about the bug.
     * @return brief description about the bug
     */
    public String shortObjectDescription()
    {
        // With no component this gives "Bug: bug Id: <123>; patch: <...>; component: <>; ", with
        // the empty brackets kept.
        StringBuffer sb = new StringBuffer("Bug: ");
        sb.append("bug Id: <" + m_bugId + ">; ");
        sb.append("patch: <" +
                   ((m_oneOff == null)?"":m_oneOff.shortObjectDescription()) +
                   ">; ");
        sb.append("component: <" +
                   ((m_component == null)?"":m_component.shortObjectDescription()) +
                   ">; ");
        return sb.toString();
    }

    public ArrayList objectDescriptionLists()
    {
        return null;
    }

}
