package oracle.sysman.emSDK.emd.dtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Hashtable;

import org.junit.Test;

public class BlackoutHandlerTest
{
  @Test
  public void parsesBlackoutsAndReportsBadOnes() throws Exception
  {
    BlackoutHandler h = new BlackoutHandler();
    Hashtable list = h.parse(TargetsHandlerTest.res("blackouts.xml"));

    // "backwards" ends before it starts and the last one has no NAME
    assertEquals(2, list.size());
    Blackout patch = (Blackout)list.get("A1");
    assertEquals("patch", patch.getName());
    assertEquals(2, patch.getTargets().length);
    assertEquals("host", patch.getTargets()[1].getType());
    Schedule weekly = ((Blackout)list.get("weekly")).getSchedules()[0];
    assertEquals(Schedule.DAYOFWEEK, weekly.getScheduleType());
    assertEquals(2 * 3600 * 1000L, weekly.getDurationInMilliSecond());
    assertTrue(h.getParseError(), h.getParseError().contains("17: NAME can't be null"));
  }

  @Test
  public void unreadableFileIsAParseError() throws Exception
  {
    BlackoutHandler h = new BlackoutHandler();
    assertTrue(h.parse(new File("no-such-blackouts.xml")).isEmpty());
    assertTrue(h.getParseError(), h.getParseError().contains("no-such-blackouts.xml"));
  }
}
