package oracle.sysman.snmp;

/**
* This class models a BER encoded Bit string in SNMP.
*
*/
public class SnmpBString implements SnmpVar
{

  /**
  * Construct a bit string with no contents.
  */
  public SnmpBString()
  {
    // With no contents, length() reports 0, toString() gives an empty string and both encode
    // methods throw.
    snmpBStr = null;
    unused = 0;
  }

  /**
  * Construct a SNMP bit string with the given <tt>bits</tt> and numbers of
  * <tt>unused</tt> bits.
  * @param bits The bits to be contained in this {@link SnmpBString}.
  * @param unused The number of unused bits in the last byte in <tt>bits</tt>.
  * @exception SnmpFormatException BER bit string can have at most 7 unused bits
  */
  public SnmpBString(byte[] bits, int unused) throws SnmpFormatException
  {
    snmpBStr = bits;
    // A BER bit string pads only its last byte, so 0 to 7 unused bits is the whole valid range.
    if (unused > 7 || unused < 0)
      throw new SnmpFormatException("Invalid \"unused bits\" value");
    this.unused = unused;
  }

  /**
  * Returns the number of bytes that the encoded bit string occupies in SNMP
  * messages.
  * @return The length of the BER encoding of this {@link SnmpBString} in the
  * SNMP message
  */
  public int length()
  {
    // An empty bit string takes no room at all.
    if (snmpBStr == null)
      return 0;

    // extra 2 bytes as there will be an extra unused bits byte
    // another 4 bytes for the length of this packet
    return (snmpBStr.length + 2 + 4);
  }

  /**
  * Get the type of this SNMP bit string.
  * @return The type identifier of this {@link SnmpBString}, 0x03 according to
  * RFC 1157.
  */
  public int getType()
  {
    return 3;
  }

  /**
  * Get the byte array containing bits in this bit string. This should not be
  * used directly by user of this API as there could be "unused bits
  * bit(s) and need protection to retain the correct logical meaning of
  * this bit string.
  * @return The byte array containing the logical bits in this {@link
  * SnmpBString}. Note that some of them could be "unused" as per BER
  * encoding rules.
  */
  public byte[] getBytes()
  {
    return snmpBStr;
  }

  /**
  * Get the number of "unused bit(s) in this <tt>BString</tt>.
  * @return Number of unused bit(s).
  */
  public int getUnused()
  {
    return unused;
  }

  /**
  * Get a String representation of the logical bits in this bit string.
  * @return String representation of this {@link SnmpBString}
  */
  public String toString()
  {
    // Bits are printed most significant first; for example the single byte 0xA0 with 4 unused bits
    // prints as "1010".
    if (snmpBStr == null)
      return "";

    String strval = "";
    for (int i = 0; i < snmpBStr.length; i++)
    {
      int test = 0x80;        // high order bit
      int val = (int) (snmpBStr[i] & 0xff);
      int len = 8;
      // We must not dump the unused portion
      if (i == snmpBStr.length-1)
        len = 8 - unused;

      for (int j = 0; j < len; j++)
      {
        strval += ((val & test) != 0) ? "1" : "0";
        test >>= 1;
      }
    }
    return strval;
  }

  /**
  * Encode this object to BER encoded byte buffer.
  * @exception SnmpFormatException Thrown if this {@link SnmpBString} has not
  * been properly initialized, such as no contents or empty content
  */
  public byte[] encode() throws SnmpFormatException
  {
    if (snmpBStr == null)
    {
      throw new SnmpFormatException("SNMP bit string is initialized properly");
    }
    // The content length counts the leading unused-bits byte as well as the data bytes, so it is
    // one more than the data length.
    byte[] head = new ASN1().encodeHeader(3,
                                          snmpBStr.length+1);
    byte[] tmpBuf = new byte[snmpBStr.length+1+head.length];
    System.arraycopy(head, 0, tmpBuf, 0, head.length);
    // Layout after the header: one byte holding the unused-bit count, then the bit bytes
    // unchanged.
    tmpBuf[head.length] = (byte) (unused & 0xff);
    System.arraycopy(snmpBStr, 0, tmpBuf, head.length+1, snmpBStr.length);
    return tmpBuf;
  }

  /**
  * Encode this object to BER encoded byte buffer, starting at certain offset.
  * @param bb <tt>byte[]</tt> array into which this {@link SnmpBString}
  * will be encoded.
  * @param offset Zero based offset from the beginning of the byte buffer to
  * start the encoding.
  * @return The number of bytes filled in the buffer from <tt>offset</tt>.
  * @exception SnmpFormatException Thrown if this {@link SnmpBString} has not
  * been properly initialized, such as no contents or empty content.
  * @exception ArrayIndexOutOfBoundsException If there is not enough buffer
  * space for encoding.
  */
  public int encode(byte[] bb, int offset) throws SnmpFormatException
  {
    if (snmpBStr == null)
    {
      throw new SnmpFormatException("SNMP bit string is initialized properly");
    }
    ASN1 asn1 = new ASN1();
    int len2 = 0;

    // len2 is the number of header bytes written; the unused-bits byte and the data follow
    // straight after them.
    len2 = asn1.encodeHeader(bb, offset, 3,
                             snmpBStr.length+1);
    // The check covers the header, the unused-bits byte and the data together.
    if (bb.length < offset+len2+1+snmpBStr.length)
    {
      throw new ArrayIndexOutOfBoundsException("Not enough buffer space");
    }
    bb[offset+len2] = (byte) (unused & 0xff);
    System.arraycopy(snmpBStr, 0, bb, offset+len2+1, snmpBStr.length);
    return (len2+1+snmpBStr.length);
  }

  /**
  * Decode a BER encoded buffer from given <tt>offset</tt> in that buffer.
  * @param bb Buffer containing the BER encoded octet string.
  * @param offset Zero based offset in the buffer to start the decoding
  * @return The number of bytes consumed from the <tt>offset</tt>.
  * @exception SnmpFormatException If <tt>bb</tt> contains invalid BER encoding.
  */
  public int decode(byte[] bb, int offset) throws SnmpFormatException
  {
    ASN1 asn1 = new ASN1();

    // SNMP bit strings cannot be constructed.
    // But we check it here to give user a better understanding
    int ret = asn1.decodeHeader(bb, offset);
    if (ret == SNMP_COMPND_BIT_STRING)
      throw new SnmpFormatException(
                     "Constructed encoding of bit strings is not supported");

    // This call returns the content length, or a negative value on failure; getByteLen() then
    // gives the header size.
    int len = asn1.decodeHeader(bb, offset, 3);
    if (len < 0)
    {
      throw new SnmpFormatException(DECODE_ERROR);
    }
    int len2 = asn1.getByteLen();
    // The whole content must fit in the buffer before any of it is read.
    if (offset+len2+len > bb.length)
    {
      throw new SnmpFormatException(DECODE_ERROR);
    }
    // The first content byte is the unused-bit count, so the data is len-1 bytes long.
    unused = (int)(bb[offset+len2] & 0xff);
    if (unused > 7)
    {
      throw new SnmpFormatException(DECODE_ERROR);
    }
    snmpBStr = new byte[len-1];
    System.arraycopy(bb, offset+len2+1, snmpBStr, 0, len-1);
    // Bytes consumed are the header plus the content, and the content already includes the
    // unused-bits byte.
    return (len2+len);
  }

  /**
  *  Byte array to contain all logical bit(s) of this bit string
  */
  private byte[] snmpBStr = null;

  /**
  *  Number of unused bit(s) in the lower end of the last byte of this bit
  *  string.
  */
  private int unused = 0;

  private final static String DECODE_ERROR =
                 "Cannot decode SNMP bit string";


  // BER constants
  private static final int SNMP_COMPND_BIT_STRING = 35;
}
