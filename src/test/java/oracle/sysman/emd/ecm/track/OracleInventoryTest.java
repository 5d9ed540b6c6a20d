/*
 * Reads an inventory whose pointer file is installed in a temporary agent home and checks the
 * components that OracleInventory builds from it. The collect helper returns the pair from
 * createLiveSnapshotComponent: slot 0 holds the inventory components and slot 1 holds a warning
 * text. The first test checks how dependees, versioned patches, one-off patches and patched files
 * attach to their components. The second test shows that a dependee missing from the inventory
 * yields a warning rather than a failure.
 */
package oracle.sysman.emd.ecm.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import oracle.sysman.comm.ecm.trk.BaseHome;
import oracle.sysman.comm.ecm.trk.BaseInventoryComponent;
import oracle.sysman.comm.ecm.trk.BaseInventoryComponents;
import oracle.sysman.comm.ecm.trk.BaseOneOffPatch;
import oracle.sysman.comm.ecm.trk.BasePatchedFile;
import oracle.sysman.comm.ecm.trk.hc.BaseHostConfigurationType;
import oracle.sysman.emd.ecm.EcmPrograms;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OracleInventoryTest
{
  @Rule
  public TemporaryFolder m_tmp = new TemporaryFolder();

  /** Collects the inventory whose pointer file is in the agent's home, as SnapshotFactory does. */
  private Object[] collect(String inventory) throws Exception
  {
    File em = m_tmp.getRoot();
    // Installs the given inventory XML under the temporary root, so each test gets an inventory of
    // its own.
    EcmPrograms.install(em, inventory);
    // Only the fifth argument slot is filled, with the agent home path. The other four are left
    // null because this test needs only the pointer file in that home.
    return new OracleInventory().createLiveSnapshotComponent(
      new Snapshot(BaseHostConfigurationType.getInstance(), "myhost", "host"),
      new String[] {null, null, null, null, em.getPath()});
  }

  @Test
  public void patchesJoinTheComponentTheyPatch() throws Exception
  {
    Object[] r = collect(EcmPrograms.text("inventory.xml"));
    // A null second slot means that collection reported no problem.
    assertNull(r[1]);
    BaseInventoryComponents inv = (BaseInventoryComponents)r[0];
    BaseHome home = inv.getBaseHome(m_tmp.getRoot() + "/oh1");
    BaseInventoryComponent server = (BaseInventoryComponent)inv.getComponent(home.getIndex(), "oracle.server", "10.1.0.2.0");
    BaseInventoryComponent rdbms = (BaseInventoryComponent)inv.getComponent(home.getIndex(), "oracle.rdbms", "10.1.0.2.0");
    assertEquals(Arrays.asList(rdbms), server.getDependees());
    // the patch is the versioned patch of the component it patches, in its patch set
    assertEquals(2, inv.getAllComponents().size());
    assertEquals("10.1.0.3.0", rdbms.getBaseVersionedPatch().getVersion());
    assertSame(home.getBasePatchSet("oracle.patchset.db", "10.1.0.3.0"), rdbms.getBaseVersionedPatch().getBasePatchSet());
    // the one-off names the patch and so patches its component; an archive member is named with its archive
    assertEquals(Arrays.asList(rdbms), ((BaseOneOffPatch)home.getPatch("3811")).getComponents());
    assertEquals("lib/libserver10.a : kcb.o", ((BasePatchedFile)home.getFiles().get(0)).getFileName());
  }

  @Test
  public void unknownDependeeIsAWarning() throws Exception
  {
    // String.replace rewrites every element whose tag ends with this timestamp and self-closes.
    // Each such element becomes an open element holding a DEP on oracle.missing 1.0, which is not
    // in the inventory.
    Object[] r = collect(EcmPrograms.text("inventory.xml").replace("10:05:00\"/>",
      "10:05:00\"><DEP NAME=\"oracle.missing\" VER=\"1.0\"/></COMP>"));
    // The components are still returned next to the warning.
    assertNotNull(r[0]);
    assertTrue((String)r[1], ((String)r[1]).startsWith("Encountered problem(s) with installed Dependee: OUI Exception: "
      + "Unexpected error occurred trying to collect a dependee of component Oracle Database RDBMS 10.1.0.2.0."));
  }
}
