package oracle.sysman.emSDK.xml;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 *  This implementation of the IHandler interface is the workhorse
 *  of the sax parser.  This class keeps a list of Handlers registered to
 *  deal with each TAG of interest.  The MultiHandler provides the translation
 *  from the XML document parameters into a set of parsed text objects.  The class
 *  keeps the handlers of enclosing tags on a stack while a nested handler
 *  is active, which lets handlers be nested.
 */
public class MultiHandler extends HandlerImpl
{
  /**
   * Keys are tag names converted to upper case. Values are the handlers.
   */
  private Hashtable            m_handlerTable;
  /**
   * Holds the states of enclosing handlers only. The active state is m_curState and is never on
   * the stack.
   */
  private Stack                m_handlerStack;
  private HandlerState         m_curState  = null;
  private Hashtable            m_parsedObjs = null;

  /**
   *  Construct a MultiHandler.
   */
  public MultiHandler()
  {
    m_handlerTable = new Hashtable();
    m_handlerStack = new Stack();
    m_curState     = null;
  }

  /**
   *  Return an array of Tag names that this handler can process.
   *
   *  @return  String[] array handler tags that this handler can receive.
   */
  public String[] getTagsForRegistration()
  {
    Enumeration e = null;
    // Hashtable.keys never returns null, so the size is always used. The names come back in upper
    // case.
    String[]    retArr = new String[(e = m_handlerTable.keys()) != null ? m_handlerTable.size() : 0];

    for(int i=0; i<retArr.length && e.hasMoreElements(); i++)
      retArr[i] = (String) e.nextElement();

    return retArr;
  }

  /**
   *   Register this class as a the handler for all of the identified tags.
   *   Tags that are already registered are overridden.
   *
   *   @param handler      The handler that will be called by the router to handle
   *                       a parsable set of XML nodes.  The tags registered for all of
   *                       the handlers are saved for later use.
   *   @exception AlreadyRegisteredException Declared by the registration methods;
   *                       not thrown here since overriding is allowed.
   */
  public void registerHandler(IHandler handler) throws AlreadyRegisteredException
  {
    // false means an existing registration for a tag is replaced.
    this.registerHandler(handler, false);
  }

  /**
   *   Register this class as a the handler for all of the identified tags.
   *
   *   @param handler      The handler that will be called by the router to handle
   *                       a parsable set of XML nodes.  The tags registered for all of
   *                       the handlers are saved for later use.
   *   @param overwrite    If true, an already registered tag is not overridden
   *                       and an exception is thrown instead.
   *   @exception AlreadyRegisteredException Thrown if the handler would override other Handlers
   *                       and overwrite == true.
   */
  public void registerHandler(IHandler handler, boolean overwrite) throws AlreadyRegisteredException
  {
    // Each tag is registered on its own. With overwrite true, a clash throws after the earlier
    // tags are already registered.
    String tagNames[] = handler.getTagsForRegistration();

    for(int i=0; i < tagNames.length; i++)
      this.registerHandler(tagNames[i], handler, overwrite);
  }

  /**
   *   Register this class as a the handler for selected tag.  A tag that
   *   is already registered is overridden.
   *
   *   @param tagName      The tagName that the handler can recognize
   *   @param handler      The handler that will be called by the router to handle
   *                       a parsable set of XML nodes.  The tags registered for all of
   *                       the handlers are saved for later use.
   *   @exception AlreadyRegisteredException Declared by the registration methods;
   *                       not thrown here since overriding is allowed.
   */
  public void registerHandler(String tagName, IHandler handler) throws AlreadyRegisteredException
  {
    this.registerHandler(tagName, handler, false);
  }

  /**
   *   Register this class as a the handler for selected tag.
   *
   *   @param tagName      The tagName that the handler can recognize
   *   @param handler      The handler that will be called by the router to handle
   *                       a parsable set of XML nodes.  The tags registered for all of
   *                       the handlers are saved for later use.
   *   @param overwrite    If true, an already registered tag is not overridden
   *                       and an exception is thrown instead.
   *   @exception AlreadyRegisteredException Thrown if the handler would override other Handlers
   *                       and overwrite == true.
   */
  public void registerHandler(String tagName, IHandler handler, boolean overwrite) throws AlreadyRegisteredException
  {
    IHandler    oldHandler = null;

    // A null handler is ignored silently. A null tagName throws NullPointerException below.
    if (handler == null)
      return;

    // Upper-casing makes registration and lookup case-insensitive. isTagRegistered and getHandler
    // convert the same way.
    tagName = tagName.toUpperCase();
    if (overwrite && (oldHandler = (IHandler) m_handlerTable.get(tagName)) != null)
      throw new AlreadyRegisteredException("Attempting to register " + handler.getClass().getName() + " for " + tagName + " overriding " + oldHandler.getClass().getName());
      else
        m_handlerTable.put(tagName, handler);
  }


  /**
  *   Utility function to check if a tag is registered
  *
  */
  public boolean isTagRegistered(String tagName)
  {
    return  (m_handlerTable.get((tagName.toUpperCase())) != null);
  }

  /**
  *   Return back the registered handler for the input tag
  *
  */
  public IHandler getHandler(String tagName)
  {
    return (IHandler)m_handlerTable.get(tagName.toUpperCase());
  }

   /**
   *   Extension of the DefaultHandler.startElement method.  This Method is called
   *   at the start of every XML Node.  This method routes the parsed XML elements
   *   to the child handlers.  The routing is resolved by checking the qName value
   *   passed into the method.
   *
   *   @param uri The Namespace URI, or the empty string if the
   *          element has no Namespace URI or if Namespace
   *          processing is not being performed.
   *   @param localName The local name (without prefix), or the
   *          empty string if Namespace processing is not being
   *          performed.
   *   @param qName The qualified name (with prefix), or the
   *          empty string if qualified names are not available.
   *   @param atts The attributes attached to the element.  If
   *          there are no attributes, it shall be an empty
   *          Attributes object.
   *
   *  @see  org.xml.sax.helpers.DefaultHandler#startElement
   */
  public void startElement(String uri, String localName, String qName, Attributes atts)
         throws SAXException
  {
    IHandler    curHandler = null;

    if (isTagRegistered(qName))
    {
      // Only the enclosing states on the stack are checked. The tag of the current state is not,
      // so it can repeat while it is open.
      if(tagInStack(qName))
        throw new SAXException("Repeating tag not allowed : " + qName);

      // This check compares exact case against the handler's own tag list, unlike the upper-cased
      // table lookup. If it matches, the current handler keeps the element and no new state
      // starts.
      if(m_curState==null || !tagSupportedByHandler(qName, m_curState.getHandler()))
      {
        if (m_curState != null)
          m_handlerStack.push(m_curState);                 // save state when moving to nested handler
        curHandler = getHandler(qName);                    // look up the handler for the tag
        // Clears the handler's earlier results each time it takes over a new element.
        curHandler.init();
        m_curState = new HandlerState(qName, curHandler);  // make it the current state
      }
    }

    if (m_curState != null)
    {
      // The depth counts every open element routed to this handler, including unregistered
      // children. The state ends when the depth drops back to zero.
      m_curState.incrDepth();
      m_curState.getHandler().startElement(uri, localName, qName, atts);
    }
    else
    {
      // An element outside every registered tag, such as an unregistered root, fails the parse.
      throw new SAXException("No handler registered for " + qName);
    }
  }

  /**
   *    Utility function to check the existence of a tag within the
   *    CURRENT Document hierarchy.
   */
  private boolean tagInStack(String tagName)
  {
    boolean result = false;
    int     curPos = 0;

    for (curPos=0; curPos < m_handlerStack.size(); curPos++)
    {
      if (((HandlerState)m_handlerStack.elementAt(curPos)).getTagName().equalsIgnoreCase(tagName))
      {
        result  = true;
        break;
      }
    }

    return  result;
  }

  /**
   *    Utility function to check the existence of a tag is supported
   *    by a handler
   */
  private boolean tagSupportedByHandler(String tagName, IHandler handler)
  {
    boolean result = false;
    String  tagArray[] = handler.getTagsForRegistration();

    for(int i=0;i <tagArray.length;i++)
      if (tagArray[i].equals(tagName))
      {
        result = true;
        break;
      }

    return  result;
  }

  /**
   *    Utility method implementation from the DefaultHandler.  This method passes
   *    the XML input to the CURRENT Document Handler.
   *
   *  @see  org.xml.sax.helpers.DefaultHandler#characters
   */
  public void characters(char[] ch, int start, int length)
         throws SAXException
  {
    // Text outside any handled element is dropped.
    if (m_curState != null)
      m_curState.getHandler().characters(ch, start, length);
  }

  /**
   *    Method indicates the end of a parsable Node. This method is responsible
   *    for invoking the getParsedObjects method of the contained Handler and
   *    hoisting the map into a parsed object map of the current Top of Stack.
   *    If all elements of the CURRENT on top of the stack have been parsed then
   *    the containing hierarchy is popped off the stack.
   *
   *  @see  org.xml.sax.helpers.DefaultHandler#endElement
   */
  public void endElement(String uri, String localName, String qName)
         throws SAXException
  {
    Hashtable    pObj;

    if (m_curState != null)
    {
      m_curState.getHandler().endElement(uri, localName, qName);
      // The depth reaches zero at the end of the element that created this state.
      if (m_curState.decrDepth() < 1)
      {
        // Results are read before popping, because after the pop m_curState is the parent.
        pObj = m_curState.getHandler().getParsedObjects();  // hoist the objects from the handler

        if (!m_handlerStack.isEmpty())                      // Pop the stack if nested handlers exist
          m_curState = (HandlerState)m_handlerStack.pop();  // Pop the containing handler
        else
          m_curState = null;

        // store the parsed objects from the child handler to this parent handler
        IHandler hdl = (m_curState==null) ? this : m_curState.getHandler();
        // Top-level results go into this object's own table. Nested results go to the parent
        // handler. In this class a repeated key replaces the earlier object.
        if (pObj != null)
        {
          Enumeration   keys = pObj.keys();

          while (keys.hasMoreElements())
          {
            String key = (String)keys.nextElement();
            hdl.addParsedObject(key, (XmlParseable) pObj.get(key));
          }
        }
      }
    }
    else
    {
      // Reached on an endElement without a matching handled startElement.
      throw new SAXException("Invalid State : Empty m_curState in endElement");
    }
  }

  /**
   * Implementation of IHandler interface.
   */
  public void init() {

    m_parsedObjs  = null;
    // The table can hold one handler under several tags. Such a handler has init called once per
    // tag.
    for (Enumeration e = m_handlerTable.elements();
         e.hasMoreElements(); ) {
      ((IHandler)e.nextElement()).init();
    }
  }

  /**
   * Implmentation of IHandler interface.
   *
   */

  public Hashtable getParsedObjects() {

    return m_parsedObjs;
  }

  /**
   * Implementation of IHandler interface.
   *
   */

  public void addParsedObject(String handle, XmlParseable pObj) {

    if (m_parsedObjs == null) {
      m_parsedObjs  = new Hashtable();
    }
    m_parsedObjs.put(handle, pObj);
  }

  /**
   *  Nested class to bundle the handler and handler properties.
   */
  private static class HandlerState
  {
    private  IHandler    m_handler;
    /**
     * Number of elements currently open under this state's handler. It is raised in startElement
     * and lowered in endElement.
     */
    private  int         m_tagDepth = 0;
    private  String      m_tagName;

    public HandlerState(String name, IHandler hndl)
    {
      m_tagName  = name;
      m_handler  = hndl;
      m_tagDepth = 0;
    }

    public String getTagName()
    {
      return  m_tagName;
    }

    public IHandler getHandler()
    {
      return  m_handler;
    }

    public int getDepth()
    {
      return  m_tagDepth;
    }

    public int incrDepth()
    {
      m_tagDepth++;
      return  m_tagDepth;
    }

    public int decrDepth()
    {
      m_tagDepth--;
      return  m_tagDepth;
    }
  }
  public void setDocumentLocator(Locator locator){
    // A handler registered under several tags receives the locator once per tag. Handlers that are
    // not HandlerImpl are skipped.
    for (Enumeration e = m_handlerTable.elements();
         e.hasMoreElements(); ) {
      IHandler handler = (IHandler)e.nextElement();
      if (handler instanceof HandlerImpl) {
       ((HandlerImpl)handler).setDocumentLocator( locator);
      }
    }

  }
}
