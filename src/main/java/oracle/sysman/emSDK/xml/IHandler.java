package oracle.sysman.emSDK.xml;

import java.util.Hashtable;

import org.xml.sax.ContentHandler;

/**
 *  A content handler that MultiHandler can register for a set of tags.
 *  See HandlerImpl for the meaning of each method.
 */
public interface IHandler extends ContentHandler
{
  /**
   * The element names whose SAX events MultiHandler routes to this handler.
   */
  public String[] getTagsForRegistration();

  public void init();

  public Hashtable getParsedObjects();

  public void addParsedObject(String handle, XmlParseable pObj);
}
