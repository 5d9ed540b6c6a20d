package oracle.sysman.snmp;

/**
* This class defines a SNMP gauge
*
*/
public class SnmpGauge extends SnmpUInt32
{
  /**
  * Constructs a <code>SnmpGauge</code> object and sets its value to zero
  */
  public SnmpGauge()
  {
    super();
    // Replaces the tag with 66 (0x42), the SNMP Gauge tag. This call must follow super().
    super.setType(66);
  }

  /**
  * Constructs an <code>SnmpGauge</code> object with the given <code>long
  * </code> value.
  * @exception SnmpFormatException Thrown if the <code>long</code> value
  * exceeds the valide range for this data type.
  */
  public SnmpGauge(long val) throws SnmpFormatException
  {
    super(val);
    super.setType(66);
  }
}
