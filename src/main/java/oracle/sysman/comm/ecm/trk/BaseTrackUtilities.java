package oracle.sysman.comm.ecm.trk;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Category;

/**
 * Internal class used by classes in this package for time and date conversions,
 * object descriptions and message formatting.
 */
public class BaseTrackUtilities
{
  /** Logger */
  private static final Category s_log =
    Category.getInstance(BaseTrackUtilities.class.getName());

  /** use this prefix for all log messages */
  public static final String PREFIX_FOR_LOGGING = "ECM: ";

  /** The pattern for timestamps which is used by all internal methods of BaseTrackUtilities */
  public static final String TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss (z)";

  /**
   * A simple date formatter, set in such a way as to ensure thread safety.
   * For an explanation of 'z', "RFC 822 time zone" an "General time zone",
   * please refer to the Javadoc comments on java.text.SimpleDateFormat
   */
  private static ThreadLocal s_formatter =
    new ThreadLocal()
      {
        // Each thread gets its own formatter because SimpleDateFormat keeps mutable state and must
        // not be shared between threads. A formatter takes the JVM's default locale and time zone
        // when a thread first uses it.
        protected synchronized Object initialValue()
        {
          return new SimpleDateFormat(TIMESTAMP_PATTERN);
        }
      };

  /** separator used by generateId */
  private static final String WIERD_STRING = "___!@#[{',.>)]}___";

  /**
   * Return the current time in the form of a java.sql.Timestamp.
   */
  public static Timestamp getCurrentTimestamp()
  {
    return new Timestamp(new Date().getTime());
  }

  // METHOD FOR CONVERTING A STRING INTO A TIMESTAMP

  /**
   * Equivalent of:  convertStringToTS("2004-03-14 10:45:39 (CST)", null);
   */
  public static Timestamp convertStringToTS(String in)
    throws ParseException
  {
    return convertStringToTS(in, null);
  }

  /**
   * Tests and converts a string in format YYYY-MM-DD HH:MM:SS (TZ) to a timestamp.
   * For example: "2004-03-14 10:45:39 (CST)" - 2004 MAR 14 10:45:39, CST (central standard time).
   * Use the second parameter to specify a fallback time zone, which is used in place of
   * the string's own time zone if the string cannot be parsed as it is.
   * @param in  input string
   * @param tzId  the name of the fallback time zone, as understood by SimpleDateFormat
   * @see java.text.SimpleDateFormat
   * @throws ParseException if no valid timestamp can be derived from the input string
   */
  public static Timestamp convertStringToTS(String in, String tzId)
    throws ParseException
  {
    // trivial
    if (in == null) return null;
    // Empty input yields null rather than a ParseException.
    if (in.length() == 0) return null;

    // attempt conversion
    Timestamp tstmp = null;
    // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of failing.
    // For example, month 13 becomes January of the following year.
    try
    {
      // this call can throw a ParseException
      Date date = ((SimpleDateFormat)s_formatter.get()).parse(in);
      tstmp = new Timestamp(date.getTime());
    }
    catch (ParseException e1)
    {
      // retry with the fallback time zone, if one was given
      boolean throw2 = true;
      if (tzId != null && tzId.length() > 0)
      {
        String intmp = in;
        // Everything from the last " (" is replaced with the fallback zone. For example,
        // "2004-03-14 10:45:39 (XYZ)" with tzId "PST" becomes "2004-03-14 10:45:39 (PST)". Without
        // a " (", the zone is appended to the whole string.
        int j = in.lastIndexOf(" (");
        if (j != -1) intmp = intmp.substring(0, j);
        intmp += " (" + tzId + ")";
        Date d2 = null;
        try
        {
          d2 = ((SimpleDateFormat)s_formatter.get()).parse(intmp);
          tstmp = new Timestamp(d2.getTime());
          throw2 = false;
        }
        catch (Throwable ee) { /* the original exception is rethrown below */ }
      }
      // Any failure of the retry, including runtime exceptions, leaves throw2 set. The caller then
      // sees the first ParseException, not the retry's.
      if (throw2) throw e1;
    }
    return tstmp;
  }

  /**
   * See the description of convertStringToTS.
   * @return the timestamp, as a string in the indicated format, or "" if tstmp is null.
   */
  public static String convertTSToString(Timestamp tstmp)
  {
    // Fractional seconds are not part of TIMESTAMP_PATTERN and are lost in the string.
    return (tstmp != null ? ((SimpleDateFormat)s_formatter.get()).format(tstmp) : "");
  }

  /**
   * Compute the time which has elapsed, from the time indicated by the input timestamp
   * until the current time, measured in milliseconds.
   */
  public static long elapsedTimeSince(Timestamp tstmp)
  {
    // The result is negative if tstmp lies in the future. A null tstmp throws
    // NullPointerException.
    return (new Date()).getTime() - tstmp.getTime();
  }

  /**
   * Convert a java.util.Date to a Timestamp.
   */
  public static Timestamp convertDateToTS(Date date)
  {
    // A null date throws NullPointerException.
    return new Timestamp(date.getTime());
  }

  // method for building long object descriptions

  /**
   * Build the long description of an object which implements ObjectDescriptionBuilderInterface.
   * @param odbi a reference to the object for which the long description should be generated
   * @return "" if odbi is null, otherwise something like this:  <br>
   * short object description <br>
   * label of first component of object description list: <br>
   * description of the first component <br>
   * ... <br>
   * label of last component of object description list: <br>
   * description of the last component <br>
   * A component which is a Collection or a Map is described element by element
   * (see buildChildCollectionDescription); a component which is an ObjectDescriptionBuilderInterface
   * is described by its short object description; any other component is dropped.
   */
  public static String buildObjectDescription(ObjectDescriptionBuilderInterface odbi)
  {
    // trivial
    if (odbi == null) return "";

    // variables to help
    StringBuffer sb = new StringBuffer();
    String shortobjdesc = null;
    ArrayList complist = null;
    int i, j;

    // process input
    shortobjdesc = odbi.shortObjectDescription();
    // A null short description is left out rather than printed as "null". Every part written ends
    // with a newline.
    if (null != shortobjdesc) sb.append(shortobjdesc + "\n");
    complist = odbi.objectDescriptionLists();
    if (null == complist) return sb.toString();
    for (i=0, j=complist.size(); i<j; i++)
    {
      // Each list element must be null or an Object[] with at least two entries. Other shapes
      // throw ClassCastException or ArrayIndexOutOfBoundsException.
      Object[] comp = (Object[])complist.get(i);
      if (null == comp) continue;
      if (null != comp[0]) sb.append((String)comp[0] + ":\n");
      // A null second entry leaves only the label, which acts as a separator.
      if (null == comp[1]) continue;
      if (comp[1] instanceof Collection)
      {
        sb.append(buildChildCollectionDescription((Collection)comp[1]));
        sb.append("\n");
      }
      else if (comp[1] instanceof Map)
      {
        // Only the map's values are described; its keys are left out.
        sb.append(buildChildCollectionDescription(((Map)comp[1]).values()));
        sb.append("\n");
      }
      else if (comp[1] instanceof ObjectDescriptionBuilderInterface)
      {
        sb.append(((ObjectDescriptionBuilderInterface)comp[1]).shortObjectDescription());
        sb.append("\n");
      }
    }

    // resume
    return sb.toString();
  }

  /**
   * Collaborates with buildObjectDescription: describes each element of the collection on its own line.
   */
  public static String buildChildCollectionDescription(Collection col)
  {
    StringBuffer sb = new StringBuffer();

    // trivial
    if (col == null) return "";

    // declare local variables required to print out the collection
    Iterator it;
    int ect;

    // print out each element
    for (it=col.iterator(), ect=0; it.hasNext(); )
    {
      // get element from the collection
      Object item = it.next();

      // The counter numbers only non-String elements. Strings are appended verbatim and do not
      // advance it. For example, [null, "x", d] gives "0: null", "x", then "1: " followed by d's
      // short description.
      if (item == null) sb.append(ect++ + ": null\n");
      else if (item instanceof ObjectDescriptionBuilderInterface)
      {
        sb.append(ect++ + ": ");
        sb.append(((ObjectDescriptionBuilderInterface)item).shortObjectDescription());
        sb.append("\n");
      }
      else if (item instanceof String)
      {
        sb.append((String)item + "\n");
      }
      else
      {
        sb.append(ect++ + ": neither a " +
                  "ObjectDescriptionBuilderInterface, nor a String object\n");
      }
    }

    // resume
    return sb.toString();
  }

  // METHODS FOR DEALING WITH LINE SEPARATORS

  /**
   * Return the platform-specific line separator which is used in java.
   */
  public static String getLineSeparator()
  {
    String sep = null;
    try
    {
      // getProperty can throw SecurityException under a security manager. Both that case and an
      // unset property fall back to "\n".
      sep = System.getProperty("line.separator");
    }
    catch (Throwable t) { return "\n"; }
    if (sep != null) return sep;
    return "\n";
  }

  // UTILITY METHODS

  /**
   * Format a stack trace ...
   */
  public static String getStackTrace(Throwable e)
  {
    // variable declarations
    String stacktrace = null;
    // Nothing is thrown from here. Any failure while printing yields an empty string.
    try
    {
      // stack trace
      StringWriter sw = new StringWriter();
      // Without a throwable, a fresh Exception captures the current call stack, including this
      // method's own frame.
      if (e != null) e.printStackTrace(new PrintWriter(sw));
      else (new Exception()).printStackTrace(new PrintWriter(sw));
      sw.close();
      stacktrace = sw.toString();
    }
    catch (Throwable t) {} // don't throw exceptions here !
    return (stacktrace != null ? stacktrace : "");
  }

  /**
   * Format a stack trace, and prepend the specified message, if any ...
   */
  public static String getMessageAndStackTrace(Throwable e)
  {
    String msg = (e == null ? null : e.getMessage());
    String trace = getStackTrace(e);
    // The result is empty only when there is neither a message nor any stack text.
    if (msg == null && trace.trim().length() == 0) return "";
    String nl = getLineSeparator();
    StringBuffer sb = new StringBuffer();
    // The message and the trace are separated by a blank line.
    if (msg != null) sb.append(msg + nl + nl);
    sb.append(trace);
    return sb.toString();
  }

  // FOR USE WHEN BUILDING A COMPARATOR

  /** String that allows to generate a string that contains the input strings, in a way that allows unique 'cracking' */
  public static String generateId(int theSource, String property1, String property2)
  {
    // The separator lets the three parts be split apart again, as long as neither property
    // contains it. Null properties appear as "null". For example, generateId(3, "a", "b") gives
    // "3" + separator + "a" + separator + "b".
    return theSource + WIERD_STRING + property1 + WIERD_STRING + property2;
  }

  // METHODS FOR DEALING WITH RESOURCES AND NLS

  /** cached class of the resource bundle of this package */
  static Class baseTrackResourceBundleClass;

  /**
   * Return the resource bundle for this package.
   */
  public static ResourceBundle getBaseTrkMsgBundle()
  {
    // The bundle class is looked up once and cached. Concurrent first calls may each load it, and
    // they all store the same Class. A missing class raises NoClassDefFoundError through
    // loadClass. The bundle is resolved for the default locale on every call.
    return ResourceBundle.getBundle((baseTrackResourceBundleClass == null ?
                                       (baseTrackResourceBundleClass =
                                          loadClass("oracle.sysman.comm.ecm.trk.BaseTrackResourceBundle")) :
                                        baseTrackResourceBundleClass).
                                    getName(), Locale.getDefault());
  }

  /**
   * Substitute the arguments into the pattern, using MessageFormat.
   */
  public static String formatMessage(String pattern, Object[] args)
  {
    // Apostrophes in the pattern are MessageFormat quote characters, so a literal apostrophe must
    // be written twice.
    return MessageFormat.format(pattern, args);
  }

  /**
   * Extract a sub-string (message) from the resource bundle, as indicated by msgKey.
   * @param resource  the resource bundle 
   * @param msgKey  the name of the sub-string
   * @return  the extracted (sub) string, or msgKey if the bundle has no value for it
   */
  public static final String getMessage(ResourceBundle resource, String msgKey)
  {
    String message = null;
    try
    {
      // A null bundle or key throws NullPointerException, which is not caught here.
      message = resource.getString(msgKey);
    }
    catch (MissingResourceException me)
    {
      s_log.debug("Resource bundle problem fetching " + msgKey, me);
      // Missing keys are logged at debug level only, and the key itself is returned, so callers
      // still get displayable text.
      return msgKey;
    }
    return message;
  }

  /**
   * Extract a sub-string (message) from the resource bundle, as indicated by msgKey,
   * and then substitutes the actual parameters in the retrieved [template-like] string.
   * @param resource  the resource bundle 
   * @param msgKey  the name of the sub-string
   * @param params  optional collection of parameters to substitute in the retrieved (sub-string)
   * @return  the extracted (sub) string, or msgKey if no corresponding value can be determined [like in getMessage]
   */
  public static final String formatMessage(ResourceBundle resource, String msgKey, Object[] params)
  {
    // get messsage
    String message = getMessage(resource, msgKey);
    // apply parameters to the message
    if (null != params && params.length > 0)
      message = MessageFormat.format(message, params);
    // resume
    return message;
  }

  // loads a class by name, failing with NoClassDefFoundError
  static Class loadClass(String name)
  {
    Class ret = null;
    try
    {
      ret = Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      // The checked exception is turned into an Error so callers such as getBaseTrkMsgBundle need
      // no throws clause.
      throw new NoClassDefFoundError(e.getMessage());
    }
    return ret;
  }
}
