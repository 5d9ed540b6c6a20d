/*
 * Holds one threshold rule read from a Condition XML element and evaluates metric rows against it.
 * init fills the fields from SAX attributes, and checkValid then resolves which row column is
 * checked and its type against a Metric. checkValid must run before checkSeverity or buildMessage,
 * which both read m_condColumnId. checkSeverity tests a row value against the critical and warning
 * thresholds through compareByOperator and keeps hit counters in a caller-owned MetricState, so
 * each metric state carries its own history. buildMessage expands %name% tokens into alert text,
 * printXml writes the element back out, and clone copies the nested key columns and fixit job.
 */
package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

import oracle.sysman.emSDK.util.jdk.ObjUtil;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.apache.log4j.Category;
import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Condition implements Cloneable, XmlPrintable
{
	private static final Category m_log = Category.getInstance("emd.collector");

	static final String TAGNAME = "Condition";
	private static final String ATTR_CRITICAL = "CRITICAL";
	private static final String ATTR_WARNING = "WARNING";
	private static final String ATTR_OPERATOR = "OPERATOR";
	private static final String ATTR_OCCURENCES = "OCCURRENCES";
	private static final String ATTR_MESSAGE = "MESSAGE";
	private static final String ATTR_MESSAGE_NLSID = "MESSAGE_NLSID";
	private static final String ATTR_COLUMN_NAME = "COLUMN_NAME";
	private static final String ATTR_PUSH = "PUSH";
	private static final String ATTR_GEN_INIT_CLEAR = "GENERATE_INIT_CLEAR";

	/**
	 * Severity codes stored in MetricState.m_lastCode; buildMessage maps them back to the
	 * SEVERITY_STR_ names.
	 */
	static final int SEVERITY_UNDEFINED = -1;
	static final int SEVERITY_CLEAR = 15;
	static final int SEVERITY_WARNING = 20;
	static final int SEVERITY_CRITICAL = 25;

	static final String SEVERITY_STR_UNDEFINED = "UNDEFINED";
	static final String SEVERITY_STR_CLEAR = "CLEAR";
	static final String SEVERITY_STR_WARNING = "WARNING";
	static final String SEVERITY_STR_CRITICAL = "CRITICAL";

	/**
	 * Each operator code is also its index in OPERATORS, which setOperator(int) relies on to keep
	 * m_operator and m_strOperator in step.
	 */
	public static final int INVALID_OPERATOR = -1;
	public static final int GT = 0;
	public static final int EQ = 1;
	public static final int LT = 2;
	public static final int LE = 3;
	public static final int GE = 4;
	public static final int CONTAINS = 5;
	public static final int NE = 6;
	public static final int MATCH = 7;

	public static final String[] OPERATORS =
	{ "GT" , "EQ" , "LT" , "LE" , "GE" , "CONTAINS" , "NE" , "MATCH" };

	/**
	 * The critical threshold starts as "" and the warning as null; compareByOperator treats both
	 * null and "" as never matching, so an absent threshold never raises a severity.
	 */
	private String m_critical = "";
	private String m_warning = null;
	private int m_operator = INVALID_OPERATOR;
	/**
	 * Kept at 1 or more by both setOccurrence overloads; it is the number of net hits needed
	 * before a severity is raised.
	 */
	private int m_occurrence = 1;
	private String m_message = "";
	private String m_message_nlsid = "";
	private String m_strOperator = "";
	private boolean m_push = false;
	private boolean m_genInitClear = false;
	/**
	 * Column index and type are filled by checkValid; type 0 compares numerically, 1 as strings,
	 * and any other value makes every comparison false.
	 */
	private int m_condColumnId = 0;
	private int m_condColumnType = -1;
	private String m_columnName = null;
	private Vector m_keyColumns = null;
	private int m_nAlert = 0;
	private int m_nWarning = 0;
	private FixitJob m_fixitJob = null;

	/**
	 * Used by buildMessage only when m_message is null, for example when init found no MESSAGE
	 * attribute.
	 */
	private static final String DEF_MESG =
		"The value of %columnName% is %value%";

	private static final String DEF_MESG_WITH_KEY =
		"The value of %columnName% for %keyValue% is %value%";

	public void setFixitJob(FixitJob fixitJob) {
		m_fixitJob = fixitJob;
	}

	public FixitJob getFixitJob() {
		return m_fixitJob;
	}

	public int getOperator() {
		return m_operator;
	}

	public void setOperator(int oper) throws SAXException {
		// Accepts only 0 to OPERATORS.length - 1, so INVALID_OPERATOR (-1) is rejected here.
		if ((oper < 0) || oper >= OPERATORS.length) {
			throw new SAXException("Invalid operator :"+oper);
		}

		m_operator = oper;
		m_strOperator = OPERATORS[oper];
	}

	public void setOperator(String oper) throws SAXException {
		// A missing or empty operator defaults to GT; the name match below is case-sensitive, so
		// "gt" throws.
		if ((oper == null) || oper.equals("")) {
			oper = "GT";
		}

		for (int i=0; i<OPERATORS.length; i++) {
			if (OPERATORS[i].equals(oper)) {
				setOperator(i);
				return;
			}
		}

		throw new SAXException("Invalid operator : "+oper);
	}

	public boolean isPushCondition() {
		return m_push;
	}

	public void setIsPushCondition(boolean push) throws SAXException {
		m_push = push;
	}

	public boolean shouldGenerateInitClear() {
		return m_genInitClear;
	}

	public void setGenerateInitClear(boolean genInitClear) {
		m_genInitClear = genInitClear;
	}

	public String getCritical() {
		return m_critical;
	}

	public void setCritical(String critical) throws SAXException {
		m_critical = critical;
	}

	public String getWarning() {
		return m_warning == null ? "" : m_warning;
	}

	public void setWarning(String warning) {
		m_warning = warning;
	}

	public int getOccurrence() {
		return m_occurrence;
	}

	public void setOccurrence(int occur) throws SAXException {
		// For example 0 or -2 is rejected.
		if (occur < 1) {
			throw new SAXException("Occurrence could not be smaller than 1");
		}

		m_occurrence = occur;
	}

	public void setOccurrence(String occur) throws SAXException {
		// A missing or empty value means 1; "3" becomes 3, "abc" throws from the catch below, and
		// "0" throws from the int overload.
		if ((occur == null) || occur.equals("")) {
			setOccurrence(1);
			return;
		}
		try {
			setOccurrence(Integer.parseInt(occur));
		} catch (NumberFormatException e) {
			throw new SAXException("Invalid occurrence value :"+occur);
		}
	}

	public void setCondColumnType(int condColumnType) {
		m_condColumnType = condColumnType;
	}

	public String getMessage() {
		return m_message == null ? "" : m_message;
	}

	public void setMessage(String message) {
		m_message = message;
	}

	public String getMessageNLSID() {
		return m_message_nlsid == null ? "" : m_message_nlsid;
	}

	public void setMessageNLSID(String message_nlsid) {
		m_message_nlsid = message_nlsid;
	}

	public String getColumnName() {
		return m_columnName;
	}

	public void setColumnName(String column) {
		m_columnName = column;
	}

	public Vector getKeyColumns() {
		return m_keyColumns;
	}

	public void addKeyColumn(KeyColumn keyColumn) {
		// Null arguments are ignored and the list stays null until the first add;
		// isKeyColumnsMatch and printXml both treat null as having no key columns.
		if (keyColumn != null) {
			if (m_keyColumns == null) {
				m_keyColumns = new Vector();
			}
			m_keyColumns.add(keyColumn);
		}
	}

	public boolean equals(Object obj) {
		// Compares operator, occurrence, column name, both thresholds, fixit job and key columns,
		// logging the first field that differs at debug level; message, NLS id and the push flags
		// are ignored.
		if (!(obj instanceof Condition)) {
			return false;
		}

		Condition other = (Condition) obj;

		// check operator
		if (m_operator != other.m_operator) {
			m_log.debug("Conditions differ in OPERATOR");
			return false;
		}

		// check occurrence
		if (m_occurrence != other.m_occurrence) {
			m_log.debug("Conditions differ in OCCURRENCES");
			return false;
		}

		// check column name
		if (!ObjUtil.equals(m_columnName, other.m_columnName)) {
			m_log.debug("Conditions differ in COLUMNNAME : "+m_columnName+" Vs "+other.m_columnName);
			return false;
		}

		// check critical
		if (!ObjUtil.equals(checkNullThreshold(m_critical), checkNullThreshold(other.m_critical))) {
			m_log.debug("Conditions differ in CRITICAL");
			return false;
		}

		// check warning
		if (!ObjUtil.equals(checkNullThreshold(m_warning), checkNullThreshold(other.m_warning))) {
			m_log.debug("Conditions differ in WARNING : \""+m_warning+"\" Vs \""+other.m_warning+"\"");
			return false;
		}

		// check fixitJob
		if (!ObjUtil.equals(m_fixitJob, other.m_fixitJob)) {
			m_log.debug("Conditions differ in FIXITJOB");
			return false;
		}

		// check key columns
		if (!ObjUtil.equals(m_keyColumns, other.m_keyColumns)) {
			m_log.debug("Conditions differ in KEYCOLUMNS");
			return false;
		}

		return true;
	}

	private String checkNullThreshold(String threshold) {
		// Maps "" to null so a warning that was never set and one set to "" compare equal in
		// equals.
		if ((threshold == null) || (threshold.length() == 0)) {
			return null;
		}
		else {
			return threshold;
		}
	}

	// all the elements that affect checking column/keyColumn values
	public boolean isEqualCondition(Object obj) {
		// Unlike equals, thresholds are compared as stored, so "" and null differ, and the fixit
		// job and key columns are not compared.
		if (!(obj instanceof Condition)) {
			return false;
		}

		Condition other = (Condition) obj;

		// check operator
		if (m_operator != other.m_operator) {
			return false;
		}

		// check occurrence
		if (m_occurrence != other.m_occurrence) {
			return false;
		}

		// check column name
		if (!ObjUtil.equals(m_columnName, other.m_columnName)) {
			return false;
		}

		// check critical
		if (!ObjUtil.equals(m_critical, other.m_critical)) {
			return false;
		}

		// check warning
		if (!ObjUtil.equals(m_warning, other.m_warning)) {
			return false;
		}

		return true;
	}

	boolean isCheckingSameColumn(Condition other) {
		// check operator
		if (m_operator != other.m_operator) {
			return false;
		}

		// check occurrence
		if (m_occurrence != other.m_occurrence) {
			return false;
		}

		// check column name
		if (!ObjUtil.equals(m_columnName, other.m_columnName)) {
			return false;
		}

		return true;
	}

	public static boolean compareByOperator(String newVal, String threshold,
		int oper, int condColumnType) {
		// Null or empty values on either side never match, whatever the operator.
		if ((newVal == null) || (threshold == null)) {
			return false;
		}
		if (newVal.equals("") || threshold.equals("")) {
			return false;
		}
		// CONTAINS is a plain substring test and MATCH compiles the threshold as a regular
		// expression on every call; a bad pattern is logged and counts as no match.
		if (oper == CONTAINS) {
			return newVal.indexOf(threshold) >= 0;
		}
		else if (oper == MATCH) {
			try {
				RE p = new RE(threshold);
				return p.match(newVal);
			} catch (RESyntaxException ex) {
				m_log.error(ex.getMessage());
				return false;
			}
		}

		double result = 0.0;

		// type 0 compares numerically, type 1 as strings
		if (condColumnType == 0) {
			try {
				double d1 = Double.valueOf(newVal).doubleValue();
				double d2 = Double.valueOf(threshold).doubleValue();
				result = d1 - d2;
			} catch (NumberFormatException ex) {
				m_log.error(ex.getMessage());
				return false;
			}
		}
		else if (condColumnType == 1) {
			// compareTo returns an int that widens to double; the switch below uses only its sign.
			result = newVal.compareTo(threshold);
		}
		else {
			return false;
		}

		// CONTAINS and MATCH have already returned, so only the ordering operators reach here; any
		// other code yields false.
		switch (oper) {
		case GT:
			return result > 0;

		case EQ:
			return result == 0;

		case LT:
			return result < 0;

		case LE:
			return result <= 0;

		case GE:
			return result >= 0;

		case NE:
			return result != 0;
		}

		return false;
	}

	/**
	 * Returns true only when the severity code stored in metricState changes, updating m_lastCode
	 * in place. Trace with occurrence 2: two critical hits move m_nAlert 0, 1, 2 and give CRITICAL
	 * (true). One miss drops it to 1 and keeps CRITICAL (false). A second miss, with no warning
	 * hits, reaches 0 and 0 and gives CLEAR (true).
	 */
	boolean checkSeverity(ValueRow row, MetricState metricState) {
		String val = row.getValue(m_condColumnId);
		if (compareByOperator(val, m_critical, m_operator, m_condColumnType)) {
			// Capping at m_occurrence means that after a long run of hits, at most m_occurrence
			// misses bring the counter back to zero.
			metricState.m_nAlert = Math.min(metricState.m_nAlert + 1, m_occurrence);
		}
		else {
			metricState.m_nAlert = Math.max(metricState.m_nAlert - 1, 0);
		}

		if (compareByOperator(val, m_warning, m_operator, m_condColumnType)) {
			metricState.m_nWarning = Math.min(metricState.m_nWarning + 1,
				m_occurrence);
		}
		else {
			metricState.m_nWarning = Math.max(metricState.m_nWarning - 1, 0);
		}

		// Critical takes priority over warning, and both take priority over clear.
		int newSeverity = SEVERITY_UNDEFINED;
		if (metricState.m_nAlert >= m_occurrence) {
			newSeverity = SEVERITY_CRITICAL;
		}
		else if (metricState.m_nWarning >= m_occurrence) {
			newSeverity = SEVERITY_WARNING;
		}
		else if (metricState.m_nAlert == 0 && metricState.m_nWarning == 0) {
			newSeverity = SEVERITY_CLEAR;
		}
		else if (metricState.m_nAlert == 0 && metricState.m_lastCode == SEVERITY_CRITICAL) {
			if (metricState.m_nWarning > 0) {
				newSeverity = SEVERITY_WARNING;
			}
			else {
				newSeverity = SEVERITY_CLEAR;
			}
		}
		else {
			// Partial counts keep the previous code, so a metric does not flap between states on
			// single hits or misses.
			newSeverity = metricState.m_lastCode;
		}

		if (metricState.m_lastCode != newSeverity) {
			metricState.m_lastCode = newSeverity;
			return true;
		}
		return false;
	}

	void init(Attributes attr) throws SAXException {
		// SAX getValue returns null for an absent attribute, so missing OPERATOR becomes GT and
		// missing OCCURRENCES becomes 1. Boolean.valueOf yields true only for a case-insensitive
		// "true". An invalid operator or occurrence throws SAXException.
		setCritical(attr.getValue(ATTR_CRITICAL));
		setWarning(attr.getValue(ATTR_WARNING));
		setOperator(attr.getValue(ATTR_OPERATOR));
		setOccurrence(attr.getValue(ATTR_OCCURENCES));
		setMessage(attr.getValue(ATTR_MESSAGE));
		setMessageNLSID(attr.getValue(ATTR_MESSAGE_NLSID));
		setColumnName(attr.getValue(ATTR_COLUMN_NAME));
		m_push = Boolean.valueOf(attr.getValue(ATTR_PUSH)).booleanValue();
		m_genInitClear = Boolean.valueOf(attr.getValue(ATTR_GEN_INIT_CLEAR)).booleanValue();
	}

	boolean isKeyColumnsMatch(ValueRow row) {
		// With no key columns every row matches; otherwise every key column must match the row.
		if (m_keyColumns == null) {
			return true;
		}

		for (int i=0; i<m_keyColumns.size(); i++) {
			KeyColumn keycol = (KeyColumn) m_keyColumns.elementAt(i);
			if (!keycol.isRowMatch(row)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Tokens resolve first as metric column names, then as keywords matched without regard to
	 * case, so a column named "value" shadows the keyword. With column cpu and row value 90,
	 * DEF_MESG becomes "The value of cpu is 90". A null row leaves column and value tokens empty.
	 */
	String buildMessage(ValueRow row, String targetName, Metric metric, int severity, String keyValue) {
		String message = m_message;
		if (m_message == null) {
			message =
				(keyValue == null) ? DEF_MESG : DEF_MESG_WITH_KEY;
		}
		StringBuffer msg = new StringBuffer();
		int cur = 0;
		int start;
		int end;

		// replace each %name% token with its value
		while (((start = message.indexOf('%', cur)) != -1) && ((end = message.indexOf('%', start+1)) != -1)) {
			msg.append(message.substring(cur, start));
			String newName = message.substring(start + 1, end);

			if ((newName == null) || newName.equals("")) {
				// "%%" produces a single literal '%'.
				msg.append('%');
			}
			else {
				int colid = metric.findColumnId(newName);

				if (colid >= 0) {
					if (row != null) {
						msg.append(row.getValue(colid));
					}
				}
				else if (newName.equalsIgnoreCase("value")) {
					if (row != null) {
						msg.append(row.getValue(m_condColumnId));
					}
				}
				else if (newName.equalsIgnoreCase("target")) {
					msg.append(targetName);
				}
				else if (newName.equalsIgnoreCase("metric_id")) {
					msg.append(metric.getMetricId());
				}
				else if (newName.equalsIgnoreCase("warning_threshold")) {
					msg.append(getWarning());
				}
				else if (newName.equalsIgnoreCase("critical_threshold")) {
					msg.append(m_critical);
				}
				else if (newName.equalsIgnoreCase("num_of_occur")) {
					msg.append(m_occurrence);
				}
				else if (newName.equalsIgnoreCase("severity")) {
					String sevStr = SEVERITY_STR_UNDEFINED;

					if (severity == SEVERITY_CLEAR) {
						sevStr = SEVERITY_STR_CLEAR;
					}
					else if (severity == SEVERITY_WARNING) {
						sevStr = SEVERITY_STR_WARNING;
					}
					else if (severity == SEVERITY_CRITICAL) {
						sevStr = SEVERITY_STR_CRITICAL;
					}
					msg.append(sevStr);
				}
				else if (newName.equalsIgnoreCase("threshold")) {
					// WARNING uses the warning threshold, and so does CLEAR when a warning
					// threshold exists; every other case uses the critical threshold.
					String threshold = m_critical;
					if (((severity == SEVERITY_CLEAR) && (m_warning != null)) ||
							(severity == SEVERITY_WARNING)) {
						// use warning threshold
						threshold = m_warning;
					}
					msg.append(threshold);
				}
				else if (newName.equalsIgnoreCase("operator")) {
					if (severity == SEVERITY_CLEAR) {
						// For CLEAR the operator reads as, for example, "NOT GT".
						msg.append("NOT ");
					}
					msg.append(m_strOperator);
				}
				else if (newName.equalsIgnoreCase("columnName")) {
					msg.append(m_columnName);
				}
				else if (newName.equalsIgnoreCase("keyValue")) {
					if (keyValue != null) {
						msg.append(keyValue);
					}
				}
				else {
					// unknown token: keep it, its closing '%' may open the next one
					msg.append('%');
					msg.append(newName);
					// Example: "100% of %value%" first reads " of " as a token, emits "% of" and
					// restarts at the second '%', so "%value%" still resolves, giving "100% of
					// 90".
					cur = end;
					continue;
				}
			}

			// Skips past the closing '%' of a resolved token.
			cur = end + 1;
		}

		msg.append(message.substring(cur));

		return msg.toString();
	}

	void dump() {
		// m_operator must already be a valid index, because OPERATORS[-1] throws.
		String str = "  Threshold(" + m_columnName + ") = " +
			OPERATORS[m_operator] + " Critical = " +
			m_critical + " warning = " + m_warning;
		if (m_keyColumns != null) {
			for (int i=0; i<m_keyColumns.size(); i++) {
				KeyColumn kcol = (KeyColumn) m_keyColumns.elementAt(i);
				str += " " + kcol.getName() + "=" + kcol.getValue();
			}
		}
		System.out.println(str);
	}

	public void printXml(XmlPrintWriter out) {
		out.printIndent();
		out.print('<');
		out.print(TAGNAME);
		out.printAttr(ATTR_COLUMN_NAME, m_columnName);
		out.printAttr(ATTR_CRITICAL, m_critical);
		out.printAttr(ATTR_WARNING, m_warning);
		out.printAttr(ATTR_OPERATOR, m_strOperator);
		out.printAttr(ATTR_OCCURENCES, m_occurrence);
		out.printAttr(ATTR_MESSAGE, m_message);
		out.printAttr(ATTR_MESSAGE_NLSID, m_message_nlsid);
		// These literals equal ATTR_PUSH and ATTR_GEN_INIT_CLEAR, so output round-trips through
		// init.
		out.printAttr("PUSH", m_push, false);
		out.printAttr("GENERATE_INIT_CLEAR", m_genInitClear, false);
		// Writes a self-closing element when there are no key columns and no fixit job; otherwise
		// nests them and closes the tag explicitly.
		if ((m_keyColumns == null) && (m_fixitJob == null)) {
			out.println("/>");
		}
		else {
			out.println('>');
			out.indentIn();
			out.printXml(m_keyColumns);
			out.printXml(m_fixitJob);
			out.indentOut();

			out.printIndent();
			out.endTag(TAGNAME);
		}
	}

	protected Object clone() throws CloneNotSupportedException {
		// super.clone copies the fields shallowly, so the fixit job and each key column are cloned
		// into a new Vector, keeping later changes to the copy away from the original.
		Condition obj = (Condition) super.clone();

		if (m_fixitJob != null) {
			obj.m_fixitJob = (FixitJob) m_fixitJob.clone();
		}

		if (m_keyColumns != null) {
			obj.m_keyColumns = new Vector(m_keyColumns.size());
			for (int i=0; i<m_keyColumns.size(); i++) {
				KeyColumn kcol = (KeyColumn) m_keyColumns.elementAt(i);
				obj.m_keyColumns.addElement(kcol.clone());
			}
		}

		return obj;
	}

	void checkValid(Metric metric) throws SAXException {
		// Re-running setOperator throws if the operator was never set and is still
		// INVALID_OPERATOR.
		setOperator(m_operator);
		setCritical(m_critical);
		// For MATCH, both thresholds are compiled here so a bad pattern fails at load time instead
		// of only being logged in compareByOperator.
		if (m_operator == MATCH) {
			try {
				// validate the thresholds as regular expressions
				if (m_critical != null) {
					new RE(m_critical);
				}

				if (m_warning != null) {
					new RE(m_warning);
				}
			} catch (RESyntaxException ex) {
				throw new SAXException(ex.getMessage());
			}
		}

		if (metric == null) {
			throw new SAXException("no metric defined for this condition");
		}

		// A simple metric always checks column 0 with the metric's own type; key columns are
		// validated only for non-simple metrics.
		if (metric.isSimpleMetric()) {
			m_condColumnId = 0;
			m_condColumnType = metric.getTypeId();
		}
		else {
			if ((m_columnName == null) || m_columnName.equals("")) {
				throw new SAXException("COLUMN_NAME can't not be null");
			}

			// An unknown column name gives a negative id and is rejected, so checkSeverity never
			// reads a negative index.
			m_condColumnId = metric.findColumnId(m_columnName);
			if (m_condColumnId < 0) {
				throw new SAXException(m_columnName + " is not valid column");
			}
			m_condColumnType = metric.getColumnType(m_condColumnId);
			if (m_keyColumns != null) {
				for (int i=0; i<m_keyColumns.size(); i++) {
					KeyColumn kcol = (KeyColumn) m_keyColumns.elementAt(i);
					kcol.checkValid(metric);
				}
			}
		}
	}

	/*
	 * Returns the value of the given attribute, one of
	 * "CRITICAL", "WARNING", "OPERATOR", "OCCURRENCES", "MESSAGE" or
	 * "COLUMN_NAME"
	 */
	public String getOverRideValue(String whichval) {
		if (whichval == null) {
			return null;
		}

		if (whichval.equals(ATTR_CRITICAL)) {
			return m_critical;
		}
		if (whichval.equals(ATTR_WARNING)) {
			// Warning, message and column name come back as "" when unset, but CRITICAL is
			// returned as stored and may be null.
			return getWarning();
		}
		if (whichval.equals(ATTR_OPERATOR)) {
			return m_strOperator;
		}
		if (whichval.equals(ATTR_OCCURENCES)) {
			return String.valueOf(m_occurrence);
		}
		if (whichval.equals(ATTR_MESSAGE)) {
			return getMessage();
		}
		if (whichval.equals(ATTR_COLUMN_NAME)) {
			return (m_columnName == null) ? "" : m_columnName;
		}
		// Unrecognized names, including MESSAGE_NLSID and PUSH, return null.
		return null;
	}
}
