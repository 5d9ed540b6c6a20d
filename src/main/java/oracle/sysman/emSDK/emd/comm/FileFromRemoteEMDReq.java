/*
 * Builds and parses a request asking for a file to be fetched from a source and written to a
 * destination path under given credentials. The destination settings travel as attributes, while
 * the source side is a nested SourceRemoteOperation written as the element's body. Built in code,
 * the source is a stream "get" operation on the source path. Parsed from XML, init reads only the
 * attributes, so the source operation stays null unless a setSourceOp overload is called
 * afterwards.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class FileFromRemoteEMDReq extends Request
{
   public static final String TAGNAME = "FileFromRemoteEMDReq";

   protected static final String ATTR_DEST_USERNAME = "DEST_USERNAME";
   protected static final String ATTR_DEST_PASSWORD = "DEST_PASSWORD";
   protected static final String ATTR_DEST_PATH     = "DEST_PATH";
   protected static final String ATTR_SOURCE_URL    = "SOURCE_URL";
   protected static final String ATTR_NOTIFICATION_ID= "NOTIFICATION_ID";
   private String m_destUsername  = null;
   private String m_destPassword  = null;
   private String m_destPath      = null;
   private String m_sourceURL  = null;
   private int m_notificationId = 0;
   /**
    * The nested source description written inside the element; either setSourceOp overload
    * replaces it wholesale.
    */
   private SourceRemoteOperation m_sourceOp = null;

   public FileFromRemoteEMDReq()
   {
      super(11);
   }

   public FileFromRemoteEMDReq(	String destUsername, 
                                String destPassword, 
        						String destPath, 
        						String sourceURL,
        						String sourceTargetType,
        						String sourceTargetName,
        						String sourcePath,
        						int notificationId,
        						String streamName
        						)
   {
      this();
      m_destUsername  = destUsername;
      m_destPassword  = destPassword;
      m_destPath      = destPath;
      m_sourceURL     = sourceURL;
      m_notificationId= notificationId;
      // The remote "get" takes the source path as its only argument.
      String [] args = new String[1];
      args[0] = sourcePath;

      RemoteStreamOperationReq reqOp =
          new RemoteStreamOperationReq(sourceTargetType, sourceTargetName, 
                                    "get", args, null);
      reqOp.setOutputConversion(false);
      m_sourceOp = new SourceRemoteOperation(reqOp, streamName);
   }

   public void init(Attributes attr) throws SAXException
   {
      m_destUsername    = attr.getValue(ATTR_DEST_USERNAME);
      m_destPassword    = attr.getValue(ATTR_DEST_PASSWORD);
      m_destPath        = attr.getValue(ATTR_DEST_PATH);
      m_sourceURL       = attr.getValue(ATTR_SOURCE_URL);
      // This is parsed before the presence checks, and Integer.parseInt also fails on null. A
      // missing NOTIFICATION_ID is therefore reported as an invalid value rather than as missing,
      // and before any other attribute is checked.
      String notificationId = attr.getValue(ATTR_NOTIFICATION_ID);
      try
      {
         m_notificationId= Integer.parseInt(notificationId);
      }
      catch ( NumberFormatException e )
      {
         throw new SAXException("Invalid value for " + ATTR_NOTIFICATION_ID + " in " + TAGNAME );
      }

      // check parameters
      if (m_destUsername == null)
         throw new SAXException("Missing value for " + ATTR_DEST_USERNAME + " in " + TAGNAME );
      if (m_destPassword == null)
         throw new SAXException("Missing value for " + ATTR_DEST_PASSWORD + " in " + TAGNAME );
      if (m_destPath == null)
         throw new SAXException("Missing value for " + ATTR_DEST_PATH + " in " + TAGNAME );
      if (m_sourceURL == null)
         throw new SAXException("Missing value for " + ATTR_SOURCE_URL + " in " + TAGNAME );

   }

   public String getDestUsername()
   {
      return(m_destUsername);
   }

   public String getDestPassword()
   {
      return(m_destPassword);
   }

   public String getDestPath()
   {
      return(m_destPath);
   }

   public String getSourceURL()
   {
      return(m_sourceURL);
   }

   public int getNotificationId()
   {
      return(m_notificationId);
   }

   /**
    * These getters ignore the sourcePath given to the constructor and always return the same
    * literal.
    */
   public String getSourceUsername()
   {
      return("");
   }

   public String getSourcePassword()
   {
      return("");
   }

   public String getSourcePath()
   {
      return("");
   }

   public void setSourceOp(RemoteOperationReq sourceOp)
   {
      m_sourceOp = new SourceRemoteOperation(sourceOp, null);
   }

   public void setSourceOp(byte[] sourceEntity)
   {
      m_sourceOp = new SourceRemoteOperation(sourceEntity, null);
   }

   protected void writeReqXml(XmlPrintWriter xpw)
   {
       // Unless the writer opts out of encryption, the password attribute carries a fixed mask
       // instead of the real value; only a writer whose shouldNotEncrypt is true gets
       // m_destPassword itself.
       boolean encrypt = !xpw.shouldNotEncrypt();

       xpw.print('<');
       xpw.print(TAGNAME);

       // always print the username.
       xpw.printAttr(ATTR_DEST_USERNAME, m_destUsername);

       // but only print the password if we're not encrypting the password
       if (encrypt)
          xpw.printAttr(ATTR_DEST_PASSWORD, "********");
       else
          xpw.printAttr(ATTR_DEST_PASSWORD, m_destPassword);

       xpw.printAttr(ATTR_DEST_PATH, m_destPath);
       xpw.printAttr(ATTR_SOURCE_URL, m_sourceURL);
       xpw.printAttr(ATTR_NOTIFICATION_ID, m_notificationId);
       // The element is left open rather than self-closed, because the source operation is printed
       // as its child before the closing tag.
       xpw.println('>');
       xpw.printXml(m_sourceOp);
       xpw.endTag(TAGNAME);
   }


}
