/*
 * Stand-in for the application server's repository API
 * (oracle.ias.repository.SchemaManager), written from its caller
 * emd.fetchlets.RepDBConnectInfo. Each key's schema, password and connect
 * string come from <configHome>/repository.properties, as the lines
 * <key>.schema=, <key>.password= and <key>.connect=.
 */
package oracle.ias.repository;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import oracle.ias.repository.schema.SchemaException;

public class SchemaManager
{
  public static final String FILE = "repository.properties";

  private Properties m_props = new Properties();

  public SchemaManager(String configHome) throws SchemaException
  {
    try (FileInputStream in = new FileInputStream(new File(configHome, FILE)))
    {
      m_props.load(in);
    }
    catch (IOException e)
    {
      throw new SchemaException("cannot read " + FILE + " in " + configHome + ": " + e);
    }
  }

  public String getSchema(String key) throws SchemaException
  {
    return get(key, "schema");
  }

  public String getDBPassword(String key) throws SchemaException
  {
    return get(key, "password");
  }

  /** The connect string of the key; the file holds one, whatever the type. */
  public String getDBConnect(String key, int type) throws SchemaException
  {
    return get(key, "connect");
  }

  private String get(String key, String what) throws SchemaException
  {
    String value = m_props.getProperty(key + "." + what);
    if (value == null)
      throw new SchemaException("no " + what + " for key " + key);
    return value;
  }
}
