/*
 * Represents an SNMPv1 Trap PDU and converts it to and from BER bytes under tag 164 (0xA4). The
 * fields are written and read in a fixed order: enterprise OID, agent address, generic trap type,
 * specific trap type, timestamp, then the variable bindings handled by SnmpGenericPdu. Encoding
 * first serializes the body into a scratch buffer, then prefixes the ASN1 header. Decoding reads
 * the header, fills each field in turn, and checks that the consumed bytes match the declared
 * length. The enterprise and agent address must be set before encoding; decode creates them if
 * they are absent.
 */
package oracle.sysman.snmp;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class SnmpV1TrapPdu extends SnmpGenericPdu
{

  /**
   * Indexed by the generic trap code, so COLD_START (0) maps to "coldStart" and
   * ENTERPRISE_SPECIFIC (6) maps to "enterpriseSpecific".
   */
  public static final String[] genericTrapTypes = { "coldStart", "warmStart", "linkDown", "linkUp", "authenticationFailure", "egpNeighborLoss", "enterpriseSpecific" };
  public static final int COLD_START = 0;
  public static final int WARM_START = 1;
  public static final int LINK_DOWN = 2;
  public static final int LINK_UP = 3;
  public static final int AUTH_FAILURE = 4;
  public static final int EGP_NEIGHBOR_LOSS = 5;
  public static final int ENTERPRISE_SPECIFIC = 6;
  private SnmpOid enterprise;
  private SnmpIpAddress agentAddr;
  private SnmpInt trapType;
  private SnmpInt specTrapType;
  private SnmpTimeticks timeStamp;
  private static final String DECODE_ERROR = "Cannot decode SNMPv1 Trap PDU";

  /**
   * Trap type, specific type and uptime start at zero, but enterprise and agentAddr stay null, so
   * encode throws until both are set or a decode fills them.
   */
  public SnmpV1TrapPdu()
    throws SnmpFormatException
  {
    super(164);
    enterprise = null;
    agentAddr = null;
    trapType = new SnmpInt(0);
    specTrapType = new SnmpInt(0);
    timeStamp = new SnmpTimeticks(0L);
  }

  /**
   * Each field is first reset to its default and then overwritten with the argument, so the end
   * state is the given enterprise, address, types and uptime.
   */
  public SnmpV1TrapPdu(SnmpOid enterprise, SnmpIpAddress agentAddr, int genericType, int specificType, long upTime)
    throws SnmpFormatException
  {
    super(164);
    this.enterprise = null;
    this.agentAddr = null;
    trapType = new SnmpInt(0);
    specTrapType = new SnmpInt(0);
    timeStamp = new SnmpTimeticks(0L);
    this.enterprise = enterprise;
    this.agentAddr = agentAddr;
    trapType.setInt(genericType);
    specTrapType.setInt(specificType);
    timeStamp.setLong(upTime);
  }

  /**
   * Adds a fixed 4 bytes for the outer tag and length instead of asking ASN1 for the real header
   * size. It throws NullPointerException if enterprise or agentAddr is unset.
   */
  public int length()
  {
    return 4 + enterprise.length() + agentAddr.length() + trapType.length() + specTrapType.length() + timeStamp.length() + bindLength();
  }

  public byte[] encode()
    throws SnmpFormatException
  {
    if(enterprise == null || agentAddr == null)
      throw new SnmpFormatException("SNMPv1 Trap PDU is not initialized properly");
    else
    {
      // The scratch buffer is sized to the exact body, which is the sum of the field lengths and
      // the binding length, so the header can be computed once the body length is known.
      byte tempbuf[] = new byte[enterprise.length() + agentAddr.length() + trapType.length() + specTrapType.length() + timeStamp.length() + bindLength()];
      int encodedLen = enterprise.encode(tempbuf, 0);
      encodedLen += agentAddr.encode(tempbuf, encodedLen);
      encodedLen += trapType.encode(tempbuf, encodedLen);
      encodedLen += specTrapType.encode(tempbuf, encodedLen);
      encodedLen += timeStamp.encode(tempbuf, encodedLen);
      encodedLen += encodeVarBinds(tempbuf, encodedLen);
      // The header needs encodedLen, so it can only be built after every body field has been
      // written.
      byte tempbuf2[] = (new ASN1()).encodeHeader(getType(), encodedLen);
      byte newbuf[] = new byte[encodedLen + tempbuf2.length];
      System.arraycopy(tempbuf2, 0, newbuf, 0, tempbuf2.length);
      System.arraycopy(tempbuf, 0, newbuf, tempbuf2.length, encodedLen);
      return newbuf;
    }
  }


  public int encode(byte buf[], int offset)
    throws SnmpFormatException
  {

    if(enterprise == null || agentAddr == null)
      throw new SnmpFormatException("SNMPv1 Trap PDU is not initialized properly");
    else
    {
      // The body is built separately because its length has to be known before the header is
      // written at offset.
      byte tempbuf[] = new byte[enterprise.length() + agentAddr.length() + trapType.length() + specTrapType.length() + timeStamp.length() + bindLength()];
      int encodedLen = enterprise.encode(tempbuf, 0);
      encodedLen += agentAddr.encode(tempbuf, encodedLen);
      encodedLen += trapType.encode(tempbuf, encodedLen);
      encodedLen += specTrapType.encode(tempbuf, encodedLen);
      encodedLen += timeStamp.encode(tempbuf, encodedLen);
      encodedLen += encodeVarBinds(tempbuf, encodedLen);
      ASN1 asn1 = new ASN1();
      // The header is written into buf before the capacity check, so on overflow buf may already
      // hold a partial header.
      int hlen = asn1.encodeHeader(buf, offset, getType(), encodedLen);
      if(buf.length < offset + hlen + encodedLen)
        throw new ArrayIndexOutOfBoundsException("Not enough buffer space");
      System.arraycopy(tempbuf, 0, buf, offset + hlen, encodedLen);
      // Returns the total bytes written: header plus body.
      return hlen + encodedLen;
    }
  }

  public int decode(byte buf[], int offset)
    throws SnmpFormatException
  {
    ASN1 asn1 = new ASN1();

    // This first call only reads the tag, which must be 164; it does not give the length.
    int type = asn1.decodeHeader(buf, offset);
    if(type != 164)
      throw new SnmpFormatException("Invalid header for SNMPv1 Trap PDU");
    setType(type & 0xff);
    // The second call returns the body length, and getByteLen then reports how many bytes the tag
    // and length took.
    int dataLen = asn1.decodeHeader(buf, offset, type & 0xff);
    int headerLen = asn1.getByteLen();
    if(dataLen + headerLen + offset > buf.length)
      throw new SnmpFormatException("Cannot decode SNMPv1 Trap PDU");
    // pos counts from offset, starting just past the header.
    int pos = headerLen;
    if(enterprise == null)
      enterprise = new SnmpOid();
    if(agentAddr == null)
      agentAddr = new SnmpIpAddress();
    // Fields must be decoded in the same order encode writes them; each decode returns its byte
    // count to advance pos.
    pos += enterprise.decode(buf, offset + pos);
    pos += agentAddr.decode(buf, offset + pos);
    pos += trapType.decode(buf, offset + pos);
    pos += specTrapType.decode(buf, offset + pos);
    pos += timeStamp.decode(buf, offset + pos);
    pos += decodeVarBinds(buf, offset + pos);
    // If the fields and bindings do not consume exactly the declared body length, decoding fails.
    // On success pos is the total bytes used, header included.
    if(pos - headerLen != dataLen)
      throw new SnmpFormatException("Cannot decode SNMPv1 Trap PDU");
    else
      return pos;
  }

  public SnmpOid getEnterprise()
  {
    return enterprise;
  }

  public InetAddress getSource()
    throws UnknownHostException
  {
    // Returns null when no address has been set or decoded.
    if(agentAddr == null)
      return null;
    else
      return agentAddr.getInetAddress();
  }

  public int getTrapType()
  {
    return trapType.getInt();
  }

  public int getSpecificTrapType()
  {
    return specTrapType.getInt();
  }

  public int getUpTime()
  {
    return timeStamp.getInt();
  }

  public void setEnterprise(String s)
  {
    enterprise = new SnmpOid(s);
  }

  public void setEnterprise(SnmpOid oid)
  {
    enterprise = oid;
  }

  public void setSource(SnmpIpAddress inetaddress)
  {
    agentAddr = inetaddress;
  }

  public void setSource(InetAddress inetaddress)
  {
    // Reuses the existing SnmpIpAddress when there is one, and otherwise creates a new one.
    if(agentAddr == null)
      agentAddr = new SnmpIpAddress(inetaddress);
    else
      agentAddr.setInetAddress(inetaddress);
  }

  public void setTrapType(int i)
  {
    trapType.setInt(i);
  }

  public void setSpecificTrapType(int i)
  {
    specTrapType.setInt(i);
  }

  public void setUpTime(long l)
  {
    timeStamp.setLong(l);
  }

  public String toString()
  {
    String s = System.getProperty("line.separator");
    String s1 = "PDU type: " + getType() + " (SNMPv1 Trap)" + s;
    s1 = s1 + " Enterprise ID: " + enterprise.toString() + s;
    s1 = s1 + " Agent: " + agentAddr.toString() + s;
    s1 = s1 + " Trap type: " + trapType.toString() + s;
    s1 = s1 + " Specific trap type: " + specTrapType.toString() + s;
    s1 = s1 + " Timestamp: " + timeStamp.toString() + s;
    s1 = s1 + super.toString();
    return s1;
  }
}
