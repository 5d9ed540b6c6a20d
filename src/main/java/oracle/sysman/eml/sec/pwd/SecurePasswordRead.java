/*
 * Checks an administrator password in one of two ways: by comparing a digest-derived fingerprint
 * with bytes stored in a file, or by asking a JAZN XML realm user to authenticate. The constructor
 * records the password file path and reads the system property sysman.usermanager.authtype; the
 * value "clear" (any case) turns hashing off so raw password bytes are compared instead. The file
 * path goes through authenticateByMD5, which builds both fingerprints with getAdminFingerprint and
 * getUserFingerPrint and compares them. The realm paths use authenticateByJAZN or the principal of
 * a servlet request. main exposes both checks on the command line and reports the outcome as a
 * process exit code.
 */
package oracle.sysman.eml.sec.pwd;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

import javax.servlet.http.HttpServletRequest;

import oracle.security.jazn.JAZNConfig;
import oracle.security.jazn.JAZNException;
import oracle.security.jazn.oc4j.JAZNUserAdaptor;
import oracle.security.jazn.spi.xml.XMLRealmUser;
import oracle.security.jazn.spi.xml.XMLUserManager;

public class SecurePasswordRead
{
  private String m_fingerPrint = null;
  /**
   * Path of the stored fingerprint file. It is null when built with the no-argument constructor,
   * in which case getAdminFingerprint returns null and the MD5 check fails.
   */
  private String m_password_file = null;
  /**
   * When true, getHashedPassword skips MD5, so fingerprints are made from the raw password bytes;
   * set only in the constructor.
   */
  private boolean m_clear_pwd = false;

  public SecurePasswordRead(String passwordfile)
  {
    m_password_file = passwordfile;
    String  auth_type = System.getProperty("sysman.usermanager.authtype");
    if(auth_type != null) {
    	// Any other value, including MD5, leaves hashing on.
    	m_clear_pwd = auth_type.equalsIgnoreCase("clear");
    	debug("SecurePasswordRead: password auth type is " + auth_type + "]");
    }
    else {
        debug("SecurePasswordRead: no password auth type. Default to MD5");
    }

  }

  public SecurePasswordRead()
  {
    this(null);

  }


  /**
   * Reads every byte of the file and appends each as an unsigned decimal number with no separator,
   * so bytes 0x0A, 0xFF give "10255". Returns null when there is no file path; any read failure is
   * rethrown as a plain Exception carrying only a message.
   */
  public String getAdminFingerprint() throws Exception
  {
    String adminFingerPrint = null;

    if (m_password_file != null)
    {
      try
      {
        //read in the hash
        debug("getAdminFingerprint: " + m_password_file);
        FileInputStream fis = new FileInputStream(new File(m_password_file));
        int value;
        StringBuffer hash_buffer = new StringBuffer();

        value=fis.read();
        while (value != -1) {
          hash_buffer.append(value);
          value=fis.read();
        }

        debug("SecurePasswordRead - adminFingerPrint " + hash_buffer.toString());
        adminFingerPrint =hash_buffer.toString();


      }

      catch (Exception e)
      {

        String error_message = "Unable to read the hashed admin password from" + m_password_file;
        debug(error_message);
        debug(e.toString());
        throw new Exception(error_message);

      }
    }
    else{
      debug("getAdminFingerprint: no file!");
    }
    return adminFingerPrint;

  }

  /**
   * Builds the same decimal-string form as getAdminFingerprint, but from the MD5 digest of the
   * password (or its raw bytes in clear mode), so the two strings match only when the file holds
   * exactly those bytes. A null password ends in the generic Exception thrown from the catch
   * block.
   */
  public String getUserFingerPrint( String clear_password) throws Exception
  {

    String userFingerPrint = null;
    try
    {
      //get a hash for the user entered password
      MessageDigest digestImpl = MessageDigest.getInstance("MD5");
      byte[] digest = getHashedPassword(digestImpl,clear_password);
      ByteArrayInputStream bis= new ByteArrayInputStream(digest);
      int value;
      StringBuffer buffer = new StringBuffer();

      value=bis.read();
      while (value != -1) {
        buffer.append(value);
        value=bis.read();
      }
      debug("SecurePasswordRead - userFingerPrint " + buffer.toString());

      userFingerPrint =buffer.toString();

    }
    catch (Exception e)
    {
      String error_message = "Unable to hash the user password - could be a jvm issue, which has a different version Message Digest";
      debug(error_message);
      debug(e.toString());
      throw new Exception(error_message);
    }

    return userFingerPrint;

  }

  /**
   * Any exception from either fingerprint step is printed and leaves the result false; a null
   * admin fingerprint also gives false.
   */
  private boolean authenticateByMD5(String clear_password) {
    boolean isAuthentic = false;
    try {
      String adminFingerPrint = getAdminFingerprint();

      //get the new hash
      String userFingerPrint = getUserFingerPrint(clear_password);

      if (userFingerPrint!=null && adminFingerPrint!=null) {
        isAuthentic = (userFingerPrint.equalsIgnoreCase(adminFingerPrint));
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    return isAuthentic;
  }

  /**
   * Looks the user up in the named realm of the current JAZN configuration and lets the realm user
   * check the password. Failures inside the try, such as a null user, are printed and give false;
   * errors raised while fetching the realm escape to the caller.
   */
  private boolean authenticateByJAZN(String realmName, String loginName, String pwd)
    throws JAZNException {
    boolean isAuthentic = false;

    JAZNConfig config = JAZNConfig.getJAZNConfig();
    XMLRealmUser user = null;
    XMLUserManager umgr = (XMLUserManager) config.getRealmManager().getRealm(realmName).getUserManager();

    if (umgr != null) {
      try {
        user = (XMLRealmUser) umgr.getUser(loginName);
        isAuthentic = user.authenticate(pwd);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return isAuthentic;
  }

  /**
   * Realm and login name are fixed; only the password varies. Every exception is printed and
   * reported as false.
   */
  public boolean authenticate(String pwd) {
    String realmName = "enterprise-manager";
    String loginName = "ias_admin";
    boolean isAuthentic = false;

    try {
      isAuthentic = authenticateByJAZN(realmName, loginName, pwd);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return isAuthentic;
  }

  /**
   * Authenticates whoever the request's principal is, rather than a fixed login; a null request,
   * principal or realm user gives false. The principal must be a JAZNUserAdaptor and its realm
   * user an XMLRealmUser, otherwise the cast throws ClassCastException, which is not caught here.
   */
  public boolean authenticate(HttpServletRequest request, String pwd) {
    boolean isAuthentic = false;
    if(request != null) {
      JAZNUserAdaptor ua = (JAZNUserAdaptor) request.getUserPrincipal();

      if(ua != null) {
        XMLRealmUser user = (XMLRealmUser) ua.getRealmUser();

        if(user != null) {
          isAuthentic = user.authenticate(pwd);
        }
      }
    }

    return isAuthentic;
  }

  /**
   * String.getBytes uses the platform default charset, so the fingerprint of a non-ASCII password
   * depends on the JVM's encoding.
   */
  private byte[] getHashedPassword(MessageDigest digestImpl, String clear_password)
  {
    byte[] digest = null;

    if(!m_clear_pwd){
    	digest = digestImpl.digest(clear_password.getBytes());
    }
    else{
    	digest = clear_password.getBytes();
    }

    return digest;

  }


  /**
   * With two arguments:
   * args[0] - the path to the password file to compare
   * args[1] - the passwrd to compare
   * With three arguments:
   * args[0] - the realm name
   * args[1] - the login name
   * args[2] - the password
   * Exits with 0 if authenticated, otherwise 2.
   * @param args
   */
  public static void main(String[] args)
  {
    boolean isAuthentic = false;
    int badPasswordCode = 2;
    int exitCode;

    // Two arguments select the file check and three the realm check; any other count prints a
    // message and exits with the failure code.
    if (args.length == 2)
    {
      try
      {
        String password_file = args[0];
        String password = args[1];

        SecurePasswordRead check = new SecurePasswordRead(password_file);
        isAuthentic = check.authenticateByMD5(password);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else if (args.length == 3) {
      try {
        String realmName = args[0];
        String loginName = args[1];
        String pwd = args[2];

        SecurePasswordRead check = new SecurePasswordRead();
        isAuthentic = check.authenticateByJAZN(realmName, loginName, pwd);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      System.out.println("SecurePasswordRead: bad arguments.");
    }

    // Exit code 0 means authenticated; failures, exceptions and bad arguments all give 2.
    if(isAuthentic) {
      exitCode = 0;
    } else {
      exitCode = badPasswordCode;
    }

    System.exit(exitCode);

  }

  // debug output is disabled
  private void debug(String msg)
  {
  }


}
