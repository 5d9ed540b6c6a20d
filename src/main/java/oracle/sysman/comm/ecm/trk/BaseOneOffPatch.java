/*
 * Models one one-off patch applied to a home, with its id, install timestamp, description,
 * rollback flag and lists of bugs, patched files and components. addFile and addBug build link
 * objects through overridable factory methods. They store each link here and also hand it to the
 * file or component, so the relationship can be reached from both sides. printXML writes the patch
 * as a ONE_OFF_PATCH element with nested BUG and PATCHED_FILE children, remapping home indexes
 * when a map is given. validate throws for a missing or empty id; for an unparsable timestamp it
 * clears the timestamp and returns a warning string.
 */
package oracle.sysman.comm.ecm.trk;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.apache.log4j.Category;

public class BaseOneOffPatch
  implements PatchInterface, ComparatorInterface
{
  private static final Category s_log = Category.getInstance(BaseOneOffPatch.class.getName());
  public static final String TAG = "ONE_OFF_PATCH";
  public static final String ID = "ID";
  public static final String HOME_IDX = "HOME_IDX";
  public static final String INSTALL_TIME = "INSTALL_TIME";
  public static final String DESCRIPTION = "ONEOFF_DESC";
  public static final String ROLLBACKABLE = "ROLLBACKABLE";
  public static final String BUG = "BUG";
  public static final String BUG_ID = "ID";
  public static final String COMP_NAME = "COMP_NAME";
  public static final String COMP_VER = "COMP_VERSION";
  public static final String COMP_HOME_IDX = "COMP_HOME_IDX";
  public static final String PATCHED_FILE = "PATCHED_FILE";
  public static final String FILENAME = "NAME";
  public static final String FILE_VERSION = "VER";
  public static final String FILE_CHECKSUM = "CHKSUM";
  private BaseHome m_home = null;
  protected String m_id = null;
  protected String m_timestamp = null;
  protected String m_description = null;
  protected boolean m_isRollbackable = false;
  /**
   * The three lists start null and are created on the first add, so their getters return null
   * until something has been added.
   */
  private ArrayList m_components = null;
  private ArrayList m_oneOffPatchedFiles = null;
  private ArrayList m_bugs = null;

  public BaseOneOffPatch(BaseHome home, String id)
  {
    this.m_home = home;
    this.m_id = id;
  }

  public BaseHome getBaseHome()
  {
    return this.m_home;
  }

  public String getId()
  {
    return this.m_id;
  }

  public void setId(String id)
  {
    this.m_id = id;
  }

  public String getDescription()
  {
    return this.m_description;
  }

  public void setDescription(String description)
  {
    this.m_description = description;
  }

  public boolean canBeRolledBack()
  {
    return this.m_isRollbackable;
  }

  public void setRollback(boolean isRollbackable)
  {
    this.m_isRollbackable = isRollbackable;
  }

  public String getTimestamp()
  {
    return this.m_timestamp;
  }

  public void setTimestamp(String timestamp)
  {
    this.m_timestamp = timestamp;
  }

  public ArrayList getFiles()
  {
    return this.m_oneOffPatchedFiles;
  }

  public ArrayList getBugs()
  {
    return this.m_bugs;
  }

  /**
   * Factory hooks called by addFile and addBug; being protected and non-final, subclasses can
   * override them to supply their own link types.
   */
  protected BaseOneOffPatchedFile createOneOffPatchedFile(BasePatchedFile patchedFile, String version, String checksum)
  {
    return new BaseOneOffPatchedFile(this, patchedFile, version, checksum);
  }

  protected BaseBug createBaseBug(String bugId, BaseInventoryComponent component)
  {
    return new BaseBug(this, bugId, component);
  }

  /**
   * A null file is ignored, and a file that is not a BasePatchedFile fails the cast with
   * ClassCastException. The new link is kept here and passed to the file, which may update its
   * record of the latest patch.
   */
  public void addFile(PatchedFileInterface patchedFile, String version, String checksum)
  {
    if (patchedFile == null)
      return;
    if (this.m_oneOffPatchedFiles == null)
      this.m_oneOffPatchedFiles = new ArrayList(1);
    BaseOneOffPatchedFile oneOffPatchedFile = createOneOffPatchedFile((BasePatchedFile)patchedFile, version, checksum);
    this.m_oneOffPatchedFiles.add(oneOffPatchedFile);
    ((BasePatchedFile)patchedFile).addOneOffPatchedFile(oneOffPatchedFile);
  }

  /**
   * A null bug id is ignored, but a null component is allowed: the bug is then stored here without
   * a component and is registered on no component. A non-null component must be a
   * BaseInventoryComponent or the cast throws.
   */
  public void addBug(String bugId, InventoryComponentInterface component)
  {
    if (bugId == null)
      return;
    if (this.m_bugs == null)
      this.m_bugs = new ArrayList(1);
    BaseBug bug = createBaseBug(bugId, (BaseInventoryComponent)component);
    this.m_bugs.add(bug);
    if (component != null)
      ((BaseInventoryComponent)component).addBug(bug);
  }

  /**
   * A null component is ignored; duplicates are not checked, so adding the same component twice
   * stores it twice.
   */
  void addComponent(BaseInventoryComponent component)
  {
    if (component == null)
      return;
    if (this.m_components == null)
      this.m_components = new ArrayList(1);
    this.m_components.add(component);
  }

  public ArrayList getComponents()
  {
    return this.m_components;
  }

  /**
   * A non-null homeIndexMap translates each stored home index into the written one, e.g. a home
   * with index 2 and map {0,3,1} is written as HOME_IDX 1. An index past the end of the map throws
   * ArrayIndexOutOfBoundsException.
   */
  public void printXML(XmlPrintWriter writer, int[] homeIndexMap)
  {
    writer.printIndent();
    writer.print("<ONE_OFF_PATCH");
    writer.printAttr("ID", this.m_id);
    writer.printAttr("HOME_IDX", homeIndexMap == null ? this.m_home.getIndex() : homeIndexMap[this.m_home.getIndex()]);
    writer.printAttr("INSTALL_TIME", this.m_timestamp);
    writer.printAttr("ROLLBACKABLE", this.m_isRollbackable ? "Y" : "N");
    // The element is self-closing only when there are no bugs, no files and no description; an
    // empty list counts the same as null.
    if (((this.m_bugs == null) || (this.m_bugs.isEmpty())) && ((this.m_oneOffPatchedFiles == null) || (this.m_oneOffPatchedFiles.isEmpty())) && (this.m_description == null))
    {
      writer.println("/>");
    }
    else
    {
      writer.println(">");
      writer.indentIn();
      if (this.m_description != null)
      {
        writer.printIndent();
        writer.print("<ONEOFF_DESC>");
        writer.printPCData(this.m_description);
        writer.println("</ONEOFF_DESC>");
      }
      Object list;
      Iterator iterator;
      if (this.m_bugs != null)
      {
        list = this.m_bugs;
        // a home index map means sorted output is wanted
        if (homeIndexMap != null)
          list = GenericComparator.sort(this.m_bugs);
        for (iterator = ((ArrayList)list).iterator(); iterator.hasNext(); )
        {
          BaseBug bug = (BaseBug)iterator.next();
          writer.printIndent();
          writer.print("<BUG");
          writer.printAttr("ID", bug.getBugId());
          BaseInventoryComponent component = null;
          // Component attributes are left out for bugs that were added without a component.
          if ((component = bug.getBaseComponent()) != null)
          {
            writer.printAttr("COMP_NAME", component.getName());
            writer.printAttr("COMP_VERSION", component.getVersion());
            // The component's own home index goes through the same map as the patch's home index.
            writer.printAttr("COMP_HOME_IDX", homeIndexMap == null ? component.getHomeIndex() : homeIndexMap[component.getHomeIndex()]);
          }
          writer.println("/>");
        }
      }
      if (this.m_oneOffPatchedFiles != null)
      {
        list = this.m_oneOffPatchedFiles;
        if (homeIndexMap != null)
          list = GenericComparator.sort(this.m_oneOffPatchedFiles);
        for (iterator = ((ArrayList)list).iterator(); iterator.hasNext(); )
        {
          BaseOneOffPatchedFile oneOffPatchedFile = (BaseOneOffPatchedFile)iterator.next();
          writer.printIndent();
          writer.print("<PATCHED_FILE");
          writer.printAttr("NAME", oneOffPatchedFile.getBaseFile().getFileName());
          writer.printAttr("VER", oneOffPatchedFile.getVersion());
          writer.printAttr("CHKSUM", oneOffPatchedFile.getChecksum());
          writer.println("/>");
        }
      }
      // Undoes the indentIn after the start tag so the end tag lines up with the start tag.
      writer.indentOut();
      writer.printIndent();
      writer.println("</ONE_OFF_PATCH>");
    }
    writer.flush();
  }

  /**
   * keyIndex is ignored; patches compare only by id.
   */
  public String compareKey(int keyIndex)
  {
    return this.m_id;
  }

  /**
   * Null fields print as empty brackets, e.g. "id: <>; ". validate uses this text in its timestamp
   * warning.
   */
  public String shortObjectDescription()
  {
    StringBuffer buffer = new StringBuffer("Oneoff patch: ");
    buffer.append(new StringBuffer().append("id: <").append(this.m_id == null ? "" : this.m_id).append(">; ").toString());
    BaseHome baseHome = getBaseHome();
    if (baseHome == null)
      buffer.append("patch home is unknown; ");
    else
      buffer.append(new StringBuffer().append("patch home location: <").append(baseHome.getLocation() == null ? "" : baseHome.getLocation()).append(">; ").toString());
    buffer.append(new StringBuffer().append("timestamp: <").append(this.m_timestamp == null ? "" : this.m_timestamp).append(">; ").toString());
    buffer.append(new StringBuffer().append("can be rolled back?: <").append(this.m_isRollbackable).append(">").toString());
    return buffer.toString();
  }

  /**
   * Each entry pairs a label with a list that may be null.
   */
  public ArrayList objectDescriptionLists()
  {
    ArrayList list = new ArrayList(3);
    list.add(new Object[] { "Patched files", this.m_oneOffPatchedFiles });
    list.add(new Object[] { "Components", this.m_components });
    list.add(new Object[] { "Bugs", this.m_bugs });
    return list;
  }

  /**
   * Returns null when the patch is valid, or a warning string when only the timestamp was bad.
   */
  String validate()
    throws IllegalStateException
  {
    String str = null;
    // A null or empty id is fatal and is raised as IllegalStateException carrying a full
    // description of the patch.
    if (this.m_id == null)
      str = "patch id is unknown";
    else if (this.m_id.length() == 0)
      str = "patch id is unknown / empty";
    if (str != null)
      throw new IllegalStateException(new StringBuffer().append(str).append(" for the following ").append("oneoff patch: ").append(BaseTrackUtilities.buildObjectDescription(this)).toString());
    if (this.m_timestamp != null)
      try
      {
        // Parsed only to detect an error; the converted value is discarded.
        BaseTrackUtilities.convertStringToTS(this.m_timestamp);
      }
      catch (ParseException e)
      {
        // an unparsable timestamp is dropped and reported as a warning
        str = new StringBuffer().append("timestamp \"").append(this.m_timestamp).append("\" is invalid for the following oneoff patch: ").append(shortObjectDescription()).toString();
        this.m_timestamp = null;
        return str;
      }
    return null;
  }
}
