/*
 * Checks Schedule's getFirstTime and getNextTime for interval, weekly, monthly, yearly and
 * one-time schedules. Both methods must throw ScheduleExpiredException once the end time is
 * passed. Expected instants are parsed with SimpleDateFormat in the JVM's default time zone. The
 * start string is split into the date and time parts that setStartDateTime takes.
 */
package oracle.sysman.emSDK.emd.dtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;

import org.junit.Test;

public class ScheduleTest
{
  private static long t(String s) throws Exception
  {
    // Minute precision in the default time zone; seconds and milliseconds are zero.
    return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s).getTime();
  }

  private static Schedule sched(String start, Scheduleable s) throws Exception
  {
    Schedule sch = new Schedule();
    // The first 10 characters are the date, and everything after the space at index 11 is the
    // time, e.g. "2030-01-10" and "10:00".
    sch.setStartDateTime(start.substring(0, 10), start.substring(11));
    sch.setScheduleable(s);
    return sch;
  }

  private static DaySchedule days(DaySchedule d, String days) throws Exception
  {
    d.setScheduleOnDays(days);
    return d;
  }

  @Test
  public void intervalRoundsUpToTheNextBoundary() throws Exception
  {
    IntervalSchedule five = new IntervalSchedule();
    // Runs are five minutes apart, as the expectations below show.
    five.setTimeLength(5);
    Schedule s = sched("2030-01-10 10:00", five);

    // Before the start, the first time is the start itself. At 10:07 it rounds up to 10:10, the
    // next five-minute boundary from 10:00, and the run after 10:10 is 10:15.
    assertEquals(t("2030-01-10 10:00"), s.getFirstTime(t("2030-01-10 09:00")));
    assertEquals(t("2030-01-10 10:10"), s.getFirstTime(t("2030-01-10 10:07")));
    assertEquals(t("2030-01-10 10:15"), s.getNextTime(t("2030-01-10 10:10")));
  }

  @Test
  public void weekScheduleRunsTodayOnlyBeforeItsTime() throws Exception
  {
    // 2030-01-10 is a Thursday
    Schedule s = sched("2030-01-01 10:00", days(new WeekSchedule(), "THU"));
    // At 09:00 on the Thursday, the 10:00 run is still ahead, so it is today. At 11:00 it has
    // passed, so the run moves to the next Thursday, the 17th.
    assertEquals(t("2030-01-10 10:00"), s.getFirstTime(t("2030-01-10 09:00")));
    assertEquals(t("2030-01-17 10:00"), s.getFirstTime(t("2030-01-10 11:00")));

    s = sched("2030-01-10 10:00", days(new WeekSchedule(), "MON"));
    // Starting Thursday the 10th, the first Monday is the 14th, and each next run is seven days
    // later.
    assertEquals(t("2030-01-14 10:00"), s.getFirstTime(t("2030-01-09 12:00")));
    assertEquals(t("2030-01-21 10:00"), s.getNextTime(t("2030-01-14 10:00")));
  }

  @Test
  public void monthAndYearSchedulesSkipShortPeriods() throws Exception
  {
    long now = t("2030-01-31 12:00");
    // Day 31 does not exist in February, and April has only 30 days, so the runs fall on March 31
    // and then May 31.
    Schedule s = sched("2030-02-01 10:00", days(new MonthSchedule(), "31"));
    assertEquals(t("2030-03-31 10:00"), s.getFirstTime(now));
    assertEquals(t("2030-05-31 10:00"), s.getNextTime(t("2030-03-31 10:00")));

    s = sched("2030-02-01 10:00", days(new MonthSchedule(), "LAST"));
    // LAST is the final day of the month, which in February 2030 is the 28th.
    assertEquals(t("2030-02-28 10:00"), s.getFirstTime(now));

    s = sched("2030-02-01 10:00", days(new YearSchedule(), "366"));
    // Day 366 exists only in a leap year; 2030 and 2031 are not, so the first run is December 31,
    // 2032.
    assertEquals(t("2032-12-31 10:00"), s.getFirstTime(now));
  }

  @Test
  public void scheduleEndsAtItsEndTime() throws Exception
  {
    IntervalSchedule five = new IntervalSchedule();
    five.setTimeLength(5);
    Schedule s = sched("2030-01-10 10:00", five);
    // The end is 10:12, between the 10:10 and 10:15 runs.
    s.setEndDateTime("2030-01-10", "10:12");
    try {
      s.getFirstTime(t("2030-01-10 10:20"));
      fail("first time after the end");
    }
    catch (ScheduleExpiredException expected) {
    }
    // last run before the end, but the next one past it
    for (String last : new String[] { "2030-01-10 10:10", "2030-01-10 10:15" }) {
      try {
        s.getNextTime(t(last));
        fail("next time after the end, last run " + last);
      }
      catch (ScheduleExpiredException expected) {
      }
    }

    // A null Scheduleable makes a single run at the start time, with no next run.
    Schedule once = sched("2030-01-10 10:00", null);
    assertEquals(t("2030-01-10 10:00"), once.getFirstTime(t("2030-01-01 00:00")));
    try {
      once.getNextTime(t("2030-01-10 10:00"));
      fail("a once schedule repeats");
    }
    catch (ScheduleExpiredException expected) {
    }
  }
}
