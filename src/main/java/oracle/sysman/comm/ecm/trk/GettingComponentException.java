package oracle.sysman.comm.ecm.trk;

/**
 * NLS enabled exception thrown when a component cannot be obtained.
 */
public class GettingComponentException extends NLSException
{
  /********************
   *   CONSTRUCTORS   *
   ********************/

  /**
   * Default constructor.
   */
  public GettingComponentException()
  {
    super();
  }

  /**
   * Normal constructor.
   * @param msg  the human readable detail message
   */
  public GettingComponentException(String msg)
  {
    // No bundle name or key is stored, so getCustomerString returns null for exceptions built this
    // way.
    super(msg);
  }
  
  // CONSTRUCTORS FOR NLS APPLICATIONS
  
  /**
   * Normal constructor taking a NLS message and a root cause.
   * @param msg  the human readable detail message
   * @param res  the relative name of the resource bundle in which the
   *    customer string can be resolved
   * @param msgid  the message identifier, which is used by the resource bundle
   *    to resolve the real customer string
   * @param parameters  array of optional parameters that can be used when going from
   *    tempate to localized message
   * @param cause  root cause of the exception
   */
  public GettingComponentException(String msg, String res, String msgid, 
                                   Object[] parameters, Throwable cause)
  {
    // All NLS constructors end here. NLSException keeps the bundle name, key and parameters for
    // getCustomerString.
    super(msg, res, msgid, parameters, cause);
  }
  
  /**
   * Normal constructor taking a NLS message, without a root cause.
   * @param msg  the human readable detail message
   * @param res  the relative name of the resource bundle in which the
   *    customer string can be resolved
   * @param msgid  the message identifier, which is used by the resource bundle
   *    to resolve the real customer string
   * @param parameters  array of optional parameters that can be used when going from
   *    tempate to localized message
   */
  public GettingComponentException(String msg, String res, String msgid, Object[] parameters)
  {  
    this(msg, res, msgid, parameters, null);
  }
  
  /**
   * Normal constructor taking a NLS message, without parameters and without a root cause.
   * @param msg  the human readable detail message
   * @param res  the relative name of the resource bundle in which the
   *    customer string can be resolved
   * @param msgid  the message identifier, which is used by the resource bundle
   *    to resolve the real customer string
   */
  public GettingComponentException(String msg, String res, String msgid)
  {
    // Without parameters, getCustomerString returns the bundle text as stored and skips
    // MessageFormat, so placeholders such as {0} stay literal.
    this(msg, res, msgid, null, null);
  }
  
  /**
   * Normal constructor taking a NLS message without parameters, and a root cause.
   * @param msg  the human readable detail message
   * @param res  the relative name of the resource bundle in which the
   *    customer string can be resolved
   * @param msgid  the message identifier, which is used by the resource bundle
   *    to resolve the real customer string
   * @param cause  root cause of the exception
   */
  public GettingComponentException(String msg, String res, String msgid, Throwable cause)
  {
    // This has a cause but no parameters, so it yields the same unformatted text as the
    // constructor above.
    this(msg, res, msgid, null, cause);
  }
}
