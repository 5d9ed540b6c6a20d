package oracle.sysman.emSDK.emd.dtd;

/**
 * The clock schedules are computed against.
 */
public class ScheduleComputer
{
  /** the current time in ms */
  public static long getCurTime()
  {
    // Wall-clock milliseconds, so changing the system clock moves every computed schedule.
    return System.currentTimeMillis();
  }
}
