package oracle.sysman.emSDK.util.jdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.ParseException;

import org.junit.Test;

public class DateTimeParserTest
{
  @Test
  public void parsesAndFormats() throws Exception
  {
    long day = DateTimeParser.parseDate("2026-03-01").getTime();
    long midnight = DateTimeParser.parseTime("00:00").getTime();
    assertEquals("2026-03-01 00:00:00", DateTimeParser.formatTime(day));
    assertEquals("2026-03-01 13:30:15", DateTimeParser.formatTime(
      day + DateTimeParser.parseTime("13:30:15").getTime() - midnight));
    assertNull(DateTimeParser.parseDate(null));
  }

  @Test(expected = ParseException.class)
  public void rejectsBadDate() throws Exception
  {
    DateTimeParser.parseDate("2026-13-45");
  }
}
