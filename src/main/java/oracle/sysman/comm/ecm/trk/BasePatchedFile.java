/*
 * A file in a home's inventory that one-off patches have changed. It keeps every patch link and
 * tracks which link is the latest. Its version and checksum are read from that latest link, so
 * they are null when no latest link is known. BaseOneOffPatch.addFile passes each new link to
 * addOneOffPatchedFile, which picks the latest by comparing the patches' install timestamps.
 */
package oracle.sysman.comm.ecm.trk;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

public class BasePatchedFile
  implements PatchedFileInterface, ComparatorInterface
{
  public static final String TAG = "FILE";
  public static final String FILENAME = "NAME";
  public static final String PARENT_FILENAME = "PARENT_NAME";
  private BaseHome m_home = null;
  private ArrayList m_oneOffPatchedFiles = null;
  private BaseOneOffPatchedFile m_latest = null;
  private String m_fileName = null;
  protected String m_parentFileName = null;
  private ArrayList m_components = null;

  /**
   * Both home and file name are required; either being null fails with IllegalArgumentException.
   */
  public BasePatchedFile(BaseHome home, String fileName)
  {
    if (home == null)
      throw new IllegalArgumentException(new StringBuffer().append("Internal Error: tried to add a file (").append(fileName).append(") with unknown home.").toString());
    if (fileName == null)
      throw new IllegalArgumentException(new StringBuffer().append("Encountered a file with no name in the inventory of the following home: ").append(home.shortObjectDescription()).toString());
    this.m_home = home;
    this.m_fileName = fileName;
  }

  public BaseHome getBaseHome()
  {
    return this.m_home;
  }

  public BaseOneOffPatchedFile getLatestBasePatch()
  {
    return this.m_latest;
  }

  /**
   * Null when no patch has been linked or when the latest link could not be determined.
   */
  public String getVersion()
  {
    return this.m_latest == null ? null : this.m_latest.getVersion();
  }

  public String getChecksum()
  {
    return this.m_latest == null ? null : this.m_latest.getChecksum();
  }

  public ArrayList getOneOffPatchedFiles()
  {
    return this.m_oneOffPatchedFiles;
  }

  /**
   * Links that are null, belong to another file or have no patch are ignored. equals is not
   * overridden here, so the file check is object identity.
   */
  void addOneOffPatchedFile(BaseOneOffPatchedFile oneOffPatchedFile)
  {
    BaseOneOffPatch oneOff;
    if ((oneOffPatchedFile == null) || (!equals(oneOffPatchedFile.getBaseFile())) || ((oneOff = oneOffPatchedFile.getBaseOneOff()) == null))
      return;
    if (this.m_oneOffPatchedFiles == null)
      this.m_oneOffPatchedFiles = new ArrayList(1);
    this.m_oneOffPatchedFiles.add(oneOffPatchedFile);
    // The first link becomes the latest directly. A later link replaces it only if strictly newer,
    // e.g. latest at 10:00 and new at 11:00 moves the latest to the new link, while equal times
    // keep the old one.
    if (this.m_oneOffPatchedFiles.size() > 1)
    {
      // the latest patch stays unknown once any timestamp is missing or unparsable
      if (this.m_latest != null)
        try
        {
          Timestamp newTimestamp = BaseTrackUtilities.convertStringToTS(oneOff.getTimestamp());
          Timestamp latestTimestamp = BaseTrackUtilities.convertStringToTS(this.m_latest.getBaseOneOff().getTimestamp());
          // The conversion can yield null, and a null on either side makes the order unknowable,
          // so the latest is cleared.
          if ((latestTimestamp == null) || (newTimestamp == null))
            this.m_latest = null;
          else if (latestTimestamp.before(newTimestamp))
            this.m_latest = oneOffPatchedFile;
        }
        catch (ParseException e)
        {
          this.m_latest = null;
        }
    }
    else
      this.m_latest = oneOffPatchedFile;
  }

  public String getFileName()
  {
    return this.m_fileName;
  }

  public void setFileName(String fileName)
  {
    this.m_fileName = fileName;
  }

  public String getParentFileName()
  {
    return this.m_parentFileName;
  }

  public void setParentFileName(String parentFileName)
  {
    this.m_parentFileName = parentFileName;
  }

  public ArrayList getComponents()
  {
    return this.m_components;
  }

  /**
   * A null component is ignored; duplicates are not checked.
   */
  void addComponent(BaseInventoryComponent component)
  {
    if (component == null)
      return;
    if (this.m_components == null)
      this.m_components = new ArrayList(1);
    this.m_components.add(component);
  }

  public void printXML(XmlPrintWriter writer, int[] homeIndexMap)
  {
    writer.printIndent();
    writer.print("<FILE");
    writer.printAttr("NAME", this.m_fileName);
    writer.printAttr("PARENT_NAME", this.m_parentFileName);
    writer.println("/>");
    writer.flush();
  }

  /**
   * keyIndex is ignored; files compare only by name.
   */
  public String compareKey(int keyIndex)
  {
    return this.m_fileName;
  }

  public String shortObjectDescription()
  {
    StringBuffer buffer = new StringBuffer("Patched File: ");
    buffer.append(new StringBuffer().append("filename: <").append(this.m_fileName == null ? "" : this.m_fileName).append(">; ").toString());
    if (this.m_home == null)
      buffer.append(" home is unknown; ");
    else
      buffer.append(new StringBuffer().append("home location: <").append(this.m_home.getLocation() == null ? "" : this.m_home.getLocation()).append(">; ").toString());
    buffer.append(new StringBuffer().append("parent filename(s): <").append(this.m_parentFileName == null ? "" : this.m_parentFileName).append(">").toString());
    return buffer.toString();
  }

  public ArrayList objectDescriptionLists()
  {
    ArrayList list = new ArrayList(2);
    list.add(new Object[] { "Oneoff patches", this.m_oneOffPatchedFiles });
    list.add(new Object[] { "Components", this.m_components });
    return list;
  }
}
