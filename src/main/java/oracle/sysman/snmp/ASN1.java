/*
 * Holds ASN.1/BER tag constants for SNMP messages and encodes or decodes the tag-and-length header
 * that comes before each value. Static helpers classify a tag byte by its bits, while the instance
 * methods write or read one header at a time. Every encode and decode call stores the number of
 * header bytes it produced or consumed in byteLen. getByteLen reports that value, so it always
 * belongs to the latest call on that instance.
 */
package oracle.sysman.snmp;

/**
 * The ASN1 class has SNMP definitions, method of checking
 * certain values, encoding and decoding methods for the
 * SNMP header. This class may be overridden for special encoding/decoding
 * cases.
 */
public class ASN1 {

  public static final int MAX_OID_LEN      = 128;
  public static final int MAX_BINDINGS     = 2147483647; // Integer.MAX_VALUE;

  public static final int MIN_HEADER_SIZE  = 2;
  /**
   * Largest header encodeHeader produces is tag, 0x82 and two length bytes; the smallest is the
   * tag plus one short-form length byte.
   */
  public static final int MAX_HEADER_SIZE  = 4;

  // see ITU X.690 BASIC ENCODING RULES
  // ASN.1 Type Classifications
  public static final int BOOLEAN          = 0x01;
  public static final int INTEGER          = 0x02;
  public static final int BIT_STR          = 0x03;
  public static final int OCTET_STR        = 0x04;
  public static final int NULL             = 0x05;
  public static final int OBJECT_ID        = 0x06;
  /**
   * Universal tag numbers without the constructed bit; a SEQUENCE as written by SNMP is 0x30, see
   * SNMP_BIND.
   */
  public static final int SEQUENCE         = 0x10;
  public static final int SET              = 0x11;

  public static final int UNIVERSAL        = 0x00;
  public static final int APPLICATION      = 0x40;
  public static final int CONTEXT          = 0x80;
  public static final int PRIVATE          = 0xc0;

  public static final int PRIMITIVE        = 0x00;
  public static final int CONSTRUCTED      = 0x20;

  /**
   * In the byte after the tag, this bit marks the long length form, whose low seven bits count the
   * length bytes that follow.
   */
  public static final int LONG_LEN         = 0x80;
  public static final int EXTENSION_ID     = 0x1f;
  public static final int BIT8             = 0x80;

  // SNMP Version Classification
  public static final int SNMP_V1          = 0x00;
  public static final int SNMP_V2          = 0x01;

  // SNMP Object Types
  public static final int SNMP_INT         = INTEGER;
  public static final int SNMP_OCTET_STR   = OCTET_STR;
  public static final int SNMP_BIT_STR     = BIT_STR;
  public static final int SNMP_OID         = OBJECT_ID;
  public static final int SNMP_NULL        = NULL;

  /**
   * Application-class primitive tags: APPLICATION (0x40) plus a tag number.
   */
  public static final int SNMP_IP          = 0x40;
  public static final int SNMP_COUNTER32   = 0x41;
  public static final int SNMP_COUNTER     = SNMP_COUNTER32;
  public static final int SNMP_GAUGE32     = 0x42;
  public static final int SNMP_GAUGE       = SNMP_GAUGE32;
  public static final int SNMP_TIMETICKS   = 0x43;
  public static final int SNMP_OPAQUE      = 0x44;
  public static final int SNMP_COUNTER64   = 0x46;
  public static final int SNMP_UNSIGNED32  = 0x47;
  public static final int SNMP_UNSIGNED    = SNMP_UNSIGNED32;

  // SNMP Object Bindings Group Classification
  public static final int SNMP_BIND        = 0x30;
  public static final int SNMP_BIND_LIST   = SNMP_BIND;

  // SNMP Exception Classification
  public static final int SNMP_NOSUCHOBJECT   = 0x80;
  public static final int SNMP_NOSUCHINSTANCE = 0x81;
  public static final int SNMP_ENDOFMIBVIEW   = 0x82;

  // SNMP Message Types
  public static final int SNMP_MSG         = SNMP_BIND;

  // SNMP PDU Types
  public static final int SNMP_PDU_GET        = 0xa0;
  public static final int SNMP_PDU_GETNEXT    = 0xa1;
  public static final int SNMP_PDU_RESPONSE   = 0xa2;
  public static final int SNMP_PDU_SET        = 0xa3;
  public static final int SNMP_PDU_V1TRAP     = 0xa4;
  public static final int SNMP_PDU_GETBULK    = 0xa5;
  public static final int SNMP_PDU_INFORM     = 0xa6;
  public static final int SNMP_PDU_V2TRAP     = 0xa7;
  public static final int SNMP_PDU_REPORT     = 0xa8;

  /**
   * Tests bit 0x20 only, so the bare SEQUENCE constant 0x10 is not constructed while SNMP_BIND
   * 0x30 is.
   */
  public static boolean isConstructed(int tlvType) {
    return (tlvType & CONSTRUCTED) != 0;
  }

  /**
   * True for any tag from 0xa0 to 0xaf, including numbers with no PDU constant here.
   */
  public static boolean isPdu(int tlvType) {
    return (tlvType & 0xf0) == SNMP_PDU_GET;
  }

  /**
   * Only these six integer-like tags count; SNMP_IP and SNMP_OPAQUE do not.
   */
  public static boolean isInt(int tlvType) {
    return (tlvType == SNMP_INT)
    || (tlvType == SNMP_UNSIGNED)
    || (tlvType == SNMP_GAUGE)
    || (tlvType == SNMP_COUNTER)
    || (tlvType == SNMP_TIMETICKS)
    || (tlvType == SNMP_COUNTER64);
  }

  // PDU types above the v1 trap type only exist in SNMPv2
  public static boolean notV1Pdu (final int v) {
    if (!isPdu(v)) {
      return false;
    }
    // Low nibble is the PDU number: 0xa5 (GETBULK) gives 5 and returns true, and 0xa4 (V1TRAP)
    // gives 4 and returns false.
    int t = (v & 0x0f);
    if (t > 4) {
      return true;
    } else {
      return false;
    }
  }

  public static boolean isExtentionID(final int v) {
    // All five low tag bits set means the tag number continues in following bytes; both 0x1f and
    // 0x3f return true.
    int t = (v & 0x1f);
    if (t ==  0x1f) {
       return true;
    } else {
       return false;
    }
  }


  /**
   * Header size of the latest encode or decode call on this instance.
   */
  private int byteLen = 0;

  public int getByteLen(){
    return byteLen;
  }

  /**
   * The tag must fit one byte. A length from 0 to 127 uses the short form, 128 to 255 a 0x81
   * prefix and one byte, and 256 to 65535 a 0x82 prefix and two bytes. For example, t=0x30 and
   * l=300 give 30 82 01 2C.
   */
  public byte[] encodeHeader(int t, int l) throws SnmpFormatException
  {
    if (t < 0 || t > 0xff) {
      throw new SnmpFormatException("Not an SNMP type");
    }

    // Starts at two bytes and is replaced by a larger array only for the long forms.
    byte[] b = new byte[2];
    if (l < 0x80) { // short len is 127
      b[1] = (byte)l;
    } else if (l <= 0xff) { // long len is 255
      b = new byte[3];
      b[1] = (byte)0x81;
      b[2] = (byte)l;
    } else if (l <= 0xffff) {
      b = new byte[4];
      b[1] = (byte)0x82;
      b[2] = (byte)((l >> 8) & 0xff);
      b[3] = (byte)(l & 0xff);
    } else {
      throw new SnmpFormatException("Length is too large");
    }
    b[0] = (byte)t;
    byteLen = b.length;
    return b;
  }

  // encode header into the array at offs and return the header length
  public int encodeHeader(byte[] b, int offs, int t, int l) throws SnmpFormatException
  {
    // Same encoding as the array-returning version, but written in place; the caller must leave
    // room for up to four bytes from offs. The tag is written last, after the length bytes.
    if (t < 0 || t > 0xff) {
      throw new SnmpFormatException("Not an SNMP type");
    }

    if (l < 0x80) { // short len is 127
      b[offs+1] = (byte)l;
      byteLen = 2;
    } else if (l <= 0xff) { // long len is 255
      b[offs+1] = (byte)0x81;
      b[offs+2] = (byte)l;
      byteLen = 3;
    } else if (l <= 0xffff) {
      b[offs+1] = (byte)0x82;
      b[offs+2] = (byte)((l >> 8) & 0xff);
      b[offs+3] = (byte)(l & 0xff);
      byteLen = 4;
    } else {
      throw new SnmpFormatException("Length is too large");
    }
    b[offs] = (byte)t;
    return byteLen;
  }

  /**
   * Checks that the tag equals expectedType, then reads the length. For example, bytes 30 82 01 F4
   * give n=2, length 0x01F4=500 and byteLen 4, while 30 05 gives length 5 and byteLen 2. A count
   * byte of 0x80 gives n=0, length 0 and byteLen 2.
   */
  public int decodeHeader(byte[] b, int offs, int expectedType) throws SnmpFormatException
  {
    int t = (int)(b[offs] & 0xff);
    if (expectedType != t) {
      throw new SnmpFormatException("Header does not match type");
    }
    t = (int)(b[offs+1] & 0xff);
    int l = 0;
    if ((t & 0x80) != 0) {  // long length
      int n = (t & ~0x80);
      // More than four length bytes are refused because the length is accumulated in an int.
      if (n > 4) {
        throw new SnmpFormatException("Length occupies more than 4 bytes");
      }
      for (int i = 0; i < n; i ++) {
        l = (int)(b[offs+2+i] & 0xff) | (l << 8);
      }
      byteLen = 2+n;
    } else {
      byteLen = 2;
      l = (int)(t & (~0x80 & 0xff));
    }
    return l;
  }

  /**
   * Reads only the tag byte as 0 to 255 without any check and leaves the length unread; byteLen
   * becomes 1.
   */
  public int decodeHeader(byte[] b, int offs) {
    int t = (int)(b[offs] & 0xff);
    byteLen = 1;
    return t;
  }


}
