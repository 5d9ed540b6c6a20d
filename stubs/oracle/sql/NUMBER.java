/*
 * Stand-in for Oracle's JDBC value type oracle.sql.NUMBER, written from its
 * callers in oracle.CDC: an exact decimal held in a BigDecimal.
 */
package oracle.sql;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

public class NUMBER
{
  private final BigDecimal m_value;

  public NUMBER(int value)
  {
    m_value = BigDecimal.valueOf(value);
  }

  /** The number written in text, rounded to the given number of decimals. */
  public NUMBER(String text, int scale) throws SQLException
  {
    m_value = parse(text).setScale(scale, RoundingMode.HALF_UP);
  }

  public NUMBER(String text) throws SQLException
  {
    m_value = parse(text);
  }

  private static BigDecimal parse(String text) throws SQLException
  {
    try
    {
      return new BigDecimal(text.trim());
    }
    catch (RuntimeException e)
    {
      throw new SQLException("Fail to convert to internal representation: " + text, null, 17059);
    }
  }

  public static NUMBER zero()
  {
    return new NUMBER(0);
  }

  public int intValue()
  {
    return m_value.intValue();
  }

  public long longValue()
  {
    return m_value.longValue();
  }

  public String stringValue()
  {
    return m_value.stripTrailingZeros().toPlainString();
  }

  /** -1, 0 or 1 as this is below, equal to or above the other. */
  public int compareTo(NUMBER other)
  {
    return Integer.signum(m_value.compareTo(other.m_value));
  }

  /**
   * TO_CHAR with a format of 9s (decimal) or Xs (hexadecimal): right-aligned
   * in the format's width plus one sign place, '#'s when it does not fit.
   */
  public String toFormattedText(String fmt, String lang) throws SQLException
  {
    String text;
    if (fmt.matches("9+"))
      text = m_value.setScale(0, RoundingMode.HALF_UP).toPlainString();
    else if (fmt.matches("X+") && m_value.signum() >= 0)
      text = m_value.setScale(0, RoundingMode.HALF_UP).toBigInteger().toString(16).toUpperCase();
    else
      throw new SQLException("Invalid number format model: " + fmt, null, 1481);
    if (text.replace("-", "").length() > fmt.length())
      return "#".repeat(fmt.length() + 1);
    return " ".repeat(fmt.length() + 1 - text.length()) + text;
  }

  /** The value as bytes (its decimal text, not Oracle's internal layout). */
  public byte[] toBytes()
  {
    return stringValue().getBytes(StandardCharsets.US_ASCII);
  }

  /**
   * Reads back only the decimal text that toBytes writes; the real NUMBER.toInt decodes Oracle's
   * internal number bytes.
   */
  public static int toInt(byte[] bytes)
  {
    return new BigDecimal(new String(bytes, StandardCharsets.US_ASCII)).intValue();
  }
}
