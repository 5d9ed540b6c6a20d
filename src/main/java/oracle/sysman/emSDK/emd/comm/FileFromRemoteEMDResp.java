/*
 * Carries the outcome of a remote file fetch: a RemoteOperationException, set by the constructor
 * or the setter, written as the only child of a FileFromRemoteEMDRes element. No attributes are
 * parsed on read, so after the no-argument constructor the exception stays null until it is set.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class FileFromRemoteEMDResp extends Response 
{
   public static final String TAGNAME = "FileFromRemoteEMDRes";

   private RemoteOperationException m_exception = null;

   public FileFromRemoteEMDResp()
   {
      super(11);
   }

   public FileFromRemoteEMDResp(RemoteOperationException e)
   {
      this();
      setRemoteOperationException(e);
   }

   public void init(Attributes attr) throws SAXException {}

   void setRemoteOperationException(RemoteOperationException e)
   {
      m_exception = e;
   }

   RemoteOperationException getRemoteOperationException()
   {
      return(m_exception);
   }

   protected void writeResponseXml(XmlPrintWriter xpw)
   {
       xpw.beginTag(TAGNAME);
       xpw.printXml(m_exception);
       xpw.endTag(TAGNAME);
   }

}
