package oracle.sysman.emd.fetchlets;

import HTTPClient.ProtocolNotSuppException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sysman.util.jdk.URLUtil;

/**
 * Class URLTimingPageParser - Does the parsing of the HTML content of a page:
 * queues the images (img, body background, input type=image) and frames
 * (frame, iframe) it refers to, relative to its base href if it has one.
 */

public class URLTimingPageParser
{
  /**
   * The name must be followed by whitespace, so a tag with no attributes, like "<img>", is not
   * matched. Matching ignores case.
   */
  private static final Pattern s_tags =
    Pattern.compile("<\\s*(img|frame|iframe|body|input|base)\\s[^>]*>", Pattern.CASE_INSENSITIVE);

  protected URLTimingPage m_pg;
  protected Vector m_img;
  protected Vector m_frm;
  protected URL m_base = null;

  /**
   * URLTimingPageParser constructor
   * @param pg = the URLTimingPage whose image and frame Vectors are filled
   */
  public URLTimingPageParser(URLTimingPage pg)
  {
    m_pg = pg;
    m_img = pg.getImages();
    m_frm = pg.getFrames();
  }

  /**
   * Scans the HTML of the page, in order, for the tags that refer to images
   * and frames, and for the base tag.
   * @param html = the page content
   */
  public void parse(String html)
  {
    Matcher m = s_tags.matcher(html);

    while (m.find())
    {
      // Lowercased so the comparisons below can be exact.
      String tag = m.group(1).toLowerCase();
      String text = m.group();

      // Tags are handled in document order, so a base tag affects only references after it. A
      // relative href is resolved against the page URL.
      if (tag.equals("base"))
      {
        try
        {
          m_base = new URL(m_pg.m_url, parseSourceTag(tag, "href", text));
        }
        catch (MalformedURLException mue)
        {
          // keep the page URL as the base
        }
      }
      else if (tag.endsWith("frame"))
      {
        populateVecs(tag, "src", text, false);
      }
      else if (tag.equals("img")
               || (tag.equals("input") && parseSourceTag(tag, "type", text).equalsIgnoreCase("image")))
      {
        populateVecs(tag, "src", text, true);
      }
      else if (tag.equals("body") && !parseSourceTag(tag, "background", text).equals(""))
      {
        populateVecs(tag, "background", text, true);
      }
    }
  }

  public boolean isBaseSet()
  {
    return m_base != null;
  }

  public URL getBase()
  {
    return m_base;
  }

  /**
   * Builds the full URL of a reference.
   * @param base = URL the reference is relative to
   * @param ref = the reference, relative or absolute
   * @return the URL as a String, "" if there is none
   */
  public String buildURL(URL base, String ref)
  {
    // Null or blank gives "", which populateVecs treats as nothing to queue.
    if (ref == null || ref.trim().equals(""))
    {
      return "";
    }
    try
    {
      return new URL(base, ref.trim()).toString();
    }
    catch (MalformedURLException mue)
    {
      return "";
    }
  }

  /**
   * Gets an attribute's value out of a tag.
   * @param tag = the tag name, e.g. img
   * @param attrib = the attribute name, e.g. src
   * @param value = the text of the whole tag
   * @return the value without quotes, "" if the attribute is not there
   */
  public String parseSourceTag(String tag, String attrib, String value)
  {
    // The attribute must follow whitespace, so src does not match inside datasrc. The greedy scan
    // takes the last occurrence if an attribute appears twice.
    Matcher m = Pattern.compile("<\\s*" + tag + "\\s(?:[^>]*\\s)?" + attrib
                                + "\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))",
                                Pattern.CASE_INSENSITIVE).matcher(value);

    if (!m.find())
    {
      return "";
    }
    // The value may be double-quoted, single-quoted, or bare up to whitespace or '>'. An empty
    // quoted value gives "".
    return ((m.group(1) != null) ? m.group(1) : (m.group(2) != null) ? m.group(2) : m.group(3)).trim();
  }

  /**
   * Checks if a URL is the page itself, a page framing it, or already in a list.
   * @param url = the URL as a String
   * @param list = Vector of URLTimingObjects
   */
  public boolean isParsed(String url, Vector list)
  {
    for (URLTimingPage pg = m_pg; pg != null; pg = pg.m_parent)
    {
      if (url.equals(pg.m_url.toString()))
      {
        return true;
      }
    }
    // Only the list of the same kind is checked, so a URL used both as image and frame is queued
    // in both.
    for (int i = 0; i < list.size(); i++)
    {
      if (url.equals(((URLTimingObject) list.elementAt(i)).m_url.toString()))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Queues an image or a frame, with its own connection, unless it is
   * already queued.
   */
  public void populateVecs(String tag, String attrib, String value, boolean isImage)
  {
    // Resolved against a base tag seen earlier, otherwise against the page URL.
    String ref = buildURL(isBaseSet() ? getBase() : m_pg.m_url, parseSourceTag(tag, attrib, value));
    URLTimingObjConnectionObject conn = m_pg.getConnectionObject();

    if (ref.equals("") || isParsed(ref, isImage ? m_img : m_frm))
    {
      return;
    }
    try
    {
      URL url = URLUtil.getURL(ref);

      if (isImage)
      {
        // Each embedded object opens its own connection, with the page's timeout and no-cache
        // setting.
        m_img.addElement(new URLTimingPageImage(url, conn.getTimeout(), conn.getNoCache()));
      }
      else
      {
        // Frames take on the page's retries and thread count.
        m_frm.addElement(new URLTimingPage(url, conn.getTimeout(), conn.getNoCache(),
                                           m_pg.m_retries, m_pg.getThreadCount()));
      }
    }
    catch (MalformedURLException mue)
    {
      // The error is recorded on the page's connection, as checkResponse does for error statuses.
      conn.setError("MalformedURLException parsing URL - " + ref + "\n" + mue);
    }
    catch (ProtocolNotSuppException pnse)
    {
      conn.setError("ProtocolNotSuppException parsing URL - " + ref + "\n" + pnse);
    }
  }
}
