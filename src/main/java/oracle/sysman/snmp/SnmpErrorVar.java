package oracle.sysman.snmp;

/**
* This class defines the error values returned by Entity.get(), getForNext(),
* and getBulk() operations. Errros are represented by the following BER
* tag values:
* <code><pre>
*   <table border=1>
*     <tr>
*       <td>NO SUCH OBJECT</td>    <td align=right>(0x80)</td>
*     </tr>
*     <tr>
*       <td>NO SUCH INSTANCE</td>  <td align=right>(0x81)</td>
*     </tr>
*     <tr>
*       <td>END OF MIB VIEW</td>   <td align=right>(0x82)</td>
*     </tr>
*   </table>
* </pre></code>
* All errors are encoded in one byte in BER
*
* @see Entity.get
* @see Entity.getNext
* @see Entity.getBulk
*
*/

public class SnmpErrorVar implements SnmpVar
{

  /**
  * Construct a SNMP error object
  */
  public SnmpErrorVar()
  {
  }

  /**
  * Create an SNMP error with the given error type
  * @param tagVal The BER tag representing the SNMP error
  * @exception SnmpFormatException If the tag value is not a well-formed error
  * type
  */
  public SnmpErrorVar(int tagVal)
  {
    // Only the tags 128, 129 and 130 (0x80 to 0x82) are accepted.
    if (!isErrorType(tagVal))
      throw new SnmpFormatException(UNKNOWN_ERROR);
    errorType = tagVal;
  }

  /**
  * Get the length of this tag. Since errors are encoded in <tt>0x020#</tt>
  * states, length for any error is 2.
  * @return The length of this type of Snmp erro
  */
  public int length()
  {
    // Tag byte plus a zero length byte; errors never carry any content.
    return 2;
  }

  /**
  * Get the tag value this error is to be encoded with. For more details, see
  * {@link SnmpErrorVar}
  * @return The BER tag value for a particular SNMP error
  */
  public int getType()
  {
    return errorType;
  }

  /**
  * Get a string representation of this error.
  * @return String representation of this error
  */
  public String toString()
  {
    if (isErrorType(errorType))
      return errors[errorType & 0x0F];
    // An error that was never set still holds -1 and prints as "UNKNOWN ERROR".
    return errors[errors.length-1];
  }

  /**
  * Get the BER encoding of this SNMP error in a byte array
  * @return A byte array containing the encoded buffer.
  * @exception SnmpFormatException If this error value has not been
  * initialized.
  */
  public byte[] encode() throws SnmpFormatException
  {
    if (!isErrorType(errorType))
    {
      throw new SnmpFormatException(UNINIT_ERROR);
    }
    // Yields two bytes, for example 0x80 0x00.
    return (new ASN1().encodeHeader(errorType,0));
  }


  /**
  * Encode this object to BER encoded byte buffer, starting at certain offset.
  * @param bb Destination byte buffer to contain encoded result
  * @param offset Zero based offset in buffer for starting encoding.
  * @return The number of bytes needed for the encoding.
  * @exception SnmpFormatException If this error has not been properly set or
  * there is not enough buffer space provided in <tt>bb</tt> from <tt>offset
  * </tt>.
  */
  public int encode(byte[] bb, int offset) throws SnmpFormatException
  {
    if (!isErrorType(errorType))
    {
      throw new SnmpFormatException(UNINIT_ERROR);
    }
    return (new ASN1().encodeHeader(bb, offset, errorType, 0));
  }


  /**
  * Decode a BER encoded buffer, starting at the specified offset in that
  * buffer, and populate the data members of this {@code SnmpErrorVar} instance
  * @param bb Buffer holding the BER encoded error
  * @param offset Zero based offset in buffer to start the decoding
  * @return The number of bytes consumed in <tt>bb</tt> from <tt>offset</tt>.
  * @exception SnmpFormatException If <tt>bb</tt> contains invalid BER encoding
  * for an SNMP error.
  */
  public int decode(byte[] bb, int offset) throws SnmpFormatException
  {
    // First decode the BER tag. It has to be one of the valid error type
    ASN1 asn1 = new ASN1();
    int tagVal = asn1.decodeHeader(bb, offset);

    // The tag is checked first so that an unknown tag gets its own message, before any length is
    // checked.
    if (!isErrorType(tagVal))
      throw new SnmpFormatException(UNKNOWN_ERROR);
    errorType = tagVal;

    // Error values must have zero-length content.
    if (asn1.decodeHeader(bb, offset, errorType) != 0)
    {
      throw new SnmpFormatException("SNMP indicated ErrorVar size does not match the real size");
    }
    // With no content, the header size is the total number of bytes consumed.
    return (asn1.getByteLen());
  }


  /**
  *  The error type associated with ths SnmpErrorVar
  */
  private int errorType = -1;

  private static final boolean isErrorType(int val)
  {
    return (val == 128 || val == 129 ||
            val == 130);
  }

  /**
  *  A list of static String representation of the various error types
  */
  public final static String[] errors = new String[]
  {
    "NO SUCH OBJECT",
    "NO SUCH INSTANCE",
    "END OF MIB VIEW",
    "UNKNOWN ERROR"
  };

  // Error strings
  private static String UNKNOWN_ERROR = "Unknown SNMP Error value";
  private static String UNINIT_ERROR = "SNMP Error is not initialized properly";
}
