package oracle.sysman.comm.ecm.trk;

import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.admObj.AdminObjectException;

/**
 * This is a type of emSDK.admObj.AdminObjectException which is NLS enabled:
 * it keeps the name of a resource bundle, a message key within it and optional
 * parameters, from which a localized customer string can be built.
 */
public class NLSException extends AdminObjectException
{
  /****************
   *   MEMBERS    *
   ****************/

  /** saved template name */
  private String m_bundleName;

  /** saved message key within template */
  private String m_bundleKey;

  /** saved optional parameters */
  private Object[] m_args;

  /********************
   *   CONSTRUCTORS   *
   ********************/

  /**
   * Default constructor.
   */
  public NLSException()
  {
    super();
  }

  /**
   * Normal constructor.
   * @param msg  the human readable detail message
   */
  public NLSException(String msg)
  {
    // No bundle name or key is set, so getCustomerString returns null.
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
  public NLSException(String msg, String res, String msgid, Object[] parameters, Throwable cause)
  {
    // The cast selects the superclass constructor whose second parameter is a String; null is
    // passed for it.
    super(msg, (String)null, cause);
    // Only names are stored here. The text is looked up when getCustomerString runs, in whatever
    // locale the caller asks for.
    m_bundleName = res;
    m_bundleKey = msgid;
    m_args = parameters;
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
  public NLSException(String msg, String res, String msgid, Object[] parameters)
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
  public NLSException(String msg, String res, String msgid)
  {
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
  public NLSException(String msg, String res, String msgid, Throwable cause)
  {
    this(msg, res, msgid, null, cause);
  }

  /******************
   *   ACCESSORS    *
   ******************/
  
  /**
   * Get a translatable string which is suitable for consumption by customers,
   * resolved using the default locale.
   * @return the message, or the message key if the bundle name or key is missing
   */
  public String getCustomerString()
  {
    // The default locale is read at call time, not at construction.
    return getCustomerString(Locale.getDefault());
  }
  
  /**
   * Get a translatable string which is suitable for consumption by customers.
   * @param locale  locale to use in determining the customer string.
   * @return the message string, or the message key if the bundle name or key is missing
   *         or the bundle has no value for the key
   */
  public String getCustomerString(Locale locale)
  {
    // If either name is missing, the key is returned as is, which is null for exceptions built
    // without one.
    if (null == m_bundleName || null == m_bundleKey)
      return m_bundleKey;

    // A bundle that cannot be found throws MissingResourceException from here; only a missing key
    // falls back to the key itself.
    ResourceBundle rb = ResourceBundle.getBundle(m_bundleName, locale);
    // Null or empty arguments return the bundle text unformatted.
    String ret = BaseTrackUtilities.formatMessage(rb, m_bundleKey, m_args);
    return ret;
  }
}
