package oracle.sysman.comm.ecm.trk;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.apache.log4j.Category;

/**
 * Data structures of the Oracle Home
 * It is important that direction of dependency is always from a dependee to a superceding dependency.
 * For example, OCS depends on CRS. Parent inventory components should depend on its children
 */
public class BaseInventoryComponents implements SnapshotComponentExporterInterface, InventoryInterface
{
  //Logging support
  private final static Category s_log = Category.getInstance(BaseInventoryComponents.class.getName());

  // Expected number of components total, over all homes.
  private final static int EXPECTED_NUMBER_OF_COMPONENTS = 150;


  /**
   * The string used as the snapshot component name
   */
  public final static String INVENTORY = "INVENTORY";

  /**
   * The string used as the component entries list name
   */
  public final static String COMPONENT_LIST = "COMP_LIST";

  /**
   * The string used as the home entries list name
   */
  public final static String HOME_LIST = "HOME_LIST";

  //--------Class Data------
  // Components Hashtable
  private Hashtable m_components = null;
  // Container array
  protected BaseHome [] m_homes = null;

  /**
   * Constructor
   */
  public BaseInventoryComponents ()
  {
    // With the default load factor, this holds about 149 entries before rehashing.
    m_components = new Hashtable (199);

    // An empty array, not null, so loops over m_homes need no null check.
    m_homes = createBaseHomeArray(0);
  }

  /**
   * Retrieve all homes.
   * @return a list of containers
   */
  public BaseHome[] getBaseHomes()
  {
    return m_homes;
  }

  /**
   * Retrieve container with the specified index
   * @return requested container or null
   */
  public BaseHome getBaseHome(int index)
  {
    // Out-of-range indices give null rather than an exception; getOrCreateComponent relies on this
    // to reject unknown homes.
    if (index >= 0 && index < m_homes.length)
      return m_homes[index];
    else
      return null;
  }

  /**
   * Get a container with a particular location
   * @param location The container location
   */
  public BaseHome getBaseHome (String location)
  {
    // Relies on every home having a non-null location, which addHomes enforces. Locations are
    // unique, so the first match is the only one.
    for (int i = 0 ; i < m_homes.length ; ++i)
    {
      if (m_homes[i].getLocation().equals(location))
      {
        return m_homes[i];
      }
    }
    return null;
  }

  /**
   * Inserts inventory containers to the list of homes.
   * In case where container being added has the same location, or the same name and type,
   * as an existing container, it renames the container with a new name / home.
   * These conflicting items are distinguished by appending numbers in brackets
   * to their name and home location.
   * The order of containers is maintained.
   * @param containers A list of containers to be inserted
   * @param renameConflicts True if the conflict resolution is needed
   * @throws IllegalArgumentException If one of the items in the @param container is null
   */
  public void addHomes (ArrayList containers, boolean renameConflicts) throws IllegalArgumentException
  {

    // Work on a copy of the home array; if an exception occurs in this
    // method, m_homes remains unchanged.
    if (containers == null) return;
    int nContainers = containers.size();
    if (nContainers == 0) return;

    int nExistingContainerNum = m_homes.length;

    // Size of the new internal array size will be number of existing containers
    // plus number of containers in the list
    BaseHome [] newHomes =
      createBaseHomeArray(nExistingContainerNum + nContainers);

    for (int i = 0 ; i < nExistingContainerNum ; ++i)
    {
      newHomes[i] = m_homes[i];
    }

    BaseHome container;

    // Detect conflicts between adding items
    for (int i = 0 ; i < nContainers ; ++i)
    {
      container = (BaseHome)containers.get(i);
      if(container == null)
      {
        throw new IllegalArgumentException("Internal Error: " +
        "tried to add a list of homes with at least one of them being null");
      }
      String location = container.getLocation();
      String name     = container.getName();
      String type     = container.getType();
      if (name == null || location == null || type == null)
        throw new IllegalArgumentException("Encountered inventory container with unknown parameters: " + container.shortObjectDescription());

      // With conflict resolution only the added containers are checked here,
      // otherwise the existing homes as well
      for (int j = renameConflicts ? nExistingContainerNum : 0 ; j < i + nExistingContainerNum ; ++j)
      {
        if(location.equals(newHomes[j].getLocation()) ||
                (name.equals(newHomes[j].getName()) && type.equals(newHomes[j].getType())))
        {
          throw new IllegalArgumentException("Tried to add a container conflicting with already existing one. Container to be added: "
              + container.shortObjectDescription() + "\nConflicting container: " + newHomes[j].shortObjectDescription() + "\n");
        }
      }

      // The index must equal the home's position in m_homes; printSnapshotComponent uses it to
      // index homeRank.
      container.setIndex(i + nExistingContainerNum);
      newHomes[i + nExistingContainerNum] = container;
    }

    if (renameConflicts)
    {
      // Detect confliction between adding items and existing items
      boolean  foundConflicts  = false;
      int[]    extLocSuffix    = new int[nContainers];
      int[]    extNameSuffix   = new int[nContainers];

      for (int i = 0 ; i < nContainers ; ++i)
      {
        container = newHomes[i+nExistingContainerNum];

        // check and resolve confliction between adding items and existing items;
        // a renamed item is also checked against the other added items
        boolean checkAdded = (extLocSuffix[i]== 0 && extNameSuffix[i] == 0)?false:true;
        for (int k = 0; k < nExistingContainerNum + (checkAdded? nContainers:0); ++k)
        {
          if (k != i+nExistingContainerNum)
          {
            if (rename(container.getLocation(), extLocSuffix[i]).equals(
                (k < nExistingContainerNum) ? newHomes[k].getLocation() :
                  rename(newHomes[k].getLocation(), extLocSuffix[k - nExistingContainerNum])))
            {
              extLocSuffix[i]++;
              // Stepping i back and breaking rechecks the same container from k = 0 with its
              // raised suffix. For example, if "/u01" and "/u01 (1)" both exist, an added "/u01"
              // ends with suffix 2.
              i--;
              foundConflicts = true;
              break;
            }
            if (rename(container.getName(), extNameSuffix[i]).equals(
                (k < nExistingContainerNum) ? newHomes[k].getName() :
                  rename(newHomes[k].getName(), extNameSuffix[k - nExistingContainerNum])) &&
                  container.getType().equals(newHomes[k].getType()))
            {
              extNameSuffix[i]++;
              i--;
              foundConflicts = true;
              break;
            }
          }
        }
      } // end of loop which detect confliction between adding items and new items
      if (foundConflicts)
      {
        // Suffixes are applied only after every one is settled, so the comparisons above always
        // see the unrenamed strings. A suffix of 0 leaves the value as it was.
        for (int i = 0; i < nContainers; i++)
        {
          newHomes[i+nExistingContainerNum].setLocation(rename(newHomes[i+nExistingContainerNum].getLocation(), extLocSuffix[i]));
          newHomes[i+nExistingContainerNum].setName(rename(newHomes[i+nExistingContainerNum].getName(), extNameSuffix[i]));
        }
      }
    }

    // If conflict resolution is done with no exceptions being thrown then
    // Update member data
    m_homes = newHomes;
  }

  /**
   * Appending a number in parentheses to the string
   * @param inputString String before appending number
   * @param nSufix number added to the string.
   *               return original string when value is 0 or less.
   * @return String after appending number to it.
   */
  private String rename(String inputString, int nSufix)
  {
    if(nSufix > 0)
    {
      // Example: "OraDb" with 2 becomes "OraDb (2)".
      return inputString + " (" + (nSufix) + ")";
    }
    return inputString;
  }

  // Ease inheritance
  // Wrappers around new operator, so that subclasses can create their own objects.
  /**
   * Create a container object; to be overridden
   * The container will be empty at this stage -- no components yet
   * @return An empty inventory container at this stage
   */
  protected BaseHome createBaseHome ()
  { return new BaseHome(); }

  /**
   * Create an array of container objects; to be overridden
   * @param size The size of the container array
   * @return An empty inventory containers array at this stage
   */
  protected BaseHome[] createBaseHomeArray (int size)
  { return new BaseHome[size]; }

  /**
   * Create a component object; to be overridden
   * @param nHomeIndex The index of the home of the component
   * @param name The name of the component
   * @param type The type of the component
   * @return A initialized inventory component
   */
  protected BaseInventoryComponent createBaseInventoryComponent (
        int nHomeIndex, String name, String type)
  { return new BaseInventoryComponent(nHomeIndex, name, type); }

  /**
   * Get or Create a component with the specified home index, name and type
   * @param nHomeIndex Index of the home root
   * @param name Name of the component
   * @param type Type of the component
   * @return the component object, or null if it cannot be created
   */
  public BaseInventoryComponent getOrCreateComponent (int nHomeIndex, String name, String type)
  {
    // null values are not allowed for name and type
    if(name == null || type == null)
      return null;

    // Create an id for the component
    String id = BaseTrackUtilities.generateId(nHomeIndex, name, type);
    // Get that component from the internal hashtable if any
    BaseInventoryComponent component = (BaseInventoryComponent)m_components.get(id);
    // Create the component if it does not exist
    if(component == null)
    {
      // Get the home
      BaseHome home = getBaseHome(nHomeIndex);

      // Nothing is stored for an unknown home index, so a later call with a valid home still
      // creates the component.
      if (home == null)
      {
        return null;
      }
      component = createBaseInventoryComponent(
                             nHomeIndex, name, type);
      // The component is registered before being linked to its home. A second call with the same
      // home, name and type returns this instance.
      m_components.put(id, component);
      // Push reference to the Components
      component.setAllComponents(this);

      // Add to the helper structures in the home
      home.addComponent(component);

      // Cross link the home info
      component.setHome(home);

    }
    // Return the component
    return component;
  }

  /**
   * Get requested component by id
   * @param id Tracking TDC component id
   * @return The found component, or null if it is not found
   */
  public BaseInventoryComponent getBaseComponent (String id)
  {
    if(m_components == null)
      return null;
    return (BaseInventoryComponent)m_components.get(id);
  }

  /**
   * Add a dependee to a component. If such a component does not exists, create it
   * @param component A component that has the dependee
   * @param nHomeIndex The index of the oracle home of the dependee
   * @param name Name of the dependee
   * @param type Type of the dependee
   */
  public void addDependee (BaseInventoryComponent component, int nHomeIndex,
                           String name, String type)
  {
    // do not allow nulls
    if(component == null || name == null || type == null)
      return;

    // Add that to existing dependee info
    component.addDependee(getOrCreateComponent (nHomeIndex, name, type));
  }

  /**
   * Get the top level component entries of all containers
   * @return a list of BaseInventoryComponent objects, or null if there are none
   */
  public ArrayList getTopLevelComponents ()
  {
    ArrayList alist = new ArrayList();
    for (int i = 0 ; i < m_homes.length ; ++i)
    {
      ArrayList subList = m_homes[i].getTopLevelComponents();
      if (subList != null)
        alist.addAll(subList);
    }
    // An empty result is reported as null, not as an empty list.
    return (alist.isEmpty() ? null : alist);
  }

  /**
   * Get the component entries within the specified container
   * @param nHomeIndex The container identifier
   * @return a list of BaseInventoryComponent objects
   */
  public ArrayList getTopLevelComponents (int nHomeIndex)
  {
    BaseHome home = getBaseHome(nHomeIndex);
    if (home == null)
      return null;
    else
      return home.getTopLevelComponents();
  }


  /**
   * Retrieve all the components
   * @return all components in the interface
   */
  public ArrayList getAllComponents ()
  {
    if(m_components == null)
      return new ArrayList(1);

    Collection  tempComponents = m_components.values();

    // Copies the values, so callers can change the list without touching the table. The order is
    // unspecified.
    return tempComponents == null ? null : new ArrayList(tempComponents);
  }

  // Snapshot component exporter implementation ------------------

  /**
   * Inventory shall not be outprinted as string
   */

  public boolean printAsString()
  {
    return false;
  }

  /**
   *  This methods extracts the TRACK data from the Component and
   *  writes it in XML format so that it can be cast into a snapshot
   *  as a TRACK component and shipped as part of the snapshot capture.
   */
  public void printSnapshotComponent(XmlPrintWriter writer)
  {
    //process the description printing if necessary
    printSnapshotComponent(writer, true);
  }

  /**
   *  This methods extracts the TRACK data from the Component and
   *  writes it in XML format so that it can be cast into a snapshot
   *  as a TRACK component and shipped as part of the snapshot capture.
   */
  public void printSnapshotComponent(XmlPrintWriter writer, boolean process) {

    int[] homeRank = null;

    // Print inventory in the XML format
    writer.printIndent();
    // HOME_LIST is opened and closed inside INVENTORY before COMPONENT_LIST is opened. Each
    // indentIn is matched by an indentOut below.
    writer.println("<" + INVENTORY + ">");
    writer.indentIn();

    //print homes template
    writer.printIndent();
    writer.println("<" + HOME_LIST + ">");
    writer.indentIn();

    // homeRank maps each home's original index to its position in the sorted list
    BaseHome[] homes = m_homes;
    if (process)
    {
      // Sorting a clone leaves m_homes and each home's index unchanged.
      homes = (BaseHome[])m_homes.clone();
      if(homes==null)
        homes  = createBaseHomeArray(0);
      Arrays.sort(homes, new GenericComparator(0));

      // Save new indices of all re-arraged homes
      homeRank = new int[homes.length];
      for (int i=0;i<homes.length;i++)
      {
        // Example: for homes with indices 0, 1 and 2 sorted into the order 2, 0, 1, homeRank
        // becomes [1, 2, 0].
        homeRank[homes[i].getIndex()] = i;
      }
    }

    // print all homes; for sorted homes the indices are remapped through homeRank
    for(int i = 0; i < homes.length; i++)
    {
      // homeRank stays null when process is false, so indices are printed unmapped.
      homes[i].printXML(writer,homeRank);
    }

    writer.indentOut();
    writer.printIndent();
    writer.println("</" + HOME_LIST + ">");

    // Print components in the standard order
    writer.printIndent();
    writer.println("<" + COMPONENT_LIST + ">");
    writer.indentIn();

    // Print one-off patch list
    ArrayList oneOffPatches = null;
    // Patches are printed home by home in the same order as the home list; within a home they are
    // sorted only when process is true.
    for (int i=0; i<homes.length; i++)
    {
      oneOffPatches = homes[i].getOneOffPatches();
      if (oneOffPatches != null)
      {
        if (process)
          oneOffPatches = GenericComparator.sort(oneOffPatches);

        int patchCount = oneOffPatches.size();
        for(int j=0; j < patchCount; j++)
        {
          BaseOneOffPatch oneOffPatch = (BaseOneOffPatch)oneOffPatches.get(j);
          oneOffPatch.printXML(writer, homeRank);
        }
      }
    }

    // print other components
    if(m_components != null)
    {
      // get a collection of all components
      Collection components = m_components.values();
      // Without sorting, the order follows the Hashtable and is not stable between runs.
      if (process)
        components = GenericComparator.sort(components);

      // print all components
      for(Iterator componentItr = components.iterator(); componentItr.hasNext();)
      {
        // Write this component down
        ((BaseInventoryComponent)componentItr.next()).printXML(writer, homeRank);
      }
    }

    writer.indentOut();
    writer.printIndent();
    writer.println("</" + COMPONENT_LIST + ">");
    writer.indentOut();
    writer.printIndent();
    writer.println("</" + INVENTORY + ">");

    // Flushes so the whole inventory element has been written when this returns.
    writer.flush();

  }


  // --------Servlet Support
  /**
   * Add more inventory containers to the list of homes.
   * The order of containers is maintained.
   * @param containersList The array list of container information
   */
   public ArrayList addContainers (ArrayList containersList) throws IllegalArgumentException
   {
     if (containersList == null)
       return null;
     int nContainers = containersList.size();
     // Construct a array of container objects
     ArrayList alistContainers = new ArrayList(nContainers);
     // construct containers from container information
     for (int i=0; i<nContainers; i++)
     {
       ArrayList containerInfo = (ArrayList) containersList.get(i);
       int nInfoCount = 0;
       // Each entry must hold at least name, type and location in that order. An optional Integer
       // platform and an optional clonable flag may follow.
       if(containerInfo == null || (nInfoCount = containerInfo.size()) < 3)
       {
         throw new IllegalArgumentException("Tried to add a null container.");
       }

       BaseHome container = createBaseHome();
       // name, type and location are saved as strings
       int idxInfo = 0;
       container.setName((String) containerInfo.get(idxInfo++));
       container.setType((String) containerInfo.get(idxInfo++));
       container.setLocation((String) containerInfo.get(idxInfo++));
       // optional platform, followed by the optional clonable flag
       if (nInfoCount > idxInfo)
       {
         Integer ntmp   = (Integer) containerInfo.get(idxInfo++);
         // A null platform is stored as 0.
         container.setOUIPlatform((ntmp == null) ? 0 : ntmp.intValue());
         if (nInfoCount > idxInfo)
         {
           // Only the exact string "Y" marks the home as clonable; anything else, including null,
           // means not clonable.
           container.setIsClonable("Y".equals((String) containerInfo.get(idxInfo++)));
         }
       }
       alistContainers.add(container);
     }
     // Add containers to the store.
     // Containers with the same name and location are to be renamed
     addHomes (alistContainers, true);

     // These are the same objects that were added, so they carry any renamed names and locations.
     return alistContainers;
   }

   /**
    * Retrieve container with the specified index
    * @return requested container or null
    */
   public InventoryContainerInterface getContainer (int nIndex)
   {
     return getBaseHome (nIndex);
   }

   /**
    * Add a component to the inventory container
    * @param container Parent container of the component
    * @param name The name of the component
    * @param type The component type
    * @param versionString version string
    * @param setid The attributed patchset of this component
    * @param patchid one off patch applied to setup this component
    * @param langid Language of installation
    * @param buildid build id
    * @param platform platform
    * @param clusterable if this component is clusterable or not.
    * @param lastModified Timestamp of the last modification
    * @return A new inventory component
    */
   public InventoryComponentInterface addComponent (InventoryContainerInterface container,
       String name, String type, String versionString,
       String setid, String patchid, String langid, String buildid,
       String platform, boolean clusterable, Timestamp lastModified) throws IllegalArgumentException
   {
     // setid, buildid, platform and lastModified may be null; they are passed to init unchecked.
     if(container == null || name == null || type == null || versionString == null
         || patchid == null || langid == null)
     {
       throw new IllegalArgumentException(
       "Internal Error: encountered an attempt to add an invalid inventory component");
     }
     BaseInventoryComponent newcomp = getOrCreateComponent(
         ((BaseHome)container).getIndex(), name, type);
     // Null here means the container's index does not match any known home.
     if(newcomp == null)
     {
         throw new IllegalArgumentException(
         "Internal Error: encountered an attempt to add an inventory component without valid container");
     }
     // If the component already existed, it is reinitialised with these values.
     newcomp.init (langid, buildid, platform, patchid, clusterable,
         setid, versionString, BaseTrackUtilities.convertTSToString(lastModified));
     return newcomp;
   }

   /**
    * Add a patchset to the inventory container
    * @param container Parent container of the patchset
    * @param uniqueId Unique Id for the new patchset
    * @param type The patchset type
    * @param baseid The id of the base patch
    * @param patchlist the list representing the patches
    * @param rslvdpatchlist resolved patch list
    * @param buildid build id
    * @param lastModified Timestamp of the last modification
    * @return A new inventory patchset
    */
   public PatchSetInterface addPatchSet (InventoryContainerInterface container,
    String uniqueId, String type,
    String baseid, String patchlist, String rslvdpatchlist, String buildid,
    Timestamp lastModified) throws IllegalArgumentException
   {
     if(container == null || uniqueId == null || type == null
         || baseid == null)
     {
       throw new IllegalArgumentException(
       "Internal Error: encountered an attempt to add an invalid inventory patchset");
     }
     // An existing patchset with this id and type is reused and reinitialised.
     BasePatchSet patchSet =  ((BaseHome)container).getOrCreatePatchSet(uniqueId, type);
     // get the version object too. Create it if need be.
     patchSet.init (BaseTrackUtilities.convertTSToString(lastModified), baseid, patchlist, rslvdpatchlist,
         buildid);
     return patchSet;
   }

   /**
    * Is a component already added?
    * @param nIndex Index of the parent container of the component
    * @param name The name of the component
    * @param type The component type
    * @return The inventory component if found, null otherwise
    */
   public InventoryComponentInterface getComponent(int nIndex, String name, String type)
   {
     // Returns null when no component has this home index, name and type.
     return (BaseInventoryComponent)m_components.get(BaseTrackUtilities.generateId(nIndex, name, type));
   }

    /**
    * Is a patchset already added?
    * @param nHomeIndex Index of the parent container of the patchset
    * @param uniqueId The unique Id of the patch
    * @param type The patch type
    * @return The inventory patchset if found, null otherwise
    */
   public PatchSetInterface getPatchSet(int nHomeIndex, String uniqueId, String type)
   {
     InventoryContainerInterface container = getContainer(nHomeIndex);
     if(container == null )
       return null;

     return ((BaseHome)container).getBasePatchSet (uniqueId, type);
   }

   /**
    * Add a dependency between two components.
    *
    * @param component The component that becomes a dependee
    * @param dependee The component the dependee is added to
    */
   public void addComponentDependency (InventoryComponentInterface component,
                                       InventoryComponentInterface dependee)
   {
     ((BaseInventoryComponent)dependee).addDependee((BaseInventoryComponent)component);
   }

   /**
    * Validates the inventory structures: all components, their versioned patches,
    * patchsets and one-off patches.
    * @throws IllegalStateException If there are inventory structures which cannot be associated with files.
    * @return String with warning message if something suspicious is detected.
    * 		null, otherwise.
    */
   public String validate () throws IllegalStateException {
     String warningMsg = "";
     try
     {
   	 //  Check all components.
   	 ArrayList arAllCompLst = getAllComponents();
   	 int nCount = 0;
   	 if (arAllCompLst != null)
   	 {
   	   nCount = arAllCompLst.size();
   	   for (int i = 0; i < nCount; i++)
   	   {
   		 BaseInventoryComponent aComp =
   			 (BaseInventoryComponent) arAllCompLst.get(i);
   		 String aMsg = aComp.validate();
   		 if (aMsg!= null)
   		 {
   		   // Every warning is preceded by a line separator, so a non-null result starts with one.
   		   warningMsg += BaseTrackUtilities.getLineSeparator() + aMsg;
   		 }
             // check the VersionedPatch object in it
         if (aComp.getBaseVersionedPatch() != null)
         {
           aMsg = aComp.getBaseVersionedPatch().validate();
           if(aMsg != null)
           {
             warningMsg += BaseTrackUtilities.getLineSeparator() + aMsg;
           }
         }
   	   }
   	 }
   	 // Check all patchsets
   	 if (m_homes != null)
   	 {
        for (int i = 0; i< m_homes.length; i++)
        {
        	ArrayList patchSets = m_homes[i].getPatchSets();
        	if (patchSets != null)
        	{
        		int size = patchSets.size();
        		for (int j = 0; j < size; j++)
        		{
        			BasePatchSet aSet = (BasePatchSet) patchSets.get(j);
        			String aMsg = aSet.validate();
        			if (aMsg != null)
        			{
               			warningMsg += BaseTrackUtilities.getLineSeparator() +
        		 					  aMsg;
        			}
        		}
        	}

            // One-off patch validation
          ArrayList oneOffPatches = m_homes[i].getOneOffPatches();
          if (oneOffPatches != null)
          {
            int patchCount = oneOffPatches.size();
            for(int j=0; j < patchCount; j++)
            {
              BaseOneOffPatch oneOffPatch
                    = (BaseOneOffPatch)oneOffPatches.get(j);
              String aMsg = oneOffPatch.validate();
              if (aMsg != null)
              {
                warningMsg += BaseTrackUtilities.getLineSeparator() +aMsg;
              }
            }
          }

        }
   	 }
    }
    catch (IllegalStateException e)
    {
      // The first invalid structure stops validation; only its message is kept, with this prefix.
      throw new IllegalStateException("Inventory is invalid: " + e.getMessage());
    }

    // Null means no warnings; an empty string is never returned.
    return (warningMsg.length() == 0) ? null : warningMsg;
  }

}
