package oracle.sysman.emSDK.util.jdk;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 *  National language helpers.
 */
public class NLSUtil
{
  /**
   *  The resource bundle for the locale of a request.
   */
  public static ResourceBundle getBundle(String baseName, HttpServletRequest req)
  {
    // Uses the request's preferred locale. ResourceBundle throws MissingResourceException when no
    // bundle of that base name exists.
    return ResourceBundle.getBundle(baseName, req.getLocale());
  }
}
