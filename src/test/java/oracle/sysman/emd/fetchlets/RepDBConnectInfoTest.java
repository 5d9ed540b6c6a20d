/*
 * Checks the three strings getConnInfo returns for key PORTAL from the configuration under
 * src/test/resources/tools.
 */
package oracle.sysman.emd.fetchlets;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class RepDBConnectInfoTest
{
  private static final String CONFIG = "src/test/resources/tools";

  @Test
  public void knownKey() throws Exception
  {
    assertArrayEquals(new String[] {"portal", "pw1", "dbhost:1521:iasdb"},
                      RepDBConnectInfo.getConnInfo("/oh", CONFIG, "PORTAL"));
  }
}
