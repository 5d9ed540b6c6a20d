package oracle.sysman.emd.fetchlets;

import java.io.ByteArrayOutputStream;
import java.net.URL;

/**
 * Class URLTimingPageImage - an image (or other embedded object) of a page,
 * timed over a reusable connection.
 */

public class URLTimingPageImage extends URLTimingReuseObject
{
  /**
   * URLTimingPageImage constructor
   * @param url = URL of the image
   * @param conn = the reusable connection (that is already established)
   * @param noCache = flag to turn off caching
   */
  public URLTimingPageImage(URL url, URLTimingConnectionI conn, String noCache)
  {
    super(url, conn, noCache);
  }

  /**
   * URLTimingPageImage constructor that opens its own connection
   * @param url = URL of the image
   * @param timeout = the max allowed load time, in milliseconds
   * @param noCache = flag to turn off caching
   */
  public URLTimingPageImage(URL url, int timeout, String noCache)
  {
    super(url, timeout, noCache);
  }

  /**
   * Keeps the size of the downloaded image.
   * @param contentStream downloaded content, may be null
   */
  public void setPageProperties(ByteArrayOutputStream contentStream)
  {
    // No content gives size 0. Unlike a page, the content is not parsed, so nothing nested is
    // queued.
    m_size = (contentStream == null) ? 0 : contentStream.size();
    // A status of 400 or more marks the image failed. The page's status becomes 0, and doTiming
    // times it again.
    URLTimingPage.checkResponse(this);
  }
}
