/*
 * Stand-in for the application server's JAZN security configuration
 * (oracle.security.jazn.JAZNConfig), written from its caller
 * eml.sec.pwd.SecurePasswordRead. The realms and their users come from a
 * properties file named by the system property oracle.security.jazn.config,
 * one line per user: <realm>/<login>=<password>.
 */
package oracle.security.jazn;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import oracle.security.jazn.spi.xml.XMLUserManager;

public class JAZNConfig
{
  public static final String CONFIG_PROP = "oracle.security.jazn.config";

  private Properties m_users = new Properties();

  /** Reads the file named by oracle.security.jazn.config. */
  public static JAZNConfig getJAZNConfig() throws JAZNException
  {
    String file = System.getProperty(CONFIG_PROP);
    if (file == null)
      throw new JAZNException(CONFIG_PROP + " is not set");
    JAZNConfig config = new JAZNConfig();
    try (FileInputStream in = new FileInputStream(file))
    {
      config.m_users.load(in);
    }
    catch (IOException e)
    {
      throw new JAZNException("cannot read " + file + ": " + e);
    }
    return config;
  }

  public RealmManager getRealmManager()
  {
    return new RealmManager();
  }

  public class RealmManager
  {
    /** The realm of that name; JAZNException if the file has no user in it. */
    public Realm getRealm(String name) throws JAZNException
    {
      for (Object key : m_users.keySet())
        if (((String) key).startsWith(name + "/"))
          return new Realm(name);
      throw new JAZNException("no realm " + name);
    }
  }

  public class Realm
  {
    private String m_name;

    Realm(String name)
    {
      m_name = name;
    }

    public XMLUserManager getUserManager()
    {
      return new XMLUserManager(m_name, m_users);
    }
  }
}
