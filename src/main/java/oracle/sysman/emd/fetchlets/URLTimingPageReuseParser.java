package oracle.sysman.emd.fetchlets;

import HTTPClient.ProtocolNotSuppException;

import java.net.MalformedURLException;
import java.net.URL;

import oracle.sysman.util.jdk.URLUtil;

/**
 * Class URLTimingPageReuseParser - Does the parsing of the HTML content for
 * reusable persistent HTTP connections.
 */

public class URLTimingPageReuseParser extends URLTimingPageParser
{
  /******************************************************************/
  /************************* Constructors ***************************/
  /******************************************************************/

  /**
   * URLTimingPageReuseParser constructor
   * @param url = the URLTimingPage that calls this object
   */
  public URLTimingPageReuseParser(URLTimingPage url)
  {
    // call super
    super(url);
  }

  /******************************************************************/
  /************************ Public Methods **************************/
  /******************************************************************/

  /**
   * Method populateVecs
   * This method populates the frame/image Vectors with URL objects.
   * For image or frame retrieval, this method builds the URL for the image or
   * frame and checks to make sure the image or frame is not already queued or
   * parsed.
   */
  public void populateVecs(String tag, String attrib,
                           String value, boolean isImage)
  {
    // get the page url
    URL url = m_pg.m_url;

    // check if the base is set
    if (isBaseSet())
    {
      // get the base -- this will become the new url
      url = getBase();
    }

    // create the URL
    String imgSrcURLStr = buildURL(url, parseSourceTag(tag,attrib,value));

    // reusable connection
    URLTimingConnectionI connection = null;

    // make sure image does not exist in any imageList or frameList vector
    if (!imgSrcURLStr.trim().equals("") &&
        !(isImage && isParsed(imgSrcURLStr,m_img)) &&
        !(!isImage && isParsed(imgSrcURLStr,m_frm)))
    {
      // create the URL
      URL imgURL;

      // attempt to get the URL
      try
      {
        // A URL that cannot be built is recorded as an error on the page's connection object and
        // the reference is dropped, so nothing is queued for it.
        imgURL = URLUtil.getURL(imgSrcURLStr);
      }
      catch (MalformedURLException mue)
      {
        // set error string
        m_pg.getConnectionObject().setError("MalformedURLException parsing URL - " + imgSrcURLStr + "\n" + mue);

        // return
        return;
      }
      catch (ProtocolNotSuppException pnse)
      {
        // set error string
        m_pg.getConnectionObject().setError("ProtocolNotSuppException parsing URL - " + imgSrcURLStr + "\n" + pnse);

        // return
        return;
      }

      // get the connection object
      URLTimingObjReuseConnObj connobj = (URLTimingObjReuseConnObj) m_pg.getConnectionObject();

      // get the connection pool
      URLTimingConnectionPool connPool = connobj.getConnPool();

      // get the connection
      connection = connPool.getConnection(imgURL);

      // vars
      URLTimingPageImage img;
      URLTimingPage frm;

      // no pooled connection for this URL yet
      if (connection == null)
      {
        // call super
        super.populateVecs(tag,attrib,value,isImage);

        // get the reusbale obj (last one in container)
        if (isImage)
        {
          // This takes the last element of m_img to be the object super.populateVecs just
          // appended. The cast requires that element to be a URLTimingReuseObject.
          connPool.addConnection(imgURL,((URLTimingReuseObject)m_img.get(m_img.size()-1)).getConnectionObject().getConn());
        }
        else
        {
          // Frames also receive the pool, so the images inside the frame draw from the same shared
          // connections.
          URLTimingReuseObject refObj = (URLTimingReuseObject)m_frm.get(m_frm.size()-1);
          connPool.addConnection(imgURL,refObj.getConnectionObject().getConn());
          ((URLTimingObjReuseConnObj)refObj.getConnectionObject()).setConnPool(connPool);
        }
      }
      else if (isImage)
      {
        // A pooled connection exists, so the image is built on it rather than opening a new one.
        img = new URLTimingPageImage(imgURL,connection,connobj.getNoCache());
        m_img.addElement(img);
      }
      else
      {
        // The frame keeps the page's retry count and thread count along with the reused
        // connection.
        frm = new URLTimingPage(imgURL,connection,connobj.getNoCache(),m_pg.m_retries,m_pg.getThreadCount());
        ((URLTimingObjReuseConnObj)frm.getConnectionObject()).setConnPool(connPool);
        m_frm.addElement(frm);
      }
    }
  }
}
