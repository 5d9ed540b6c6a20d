/*
 * Exercises the threshold logic of Condition. The static compareByOperator is checked on numbers,
 * strings and regular expressions, and checkSeverity is checked for occurrence counting through a
 * MetricState. Validation in init and checkValid is expected to report bad input as SAXException.
 * The cond helper builds SAX attributes as a parser would and validates them against a NUMBER
 * metric named Load.
 */
package oracle.sysman.emSDK.emd.dtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ConditionTest
{
  private static Condition cond(String oper, String critical, String warning, String occur)
    throws Exception
  {
    AttributesImpl a = new AttributesImpl();
    // Callers pass null for thresholds or counts they leave unset, and those are added as
    // attribute values as given.
    a.addAttribute("", "", "OPERATOR", "CDATA", oper);
    a.addAttribute("", "", "CRITICAL", "CDATA", critical);
    a.addAttribute("", "", "WARNING", "CDATA", warning);
    a.addAttribute("", "", "OCCURRENCES", "CDATA", occur);
    Condition c = new Condition();
    c.init(a);
    c.checkValid(new Metric("Load", Metric.TYPEID_NUMBER));
    return c;
  }

  @Test
  public void operatorsCompareNumbersStringsAndPatterns()
  {
    // Compared as numbers, "10" > "9"; compared as strings it is not, since "1" sorts before "9".
    assertTrue(Condition.compareByOperator("10", "9", Condition.GT, Metric.TYPEID_NUMBER));
    assertFalse(Condition.compareByOperator("10", "9", Condition.GT, Metric.TYPEID_STRING));
    // Numeric equality ignores form: "9.0" equals "9".
    assertTrue(Condition.compareByOperator("9.0", "9", Condition.EQ, Metric.TYPEID_NUMBER));
    assertTrue(Condition.compareByOperator("9", "9", Condition.LE, Metric.TYPEID_NUMBER));
    assertFalse(Condition.compareByOperator("9", "9", Condition.NE, Metric.TYPEID_NUMBER));
    assertTrue(Condition.compareByOperator("ORA-00600 internal", "ORA-", Condition.CONTAINS, Metric.TYPEID_STRING));
    // The pattern only has to match part of the value: "ORA-0+6" covers the "ORA-006" at the start
    // of "ORA-00600".
    assertTrue(Condition.compareByOperator("ORA-00600", "ORA-0+6", Condition.MATCH, Metric.TYPEID_STRING));
    assertFalse(Condition.compareByOperator("TNS-12541", "^ORA-", Condition.MATCH, Metric.TYPEID_STRING));
    // empty values and thresholds never trigger, bad patterns don't either
    assertFalse(Condition.compareByOperator("", "1", Condition.GT, Metric.TYPEID_NUMBER));
    // An empty threshold is treated like an empty value: the comparison is false.
    assertFalse(Condition.compareByOperator("5", "", Condition.GT, Metric.TYPEID_NUMBER));
    // An invalid pattern gives false here, whereas cond rejects the same kind of pattern at
    // validation time.
    assertFalse(Condition.compareByOperator("a(", "(", Condition.MATCH, Metric.TYPEID_STRING));
  }

  @Test
  public void severityChangesAfterTheGivenOccurrences() throws Exception
  {
    // Critical above 95, warning above 80, and a change must be seen on 2 occurrences in a row.
    Condition c = cond("GT", "95", "80", "2");
    MetricState st = new MetricState();
    ValueRow high = new ValueRow(1);
    high.setValue(0, "97");
    ValueRow low = new ValueRow(1);
    low.setValue(0, "50");

    // Trace: the first 97 counts one occurrence and returns false, and the second returns true and
    // records critical. Then 50 twice does the same and records clear.
    assertFalse(c.checkSeverity(high, st));
    assertTrue(c.checkSeverity(high, st));
    assertEquals(Condition.SEVERITY_CRITICAL, st.m_lastCode);
    assertFalse(c.checkSeverity(low, st));
    assertTrue(c.checkSeverity(low, st));
    assertEquals(Condition.SEVERITY_CLEAR, st.m_lastCode);
  }

  @Test
  public void badOperatorsAndPatternsAreRejected() throws Exception
  {
    try {
      // Each bad case fails inside init or checkValid, so cond never returns and fail() is not
      // reached.
      cond("ABOUT", "1", null, null);
      fail("unknown operator accepted");
    }
    catch (SAXException expected) {
    }
    try {
      cond("MATCH", "(", null, null);
      fail("bad pattern accepted");
    }
    catch (SAXException expected) {
    }
    try {
      // Zero occurrences is rejected, so a condition needs at least one occurrence to change
      // severity.
      cond("GT", "1", null, "0");
      fail("zero occurrences accepted");
    }
    catch (SAXException expected) {
    }
  }
}
