/*
 * Checks that elapsedTimeSince counts a Timestamp's milliseconds only once, even though they also
 * sit in its nanoseconds.
 */
package oracle.sysman.comm.ecm.trk;

import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;

import org.junit.Test;

public class BaseTrackUtilitiesTest
{
  @Test
  public void elapsedTimeCountsTheMillisecondsOnce()
  {
    long t = System.currentTimeMillis() / 1000 * 1000 - 1; // 999 ms in the nanoseconds
    long before = System.currentTimeMillis();
    long e = BaseTrackUtilities.elapsedTimeSince(new Timestamp(t));
    // The result must lie between the clock readings taken before and after the call, each less t.
    assertTrue("" + e, e >= before - t && e <= System.currentTimeMillis() - t);
  }
}
