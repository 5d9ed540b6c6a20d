/*
 * A patch set installed in a home, holding the name, version and install fields kept by PatchBase
 * together with the versioned patches it contains. addVersionedPatch stores a patch and makes this
 * set its owner. printXML writes a PATCHSET element. validate throws when a required name or
 * version is missing; for an unparsable install time it clears the time and returns a warning.
 */
package oracle.sysman.comm.ecm.trk;

import java.text.ParseException;
import java.util.ArrayList;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

public class BasePatchSet extends PatchBase
  implements PatchSetInterface
{
  private static final int EXPECTED_NUMBER_OF_OUI_PATCHES = 10;
  public static final String TAG = "PATCHSET";
  public static final String EXT_NAME = "PATCHSET_EXT_NAME";
  public static final String DESC = "PATCHSET_DESC";
  private BaseHome m_home = null;
  private ArrayList m_patches = null;

  public BasePatchSet(BaseHome home, String name, String version)
  {
    super(name, version);
    this.m_home = home;
    // The list is created here and never reassigned, so getVersionedPatches never returns null.
    this.m_patches = new ArrayList(10);
  }

  public BaseHome getBaseHome()
  {
    return this.m_home;
  }

  /**
   * A null patch is ignored; setPatchSet gives the patch a link back to this set.
   */
  public void addVersionedPatch(BaseVersionedPatch patch)
  {
    if (patch == null)
      return;
    this.m_patches.add(patch);
    patch.setPatchSet(this);
  }

  public ArrayList getVersionedPatches()
  {
    return this.m_patches;
  }

  /**
   * Both child elements are always written, left empty when their value is null, so PATCHSET is
   * never self-closing.
   */
  public void printXML(XmlPrintWriter writer, int[] homeIndexMap)
  {
    writer.printIndent();
    writer.print("<PATCHSET");
    writer.printAttr("NAME", this.m_name);
    writer.printAttr("VER", this.m_version);
    writer.printAttr("INST_VER", this.m_installVersion);
    writer.printAttr("DEINST_VER", this.m_minDeinstallVersion);
    writer.printAttr("INSTALL_TIME", this.m_installTime);
    writer.println(">");
    writer.indentIn();
    writer.printIndent();
    writer.print("<PATCHSET_EXT_NAME>");
    if (this.m_externalName != null)
      writer.printPCData(this.m_externalName);
    writer.println("</PATCHSET_EXT_NAME>");
    writer.printIndent();
    writer.print("<PATCHSET_DESC>");
    if (this.m_description != null)
      writer.printPCData(this.m_description);
    writer.println("</PATCHSET_DESC>");
    writer.indentOut();
    writer.printIndent();
    writer.println("</PATCHSET>");
    writer.flush();
  }

  String validate()
    throws IllegalStateException
  {
    // Checks run in order and stop at the first failure: name, then version, then external name,
    // each checked for null before empty. For example, a valid name with a null version reports
    // "unknown version".
    String str = null;
    if (this.m_name == null)
      str = "unknown internal name";
    else if (this.m_name.length() == 0)
      str = "unknown / empty internal name";
    else if (this.m_version == null)
      str = "unknown version";
    else if (this.m_version.length() == 0)
      str = "unknown / empty version";
    else if (this.m_externalName == null)
      str = "unknown external name";
    else if (this.m_externalName.length() == 0)
      str = "unknown / empty external name";
    if (str != null)
      throw new IllegalStateException(new StringBuffer().append(str).append(" for the following ").append("patchset: ").append(BaseTrackUtilities.buildObjectDescription(this)).toString());
    if (this.m_installTime != null)
      try
      {
        // Parsed only to detect an error; the converted value is discarded.
        BaseTrackUtilities.convertStringToTS(this.m_installTime);
      }
      catch (ParseException e)
      {
        // an unparsable install time is dropped and reported as a warning
        str = new StringBuffer().append("timestamp \"").append(this.m_installTime).append("\" is invalid for the following patchset: ").append(shortObjectDescription()).toString();
        this.m_installTime = null;
        return str;
      }
    return null;
  }
}
