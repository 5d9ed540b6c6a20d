/*
 * Records that one one-off patch changed one patched file, together with the version and checksum
 * the patch left on that file. Both the patch and the file are required at construction. Links
 * sort by the linked file's name, and the description nests the descriptions of the file and the
 * patch.
 */
package oracle.sysman.comm.ecm.trk;

import java.util.ArrayList;

public class BaseOneOffPatchedFile
  implements ComparatorInterface
{
  private BaseOneOffPatch m_oneOff = null;
  private BasePatchedFile m_file = null;
  private String m_version = null;
  private String m_checksum = null;

  public BaseOneOffPatchedFile(BaseOneOffPatch oneOff, BasePatchedFile file, String version, String checksum)
  {
    // Rejecting null ends here lets compareKey and printXML in the patch dereference the file
    // without a check.
    if ((oneOff == null) || (file == null))
      throw new IllegalArgumentException("Internal Error: tried to create a relationship between a patch and a file with one of them being null.");
    this.m_oneOff = oneOff;
    this.m_file = file;
    this.m_version = version;
    this.m_checksum = checksum;
  }

  public BaseOneOffPatch getBaseOneOff()
  {
    return this.m_oneOff;
  }

  public BasePatchedFile getBaseFile()
  {
    return this.m_file;
  }

  public String getVersion()
  {
    return this.m_version;
  }

  public String getChecksum()
  {
    return this.m_checksum;
  }

  /**
   * keyIndex is ignored; the key is the linked file's name.
   */
  public String compareKey(int keyIndex)
  {
    return this.m_file.getFileName();
  }

  public String shortObjectDescription()
  {
    StringBuffer buffer = new StringBuffer("Oneoff patched file: ");
    buffer.append(new StringBuffer().append("version: <").append(this.m_version == null ? "" : this.m_version).append(">; ").toString());
    buffer.append(new StringBuffer().append("checksum: <").append(this.m_checksum == null ? "" : this.m_checksum).append(">; ").toString());
    buffer.append(new StringBuffer().append("file: {").append(this.m_file == null ? "" : this.m_file.shortObjectDescription()).append("}; ").toString());
    buffer.append(new StringBuffer().append("patch: {").append(this.m_oneOff == null ? "" : this.m_oneOff.shortObjectDescription()).append("}").toString());
    return buffer.toString();
  }

  /**
   * Returns null because the link has no child lists to describe.
   */
  public ArrayList objectDescriptionLists()
  {
    return null;
  }
}
