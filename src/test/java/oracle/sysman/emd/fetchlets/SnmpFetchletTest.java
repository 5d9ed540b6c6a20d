package oracle.sysman.emd.fetchlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Properties;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emSDK.emd.fetchlet.FetchletException;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SnmpFetchlet against the snmpd that .ci/run starts (see README): its UDP
 * port comes in SNMPD_PORT, its read-only community is "emtest".
 */
public class SnmpFetchletTest
{
  /**
   * Column prefixes of the interface table: description, and type.
   */
  private static final String IF_DESCR = "1.3.6.1.2.1.2.2.1.2";
  private static final String IF_TYPE = "1.3.6.1.2.1.2.2.1.3";
  private static String s_port;

  @BeforeClass
  public static void needSnmpd()
  {
    s_port = System.getenv("SNMPD_PORT");
    // Without the variable the assumption fails, so JUnit skips the class instead of failing it.
    Assume.assumeNotNull(s_port);
  }

  private static Properties props(String oids, String table)
  {
    Properties p = new Properties();
    p.setProperty(SnmpFetchlet.HOSTNAME_NAME, "127.0.0.1");
    p.setProperty(SnmpFetchlet.PORT_NAME, s_port);
    p.setProperty(SnmpFetchlet.COMMUNITY_NAME, "emtest");
    p.setProperty(SnmpFetchlet.OIDS_NAME, oids);
    // The table flag is set only when given, so a null argument leaves the fetchlet's default.
    if (table != null)
      p.setProperty(SnmpFetchlet.TABLE_NAME, table);
    return p;
  }

  private static Vector rows(Properties p) throws Exception
  {
    return new SnmpFetchlet().getMetric(p).getValueRows();
  }

  private static String fails(Properties p)
  {
    // The test compares the nested exception's message, not the FetchletException's own message.
    return assertThrows(FetchletException.class,
                        () -> new SnmpFetchlet().getMetric(p)).getNestedException().getMessage();
  }

  @Test
  public void scalarValuesComeInOneRowInOidOrder() throws Exception
  {
    // Two scalar OIDs separated by a space give one row, with the values in the order the OIDs are
    // listed.
    Vector rows = rows(props("1.3.6.1.2.1.1.1.0 1.3.6.1.2.1.1.3.0", null));
    assertEquals(1, rows.size());
    ValueRow row = (ValueRow)rows.get(0);
    assertTrue(row.getValue(0), row.getValue(0).startsWith("Linux"));  // sysDescr
    assertTrue(row.getValue(1), row.getValue(1).matches("\\d+"));      // sysUpTime
  }

  @Test
  public void tableRowsAreAlignedByInterface() throws Exception
  {
    // Reads the interface count as a scalar with the table flag FALSE, to know how many rows the
    // walk should give.
    Vector ifNumber = rows(props("1.3.6.1.2.1.2.1.0", "FALSE"));
    int n = Integer.parseInt(((ValueRow)ifNumber.get(0)).getValue(0));

    // With TABLE TRUE each OID is walked as a column, giving one row per interface with
    // description then type.
    Vector table = rows(props(IF_DESCR + " " + IF_TYPE, "TRUE"));
    assertEquals(n, table.size());
    boolean loopback = false;
    for (int i = 0; i < n; i++)
    {
      ValueRow row = (ValueRow)table.get(i);
      if (row.getValue(0).equals("lo"))
      {
        assertEquals("24", row.getValue(1));  // softwareLoopback
        loopback = true;
      }
    }
    assertTrue(loopback);

    // ifType rows keyed by ifDescr: the same rows in the same order
    Vector byDescr = rows(props(IF_TYPE + "*" + IF_DESCR, "TRUE"));
    assertEquals(n, byDescr.size());
    for (int i = 0; i < n; i++)
      assertEquals(((ValueRow)table.get(i)).getValue(1), ((ValueRow)byDescr.get(i)).getValue(0));
  }

  @Test
  public void errorsEndInTheFetchletsMessages() throws Exception
  {
    // One bad OID fails the whole request, and the message names that OID with a leading dot.
    assertEquals("Target SNMP agent has responded with an error: noSuchName for OID .1.3.6.1.2.1.1.99.0",
                 fails(props("1.3.6.1.2.1.1.1.0 1.3.6.1.2.1.1.99.0", null)));

    Properties p = props("1.3.6.1.2.1.1.1.0", null);
    p.setProperty(SnmpFetchlet.COMMUNITY_NAME, "wrong");
    // A wrong community gets no answer, which the fetchlet reports the same way as a dead agent.
    assertEquals("Target SNMP agent is not responding", fails(p));

    // Binds a free UDP port and closes it, so the request goes to a port where nothing answers.
    DatagramSocket s = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
    p = props("1.3.6.1.2.1.1.1.0", null);
    p.setProperty(SnmpFetchlet.PORT_NAME, "" + s.getLocalPort());
    s.close();
    assertEquals("Target SNMP agent is not responding", fails(p));
  }
}
