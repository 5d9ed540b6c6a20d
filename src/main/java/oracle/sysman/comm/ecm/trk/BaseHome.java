package oracle.sysman.comm.ecm.trk;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.apache.log4j.Category;

/**
 * Home represents an <code>ORACLE_HOME</code>. It is not thread-safe;
 * use it only from a single thread.
 */
public class BaseHome implements InventoryContainerInterface, ComparatorInterface
{

    /** Logger for this class */
    private static final Category s_log = Category.getInstance((BaseHome.s_homeClass==null?(s_homeClass=loadClass("oracle.sysman.comm.ecm.trk.BaseHome")):BaseHome.s_homeClass).getName());

    /** constant for the default OUIPlatform */
    public static final int UNKNOWN_OUI_PLATFORM = 0;

    /** used when creating new index */
    private static final int FAKE_INDEX_TO_CREATE_NEW_INDEX = -1;

    /** In each Home, expected very initial no. of components */
    private static final int EXPECTED_NUMBER_OF_COMPONENTS = 10;

    /** In each Home, expected very initial no. of OneOff patches*/
    private static final int EXPECTED_NUMBER_OF_ONE_OFF_PATCHES = 10;

    /** In each Home, expected very initial no. of files*/
    private static final int EXPECTED_NUMBER_OF_FILES = 10;

    /** Constant for constructing tag.*/
    public static final String TAG = "HOME";

    /** Constant for constructing tag.*/
    public static final String NAME = "NAME";

    /** Constant for constructing tag.*/
    public static final String LOCATION = "LOC";

    /** Constant for constructing tag.*/
    public static final String TYPE = "TYPE";

    /** Constant for constructing tag.*/
    public static final String INDEX = "IDX";

    /** Constant for constructing tag.*/
    public static final String IS_CLONABLE = "CLONABLE";

    /** Constant for constructing tag.*/
    public static final String OUI_PLATFORM = "OUI_PLAT";

    /** Constant for constructing tag.*/    
    public static final String PROPERTY_TAG = "PROPERTY";
    /** Constant for constructing tag.*/    
    public static final String PROPERTY_NAME = "NAME";
    /** Constant for constructing tag.*/    
    public static final String PROPERTY_VALUE = "VALUE";

    /** Name of this home, default to null. */
    protected String m_name = null;

    /** Location of this home, default to null. */
    protected String m_location = null;

    /** Type of this home, default to null. */
    protected String m_type = null;

    /** Index of this home, default to {@link #FAKE_INDEX_TO_CREATE_NEW_INDEX}. */
    protected int m_index = FAKE_INDEX_TO_CREATE_NEW_INDEX;

    /** Whether this home is clonable, default to false. */
    protected boolean m_isClonable = false;

    /** The OUI platform int code, default to {@link #UNKNOWN_OUI_PLATFORM}. */
    protected int m_ouiPlatform = UNKNOWN_OUI_PLATFORM;

    /** Components OWNED by this home, no duplicate holders cross different HOMEs.*/
    private ArrayList m_components = null;

    /** PatchSets OWNED by this home, no duplicate holders cross different HOMEs.*/
    private ArrayList m_patchSets = null; //size 1 in default

    /** Top-level components of this home.*/
    private ArrayList m_topLevelComponents = null; //size 1 in default
    
    /** OneOff patches OWNED by this home, no duplicate holders cross different HOMEs.*/
    private HashMap m_oneOffs = null; //initial size 13

    /** files OWNED by this home, no duplicate holders cross different HOMEs.*/
    private HashMap m_files = null;  //initial size 13

    /** For peripheral use only.*/
    private Properties m_properties = null;

    public BaseHome()
    {
        // Only the component list is built up front. The other collections stay null until their
        // first entry, so their getters can return null.
        m_components = new ArrayList(EXPECTED_NUMBER_OF_COMPONENTS);
    }

    /**
     * Init this home with essential properties. Other properties can be set out of this method.
     * @param p_name
     * @param p_location
     * @param p_type
     * @param p_index
     * @param p_ouiPlatform default to {@link #UNKNOWN_OUI_PLATFORM} if no deduced
     * @param p_isClonable default to false
     */
    public void init(String p_name, String p_location, String p_type, int p_index, int p_ouiPlatform, boolean p_isClonable)
    {
        m_name = p_name;
        m_location = p_location;
        m_type = p_type;
        m_index = p_index;
        m_isClonable = p_isClonable;
        m_ouiPlatform = p_ouiPlatform;
    }

    public String getName()
    {
        return m_name;
    }

    public void setName(String p_name)
    {
        m_name = p_name;
    }

    public String getLocation()
    {
        return m_location;
    }

    public void setLocation(String p_location)
    {
        m_location = p_location;
    }

    public String getType()
    {
        return m_type;
    }

    public void setType(String p_type)
    {
        m_type = p_type;
    }

    public void setIsClonable(boolean p_isClonable)
    {
        m_isClonable = p_isClonable;
    }

    public boolean getIsClonable()
    {
        return m_isClonable;
    }

    public int getIndex()
    {
        return m_index;
    }

    public void setIndex(int p_index)
    {
        m_index = p_index;
    }

    public void setOUIPlatform(int p_ouiPlatform)
    {
        m_ouiPlatform = p_ouiPlatform;
    }

    public int getOUIPlatform()
    {
        return m_ouiPlatform;
    }

    /**
     * Set an arbitrary pair of property and value in this home.
     * @param propName
     * @param propValue
     * @return the previous value, or null
     */
    public String setProperty(String propName, String propValue)
    {
        // A null name or value is ignored and returns null, which looks the same as "no previous
        // value".
        if ( (propName == null) || (propValue == null) )
            return null;

        if (m_properties == null)
            m_properties = new Properties();
        return (String)m_properties.setProperty(propName, propValue);
    }

    /**
     * Get the property value associated to <code>propName</code>. Get null if not found.
     * @return the property value
     */
    public String getProperty(String propName)
    {
        if (propName == null)
            return null;
        return (m_properties == null)? null: m_properties.getProperty(propName);
    }

    /**
     * Get all the property names of this home.
     * @return propertyNames
     */
    public Enumeration getPropertyNames()
    {
        // Returns null, not an empty enumeration, when no property has ever been set.
        return (m_properties == null) ? null : m_properties.propertyNames();
    }

    /**
     * Get the patchSet with the given properties in this home, if already created.
     * @param p_name
     * @param p_version
     * @return the patchSet, or null if not found
     */
    public BasePatchSet getBasePatchSet(String p_name, String p_version)
    {
        if (m_patchSets == null)
            return null;
            
        BasePatchSet patchSet = null;
        int size_of_m_patchSets = m_patchSets.size();
        for (int i=0; i<size_of_m_patchSets; i++)
        {
            patchSet = (BasePatchSet)m_patchSets.get(i);
            // A patchset is identified by its name and version together. The list is scanned in
            // order, and the first match wins.
            if ( patchSet.getName().equals( p_name ) &&
                 patchSet.getVersion().equals( p_version ) )
                return patchSet;
        }
        return null;
    }

    /**
     * Lookups cast to the Base types. An overriding factory must return a subclass of the type it
     * replaces.
     */
    protected BaseOneOffPatch createBaseOneOffPatch(String patchId)
    {
        return new BaseOneOffPatch(this, patchId);
    }

    protected BasePatchedFile createBasePatchedFile(String relativeFileName)
    {
        return new BasePatchedFile(this, relativeFileName);
    }

    protected BasePatchSet createBasePatchSet(String p_name, String p_version)
    {
        return new BasePatchSet(this, p_name, p_version);
    }

    /**
     * Get the OneOffPatch with the given patchId in this home. Create one for it if not
     * already got.
     * @param patchId
     * @return the OneOffPatch object. Null if patchId is null.
     */
    public BaseOneOffPatch getOrCreateOneOffPatch(String patchId)
    {
        if (patchId == null)
            return null;

        // Patch ids are unique keys. Repeated calls with the same id return the same object and
        // create nothing new.
        BaseOneOffPatch oneOff = (BaseOneOffPatch)getPatch(patchId);
        if (oneOff == null)
        {
            oneOff = createBaseOneOffPatch(patchId);
            if (m_oneOffs == null)
                m_oneOffs = new HashMap(EXPECTED_NUMBER_OF_ONE_OFF_PATCHES + 3);
            m_oneOffs.put(patchId, oneOff);
        }
        return oneOff;

    }

    /**
     * Get the PatchedFile with the given relative file name in this home. Create one for it if not
     * already got.
     * @param relativeFileName
     * @return the PatchedFile object. Null if relativeFileName is null.
     */
    public BasePatchedFile getOrCreateFile(String relativeFileName)
    {
        if (relativeFileName == null)
            return null;

        BasePatchedFile file = (BasePatchedFile)getFile(relativeFileName);
        if (file == null)
        {
            file = createBasePatchedFile(relativeFileName);
            if (m_files== null)
                m_files = new HashMap(EXPECTED_NUMBER_OF_FILES + 3);
            m_files.put(relativeFileName, file);
        }
        return file;
    }

    public BasePatchSet getOrCreatePatchSet(String p_name, String p_version)
    {
        if ( (p_name == null)    ||
             (p_version == null) )
            return null;

        BasePatchSet patchSet = getBasePatchSet( p_name, p_version );
        if (patchSet == null)
        {
            patchSet = createBasePatchSet(p_name, p_version);
            if (m_patchSets== null)
                m_patchSets = new ArrayList( 1 );
            m_patchSets.add( patchSet );
        }
        return patchSet;
    }
    
    /**
     * Null until a top-level component of this home is added.
     */
    public ArrayList getTopLevelComponents()
    {
        return m_topLevelComponents;
    }

    public void addComponent(BaseInventoryComponent component)
    {
        if (component == null)
            return;

        //add the new component at the end of the list, keeping the insertion order.
        m_components.add(component);

        // Only components whose home index equals this home's index become top-level. Set the
        // index through init or setIndex before adding components, or none will match the default
        // of -1.
        if (component.isTopLevel() && (component.getHomeIndex() == m_index) )
        {
            if (m_topLevelComponents == null)
                m_topLevelComponents = new ArrayList(1);
            m_topLevelComponents.add( component );
        }
    }

    /**
     * Same rule as addComponent, but a component already listed is skipped. That way a component
     * that turns top-level after being added is not listed twice.
     */
    void setTopLevel(BaseInventoryComponent component)
    {
        if (component.isTopLevel() && (component.getHomeIndex() == m_index) &&
            (m_topLevelComponents == null || !m_topLevelComponents.contains(component) ))
        {
            if (m_topLevelComponents == null)
                m_topLevelComponents = new ArrayList(1);
            m_topLevelComponents.add( component );
        }
    }

    /**
     * Print the XML representation of this home.
     * <br>When <code>index</code> is not null, the home index is mapped through it
     * and patchSets and properties are printed sorted.
     * @param pw the wrapped print writer
     * @param index optional index mapping, may be null
     * @see GenericComparator
     */
    public void printXML(XmlPrintWriter pw, int[] index)
    {
        pw.printIndent();
        pw.print("<" + TAG);
        pw.printAttr(NAME, m_name);
        pw.printAttr(LOCATION, m_location);
        pw.printAttr(TYPE, m_type);
        // With a mapping, IDX is index[m_index], so the array needs an entry at this home's index.
        // For index {5, 7}, a home with index 1 prints IDX="7".
        pw.printAttr(INDEX, (index == null)? m_index: index[m_index]);
        if (m_ouiPlatform != UNKNOWN_OUI_PLATFORM)
            pw.printAttr(OUI_PLATFORM, m_ouiPlatform);
        if (m_isClonable)
            pw.printAttr(IS_CLONABLE, "Y");
        else 
            pw.printAttr(IS_CLONABLE, "N");

        // The element is self-closed only when there is nothing to nest. setProperty creates the
        // property map only together with its first entry, so an existing map always has content.
        if ( ( (m_patchSets == null) || m_patchSets.isEmpty()) &&
               (m_properties == null) &&
               ( (m_files == null) ||
                 m_files.isEmpty())
               )
        {
             pw.println("/>");
        }
        else
        {
            pw.println(">");
            pw.indentIn();

            ArrayList patchSets = null;
            
            if (m_patchSets != null) {
                patchSets = m_patchSets;

                /* sort for a stable output order */
                if (index != null){
                    // Without a mapping, patchsets print in the order they were created.
                    patchSets = GenericComparator.sort(m_patchSets);
                }
                for (int i = 0, size = patchSets.size(); i < size; i++)
                {
                    
                	((BasePatchSet)patchSets.get(i)).printXML(pw, index);
                }
            }

            if (m_properties != null)
            {
            	Collection keys = m_properties.keySet();
            	
            	if (index != null)
            	{
            		// Properties is hash-based, so without sorting the property order can change
            		// from run to run.
            		keys = GenericComparator.sortByNaturalOrder(keys);
            	}
            	
            	Iterator iter = keys.iterator();
            	while(iter.hasNext())
            	{
            		pw.printIndent();
            		pw.print("<" + PROPERTY_TAG);
            		String name = (String)iter.next();
            		pw.printAttr(PROPERTY_NAME, name);
            		pw.printAttr(PROPERTY_VALUE, m_properties.getProperty(name));
            		pw.println("/>");
            	}
            }

            // print files
            if (m_files != null)
            {
                ArrayList files = getFiles();
                // Files are always sorted, even without a mapping, because HashMap values have no
                // stable order.
                files = GenericComparator.sort(files);
                for (int i = 0, size=files.size(); i < size; i++)
                {
                    ((BasePatchedFile)files.get(i)).printXML(pw, index );
                }
            }

            pw.indentOut();
            pw.printIndent();
            pw.println("</" + TAG + ">");
        }
        pw.flush();
    }


    public ArrayList getComponents()
    {
        // Returns the live list in insertion order. Changes made by the caller affect this home.
        return m_components;
    }

    public ArrayList getOneOffPatches()
    {
        if (m_oneOffs == null)
            return null;
        //copy the values into a new list.
        Collection col = m_oneOffs.values();
        // Returns a new list, so callers can sort or edit it without touching the map. The order
        // of the values is not defined.
        return (col == null)? null: new ArrayList( col );
    }
    
    public ArrayList getFiles()
    {
        if (m_files == null)
            return null;
        //copy the values into a new list.
        Collection col = m_files.values();
        return (col == null)? null: new ArrayList( col );
    }
    
   public ArrayList getPatchSets()
   {
       return m_patchSets;
   }
    

    public PatchInterface getPatch( String patchId )
    {
        return (m_oneOffs == null)? null: (BaseOneOffPatch)m_oneOffs.get(patchId);
    }

    public PatchInterface addPatch(String patchId, Timestamp timestamp, String description, boolean isRollback)
        throws IllegalArgumentException
    {
        if (patchId == null)
            throw new IllegalArgumentException("Internal Error: encountered an attempt to add an invalid inventory patch");

        // A patch with this id may already exist. Its timestamp, description and rollback flag are
        // then overwritten with the new values.
        BaseOneOffPatch oneOffPatch = getOrCreateOneOffPatch(patchId);
        oneOffPatch.setTimestamp(BaseTrackUtilities.convertTSToString(timestamp));
        oneOffPatch.setDescription(description);
        oneOffPatch.setRollback(isRollback);

        return oneOffPatch;
    }

    public PatchedFileInterface getFile( String relativeFileName )
    {
        return (m_files == null)? null: (BasePatchedFile)m_files.get(relativeFileName);
    }

    public PatchedFileInterface addFile(String relativeFileName, String parentFileName)
        throws IllegalArgumentException
    {
        if (relativeFileName == null)
            throw new IllegalArgumentException("Internal Error: encountered an attempt to add an invalid file");

        BasePatchedFile orgInvFile = (BasePatchedFile)getOrCreateFile(relativeFileName);
        // The parent name is replaced on every add, even when the new value is null.
        orgInvFile.setParentFileName(parentFileName);
        return orgInvFile;
    }

    
    // now methods for ComparatorInterface:
    public String compareKey(int versionBirthday)
    {
        String key=getLocation();
        
        if (key==null)
        {
            // All homes without a location share the key "N/A".
            key="N/A";
        }
        
        return key;
    }

    /**
     * Get short description about home.
     * @return brief description about the home
     */
    public String shortObjectDescription()
    {
        StringBuffer sb = new StringBuffer("Home: ");
        sb.append("home location: <" + ((getLocation() == null)?"":getLocation())+ ">; ");
        sb.append("home type: <" + ((m_type == null)?"":m_type) + ">; ");
        sb.append("home name: <" + ((m_name == null)?"":m_name) + ">; ");
        sb.append("home index: <" + m_index + ">; ");
        return sb.toString();
    }

    /**
     * Get lists describing the object.
     * @return ArrayList of Object[] pairs, each holding a description and the described collection.
     */
    public ArrayList objectDescriptionLists()
    {
        // Five pairs in a fixed order. The collection in a pair is null when nothing of that kind
        // was ever added.
        final int DIMENSION = 5;
        ArrayList alList = new ArrayList(DIMENSION);
        
        alList.add(new Object[]{"Patchsets", m_patchSets});
        alList.add(new Object[]{"Top level components", m_topLevelComponents});
        alList.add(new Object[]{"Oneoff patches", m_oneOffs});
        alList.add(new Object[]{"Patched files", m_files});
        alList.add(new Object[]{"Properties", m_properties});
               
        return alList;
    }
    
    static Class loadClass(String className){
    	try {
   			// A missing class is rethrown as NoClassDefFoundError. This makes the static
   			// initializer of the logger fail instead of leaving it null.
   			return Class.forName(className);
   		} catch (ClassNotFoundException e) {
   			throw new NoClassDefFoundError(e.getMessage());
   		}
   	}
	/**
	 * Cache for the class lookup. It is still null when s_log is initialized, so loadClass runs
	 * once at that point.
	 */
	static Class s_homeClass;
}
