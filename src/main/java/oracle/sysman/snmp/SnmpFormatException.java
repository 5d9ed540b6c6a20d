package oracle.sysman.snmp;

/**
 * Thrown when an SNMP value, PDU or message cannot be encoded or decoded.
 * Unchecked: the SNMP classes throw it without declaring it.
 */
public class SnmpFormatException extends RuntimeException
{
  public SnmpFormatException(String msg)
  {
    // The message is the only detail carried. No cause is attached.
    super(msg);
  }
}
