package oracle.sysman.emd.fetchlets;

import oracle.ias.repository.SchemaManager;
import oracle.ias.repository.schema.SchemaException;

public class RepDBConnectInfo
{
  private RepDBConnectInfo() {}

  /**
   * Looks up the schema, password and JDBC connect string for a key.
   * @param oracleHome
   * @param configHome
   * @param key
   * @return schema, password and connect string
   * @exception oracle.ias.repository.schema.SchemaException
   */
  public static String[] getConnInfo(String oracleHome,
                                     String configHome,
                                     String key)
    throws SchemaException
  {
    String[] retVal = new String[3];
    // This sets a JVM-wide system property that stays set after return.
    System.getProperties().setProperty("repapi.oracle.home", oracleHome);

    try
    {
      SchemaManager smgr = new SchemaManager(configHome);
      retVal[0] = smgr.getSchema(key);
      retVal[1] = smgr.getDBPassword(key);
      retVal[2] = smgr.getDBConnect(key, 4);
    }
    catch(SchemaException ex)
    {
      retVal[0] = null;
      retVal[1] = null;
      retVal[2] = null;
      throw ex;
    }
    return retVal;
  }
}
