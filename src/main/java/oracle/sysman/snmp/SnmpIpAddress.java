package oracle.sysman.snmp;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
* This class models an BER encoded Octet string that represents an IP address.
*
*/

public class SnmpIpAddress extends SnmpOString
{
  /**
  * Constructs a SnmpIpAddress with no contents. Will have to invoke
  * <tt>super.setBytes(byte[] bb)</tt> to set the contents.
  */
  public SnmpIpAddress()
  {
    // 64 (0x40) is the SNMP IpAddress tag.
    super.setType(64);
  }

  /**
  * Construct a SnmpIpAddress with a <code>String</code>
  */
  public SnmpIpAddress(String ip)
  {
    super(ip);
    super.setType(64);
  }

  /**
  * Constructs a SnmpIpAddress with the contents of the given IP address.
  * @exception SnmpFormatException If <tt>inetAddr</tt> is not an IP address.
  */
  public SnmpIpAddress(InetAddress inetAddr) throws SnmpFormatException
  {
    super(inetAddr.getAddress());
    super.setType(64);
  }

  /**
  * Constructs an SnmpIpAddress with the contents in the given byte array.
  * @exception SnmpFormatException If byte array <tt>b</tt> is not a valid IP
  * address.
  */
  public SnmpIpAddress(byte[] b) throws SnmpFormatException
  {
    super(b);
    super.setType(64);
    // The size is checked after super(b), because super() must be the first statement.
    if (b.length != SNMP_IP_SIZE)
      throw new SnmpFormatException("Invalid SNMP IP address");
  }

  /**
  * Get the length of this SnmpIpAddress.
  */
  public int length()
  {
     // 4 address bytes, plus one tag byte and one length byte.
     return (4+1+1);
  }

  /**
  * Get the IP address type.
  */
  public int getType()
  {
    return 64;
  }

  /**
  * Get a String representation of this SnmpIpAddress
  */
  public String toString()
  {
    byte[] b = super.getBytes();
    // "-1" is returned when no address has been set.
    if (b == null)
      return "-1";
    String str = "" + (b[0] & 0xFF);
    for (int i = 1; i < b.length; i++)
    {
      str += '.';
      str += (b[i] & 0xFF);
    }
    return str;
  }

  /**
  * Get an InetAddress representation of this SnmpIpAddress
  * @exception UnknownHostException If InetAddress host name lookup fails.
  * @exception SnmpFormatException If <code>byte[]<code> is not a valid IP address.
  */
  public InetAddress getInetAddress()
    throws UnknownHostException, SnmpFormatException
  {
    return (fromBytes(super.getBytes()));
  }

  /**
  * Set the value of this <code>SnmpIpAddress</code>.
  * @exception SnmpFormatException If <tt>inetAddr</tt> is not an IP address.
  */
  protected void setInetAddress(InetAddress inetAddr) throws SnmpFormatException
  {
    if (inetAddr == null)
      throw new SnmpFormatException("Invalid SNMP IP address");
    super.setBytes(inetAddr.getAddress());
  }

  /**
  * Converts the contents of the byte array to an InetAddress.
  * @exception UnknownHostException If InetAddress host name look up fails.
  */
  private InetAddress fromBytes(byte[] b)
                  throws UnknownHostException
  {
    String val = "";
    for (int i = 0; i < b.length; i++)
    {
      // dotted decimal form, one unsigned number per byte
      val += ((i == 0 ? "" : ".") + (b[i] & 0xFF));
    }
    // The argument is a literal dotted address, so getByName checks its format instead of looking
    // up a host name.
    return (InetAddress.getByName(val));
  }

  /* Predefined size for an IP address */
  private final static int SNMP_IP_SIZE = 4;
}
