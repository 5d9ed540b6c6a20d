/*
 * Runs HostNameResolution in a separate JVM for localhost and the machine's own name, and checks
 * the canonical names it prints along with its fixed lines for sample names. canonical resolves a
 * name to an address and looks that address up again, lower-cased, to build the expected name.
 */
package oracle.sysman.util.jdk;

import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.junit.Test;

public class HostNameResolutionTest
{
  private static String canonical(String host) throws Exception
  {
    return InetAddress.getByName(InetAddress.getByName(host).getHostAddress()).getHostName().toLowerCase();
  }

  @Test
  public void mainResolvesLocalNames() throws Exception
  {
    String own = InetAddress.getLocalHost().getHostName();
    String out = RunMain.run("", HostNameResolution.class.getName(), "localhost", own).m_out;
    String local = canonical(InetAddress.getLocalHost().getHostAddress());
    assertTrue(out, out.contains("The localhost's canonical name is " + local + "\n"));
    assertTrue(out, out.contains("The " + own + "'s canonical name is " + canonical(own) + "\n"));
    // Names are cut at the first dot, a valid dotted address is kept whole, and an invalid one is
    // cut like a name.
    assertTrue(out, out.contains("Host 'hosta.example' => 'hosta'"));
    assertTrue(out, out.contains("Host '203.0.113.4' => '203.0.113.4'"));
    assertTrue(out, out.contains("Host '256.512.2.3' => '256'"));
  }
}
