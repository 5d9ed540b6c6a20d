package oracle.sysman.comm.ecm.trk;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

/**
 * The base implementation of
 *  the Inventory Component interface
 */
public class BaseInventoryComponent implements InventoryComponentInterface, ComparatorInterface
{
  /**
   * ***************************************************************************
   **************************************************************************************************<br>
   *                                           Comp XML tag declarations<br>
   **************************************************************************************************<br>
   *************************************************************************************************** 
   */

  /**
   * comp xml tag declarations {@value #TAG}<br>
   * (attributes)<br>
   *  {@value #NAME}<br>
   *  {@value #VERSION}<br>
   *  {@value #INSTALLATION_LOCATION}<br>
   *  {@value #INSTALLER_VERSION}<br>
   *  {@value #MIN_DEINSTALLER_VER}<br>
   *  {@value #TIMESTAMP}<br>
   *  {@value #LANGUAGES}<br>
   *  {@value #IS_TOP_LEVEL} - written as 'Y' or 'N'
   *  {@value #HOME_INDEX}<br>
   * (elements)
   *  {@value #DEPENDEE_TAG}<br>
   *  {@value #ONE_OFF_PATCH_TAG}<br>
   *  {@value #PATCHED_FILE_TAG}<br>
   *  - each of the above elements may occur 0 or more times inside each comp tag.
   *    #DEPENDEE_TAG precedes #ONE_OFF_PATCH_TAG which precedes #PATCHED_FILE_TAG.
   */

  /**
  * (constant) xml tag name {@value}
  */
  public static final String TAG = "COMP";

  /**
   * (constant) xml tag attribute name {@value}<br>
   *  for the Inventory Component
   *  internal name
   */
  public static final String NAME                = "NAME";

  /**
   * (constant) xml tag attribute name {@value}<br>
   *  for the version
   *  of the Inventory Component
   */
  public static final String VERSION = "VER";

  /**
   * (constant) xml tag attribute name {@value}<br>
   *  for the name of the
   *  installation location for the Inventory Component
   */
  public static final String INSTALLATION_LOCATION = "INST_LOC";

  /**
   * (constant) xml tag attribute name {@value}<br>
   * for the version of the installer
   * which actually installed the Inventory Component
   */
  public static final String INSTALLER_VERSION = "ACT_INST_VER";

  /**
   * (constant) xml tag attribute name {@value}<br>
   *  for the minimum version of the
   *  deinstaller required by the Inventory Component
   */
  public static final String MIN_DEINSTALLER_VER = "DEINST_VER";

  /**
   * (constant) xml tag attribute name {@value}<br>
   *  for the installation timestamp
   *  of the Inventory Component
   */
  public static final String TIMESTAMP = "TIMESTAMP";

  /**
   * (constant) xml tag attribute name {@value}<br>
   *  for the supported languages for the Inventory Component
   */
  public static final String LANGUAGES = "LANGS";

  /**
   * (constant) xml tag attribute name {@value}<br>
   * for the boolean tag indicating that the Inventory Component
   *  is Top Level
   */
  public static final String IS_TOP_LEVEL        = "IS_TOP_LEVEL";

  /**
   * (constant) xml attribute name {@value}<br>
   *  for the home that the inventory component object
   *  belongs in
   */
  public static final String HOME_INDEX             = "HOME_IDX";
  
  /**
   * * ***************************************************************************
   *  *************************************************************************************************<br>
   *  *                                        Dependee List XML tag declarations<br>
   *  *************************************************************************************************<br>
   *  ************************************************************************************************* */


  /**
   * (constant) xml tag name {@value}<br>
   * for the Dependee List element
   */
  public static final String DEPENDEE_TAG          = "DEP";

  /**
   * (constant) xml tag attribute name {@value}<br>
   *  for the Inventory Component
   *  internal name
   */
  public static final String DEPENDEE_NAME         = NAME;

  /**
   * (constant) xml tag attribute name {@value}<br>
   *  for the version
   *  of the Inventory Component
   */
  public static final String DEPENDEE_VERSION      = VERSION;

  /**
   * (constant) xml tag attribute name {@value}<br>
   * for the home that the Inventory Component is located at
   */
  public static final String DEPENDEE_HOME_INDEX   = HOME_INDEX;
  
  /**
   * (constant) xml tag name {@value}<br>
   * for the DependeesList element
   */
  public static final String DEPENDEE_LIST         = "DEP_LIST";
  
  /**
   * ** ***************************************************************************
   *   *************************************************************************************************<br>
   *   *                                        One-Off Patch XML tag declarations <br>
   *   *************************************************************************************************<br>
   *   ************************************************************************************************* */

  /**
   * (constant) xml tag name {@value}<br>
   *  for each One-Off Patch that patched the component
   */
  public static final String ONE_OFF_PATCH_TAG     = "PATCHED_BY_ONE_OFF";

  /**
   * (constant) xml tag attribute name {@value}<br>
   *  for the patch identification
   */
  public static final String ONE_OFF_PATCH_ID      = "ID";

  /**
   * (constant) xml tag attribute name {@value}<br>
   * for the home that the one-off patch is located in.
   */
  public static final String ONE_OFF_PATCH_HOME_IDX        = HOME_INDEX;

  /**
   * ** ***************************************************************************
   *   *************************************************************************************************<br>
   *   *                                        Patched File List XML tag declarations<br>
   *   *************************************************************************************************<br>
   *   ************************************************************************************************* */

  /**
   * (constant) xml tag name {@value}<br>
   *  for the list of Patched Files of
   *  the Inventory Component
   */
  public static final String PATCHED_FILE_TAG      = "COMP_FILE";

  /**
   * (constant) xml tag attribute name {@value}<br>
   *  for the file name
   */
  public static final String PATCHED_FILENAME      = NAME;

  /**
   * ***************************************************************************
   *  *************************************************************************************************<br>
   *  *                                        Inventory Component XML tag declarations<br>
   *  *************************************************************************************************<br>
   *  ************************************************************************************************* */

  /**
   * (constant) xml tag name {@value}<br>
   *  what is the external name of this Inventory Component
   */
  public static final String EXTERNAL_NAME         = "EXT_NAME";

  /**
   * (constant) xml tag name {@value}<br>
   * what is the description of this Inventory Component
   */
  public static final String DESCRIPTION           = "DESC";


  /**
   * ***************************************************************************
   *  *************************************************************************************************<br>
   *  *                                        Inventory Component fields<br>
   *  *************************************************************************************************<br>
   *  ************************************************************************************************* */


  /**
   * inventory component internal name
   */
  protected String              m_name                  = null;

  /**
   * inventory component version
   */
  protected String              m_version               = null;

  /**
   * installation location
   */
  protected String              m_installationLocation  = null;

  /**
   * version of the installer which actually installed the Inventory Component
   */
  protected String              m_installerVersion      = null;

  /**
   * the minimum de-installer version required by this product
   */
  protected String              m_minDeinstallerVersion = null;

  /**
   * inventory component time stamp
   */
  protected String              m_timestamp             = null;

  /**
   * inventory component supported languages
   */
  protected String              m_languages             = null;

  /**
   * inventory component external name
   */
  protected String              m_externalName          = null;

  /**
   * inventory component description
   */
  protected String              m_description           = null;

  /**
   * index of this inventory component home
   */
  protected int m_homeIndex                             = -1;

  /**
   * The list of inventory components that this inventory component
   * claims as its dependees
   */
  private ArrayList             m_dependees             = null;

  /**
   * The list of inventory components that claim this object as their dependee
   */
  private ArrayList             m_referencers           = null;

  /**
   * is this Inventory Component Top Level
   */
  protected boolean             m_isTopLevel            = false;

  /**
   * what is the home location of the Inventory Component
   */
  private BaseHome              m_home                  = null;

  /**
   * The patch that patched this inventory component
   */
  private BaseVersionedPatch    m_versionedPatch        = null;

  /**
   * Some number of One-Off Patches may have patched this component<br>
   * those patches are stored here
   */
  private ArrayList             m_oneOffPatches         = null;

  /**
   * The list of patched files in this component
   */
  private ArrayList             m_patchedFiles          = null;

  /**
   * The list of bugs associated with this component
   */
  private ArrayList             m_bugs                  = null;

  /**
   * the allComponents struct
   */
  private BaseInventoryComponents m_allComponents = null;

  /**
   * constructor for BaseInventoryComponent
   * @param homeIndex - what is the index of the home of this component
   * @param compName - what is the internal name of this component
   * @param compVer  - what is the version of this component
   */
  public BaseInventoryComponent( int homeIndex, String compName, String compVer)
  {
    // homeIndex is later used as a position in printXML's homeIndexMap. When a map is used it must
    // be a valid index.
    m_homeIndex = homeIndex;
    m_name = compName;
    m_version = compVer;
  }

  /**
   * at initialize, 
   *  pitch all the initialization params 
   *  into place
   */
  public void init( String installationLocation, String installerVersion, String deinstallerVersion, 
                    String languages, boolean isTopLevel, String description, String externalName,
                    String timeStamp)
  {
    m_installationLocation = installationLocation;
    m_installerVersion = installerVersion;
    m_minDeinstallerVersion = deinstallerVersion;
    m_languages = languages;
    m_timestamp = timeStamp;
    // Going through setTopLevel rather than the field lets the home be told. That only happens if
    // setHome was already called before init.
    if ( isTopLevel ) {
       setTopLevel(true);
    }
    else { 
      setTopLevel(false);
    }
    setDescription(description);
    setExternalName(externalName);
  }

  /**
   * add a compObject to the internal dependees list created if necessary and establish reciprocal linkages
   * @param compObject - the object to add to the dependee
   */
  public void addDependee( BaseInventoryComponent compObject)
  {
    // A null dependee is ignored. Duplicates are not checked, so adding the same component twice
    // records it twice on both sides.
    if ( compObject != null ) {
      if ( m_dependees == null )
        m_dependees = new ArrayList(1);
      m_dependees.add(compObject);
      // Each dependee link is mirrored by a referencer link on the other component. That keeps
      // getDependees and getReferencers consistent.
      compObject.addReferencer(this);
    }
  }

  /**
   * add a compObject to the internal referencers list created if necessary<br>
   * no duplicate checking is performed - this is used only
   * when establishing reciprocal pairings between components
   * @param compObject - the object that claims this one as a dependee
   */
  private void addReferencer( BaseInventoryComponent compObject)
  {
    // This is reached only from addDependee, so the referencer lists change only as the mirror of
    // a dependee addition.
    if ( m_referencers == null )
      m_referencers = new ArrayList(1);
    m_referencers.add(compObject);
  }

  /**
   * return the component internal name
   */
  public String getName()
  {
    return( m_name );
  }

  /**
   * get the patched versioned opatch, if it exists (otherwise - the initial version)<br>
   * (instead of the version represented in the name)
   */
  public String getPatchedVersion()
  {
    // Once a versioned patch is attached, its version takes the place of the version the component
    // was built with. getVersion still returns the original.
    if ( m_versionedPatch != null )
      return(m_versionedPatch.getVersion());
    else 
      return(m_version);
  }

  /**
   * return the component original version
   */
  public String getVersion()
  {
    return( m_version );
  }

  /**
   * return the component root installation location
   */
  public String getInstallationLocation()
  {
    return( m_installationLocation );
  }

  /**
   * return the component installer version 
   */
  public String getInstallerVersion()
  {
    return( m_installerVersion );
  }

  /**
   * return the component minimum deinstaller version 
   */
  public String getMinDeinstallerVersion()
  {
    return( m_minDeinstallerVersion );
  }

  /**
   * return the component installation timestamp
   */
  public String getTimestamp()
  {
    return( m_timestamp );
  }

  /**
   * return the component supported languages
   */
  public String getLanguages()
  {
    return( m_languages );
  }


  /**
   * get the component external name
   */
  public String getExternalName()
  {
    return(m_externalName);
  }

  /**
   * set the component external name
   */
  public void setExternalName(String externalName)
  {
    m_externalName = externalName;
  }


  /**
   * get the component description
   */
  public String getDescription()
  {
    return(m_description);
  }

  /**
   * set the component description
   */
  public void setDescription(String description)
  {
    m_description = description;
  }

  /**
   * return the component home index
   */
  public int getHomeIndex()
  {
    return( m_homeIndex );
  }


  /**
   * return the list of the components that this one claims as its dependees
   */
  public ArrayList getDependees()
  {
    // This returns the internal list, or null if no dependee was ever added. The same holds for
    // the other list getters.
    return(m_dependees);
  }

  /**
   * return the list of the components that claim this one as a dependee
   */
  public ArrayList getReferencers()
  {
    return(m_referencers);
  }

  /**
   * is the component top level?
   */
  public boolean isTopLevel()
  {
    return(m_isTopLevel);
  }

  /**
   * set whether or not this component is top level
   */
  public void setTopLevel(boolean isTopLevel)
  {
    m_isTopLevel = isTopLevel;
    // The home is only notified when the flag is set to true. Setting it to false changes this
    // object alone and does nothing to the home.
    if ( ( m_home != null )
         && ( isTopLevel == true )
        )
      {
        /* if we are top-level, then we need to
         * let our home know that it must designate us
         * as a top-level as well
         */
        m_home.setTopLevel(this);
      }
  }

  /**
   * get the home that the component belongs in
   */
  public BaseHome getBaseHome()
  {
    return(m_home);
  }

  /**
   * establish the home that the component belongs in
   */
  public void setHome(BaseHome home)
  {
    m_home = home;
  }

  /**
   * get the BaseVersionedPatch object, if it exists
   */
  public BaseVersionedPatch getBaseVersionedPatch()
  {
    return(m_versionedPatch);
  }

  /**
   * set the BaseVersionedPatch to the component
   */
  public void setVersionedPatch(BaseVersionedPatch versionedPatch)
  {
      m_versionedPatch = versionedPatch;
  }

  /**
   * package private method for adding a newly discovered bug to the component<br>
   * Note: the bug is ignored if it is null or does not belong to this component
   */
  void addBug(BaseBug bug)
  {
    // A bug that names a different component is dropped silently, as is a null bug. This relies on
    // the bug already pointing at this component.
    if ( ( bug != null )
         && ( this.equals(bug.getBaseComponent()) )
       ) {
      if ( m_bugs == null ) {
        m_bugs = new ArrayList(1);
      }
      m_bugs.add(bug);
    }
  }

  /**
   * return list of bugs associated with this component
   */
  public ArrayList getBugs()
  {
    return( m_bugs );
  }
  
  /**
   * print the component to the published XML File
   */
  public void printXML(XmlPrintWriter xmlout, int[] homeIndexMap)
  {
    xmlout.printIndent();
    // Elements are written in a fixed order that the tag description above requires: attributes,
    // EXT_NAME, DESC, DEP_LIST, the versioned patch, the one-off patches, then the patched files.
    xmlout.print("<" +  TAG);

    xmlout.printAttr(NAME, m_name);
    xmlout.printAttr(VERSION, m_version);
    xmlout.printAttr(INSTALLATION_LOCATION, m_installationLocation);
    xmlout.printAttr(INSTALLER_VERSION, m_installerVersion);
    xmlout.printAttr(MIN_DEINSTALLER_VER, m_minDeinstallerVersion);
    xmlout.printAttr(TIMESTAMP, m_timestamp);
    xmlout.printAttr(LANGUAGES, m_languages);
    // When a map is given, the component's home index is used as a position in it, so every home
    // index must fall inside the map. The default of -1 only works when no map is passed.
    xmlout.printAttr(HOME_INDEX, homeIndexMap == null ? m_homeIndex : homeIndexMap[m_homeIndex]);
    // The top-level flag is written as 'Y' or 'N', not as a Java boolean.
    if ( isTopLevel() )
      xmlout.printAttr(IS_TOP_LEVEL, "Y");
    else 
      xmlout.printAttr(IS_TOP_LEVEL, "N");
    xmlout.println(">");

    /* now begin any nested lists of attributes and values */
    xmlout.indentIn();      
    xmlout.printIndent();
    xmlout.print("<" + EXTERNAL_NAME + ">");
    xmlout.printPCData(m_externalName);
    xmlout.println("</" + EXTERNAL_NAME + ">");  
    xmlout.printIndent();
    xmlout.print("<" + DESCRIPTION + ">");
    xmlout.printPCData(m_description);
    xmlout.println("</" + DESCRIPTION + ">");  

    /* first - print out the dependees (if any)
     */
    ArrayList dlist;
    int dcount;

    xmlout.printIndent();
    xmlout.println("<" + DEPENDEE_LIST + ">");
    if ( m_dependees != null ) {
      /* sort the dependees by the compare key when home indexes are mapped
       */
      xmlout.indentIn();
      dlist = m_dependees;
      // Dependees are written in compare-key order only when home indexes are remapped. Without a
      // map they come out in the order they were added.
      if ( homeIndexMap != null ) dlist = GenericComparator.sort(dlist);
      for( dcount = 0; dcount < dlist.size(); dcount++) {
        BaseInventoryComponent dlistObject = (BaseInventoryComponent)(dlist.get(dcount));
        xmlout.printIndent();
        xmlout.print("<" +  DEPENDEE_TAG);
        xmlout.printAttr(DEPENDEE_NAME, dlistObject.getName());
        xmlout.printAttr(DEPENDEE_VERSION, dlistObject.getVersion());
        // Dependee home indexes are remapped with the same map as this component's, so the same
        // range rule applies.
        xmlout.printAttr(DEPENDEE_HOME_INDEX, homeIndexMap == null ? dlistObject.getHomeIndex() : homeIndexMap[dlistObject.getHomeIndex()]);
        xmlout.println("/>");
      }
      xmlout.indentOut();
    }
      // The DEP_LIST element is always written, even when there are no dependees. Only its
      // children depend on the list.
      xmlout.printIndent();
    xmlout.println("</" + DEPENDEE_LIST + ">");

    /* print the versioned patch if present
     */
    if ( m_versionedPatch != null )
      m_versionedPatch.printXML(xmlout, homeIndexMap);

    /* now print out the One-Off patches, if any exist
     */
    if ( m_oneOffPatches != null ) {
      /* sort the One-Off patches by the compare key when home indexes are mapped
       */
      dlist = m_oneOffPatches;
      if ( homeIndexMap != null ) dlist = GenericComparator.sort(dlist);
      // dcount is reused here as the element count instead of the loop index.
      dcount = dlist.size();
      for( int ii = 0; ii < dcount; ++ii) {
        BaseOneOffPatch patchObject = (BaseOneOffPatch)(dlist.get(ii));
        xmlout.printIndent();
        xmlout.print("<" +  ONE_OFF_PATCH_TAG);
        xmlout.printAttr(ONE_OFF_PATCH_ID, patchObject.getId());
        // A one-off patch takes its home index from its own home, not from this component's home.
        // Every stored patch must therefore have a home set, or this line fails.
        xmlout.printAttr(ONE_OFF_PATCH_HOME_IDX, homeIndexMap == null ? patchObject.getBaseHome().getIndex() : homeIndexMap[patchObject.getBaseHome().getIndex()]);
        xmlout.println("/>");
      }
    }

    /* print out the patched files, if any exist
     */
    if ( m_patchedFiles != null ) {
      /* sort the patched files by the compare key when home indexes are mapped
       */
      dlist = m_patchedFiles;
      // Patched files are reordered only when a map is given, the same as dependees and one-off
      // patches. Only the file name is written for each one.
      if ( homeIndexMap != null ) dlist = GenericComparator.sort(dlist);
      dcount = dlist.size();
      for( int ii = 0; ii < dcount; ++ii) {
        BasePatchedFile fileObject = (BasePatchedFile)(dlist.get(ii));
        xmlout.printIndent();
        xmlout.print("<" +  PATCHED_FILE_TAG);
        xmlout.printAttr(PATCHED_FILENAME, fileObject.getFileName());
        xmlout.println("/>");
      }
    }

    /* now finish off any previously set nesting levels and complete the element
     */
    xmlout.indentOut();
    xmlout.printIndent();
    xmlout.println("</" +  TAG + ">");
    // The writer is flushed after every component, so a completed COMP element is pushed out even
    // if a later one fails.
    xmlout.flush();
  }

  /**
   * getAllComponents list
   */
  public BaseInventoryComponents getAllBaseComponents()
  {
    return(m_allComponents);
  }

  /**
   * set the allComponents object
   */
  void setAllComponents(BaseInventoryComponents allComponents)
  {
    m_allComponents = allComponents;
  }

  /**
   * create the patch object<br>
   * properly classed for this type
   * @return          the versioned patch object
   */
  protected BaseVersionedPatch createBaseVersionedPatch()
  {
    // Subclasses override this so addVersionedPatch builds a patch of their own type.
    return(new BaseVersionedPatch(this));
  }

  /**
   * addVersionedPatch the versioned patch to the Inventory Component
   * @param patchId - patch Id for the versioned patch
   * @param versionId - versionId for the versioned patch
   * @param patchLocation - the patchLocation for the patch (installation location)
   * @param languages - the languages for the patch
   * @param patchDeVersion - the patchDeVersion for the patch
   * @param patchInName - the patchInName for the patch
   * @param patchInVersion - the patchInVersion for the patch
   * @param patchExName - the patchExName for the patch
   * @param patchTimestamp - the patch timestamp for the patch
   * @return          the versioned patch object
   * @throws          IllegalArgumentException if the patchId, versionId, patchLocation,
   *                  patchDeVersion or patchInName are null
   */
  public BaseVersionedPatch addVersionedPatch(
                                          String patchId, String versionId,
                                           String patchLocation,
                                           String languages,
                                           String patchDeVersion,
                                           String patchInName,
                                           String patchInVersion,
                                           String patchExName,
                                           Timestamp patchTimestamp
                                         )
    throws IllegalArgumentException
  {
    // The arguments are checked before the versioned patch is created or changed, so a rejected
    // call leaves the component as it was. languages, patchInVersion, patchExName and
    // patchTimestamp may be null.
    if ( ( patchId == null ) 
         || ( versionId == null ) 
         || ( patchLocation == null ) 
         || ( patchDeVersion == null )
         || ( patchInName == null ) 
       ) {
      throw(new IllegalArgumentException("Internal Error: encountered an attempt to add an invalid inventory versioned (OUI) patch"));
    }
    // Only one versioned patch is kept. A later call re-initializes the same object and does not
    // add another.
    if ( m_versionedPatch == null )
      m_versionedPatch = createBaseVersionedPatch();
    // The init parameters come in a different order from this method's own. The patch name comes
    // before the converted timestamp and the location, so keep this mapping when changing either
    // signature.
    m_versionedPatch.init(
                            patchId, versionId,
                            patchInName,
                            BaseTrackUtilities.convertTSToString(patchTimestamp),
                            patchLocation,
                            languages,
                            patchDeVersion,
                            patchInVersion,
                            patchExName
                           );
    return(m_versionedPatch);
  }

  /**
   * returns an arrayList of the One-Off patches
   */
  public ArrayList getOneOffPatches()
  {
    return(m_oneOffPatches);
  }

  /**
   * returns an arrayList of the patched files<br>
   * added by the One-Off patches
   */
  public ArrayList getPatchedFiles()
  {
    return(m_patchedFiles);
  }

  /**
   * get the comparison key for the object<br>
   * implementation  requires no arguments.<br>
   * The contract is implemented as follows:
   * for the external name and version and
   * home location
   * @param arg - unused
   */
  public String compareKey(int arg)
  {
    // StringBuffer.append turns a null string into "null", so null parts still give a key. For
    // example, external name "X", version "1.0" and home location "/h" give "X 1.0 /h". With no
    // home the key is "X 1.0 null". The cast chooses the String overload of append.
    return( new StringBuffer()
              .append(m_externalName).append(" ")
              .append(m_version).append(" ")
              .append(( m_home == null ? (String)(null) : m_home.getLocation() ))
              .toString()
          );
  }

  /**
   * get a description of an object<br>
   * for error or log reporting convenience.<br>
   * The description is intended as a <br>
   * short and concise single-line representation<br>
   * message without trailing newline.
   */
  public String shortObjectDescription()
  {
    // Unlike compareKey, null fields show here as empty text between the angle brackets. A missing
    // home gets its own wording.
    StringBuffer buf = new StringBuffer("Inventory Component: ");
    buf.append(new StringBuffer()
                 .append("internal name: <")
                 .append(m_name == null ? "" : m_name).append(">; ").toString()
              );
    buf.append(new StringBuffer()
                 .append("version: <")
                 .append(m_version == null ? "" : m_version).append(">; ").toString()
              );
    BaseHome home = getBaseHome();
    if ( home == null ) {
      buf.append(new StringBuffer()
                   .append("component home is unknown; ").toString()
                );
    }
    else {
      buf.append(new StringBuffer()
                   .append("component home location: <")
                   .append(home.getLocation() == null ? "" : home.getLocation()).append(">; ").toString()
                );
    }
    buf.append(new StringBuffer()
                 .append("external name: <")
                 .append(m_externalName == null ? "" : m_externalName).append(">; ").toString()
              );
    buf.append(new StringBuffer()
                 .append("timestamp: <")
                 .append(m_timestamp == null ? "" : m_timestamp).append(">; ").toString()
              );
    buf.append(new StringBuffer()
                 .append("is top level?: <")
                 .append(m_isTopLevel).append(">; ").toString()
              );
    buf.append(new StringBuffer()
                 .append("description: <")
                 .append(m_description == null ? "" : m_description).append(">").toString()
              );
    return(buf.toString());
  }

  /**
   * get an arrayList containing a 2 element object array
   *  for each list which may be obtained from the object
   *  element 0 is a String description naming the list
   *  element 1 is the actual list object.
   */
  public ArrayList objectDescriptionLists()
  {
    // Each entry pairs a label with the live field. A list that was never created appears as null
    // in element 1.
    ArrayList rtn = new ArrayList(7);
    rtn.add( new Object[] { "Dependees", m_dependees });
    rtn.add( new Object[] { "Referencers", m_referencers });
    rtn.add( new Object[] { "Oneoff patches", m_oneOffPatches });
    rtn.add( new Object[] { "Patched files", m_patchedFiles });
    rtn.add( new Object[] { "Bugs", m_bugs });
    return(rtn);
  }

  /**
   * associates an actual patch object for a Patch interface to the 
   * inventory component
   */
  public void addPatch( PatchInterface pi)
  {
    if ( pi != null ) {
      if ( m_oneOffPatches == null ) {
        m_oneOffPatches = new ArrayList(1);
      }
      // A PatchInterface that is not a BaseOneOffPatch throws ClassCastException here, before
      // anything is stored. The list itself may already have been created empty.
      m_oneOffPatches.add((BaseOneOffPatch)pi);
      ((BaseOneOffPatch)pi).addComponent(this);
    }
  }

  /**
   * associates an actual patched file object for a PatchedFileInterface to the
   * inventory component
   */
  public void addPatchedFile( PatchedFileInterface pfi)
  {
    if ( pfi != null ) { 
      if ( m_patchedFiles == null ) {
        m_patchedFiles = new ArrayList(1);
      }
      // The cast works the same way for patched files. After storing, the file is linked back to
      // this component, mirroring the patch case above.
      m_patchedFiles.add((BasePatchedFile)pfi);
      ((BasePatchedFile)pfi).addComponent(this);
    }
  }

  /**
   * get the container object for this component
   * @return - the container BaseHome object
   */
  public InventoryContainerInterface getContainer()
  {
    // This returns null until setHome has been called.
    return(getBaseHome());
  }

  /**
   * check the inventory component fields
   * @return - a description of the non-fatal problems found, or null if none
   * @throws - IllegalStateException if the internal name, version
   *           or external name is missing or empty
   */
  String validate()
    throws IllegalStateException
  {
    String errormsg = null;
    // The identity checks stop at the first failure and throw. Only one of name, version or
    // external name is reported, in that order.
    if ( m_name == null )
      errormsg = "unknown internal name" ;
    else if ( m_name.length() == 0 )
      errormsg = "unknown / empty internal name";
    else if ( m_version == null )
      errormsg = "unknown version" ;
    else if ( m_version.length() == 0 )
      errormsg = "unknown / empty version";
    else if ( m_externalName == null )
      errormsg = "unknown external name" ;
    else if ( m_externalName.length() == 0 )
      errormsg = "unknown / empty external name";
    if ( errormsg != null )
      throw(new IllegalStateException(errormsg + " for the following component: " + BaseTrackUtilities.buildObjectDescription(this)));
    // After the throw check errormsg is still null here. Language and location problems are joined
    // with ", " and returned rather than thrown. Example: null languages and an empty location
    // give "unknown languages, unknown / empty installation location for the following component:
    // ...".
    if ( m_languages == null )
      errormsg = "unknown languages" ;
    else if ( m_languages.length() == 0 )
      errormsg = "unknown / empty languages";
    if ( m_installationLocation == null )
      errormsg = ( errormsg == null ? "" : errormsg + ", " )
        + "unknown installation location" ;
    else if ( m_installationLocation.length() == 0 )
      errormsg = ( errormsg == null ? "" : errormsg + ", " )
        + "unknown / empty installation location";
    // A null timestamp is accepted. Only a present one that fails to parse is reported.
    if ( m_timestamp != null ) {
      try {
        BaseTrackUtilities.convertStringToTS(m_timestamp);
      }
      catch (ParseException nfe) {
        errormsg = ( errormsg == null ? "" : errormsg + ", " )
          + "timestamp \"" + m_timestamp + "\" is invalid";
        // Calling validate clears an unparsable timestamp. Afterwards getTimestamp and printXML
        // see null instead of the bad text.
        m_timestamp = null;
      }
    }
    
    // A null return means no non-fatal problems were found. Callers cannot tell this apart from an
    // unvalidated component.
    if ( errormsg != null )
      errormsg += " for the following component: " + shortObjectDescription();
    return(errormsg);
  }

}
