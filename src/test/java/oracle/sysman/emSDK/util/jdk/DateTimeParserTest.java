package oracle.sysman.emSDK.util.jdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;
import java.util.Date;

import org.junit.Test;

public class DateTimeParserTest
{
  @Test
  public void parsesAndFormats() throws Exception
  {
    Date date = DateTimeParser.parseDate("2026-03-01");
    Date time = DateTimeParser.parseTime("00:00");
    assertEquals("2026-03-01 00:00:00", DateTimeParser.formatTime(date));
    assertEquals(date.getTime() + DateTimeParser.parseTime("13:30:15").getTime() - time.getTime(),
                 DateTimeParser.parseDate("2026-03-01").getTime() + 13 * 3600000L + 30 * 60000L + 15000L);
    assertNull(DateTimeParser.parseDate(null));
  }

  @Test(expected = ParseException.class)
  public void rejectsBadDate() throws Exception
  {
    DateTimeParser.parseDate("2026-13-45");
  }

  @Test
  public void runsCommandAndCollectsStreams() throws Exception
  {
    OSCommandExecutor.ExecuteResult r =
      OSCommandExecutor.executeTask("ls /nonexistent-dir");
    assertEquals(0, r.m_output.length);
    assertTrue(r.m_error.length > 0);
    r = OSCommandExecutor.executeTask("echo hello");
    assertEquals("hello\n", new String(r.m_output));
  }
}
