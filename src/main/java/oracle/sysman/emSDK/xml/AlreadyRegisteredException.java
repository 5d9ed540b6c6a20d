package oracle.sysman.emSDK.xml;

/**
*  Exception thrown when a handler is registered for an already registered tag.
*/
public class AlreadyRegisteredException extends Exception
{
  /**
   *  Construct a new Exception with the specified message.
   */
  public AlreadyRegisteredException(String msg)
  {
    // MultiHandler builds this message naming the new handler, the tag and the handler already
    // registered.
    super(msg);
  }
}
