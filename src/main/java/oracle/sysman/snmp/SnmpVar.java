package oracle.sysman.snmp;

/**
 * A BER encoded SNMP value: the value of a variable binding or a PDU.
 */
public interface SnmpVar
{
  /**
  * Get an upper bound of the encoded length in bytes.
  */
  public int length();

  /**
  * Get the BER tag of this value.
  */
  public int getType();

  /**
  * Get a buffer containing the BER encoding of this value.
  */
  public byte[] encode() throws SnmpFormatException;

  /**
  * Encode this value into <code>bb</code> at <code>offset</code>; returns
  * the number of bytes written.
  */
  public int encode(byte[] bb, int offset) throws SnmpFormatException;

  /**
  * Decode this value from <code>bb</code> at <code>offset</code>; returns
  * the number of bytes consumed.
  */
  public int decode(byte[] bb, int offset) throws SnmpFormatException;
}
