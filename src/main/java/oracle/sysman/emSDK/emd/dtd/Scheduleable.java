package oracle.sysman.emSDK.emd.dtd;

/**
 * A repeating part of a Schedule (interval, week, month, year, skip):
 * computes the execution times.
 */
public interface Scheduleable
{
  /** Schedule.INTERVAL, DAYOFWEEK, DAYOFMONTH, DAYOFYEAR or SKIP */
  public int getScheduleType();

  /** first execution time at or after now, counted from effectiveFrom (0: none) */
  public long getFirstTime(long effectiveFrom, long now);

  /** execution time following the given one */
  public long getNextTime(long last);
}
