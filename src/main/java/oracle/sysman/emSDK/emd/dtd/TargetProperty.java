package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;
import oracle.sysman.util.crypt.Crypt;
import oracle.sysman.util.jdk.HostNameResolution;
import oracle.sysman.util.jdk.StringUtil;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 The class representing a property parsed for a monitor target by <i>TargetsHandler</i>.

 * <p>
 * Property of target has to be uploaded, except those marked as encrypted.
 *
 * <p>
 * By default, an encrypted value of a property is automatically decrypted during parsing.
 * </p>
 *
 */
public class TargetProperty implements XmlPrintable, XmlParseable, Cloneable
{
  /**
   * Every parsed or printed property element uses this tag, and TargetsHandler matches it without
   * regard to case.
   */
  static final String TAGNAME = "Property";
  private static final Category               m_log       =       Category.getInstance("emd.targets");

  static final String ATTR_NAME       = "NAME";
  static final String ATTR_VALUE      = "VALUE";
  static final String ATTR_ENCRYPTED  = "ENCRYPTED";
  static final String ATTR_DYNAMIC    = "IS_DYNAMIC";

  /**
   * Shared by every instance. A key set through any instance, or through the static setter,
   * changes encryption and decryption for all properties.
   */
  private static String encryption_key;

  /**
   * Default key: the canonical host name followed by its length times 1.5, printed as a double. A
   * 10-character host name gets "15.0" appended. If no host name resolves, the tag name is used in
   * its place.
   */
  static
  {
     String hostName;

     hostName = HostNameResolution.GetCanonicalHostName();

     if(hostName == null)
    	 hostName = "Property";

     encryption_key = new String(hostName + (hostName.length()*1.5));
  };

  private String m_name       = null;
  private String m_value      = null;
  /**
   * Holds ENCRYPTID_NA, ENCRYPTID_FALSE or ENCRYPTID_TRUE. Adding one to this gives the index into
   * ENCRYPTS.
   */
  private int    m_encryptId  = ENCRYPTID_NA;
  private boolean m_dynamic     = false;
  private String m_type       = null;
  /**
   * Set per instance, before init, by the handler's setAutoEncrypt call.
   */
  private boolean m_autoEncrypt = true;

  /**
   * Used when encrypted status is not applicable.
   */
  public static final int    ENCRYPTID_NA = -1;
  public static final int    ENCRYPTID_FALSE = 0;
  public static final int    ENCRYPTID_TRUE  = 1;

  /**
   * Valid values for ATTR_ENCRYPTED. Index is encrypted status, +1.
   */
  static final String ENCRYPT_NA    = "NA";
  static final String ENCRYPT_FALSE = "FALSE";
  static final String ENCRYPT_TRUE  = "TRUE";
  public static final String[] ENCRYPTS = { ENCRYPT_NA, ENCRYPT_FALSE, ENCRYPT_TRUE };

  /**
   * Control whether or not an encrypted property value is decrypted when parsing targets.xml.
   * Also set the key for encryption.
   *
   * @param b      Yes or No for autoEncrypt.
   * @param key    Encryption key can be any string.
   */
  public void setAutoEncrypt(boolean b, String key)
  {
    m_autoEncrypt = b;

    // A null key leaves the current key in place, so auto-decryption can be turned on or off
    // without changing the key.
    if(key != null)
    {
      encryption_key = key;
    }
  }

  /**
   * For all the properties parsed, they will be encrypted with this key.
   *
   *  @param key  Encryption key can be any string.
   */
  public static void setEncryptionKey(String key)
  {
    if(key != null)
    {
        encryption_key = key;
    }
  }

  /**
   * No-arg constructor to be used just before parse TargetProperty.
   *
   * @see init
   */
  public TargetProperty()
  {
     // no-op
  }

  /**
   * Public constructor. Used to construct objects for uploading.
   * @param name  Name of target property.
   * @param value  Value of target property.
   * @param type  Type of target property.
   */
  public TargetProperty(String  name,
                        String  value,
                        String  type)
  {
     m_name  = name;
     m_value = value;
     m_type  = type;
  }

  /**
   * Public constructor. Used to construct objects for uploading.
   * @param name  Name of target property.
   * @param value  Value of target property.
   */
  public TargetProperty(String  name,
                        String  value)
  {
    this(name, value, null);
  }

  /**
   * Init the object with the list given by parser.
   * Called by XMLParser when start tag of the object is reached.
   *
   * @param attributes  Xml attributes of the start tag.
   * @throws org.xml.sax.SAXException
   */
  public void init(Attributes attributes) throws SAXException
  {
     setValue(attributes.getValue(ATTR_NAME), attributes.getValue(ATTR_VALUE), attributes.getValue(ATTR_ENCRYPTED));
     // Boolean.valueOf treats a missing or unrecognised IS_DYNAMIC as false.
     m_dynamic = Boolean.valueOf(attributes.getValue(ATTR_DYNAMIC)).booleanValue();
  }

  /**
   * Mark the property as encrypted (value held as plaintext) or not applicable.
   * @param encrypted
   */
  public void setEncrypted(boolean encrypted)
  {
    // True gives ENCRYPTID_FALSE: the property is secret, but the value held here is plaintext.
    // printXml encrypts it on output.
    m_encryptId = (encrypted ? ENCRYPTID_FALSE : ENCRYPTID_NA);
  }

  /**
   * Convert a string to a encrypted Id.
   * @param strEncrypt  String value of ATTR_ENCRYPTED.
   * @return encryptd Id.
   * @see TargetProperty.ENCRYPTS
   */
  public static int getEncryptId(String strEncrypt)
  {
    int retVal = ENCRYPTID_NA;

    // Walks -1..1 and reads ENCRYPTS[i + 1]. Matching ignores case. A null or unknown string
    // returns ENCRYPTID_NA, and so does "NA".
    for(int i = ENCRYPTID_NA; i <= ENCRYPTID_TRUE; i++)
    {
       if(ENCRYPTS[i + 1].equalsIgnoreCase(strEncrypt))
       {
        retVal = i;
        break;
       }
    }

    return(retVal);
  }

  /**
   * Set the value of this object.
   * @param name  Name of the property.
   * @param value  Value of the property.
   * @param strEncrypt  Encrypted Id of the property.
   * @throws SAXException
   */
  void setValue(String name, String value, String strEncrypt) throws SAXException
  {
    // The id is set before the name is checked, so it is already changed when the name is
    // rejected.
    m_encryptId = getEncryptId(strEncrypt);

    m_name = name;

    if( (m_name == null) || (m_name.equals("")) )
    {
      throw(new SAXException("Invalid value for " + ATTR_NAME + " in " + TAGNAME));
    }

    // With auto-decryption off, an ENCRYPTED="TRUE" value is kept as ciphertext and
    // isValueEncrypted stays true.
    if((m_encryptId == ENCRYPTID_TRUE) && m_autoEncrypt)
    {
      try
      {
        m_value = decryptValue(value);
        // After decryption the value is plaintext. Marking it FALSE keeps it secret and makes
        // printXml encrypt it again.
        m_encryptId = ENCRYPTID_FALSE;
      }
      catch(RuntimeException re)
      {
        // Any runtime failure in decoding or decryption becomes a SAXException. TargetsHandler
        // catches that and drops the property.
        throw new SAXException("Can not decrypt value from targets.xml");
      }
    }
    else
    {
        m_value = value;
    }
  }

  public String getValue()
  {
     return(m_value);
  }

  public boolean isDynamic()
  {
    return(m_dynamic);
  }

  public String getType()
  {
    return(m_type);
  }

  public void setValue(String value)
  {
      m_value = value;
  }

  public void setType(String type)
  {
      m_type= type;
  }

  public boolean isEncrypted()
  {
    return(m_encryptId != ENCRYPTID_NA);
  }

  /**
   * True only when the property is encrypted and its value is encrypted
   */
  public boolean isValueEncrypted()
  {
    return(m_encryptId == ENCRYPTID_TRUE);
  }

  public void setDynamic(boolean dynamic)
  {
     m_dynamic = dynamic;
  }

  public String getName()
  {
     return(m_name);
  }

  /**
   * Any encrypted property, whether its value is plaintext or ciphertext, is held back from
   * upload.
   */
  public boolean needUpload()
  {
    return(!isEncrypted());
  }

  /**
   * Encrypt the value string.
   * @param value  Original value, plaintext.
   * @return encrypted value as an ascii string.
   */
  private String encryptValue(String value)
  {
    byte[] b = new Crypt().encryptAsByteArray(value, encryption_key);

    return(StringUtil.byteArrayToAsciiString(b));
  }

  /**
   * Decrypt the value string from targets.xml.
   * @param encrypted_value  Encryted value.
   * @return plaintext value.
   */
  private String decryptValue(String encrypted_value)
  {
     byte[] b = StringUtil.asciiStringToByteArray(encrypted_value);
     b = new Crypt().decryptAsByteArray(b, encryption_key.getBytes());
     // Whitespace at either end of the decrypted text is trimmed away.
     return(new String(b).trim());
  }

  /**
   * <p>
   * Convert objects of this class to xml strings. A plaintext value of an encrypted
   * property is written encrypted unless the writer says not to encrypt.
   *
   * @param out  Print destination.
   */
  public void printXml(XmlPrintWriter out)
  {
     boolean needEncrypt = !out.shouldNotEncrypt();
     String tmpValue = m_value;
     int tmpEncrypted = m_encryptId;

     // Only plaintext secrets are encrypted here. A value that is already ciphertext (TRUE) is
     // written as it stands. m_value itself is never changed.
     if((m_encryptId == ENCRYPTID_FALSE) && (needEncrypt))
     {
        tmpValue = encryptValue(tmpValue);
        tmpEncrypted = ENCRYPTID_TRUE;
     }

     out.printIndent();
     out.print('<');
     out.print(TAGNAME);

     out.printAttr(ATTR_NAME,  m_name);
     out.printAttr(ATTR_VALUE, tmpValue, true);

     if(tmpEncrypted != ENCRYPTID_NA)
     {
	out.printAttr(ATTR_ENCRYPTED, ENCRYPTS[tmpEncrypted + 1]);
     }

     out.printAttr(ATTR_DYNAMIC, m_dynamic, false);
     out.println("/>");
  }
  /**
   * Basic clone implementation
   */
  public Object clone() throws CloneNotSupportedException
  {
    return(super.clone());
  }
}
