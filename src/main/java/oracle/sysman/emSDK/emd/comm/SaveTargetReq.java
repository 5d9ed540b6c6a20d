/*
 * Request to save one target instance, with a flag for whether collection should start for it. It
 * is written as a SaveTargetReq element whose START_COLL attribute carries the flag and whose body
 * is the target's own XML; SaveTargetsReq reuses this writer for each batched entry.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.emd.dtd.TargetInstance;
import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SaveTargetReq extends Request
{
  public static final String TAGNAME = "SaveTargetReq";
  private static final String ATTR_COLL = "START_COLL";
  private TargetInstance m_target = null;
  private boolean m_startColl;

  public SaveTargetReq()
  {
    super(9);
    // Collection starts by default, and init keeps this default when the attribute is absent.
    this.m_startColl = true;
  }

  public SaveTargetReq(TargetInstance target, boolean startColl)
  {
    this();
    setTarget(target);
    this.m_startColl = startColl;
  }

  public void init(Attributes atts)
    throws SAXException
  {
    // Boolean.valueOf is true only for "true" in any letter case, so "TRUE" gives true and "yes"
    // gives false.
    if (atts.getValue("START_COLL") != null)
    {
      this.m_startColl = Boolean.valueOf(atts.getValue("START_COLL")).booleanValue();
    }
  }

  public void setTarget(TargetInstance target) {
    this.m_target = target;
  }

  public TargetInstance getTarget() {
    return this.m_target;
  }

  public void setStartColl(boolean startColl) {
    this.m_startColl = startColl;
  }

  public boolean getStartColl() {
    return this.m_startColl;
  }

  /**
   * The start tag is built piece by piece so the START_COLL attribute lands inside it before the
   * closing '>'.
   */
  public void writeReqXml(XmlPrintWriter writer)
  {
    writer.print('<');
    writer.print("SaveTargetReq");
    writer.printAttr("START_COLL", this.m_startColl);
    writer.println('>');
    writer.printXml(this.m_target);
    writer.endTag("SaveTargetReq");
  }
}
