package oracle.sysman.snmp;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
* This class models an BER encoded Octet string that represents a date and time
* data type as described by the SYNTAX clause in SNMPv2SMI.
*
*/

public class SnmpDateAndTime extends SnmpOString
{
  /**
   * Constructs a <code>SnmpDateAndTime</code> object with no contents.
   */
   public SnmpDateAndTime()
   {
   }

   /**
   * Construct a <code>SnmpDateAndTime</code> object from a <code>Calendar
   * </code> object.
   */
   public SnmpDateAndTime(Calendar c)
   {
     // toBytes always yields 11 bytes, so the length check in the byte-array constructor passes.
     this(toBytes(c));
   }

   /**
   * Constructs a <code>SnmpDateAndTime</code> object with the contents in the
   * given byte array.
   */
   public SnmpDateAndTime(byte[] buf) throws SnmpFormatException
   {
     super(buf);
     // Only the two DateAndTime lengths are accepted: 8 bytes without a time zone, or 11 bytes
     // with one.
     if ((buf.length != SNMP_DAT_MIN_SIZE) &&
         (buf.length != SNMP_DAT_MAX_SIZE) )
       throw new SnmpFormatException("Invalid SNMP DateAndTime");
   }

   /**
   * Get the maximum length of this <code> SnmpDateAndTime</code>
   * This returns the max value of this data type, as described in SNMPv2SMI
   * MIB.
   */
   public int length()
   {
     // Always the maximum size: 11 content bytes plus one tag byte and one length byte, giving 13.
     return SNMP_DAT_MAX_SIZE+2;
   }

   /**
   * Get a String representation of this SnmpDateAndTime object
   */
   public String toString()
   {
     byte[] buf = super.getBytes();
     if (buf == null ||
         (buf.length != SNMP_DAT_MIN_SIZE && buf.length != SNMP_DAT_MAX_SIZE))
       return super.toString();

     // The 11-byte form carries a time zone, so it is printed through a Calendar. The 8-byte form
     // is printed field by field.
     if (buf.length == SNMP_DAT_MAX_SIZE)
     {
       Calendar cal = SnmpDateAndTime.fromBytes(buf);
       return cal.toString();
     }

     // The year takes two big-endian bytes; for example 0x07 0xD0 gives 2000.
     int year = ((buf[0]&0xff) << 8 | (buf[1]&0xff));
     String str = "";
     str = "" + year + '-' +
              (buf[2]&0xff) + '-' +
              (buf[3]&0xff) + ',' +
              (buf[4]&0xff) + ':' +
              (buf[5]&0xff) + ':' +
              (buf[6]&0xff) + '.' +
              (buf[7]&0xff);
     return str;
   }

   /**
   * Get the <code>Calendar</code> object representing the "DAT" value
   * @return The <code>Calendar</code> representing the "DAT" value
   * @exception SnmpFormatException If this <code>SnmpDateAndTime</code>
   * number has not been properly set
   */
   public Calendar getCalendar() throws SnmpFormatException
   {
     return fromBytes(super.getBytes());
   }

   /**
   * Set the SmpDat with the given <code>Calendar</code> object
   * @param c  The Calendar object representing this value
   * @exception SnmpFormatException If <code>c</code> is null
   */
   protected void setDateAndTime(Calendar c) throws SnmpFormatException
   {
     if (c == null)
       throw new SnmpFormatException("Invalid SNMP DAT");
     super.setBytes(SnmpDateAndTime.toBytes(c));
   }

   /**
   * Set the SmpDat with the given <code>Date</code> object
   * @param d  The Date object representing this value
   * @exception SnmpFormatException If <code>d</code> is null
   */
   protected void setDateAndTime(Date d) throws SnmpFormatException
   {
     if (d == null)
       throw new SnmpFormatException("Invalid SNMP DAT");
     Calendar c = new GregorianCalendar();
     c.setTime(d);
     super.setBytes(SnmpDateAndTime.toBytes(c));
   }


   /**
   * Converts a SnmpDateAndTime byte array to a <code>Calendar</code>.
   * @param snmpDat An Octet String from the SMI that conforms to the
   * "DateAndTime" data type.
   * @return A <code>java.util.Calendar</code> object for the given value.
   */
   private static Calendar fromBytes(byte[] snmpDat)
   {
     Calendar cal = null;
     // The zone offset is worked out in minutes and then converted to milliseconds. For example
     // '-', 5, 30 gives -(5*60) - 30 = -330 minutes, or -19800000 ms.
     if (snmpDat.length == SNMP_DAT_MAX_SIZE)
     {
       String id = null;
       SimpleTimeZone stz= null;
       int stzValue = 0;
       int sign = (int)(snmpDat[8]&0xff);
       stzValue += (snmpDat[9]&0xff) * 60;
       if (sign == '-')
       {
         stzValue *= -1;
         stzValue -= (snmpDat[10]&0xff);
       }
       else if (sign == '+')
       {
         stzValue += (snmpDat[10]&0xff);
       }
       stzValue *= 60000;
       // The first zone ID with this raw offset is used only as a name; the offset itself comes
       // from stzValue.
       String tzIds[] = TimeZone.getAvailableIDs(stzValue);
       id = (tzIds.length > 0) ? tzIds[0] : "Custom";
       stz = new SimpleTimeZone(stzValue, id);
      cal = new GregorianCalendar(stz);
     }
     else
     {
       // Without zone bytes, the calendar uses the default time zone.
       cal = new GregorianCalendar();
     }

     // Every field from year to millisecond is set below, so nothing of the calendar's initial
     // current time is left.
     int year = ((snmpDat[0]&0xff) << 8 | (snmpDat[1]&0xff));
     cal.set(Calendar.YEAR, year);
     // SNMP months are 1-based, Calendar months 0-based
     cal.set(Calendar.MONTH, (int)(snmpDat[2]&0xff) - 1);
     cal.set(Calendar.DATE, (int)(snmpDat[3]&0xff));
     cal.set(Calendar.HOUR_OF_DAY, (int)(snmpDat[4]&0xff));
     cal.set(Calendar.MINUTE, (int)(snmpDat[5]&0xff));
     cal.set(Calendar.SECOND, (int)(snmpDat[6]&0xff));
     // Byte 7 holds tenths of a second; for example 7 becomes 700 ms.
     cal.set(Calendar.MILLISECOND, ((snmpDat[7]&0xff)%10) *100);
     return cal;
   }

   /**
   * Converts a <code>java.util.Calendar</code> to an SNMP "DAT" byte array
   * @param c A Calendar object representing the time to be expressed in bytes
   * @return An array with 11 bytes for the <code>java.util.Calendar
   * </code> object
   */
   private static byte[] toBytes(Calendar c)
   {
     byte[] ret = new byte[SNMP_DAT_MAX_SIZE];
     int i = 0;

     int year = c.get(Calendar.YEAR);

     ret[i++] = (byte)((year >> 8) & 0xff);
     ret[i++] = (byte)(year & 0xff);
     ret[i++] = (byte)((c.get(Calendar.MONTH) + 1) & 0xff);
     ret[i++] = (byte)(c.get(Calendar.DATE) & 0xff);
     ret[i++] = (byte)(c.get(Calendar.HOUR_OF_DAY) & 0xff);
     ret[i++] = (byte)(c.get(Calendar.MINUTE) & 0xff);
     ret[i++] = (byte)(c.get(Calendar.SECOND) & 0xff);
     // Milliseconds are cut down to tenths; for example 987 ms is stored as 9.
     ret[i++] = (byte)((c.get(Calendar.MILLISECOND) %1000) /100 & 0xff);

     // The stored zone includes daylight saving time. For example +19800000 ms becomes 330
     // minutes, stored as '+', 5, 30.
     int timeZone = c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
     if (timeZone < 0)
     {
       ret[i++] = '-';
       timeZone *= -1;
     }
     else
     {
       ret[i++] = '+';
     }

     timeZone = timeZone / 60000;

     ret[i++] = (byte)((timeZone / 60) & 0xff);
     timeZone = timeZone % 60;
     ret[i++] = (byte)(timeZone & 0xff);

     return ret;
   }

   public static boolean isDateAndTime(SnmpOString dt)
   {
     if (dt == null)
       return false;

     byte[] snmpDat = dt.getBytes();

     if (snmpDat.length != SNMP_DAT_MIN_SIZE &&
         snmpDat.length != SNMP_DAT_MAX_SIZE)
       return false;

     int val = ((snmpDat[0] &0xff) << 8 | (snmpDat[1]&0xff));
     if (val < 0 || val > 65536)
       return false;

     val = (int)(snmpDat[2]&0xff);
     if (val < 1 || val > 12)
       return false;

     val = (int)(snmpDat[3]&0xff);
     if (val < 1 || val > 31)
       return false;

     val = (int)(snmpDat[4]&0xff);
     if (val < 0 || val > 23)
       return false;

     val = (int)(snmpDat[5]&0xff);
     if (val < 0 || val > 59)
       return false;

     val = (int)(snmpDat[6]&0xff);
     // 60 is allowed so that a leap second is accepted.
     if (val < 0 || val > 60)
       return false;

     val = (int)(snmpDat[7]&0xff);
     if (val < 0 || val > 9)
       return false;

     if (snmpDat.length == SNMP_DAT_MAX_SIZE)
     {
       val = (int)(snmpDat[8]&0xff);
       if (val != '-' && val != '+')
         return false;

       val = (int)(snmpDat[9]&0xff);
       // Zone hours are limited to 0 through 13.
       if (val <0 || val > 13)
         return false;

       val = (int)(snmpDat[10]&0xff);
       if (val < 0 || val > 59)
         return false;
     }

     return true;
   }

   private static final int SNMP_DAT_MIN_SIZE = 8;
   private static final int SNMP_DAT_MAX_SIZE = 11;
}
