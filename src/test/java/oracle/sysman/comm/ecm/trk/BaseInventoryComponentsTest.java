/*
 * Checks BaseInventoryComponents.validate on one home, OraHome1 at /oh1. validate returns null
 * when the component and patch set are fully described, and a warning text naming empty languages
 * and unparsable timestamps otherwise. It throws IllegalStateException for a component that was
 * created but never described.
 */
package oracle.sysman.comm.ecm.trk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

public class BaseInventoryComponentsTest
{
  private BaseInventoryComponents m_inv;

  @Before
  public void setUp()
  {
    m_inv = new BaseInventoryComponents();
    BaseHome home = new BaseHome();
    home.init("OraHome1", "/oh1", "O", 0, 0, false);
    ArrayList homes = new ArrayList();
    homes.add(home);
    // Later calls use index 0 for the one home added here.
    m_inv.addHomes(homes, true);
  }

  /**
   * Gets or creates oracle.rdbms 10.1.0.2.0 in home 0 and describes it with the given languages
   * and timestamp.
   */
  private BaseInventoryComponent component(String langs, String timestamp)
  {
    BaseInventoryComponent c = m_inv.getOrCreateComponent(0, "oracle.rdbms", "10.1.0.2.0");
    c.init("/oh1", "10.1.0.2.0", "10.1.0.2.0", langs, true, "RDBMS", "Oracle RDBMS", timestamp);
    return c;
  }

  @Test
  public void completeInventoryHasNoWarnings()
  {
    component("en", "2004-03-01 10:00:00 (UTC)");
    m_inv.getBaseHome(0).getOrCreatePatchSet("oracle.patchset.db", "10.1.0.3.0")
      .init("2004-06-01 09:00:00 (UTC)", "Patch Set", "Patch set 10.1.0.3", "10.1.0.3.0", "10.1.0.3.0");
    assertNull(m_inv.validate());
  }

  @Test
  public void missingLanguagesAndBadTimestampsAreWarnings()
  {
    component("", "yesterday");
    m_inv.getBaseHome(0).getOrCreatePatchSet("oracle.patchset.db", "10.1.0.3.0")
      .init("June", "Patch Set", "Patch set 10.1.0.3", "10.1.0.3.0", "10.1.0.3.0");
    String m = m_inv.validate();
    // One warning covers the component's empty languages and bad timestamp; the patch set gets its
    // own warning.
    assertTrue(m, m.contains("unknown / empty languages, timestamp \"yesterday\" is invalid for the following component"));
    assertTrue(m, m.contains("timestamp \"June\" is invalid for the following patchset"));
    // the bad timestamps are dropped
    assertTrue(m_inv.validate().contains("unknown / empty languages") && !m_inv.validate().contains("is invalid"));
  }

  @Test
  public void componentNeverDescribedMakesTheInventoryInvalid()
  {
    // e.g. a dependee that no home of the inventory holds
    m_inv.getOrCreateComponent(0, "oracle.missing", "1.0");
    try
    {
      m_inv.validate();
      fail();
    }
    catch (IllegalStateException e)
    {
      // An undescribed component makes validate throw instead of returning a warning.
      assertTrue(e.getMessage(), e.getMessage().startsWith("Inventory is invalid: unknown external name for the following component"));
    }
  }
}
