/*
 * Supplies handshake data for talking to the local agent: the client version given at
 * construction, a server version that starts equal to it and can be overwritten, and a server key
 * read lazily from a properties file. The key is taken from repoconn.ora inside the directory
 * named by the emdWalletDest system property, decoded through Verifier, and cached. getServerKey
 * reads the file only while no key is cached, whereas resolveKeyMismatch always rereads it. The
 * url arguments are ignored, so every URL gets the same values.
 */
package oracle.sysman.emd.fetchlets;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import oracle.sysman.emSDK.emd.comm.HandshakeHost;
import oracle.sysman.util.crypt.Verifier;
import oracle.sysman.util.jdk.StringUtil;

import org.apache.log4j.Category;

/**
  * This is a class to provide handshake info to the local EMD
 */
public class LocalEMDHandshakeHost implements HandshakeHost
{
  private String m_emdRoot = null;
  private String m_clientVer = null;
  private String m_agentVer = null;
  private String m_agentKey = null;
  private static final Category m_log = Category.getInstance("emd.fetchlets");

  private static final String KEY_DIR_PROP = "emdWalletDest";
  private static final String CONN_PROPS_FILENAME = "repoconn.ora";
  private static final String AGENT_KEY_PROP = "commKey";

  public LocalEMDHandshakeHost(String emdRoot, String clientVer)
  {
    m_emdRoot = emdRoot;
    m_clientVer = clientVer;
    // The server version is assumed to equal the client version until setServerVersion replaces
    // it.
    m_agentVer = clientVer;
  }

  public String getClientVersion()
  {
    return m_clientVer;
  }

  public String getServerVersion(String url)
  {
    return m_agentVer;
  }

  public void setServerVersion(String url, String ver)
  {
    m_agentVer = ver;
  }

  public String getServerKey(String url)
  {
    // A null result is not remembered as a key, so while no key has been found each call reads the
    // file again.
    if (m_agentKey == null)
      m_agentKey = readAgentKey();
    return m_agentKey;
  }

  public String resolveKeyMismatch(String url)
  {
    // Rereads unconditionally and overwrites the cache, even with null if the file has since
    // become unreadable.
    m_agentKey = readAgentKey();
    return m_agentKey;
  }

  private String readAgentKey()
  {
    FileInputStream fis = null;
    Properties connProps = null;
    String retVal = null;
    // An unset property, a missing directory or a missing file each give null without logging
    // anything.
    String connPropsDir = System.getProperty(KEY_DIR_PROP);
    if (connPropsDir == null)
      return null;
    File connPropsDirF = new File(connPropsDir);

    if (!connPropsDirF.exists())
      return null;
    File connPropsFile = new File(connPropsDirF, CONN_PROPS_FILENAME);
    if (!connPropsFile.exists())
      return null;

    try
    {
      fis = new FileInputStream(connPropsFile);
      connProps = new Properties();
      connProps.load(fis);
      String encryptedKey = (String)connProps.get(AGENT_KEY_PROP);
      // A file without a commKey entry leaves retVal null; the stored text is turned into ASCII
      // bytes before decoding.
      if (encryptedKey != null)
        retVal = Verifier.decypherBytes(StringUtil.asciiStringToByteArray(encryptedKey));
    }
    catch(IOException ex)
    {
      m_log.error("Unable to decypher agent key"+ex.toString(), ex);
    }
    catch(Exception ex)
    {
      // Any failure, including one during decoding, is logged and the method returns null.
      m_log.error("Unable to decypher agent key"+ex.toString(), ex);
    }
    finally
    {
      if (fis != null)
      {
        try
        {
          fis.close();
        }
        catch(IOException ignored)
        {
        }
      }
    }

    return retVal;
  }

}
