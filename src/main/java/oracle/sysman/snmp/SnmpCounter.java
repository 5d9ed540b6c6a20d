package oracle.sysman.snmp;

/**
* This class defines the counter type
*
*/
public class SnmpCounter extends SnmpUInt32
{
  /**
  * Constructs an <code>SnmpCounter</code> object and sets its value to zero
  */
  public SnmpCounter()
  {
    super();
    // Replaces the tag with 65 (0x41), the SNMP Counter tag. This call must follow super(), which
    // always runs first.
    super.setType(65);
  }

  /**
  * Constructs an <code>SnmpCounter</code> object with the given <code>long
  * </code> value.
  * @exception SnmpFormatException Thrown if the <code>long</code> value
  * exceeds the valide value range for this data type.
  */
  public SnmpCounter(long val) throws SnmpFormatException
  {
    super(val);
    super.setType(65);
  }
}
