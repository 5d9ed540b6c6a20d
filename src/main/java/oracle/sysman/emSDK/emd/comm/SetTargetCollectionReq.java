package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.emd.dtd.TargetCollection;
import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/****************************************************************
 * Class representing a SetTargetCollectionReq
 * request. See <A>TargetCollection</A> for more
 * details on what the agent does with this
 * data
 * @see <A>oracle.sysman.emSDK.emd.dtd.TargetCollection</A>
 *****************************************************************/
class SetTargetCollectionReq extends Request 
{
  public static final String TAGNAME = "SetTargetCollectionReq";

  private static final String ATTR_ACTION = "ACTION";

  private int m_action;
  private TargetCollection m_collection;

  /**
   * <UL>
   * <LI> ACTION_SET_ITEMS: Data in target collection
   *                        replaces/updates the
   *                        existing collection data
   * <LI> ACTION_REPLACE_ALL: Data in the collection
   *                          replaces all the
   *                          existing data of that
   *                          particular target type
   * <LI> ACTION_UPDATE_THRESHOLD: This update is only
   *                          for the collection thresholds,
   *                          and does not contain any
   *                          collection data
   * </UL>
   **/
  public final static int ACTION_SET_ITEMS = 0;
  public final static int ACTION_REPLACE_ALL = 1;
  public final static int ACTION_UPDATE_THRESHOLD = 2;
  /**
   * Indexed by the ACTION_* constants, so those constants must stay 0, 1 and 2 and follow this
   * order.
   */
  private final static String ACTIONS[] = { "SET_ITEMS",
                                            "REPLACE_ALL",
                                            "UPDATE_THRESHOLD" };

  public SetTargetCollectionReq()
  {
    super(22);
  }

  /**
   * Constructor
   * @param collection The collection data
   * @param action     The operation to be peformed
   *                   with the data at the agent
   * @see SetTargetCollectionReq
   **/
  public SetTargetCollectionReq(TargetCollection collection, int action)
  {
    this();
    m_collection = collection;
    m_action = action;
  }

  /**
   * No attributes are read here. A parsed request therefore keeps action 0, which is SET_ITEMS,
   * and a null collection.
   */
  @Override
public void init(Attributes attributes) throws SAXException 
  {}

  @Override
protected void writeReqXml(XmlPrintWriter out)
  {
    out.print('<');
    out.print(TAGNAME);
    // m_action must be one of the ACTION_* values; anything outside 0..2 throws
    // ArrayIndexOutOfBoundsException here.
    out.printAttr(ATTR_ACTION, ACTIONS[m_action]);
    // The element is opened rather than self-closed because the collection data is nested inside
    // it.
    out.println('>');
    // With no collection, the output is just the open tag followed by the end tag.
    if (m_collection  != null)
      m_collection.printXml(out, null, m_collection.getColls());
    out.endTag(TAGNAME);
  }

}
