package oracle.sysman.comm.ecm.trk;

import java.text.ParseException;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

/**
 * Represents an OUI patch and provides means to access associated information created by the inventory.
 **/ 

public class BaseVersionedPatch extends PatchBase
{
  /** tag */
  public static final String TAG = "VERSIONED_PATCH";

  /** tag for the external name of the patch */
  public static final String EXT_NAME = "PATCH_EXT_NAME";

  /** tag for the description */
  public static final String DESC = "PATCH_DESC";

  /** tag for the patchset of which this patch is part, and its attributes */
  public static final String IN_PATCHSET_TAG = "IN_PATCHSET";

  /**
   * These are the attribute names printXML writes on the IN_PATCHSET element.
   */
  public static final String PATCHSET_NAME = "NAME";
  public static final String PATCHSET_VERSION = "VERSION";
  public static final String PATCHSET_HOME_IDX = "HOME_IDX";

  // MEMBERS

  /** component to which this patch belongs */
  private BaseInventoryComponent m_component = null;

  /** location of the patch */
  protected String m_location = null;

  /** patch languages */
  protected String m_languages = null;

  /** patchset of which this patch is part */
  private BasePatchSet m_patchset = null;

  // CONSTRUCTOR
  
  /** constructor */
  public BaseVersionedPatch(BaseInventoryComponent component)
  {
    m_component = component;
  }

  // ACCESSORS
  
  public BaseInventoryComponent getBaseComponent()
  {
    return m_component;
  }

  public BasePatchSet getBasePatchSet()
  {
    return m_patchset;
  }

  // access methods
  public void init(String name, String version, String location, 
		   String fixesBugLow, String fixesBugHigh, 
		   String tstamp, String langs, String extName, String desc)
  {
    super.init(fixesBugLow, fixesBugHigh, tstamp, extName, desc);
    m_name = name;
    m_version = version;
    m_location = location;
    m_languages = langs;
  }

  public String getLanguages()
  {
    return m_languages;
  }

  public String getLocation()
  {
    return m_location;
  }
  
  /** assign the patchset of which this patch is part */
  void setPatchSet(BasePatchSet ps)
  {
    m_patchset = ps;
  }

  // printing routine
  public void printXML(XmlPrintWriter out, int[] homeIndexMap)
  {
    // tag
    out.printIndent();
    out.print("<" + TAG);
    
    // data
    out.printAttr("NAME", m_name);
    out.printAttr("VER", m_version);
    out.printAttr("LANGS", m_languages);
    out.printAttr("INV_LOC", m_location);
    out.printAttr("INST_VER", m_installVersion);
    out.printAttr("DEINST_VER", m_minDeinstallVersion);
    out.printAttr("INSTALL_TIME", m_installTime);
    out.println(">");

    // You don't want to put an extra indent in before indentIn !
    out.indentIn();
    out.printIndent();
    out.print("<" + EXT_NAME + ">");
    out.printPCData(m_externalName);
    out.println("</" + EXT_NAME + ">");

    out.printIndent();
    out.print("<" + DESC + ">");
    out.printPCData(m_description);
    out.println("</" + DESC + ">");

    // reference to the patchset, if any
    if (m_patchset != null)
    {
      out.printIndent();
      out.print("<" + IN_PATCHSET_TAG);
      out.printAttr(PATCHSET_NAME, m_patchset.getName());
      out.printAttr(PATCHSET_VERSION, m_patchset.getVersion());
      // With a map, the home's own index is translated into the index used in this output. For
      // example, home index 2 with the map {0, 5, 7} prints 7. The map must cover every home
      // index, otherwise ArrayIndexOutOfBoundsException is thrown.
      out.printAttr(PATCHSET_HOME_IDX, (homeIndexMap == null ? 
                                        m_patchset.getBaseHome().getIndex() : 
                                        homeIndexMap[(m_patchset.getBaseHome()).getIndex()]));
      out.println("/>");
    }

    // The indentIn is undone before the closing tag so that it lines up with the opening tag.
    out.indentOut();
    // tag
    out.printIndent();
    out.println("</" + TAG + ">");
    out.flush();
  }

  // validate method

  /**
   * Checks the patch.  A missing or empty internal name, version or external name is fatal
   * and raises an IllegalStateException.  Missing languages, a missing installation location
   * or an invalid install time are not fatal; they are reported in the returned message
   * (an invalid install time is also cleared).
   * @return null if no problem was found, otherwise a description of the problems
   */
  String validate()
    throws IllegalStateException
  {
    // variables
    String msg = null;

    // do tests
    if (m_name == null) msg = "unknown internal name";
    else if (m_name.length() == 0) msg = "unknown / empty internal name";
    else if (m_version == null) msg = "unknown version";
    else if (m_version.length() == 0) msg = "unknown / empty version";
    else if (m_externalName == null) msg = "unknown external name";
    else if (m_externalName.length() == 0) msg = "unknown / empty external name";

    // generate exception now if needed ... explain about that fatal problem
    if (msg != null)
    {
      // Only the first fatal problem is reported, because the checks above stop at the first hit.
      throw new IllegalStateException(msg + " for the following " +
                                      "versioned (OUI) patch: " +
                                      BaseTrackUtilities.buildObjectDescription(this));
    }
    
    // not hard failures
    if (m_languages == null) msg = "unknown languages";
    else if (m_languages.length() == 0) msg = "unknown / empty languages";
    // Non-fatal problems are joined with ", ". For example, null languages and an empty location
    // give "unknown languages, unknown / empty installation location".
    if (m_location == null)
      msg = (msg == null ? "" : msg + ", ") + "unknown installation location";
    else if (m_location.length() == 0)
      msg = (msg == null ? "" : msg + ", ") + "unknown / empty installation location";
    if (m_installTime != null)
    {
      try
      {
        BaseTrackUtilities.convertStringToTS(m_installTime);
      }
      catch (ParseException pe)
      {
        msg = (msg == null ? "" : msg + ", ") + "timestamp \"" +
              m_installTime + "\" is invalid";
        // The unparseable install time is cleared, so printXML and later validate calls see none,
        // and the problem is reported only once.
        m_installTime = null;
      }
    }
    
    // resume
    return (msg == null ? null : msg + " for the following versioned " + 
                                 "(OUI) patch: " + shortObjectDescription());
  }
}
