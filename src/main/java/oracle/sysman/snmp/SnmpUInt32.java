package oracle.sysman.snmp;

/**
* This class models an SNMP Unsigned32: values 0..2^32-1, decoded unsigned.
* It is the base of the counter, gauge and timeticks types.
*/
public class SnmpUInt32 extends SnmpInt
{
  public static final long MAX_VALUE = 0xFFFFFFFFL;

  /**
  * Constructs an <code>SnmpUInt32</code> with a zero value.
  */
  public SnmpUInt32()
  {
    super();
    setType(ASN1.SNMP_UNSIGNED32);
  }

  /**
  * Constructs an <code>SnmpUInt32</code> with the given value.
  * @exception SnmpFormatException if the value is not in 0..2^32-1
  */
  public SnmpUInt32(long val) throws SnmpFormatException
  {
    super(val);
    // Checked after super(val) has stored the value; 2^32 (4294967296) and any negative value are
    // refused.
    if (val < 0 || val > MAX_VALUE)
      throw new SnmpFormatException("Value out of the unsigned 32-bit range");
    setType(ASN1.SNMP_UNSIGNED32);
  }

  /**
  * Decodes an unsigned 32-bit value; an encoding that reads as a negative
  * 32-bit integer is taken as its unsigned value.
  */
  public int decode(byte[] bb, int offset) throws SnmpFormatException
  {
    int len = super.decode(bb, offset);
    long val = getLong();
    // Integer.MIN_VALUE to -1 is a 32-bit encoding with the top bit set, so it is accepted and
    // read as unsigned.
    if (val < Integer.MIN_VALUE || val > MAX_VALUE)
      throw new SnmpFormatException("Value out of the unsigned 32-bit range");
    // Maps a negative read to its unsigned value, e.g. -1 becomes 4294967295; values from 0 to
    // 2^32-1 stay unchanged.
    setLong(val & MAX_VALUE);
    return len;
  }
}
