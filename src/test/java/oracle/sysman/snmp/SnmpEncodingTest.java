/*
 * Checks the BER encoding and decoding of SNMP values and messages byte for byte. It covers signed
 * and unsigned integers, object ids, octet, bit and constructed strings, date-and-time values, and
 * whole messages with a PDU. It also checks that malformed input is rejected. Every decode takes
 * an offset and returns the number of bytes it used, which the round trips compare with the
 * encoded length.
 */
package oracle.sysman.snmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import org.junit.Test;

public class SnmpEncodingTest
{
  /**
   * Narrows each int to a byte, so values such as 0xff can be written without a cast at each
   * place.
   */
  private static byte[] bytes(int... v)
  {
    byte[] b = new byte[v.length];
    for (int i = 0; i < v.length; i++)
      b[i] = (byte)v[i];
    return b;
  }

  /**
   * Encodes one value, decodes it into a fresh one and returns the decoded number, after checking
   * that decode used every byte.
   */
  private static long roundTrip(SnmpInt in, SnmpInt out)
  {
    byte[] e = in.encode();
    assertEquals(e.length, out.decode(e, 0));
    return out.getLong();
  }

  /**
   * Decodes as a full message, so the format checks of every layer apply.
   */
  private static void rejected(byte[] b)
  {
    assertThrows(SnmpFormatException.class, () -> new SnmpMessage().decode(b, 0));
  }

  @Test
  public void integerKeepsItsSign()
  {
    // 128 has its top bit set in one byte, so a leading 0x00 keeps it positive; -129 doesn't fit
    // in one signed byte and takes two, while -1 fits in one.
    assertArrayEquals(bytes(0x02, 0x02, 0x00, 0x80), new SnmpInt(128).encode());
    assertArrayEquals(bytes(0x02, 0x02, 0xff, 0x7f), new SnmpInt(-129).encode());
    assertArrayEquals(bytes(0x02, 0x01, 0xff), new SnmpInt(-1).encode());
    assertEquals(-129, roundTrip(new SnmpInt(-129), new SnmpInt()));
  }

  @Test
  public void unsigned32CoversTheFullRange()
  {
    // The largest unsigned 32-bit value needs a fifth, zero byte so it isn't read as negative.
    assertArrayEquals(bytes(0x41, 0x05, 0x00, 0xff, 0xff, 0xff, 0xff), new SnmpCounter(0xFFFFFFFFL).encode());
    assertEquals(0xFFFFFFFFL, roundTrip(new SnmpCounter(0xFFFFFFFFL), new SnmpCounter()));
    // agents that send four bytes with the top bit set mean the unsigned value
    SnmpGauge g = new SnmpGauge();
    g.decode(bytes(0x42, 0x04, 0xff, 0xff, 0xff, 0xfe), 0);
    assertEquals("4294967294", g.toString());
    // Five bytes with a non-zero first byte lie above the 32-bit range and are refused.
    assertThrows(SnmpFormatException.class,
                 () -> new SnmpCounter().decode(bytes(0x41, 0x05, 0x01, 0, 0, 0, 0), 0));
    // a gauge is no counter
    assertThrows(SnmpFormatException.class, () -> new SnmpCounter().decode(bytes(0x42, 0x01, 0x05), 0));
    // 2^32 is one past the range and is refused by the constructor.
    assertThrows(SnmpFormatException.class, () -> new SnmpCounter(0x100000000L));
  }

  @Test
  public void oidSubIdentifiersOver127UseBase128()
  {
    // Sub-identifiers of 128 or more take several base-128 bytes with the top bit set on every
    // byte but the last; the first two arcs share one byte, 40 times 1 plus 3.
    SnmpOid oid = new SnmpOid("1.3.6.1.4.1.2021.127.128.16384.2147483647");
    byte[] e = oid.encode();
    assertArrayEquals(bytes(0x06, 0x12, 0x2b, 6, 1, 4, 1, 0x8f, 0x65, 0x7f, 0x81, 0x00,
                            0x81, 0x80, 0x00, 0x87, 0xff, 0xff, 0xff, 0x7f), e);
    SnmpOid back = new SnmpOid();
    assertEquals(e.length, back.decode(e, 0));
    assertEquals(oid, back);
    // toString writes the id with a leading dot.
    assertEquals(".1.3.6.1.4.1.2021.127.128.16384.2147483647", back.toString());
  }

  @Test
  public void octetStrings()
  {
    SnmpOString s = new SnmpOString();
    s.decode(new SnmpOString("Linux host").encode(), 0);
    assertEquals("Linux host", s.toString());
    s.decode(new SnmpOString(bytes(0, 1, 0xff)).encode(), 0);
    // Bytes that aren't printable text are shown as hex numbers separated by spaces.
    assertEquals("0 1 ff", s.toString());
    char[] c = new char[300];
    Arrays.fill(c, 'x');
    byte[] e = new SnmpOString(new String(c)).encode();
    // 300 bytes don't fit a short-form length, so 0x82 says two length bytes follow, and 0x01 0x2c
    // make 300.
    assertArrayEquals(bytes(0x04, 0x82, 0x01, 0x2c), Arrays.copyOf(e, 4));
    assertEquals(e.length, s.decode(e, 0));
    assertEquals(new String(c), s.toString());
  }

  @Test
  public void bitAndConstructedStrings()
  {
    // Only the first 4 bits of 0xa0 count.
    assertEquals("1010", new SnmpBString(bytes(0xa0), 4).toString());
    SnmpOString s = new SnmpOString();
    // Tag 0x24 is the constructed form: its two inner octet strings are joined, and decode reports
    // all 10 bytes as used.
    assertEquals(10, s.decode(bytes(0x24, 0x08, 0x04, 0x02, 'a', 'b', 0x04, 0x02, 'c', 'd'), 0));
    assertEquals("abcd", s.toString());
  }

  @Test
  public void dateAndTimeOffsets()
  {
    // An offset of +13 hours is still accepted as a date-and-time.
    assertTrue(SnmpDateAndTime.isDateAndTime(new SnmpOString(bytes(0x07, 0xea, 1, 1, 12, 0, 0, 0, '+', 13, 0))));
    Calendar c = new GregorianCalendar(TimeZone.getTimeZone("Europe/Paris"));
    c.clear();
    c.set(2026, Calendar.JULY, 1, 12, 0, 0);
    // The calendar's zone, two hours east of UTC at that moment, is written as the offset at the
    // end.
    assertArrayEquals(bytes(0x04, 0x0b, 0x07, 0xea, 7, 1, 12, 0, 0, 0, '+', 2, 0), new SnmpDateAndTime(c).encode());
  }

  @Test
  public void messageWithPduRoundTrip()
  {
    SnmpPdu pdu = new SnmpPdu(ASN1.SNMP_PDU_RESPONSE);
    // 70000 takes several bytes, so the request id exercises a multi-byte integer.
    pdu.setRequestId(70000);
    pdu.addVar(new SnmpOid("1.3.6.1.2.1.1.1.0"), new SnmpOString("Linux"));
    // An error var fills a binding where no value exists and reads back as NO SUCH OBJECT.
    pdu.addVar(new SnmpOid("1.3.6.1.2.1.1.9.0"), new SnmpErrorVar(ASN1.SNMP_NOSUCHOBJECT));
    byte[] e = new SnmpMessage(ASN1.SNMP_V2, "public", pdu).encode();

    SnmpMessage m = new SnmpMessage();
    assertEquals(e.length, m.decode(e, 0));
    assertEquals(ASN1.SNMP_V2, m.getVersion());
    assertEquals("public", m.getCommunity());
    SnmpPdu back = (SnmpPdu)m.getPdu();
    assertEquals(ASN1.SNMP_PDU_RESPONSE, back.getType());
    assertEquals(70000, back.getRequestId());
    assertEquals(2, back.getVarBindLength());
    assertEquals("Linux", back.getVarBindAt(0).getVar().toString());
    assertEquals("NO SUCH OBJECT", back.getVarBindAt(1).getVar().toString());
    assertEquals(new SnmpOid("1.3.6.1.2.1.1.9.0"), back.getVarBindAt(1).getOid());
  }

  @Test
  public void v1ErrorResponseIsDecoded()
  {
    // what an agent answers to a v1 GET of a missing OID: noSuchName at index 1
    byte[] e = bytes(0x30, 0x23, 0x02, 0x01, 0x00, 0x04, 0x06, 'p', 'u', 'b', 'l', 'i', 'c',
                     0xa2, 0x16, 0x02, 0x02, 0x01, 0x00, 0x02, 0x01, 0x02, 0x02, 0x01, 0x01,
                     0x30, 0x0a, 0x30, 0x08, 0x06, 0x04, 0x2b, 0x06, 0x01, 0x63, 0x05, 0x00);
    SnmpMessage m = new SnmpMessage();
    m.decode(e, 0);
    SnmpPdu pdu = (SnmpPdu)m.getPdu();
    assertEquals(256, pdu.getRequestId());
    // The decoded error status indexes the errorStatus name table.
    assertEquals("noSuchName", SnmpPdu.errorStatus[pdu.getErrorStatus()]);
    assertEquals(1, pdu.getErrorIndex());
    assertEquals(".1.3.6.1.99", pdu.getVarBindAt(0).getOid().toString());
  }

  @Test
  public void malformedMessagesAreRejected()
  {
    SnmpPdu pdu = new SnmpPdu(ASN1.SNMP_PDU_GET);
    pdu.addVar(new SnmpOid("1.3.6.1.2.1.1.1.0"));
    byte[] e = new SnmpMessage(ASN1.SNMP_V1, "public", pdu).encode();

    // Each altered copy must throw SnmpFormatException rather than decode.
    rejected(Arrays.copyOf(e, e.length - 1));      // truncated
    byte[] b = e.clone();
    b[4] = 3;                                      // version 3
    rejected(b);
    b = e.clone();
    b[13] = (byte)ASN1.SNMP_PDU_GETBULK;           // no v1 PDU
    rejected(b);
    b = Arrays.copyOf(e, e.length + 1);            // a byte more in the PDU
    // The outer length and the PDU length both grow by one, so the extra byte sits inside the PDU
    // after its var bindings.
    b[1]++;
    b[14]++;
    rejected(b);
  }
}
