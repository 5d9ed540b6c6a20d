package oracle.sysman.emSDK.xml;

import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.Locator;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base for handlers routed by MultiHandler. The tag list is created only when the first tag is
 * added.
 */
public abstract class HandlerImpl extends DefaultHandler implements IHandler {

  private Vector m_tags = null;

  /**
  *  Return an array of Tag names that this handler can process.  A handler
  *  can be given several tag names through addTag/addTags.
  */
  public String[] getTagsForRegistration()
  {
    // Returns an empty array, never null, when no tags were added. MultiHandler loops over the
    // result without a null check.
    String[] retArr = new String[(m_tags != null ? m_tags.size() : 0)];

    if (m_tags != null) {
      m_tags.copyInto(retArr);
    }
    return retArr;
  }

  public void addTag(String tagName) {
    // A null tag is ignored. Duplicates are kept, and the case is stored exactly as given.
    if (tagName == null) {
      return;
    }
    if (m_tags == null) {
      m_tags = new Vector();
    }
    m_tags.addElement(tagName);
  }
  public void addTags(String[] tagNames) {
    if (tagNames == null) {
      return;
    }
    if (m_tags == null) {
      m_tags = new Vector();
    }
    for(int i=0, len=tagNames.length; i < len; i++) {
      // Elements are added as they are, including nulls inside the array.
      m_tags.addElement(tagNames[i]);
    }
  }


  /**
   * Initialize the parseable objects. Must be called before first use.
   * Can be called anytime to clear the parse results of previous execution.
   */
   abstract public void init();

  /**
   *  Return the hashtable that contains the parsed objects.  This hashtable
   *  is filled in by the parsing operation as it encounters parsable elements.
   *
   *  @return Hashtable of parse objects, with their handles as keys. Will
   *          return null if no objects are to return.
   */

   abstract public Hashtable getParsedObjects();

  /**
   *  Invoke this method to add a parsed object to the parsed object store.
   *  This method should only be used between a startElement/endElement pair
   *  once the object being parsed string has a unique key.
   *
   *  @param handle    The handle to find this parsed object.  Format defined
   *                   by the Handler Developer
   *  @param pObj      The parsed object.
   */
  abstract public void addParsedObject(String handle, XmlParseable pObj);

  /**
   * Return the parsed object for the specified key.
   *
   * @return  XmlParseable object,  if present,  null,  otherwise
   */
  public XmlParseable getParsedObject(String key)
  {
    XmlParseable obj = null;
    Hashtable parsedObjs = getParsedObjects();

    // A null table from getParsedObjects gives null for every key.
    if (parsedObjs != null)
      obj  = (XmlParseable)parsedObjs.get(key);

    return obj;
  }

   /**
    * Does nothing by default. MultiHandler forwards its locator to each registered HandlerImpl.
    */
   public void setDocumentLocator(Locator locator)
   {

   }
}
