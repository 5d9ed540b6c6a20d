package oracle.sysman.snmp;

/**
* This class models SNMP TimeTicks: hundredths of a second.
*/
public class SnmpTimeticks extends SnmpUInt32
{
  public SnmpTimeticks()
  {
    super();
    setType(ASN1.SNMP_TIMETICKS);
  }

  public SnmpTimeticks(long val) throws SnmpFormatException
  {
    super(val);
    // The super constructor tags the value Unsigned32; this retags it as TimeTicks.
    setType(ASN1.SNMP_TIMETICKS);
  }
}
