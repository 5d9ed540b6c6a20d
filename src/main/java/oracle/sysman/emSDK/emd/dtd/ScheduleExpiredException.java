/*
 * Checked exception signalling that a schedule has no further run time.
 */
package oracle.sysman.emSDK.emd.dtd;

public class ScheduleExpiredException extends Exception
{
    public ScheduleExpiredException(String msg)
    {
        super(msg);
    }
    
    public ScheduleExpiredException()
    {
    }
}
