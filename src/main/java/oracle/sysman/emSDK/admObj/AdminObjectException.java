package oracle.sysman.emSDK.admObj;

/**
 *  Base of the exceptions raised by the administration objects.
 */
public class AdminObjectException extends Exception
{
  public AdminObjectException()
  {
    super();
  }

  public AdminObjectException(String msg)
  {
    super(msg);
  }

  /**
   * @param msg    the detail message
   * @param res    the resource bundle the message comes from, or null
   * @param cause  root cause of the exception
   */
  public AdminObjectException(String msg, String res, Throwable cause)
  {
    // The res argument is not kept; only the message and the cause are.
    super(msg, cause);
  }
}
