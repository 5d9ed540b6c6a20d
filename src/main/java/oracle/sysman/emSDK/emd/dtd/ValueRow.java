package oracle.sysman.emSDK.emd.dtd;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;

/**
   Class representing <ValueRow> element.  An <ValueRow> element consists of
   child <Value> elements. The child elements with null contents are
   represented by empty, type-less <Value> objects (meaning with only
   name, but without value or nested table).
   <p>
   If it is used in TableResult context, the position of the child elements
   must match with the position of corresponding columns in the associated
   TypeHeader.

   @see TableResult
*/

public class ValueRow implements XmlPrintable,XmlParseable
{
  /**
     Tag name of the element.
  */
  final static String TAGNAME = "ValueRow";

  /* Row Timestamp attribute for ValueRow */
  private static final String ATTR_ROW_TIMESTAMP="ROW_TIMESTAMP";
  /**
   * Timestamps are parsed in init and printed in printXml with this one pattern, so a
   * ROW_TIMESTAMP written here parses back the same way. The pattern has no zone, so the JVM
   * default time zone applies in both directions.
   */
  private final static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
  private static final SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);

  /* Row Timestamp as captured by agent */
  private Date m_rowTimestamp = null;

  /**
     Values of the row.
  */
  private Vector m_values = null;

  /**
     Parent TableResult.
  */
  private MetricResult m_result = null;

  /**
   * Log category for debugging agent messages
   */
  private static final Category m_log =
			   Category.getInstance("emSDK.metric");

  /**
     Constructor
  */
  public ValueRow ()
  {
    this.m_values = new Vector ();
  }

  /**
   * Only ROW_TIMESTAMP is read. A missing or empty attribute leaves the timestamp as it was. An
   * unparsable one is logged and ignored, so the element still parses.
   */
  public void init(Attributes attrs) {
    String attrVal = attrs.getValue(ATTR_ROW_TIMESTAMP);
    if (attrVal != null && attrVal.length() > 0) {
      try {
        m_rowTimestamp = formatter.parse(attrVal);
      } catch (ParseException e) {
        m_log.warn("Unable to parse date string : " +attrVal);
      }
    }
  }

  /**
     Constructor

     @param m Number of columns in the row
  */
  public ValueRow (int m)
  {
    // setSize fills all m slots with null, so columns can be set directly by position; slots never
    // set stay null.
    this.m_values = new Vector (m);
    this.m_values.setSize (m);
  }

  public Date getRowTimestamp() {
    return m_rowTimestamp;
  }

  public void setRowTimestamp(Date rowTimestamp) {
    m_rowTimestamp = rowTimestamp;
  }

  /**
     Set parent result.

     @param r  Parent TableResult
  */
  public void setResult (MetricResult r)
  {
    m_result = r;
  }

  /**
     Add a value to the row.

     @param v MetricValue object to add.
  */
  public void addValue (MetricValue v)
  {
    // Appends after the last slot, including null slots left by ValueRow(int): with ValueRow(3),
    // the first added value lands at position 3.
    m_values.addElement (v);
  }

  /**
     Set an empty value at specified position in the row.

     @param colPos Column position.
  */
  public void setValue (int colPos)
  {
    // The row grows on demand and the gap is filled with nulls. For example, size 2 with colPos 5
    // gives size 6, with positions 2 to 4 null. A negative colPos makes setElementAt throw.
    if (colPos >= m_values.size ())
    {
      m_values.setSize (colPos+1);
    }
    m_values.setElementAt(new MetricValue(), colPos);
  }
  
  /**
     Set textual value at specified position in the row.

     @param colPos Column position.
     @param s  Textual value.
  */
  public void setValue (int colPos, String s)
  {
    if (colPos >= m_values.size ())
    {
      m_values.setSize (colPos+1);
    }
    m_values.setElementAt(new MetricValue(s), colPos);
  }

  /**
     Set float value at specified position in the row.

     @param colPos Column position.
     @param f Float value.
  */
  public void setValue (int colPos, float f)
  {
    if (colPos >= m_values.size ())
    {
      m_values.setSize (colPos+1);
    }
    m_values.setElementAt(new MetricValue(f), colPos);
  }

  /**
     Set table value as specified position in the row.

     @param colPos Column position.
     @param nestedRows Table value.
  */
  public void setValue (int colPos, Vector nestedRows)
  {
    if (colPos >= m_values.size ())
    {
      m_values.setSize (colPos+1);
    }
    m_values.setElementAt(new MetricValue(nestedRows), colPos);
  }

  /**
     Set empty value for the column.

     @param colName Name of the column.
  */
  public void setValue (String colName)
  {
    // Name lookups need a parent result with a TypeHeader. Otherwise findColPos returns -1 and the
    // value is dropped without an error.
    int colPos = findColPos (colName);

    /* If we have succeeded */
    if (colPos != -1)
    {
      setValue (colPos);
    }
  }

  /**
     Set textual value for the column.

     @param colName Name of the column.
     @param s  Textual value.
  */
  public void setValue (String colName, String s)
  {
    int colPos = findColPos (colName);

    /* If we have succeeded */
    if (colPos != -1)
    {
      setValue (colPos, s);
    }
  }

  /**
     Set float value for the column.

     @param colName Name of the column.
     @param f Float value.
  */
  public void setValue (String colName, float f)
  {
    int colPos = findColPos (colName);

    /* If we have succeeded */
    if (colPos != -1)
    {
      setValue (colPos, f);
    }
  }

  /**
     Set table value for the column.

     @param colName Name of the column.
     @param nestedRows Table value.
  */
  public void setValue (String colName, Vector nestedRows)
  {
    int colPos = findColPos (colName);

    /* If we have succeeded */
    if (colPos != -1)
    {
      setValue (colPos, nestedRows);
    }
  }


  /**
     Get a Vector which contains all the columns in the row
     as MetricValue objects.

     @return Vector contianing all the columns. Note that this
     method returns a non-copied Vector.
  */
  public Vector getValues ()
  {
    // Changes made through this Vector change this row, its equals result and its printed XML.
    return m_values;
  }

  /**
     Get MetricValue at specified position.

     @param colPos Column position.

     @return MetricValue or null.
  */
  public MetricValue getMValue (int colPos)
  {
    MetricValue v = null;
    int size = m_values.size ();

    // An out-of-range position, including -1 from a failed name lookup, yields null rather than an
    // exception. So does a null slot left by setSize.
    if (colPos >= 0  &&  colPos < size)
    {
      v = (MetricValue)m_values.elementAt(colPos);

    }

    return v;
  }

  /**
     Get textual value at specified position.

     @param colPos Column position.

     @return Textual value or null;
  */
  public String getValue (int colPos)
  {
    String s = null;
    MetricValue v = getMValue (colPos);

    if (v != null)
    {
      s = v.getContents ();
    }

    return s;
  }

  /**
     Get float value at specified position.

     @param colPos Column position.

     @return Float value.

     @exception NumberFormatException  The value specified can't be
     converted to a number.
  */
  public float getNumValue (int colPos) throws NumberFormatException
  {
    return getMValue(colPos).getFloatContent ();
  }

  /**
     Get nested table value at specified position.

     @param colPos Column position.

     @return Table value or null.
  */
  public Vector getNestedValues (int colPos)
  {
    Vector result = null;
    MetricValue v = getMValue (colPos);

    if (v != null)
      result = v.getNestedRows ();

    return result;
  }
  
  /**
     Get textual value with specified column name.

     @param colName Column name.

     @return Textual value or null.
  */
  public String getValue (String colName)
  {
    // An unknown column name becomes -1, which getMValue turns into null.
    return getValue (findColPos (colName));
  }

  /**
     Get float value with specified column name.

     @param colName Column name.

     @return Float value.

     @exception NumberFormatException  The value specified can't be
     converted to a number.
  */
  public float getNumValue (String colName) throws NumberFormatException
  {
    return getNumValue (findColPos (colName));
  }

  /**
     Get nested table value with specified column name.

     @param colName Column name.

     @return Table value or null.
  */
  public Vector getNestedValues (String colName)
  {
    return getNestedValues (findColPos (colName));
  }

  /**
     Get column position by column name from parent TableResult's
     associated TypeHeader.

     @param colName Column name.

     @return Column poition of the column. -1 will be returned
     if it does not exist.
  */
  private int findColPos (String colName)
  {
    // Stays -1 when there is no parent result or no TypeHeader; otherwise the header's answer is
    // returned as is.
    int colPos = -1;
    TypeHeader hdr = null;

    if (m_result != null)
    {
      hdr = m_result.getTypeHdr ();

      if (hdr != null)
      {
        colPos = hdr.getColTypePos (colName);
      }
    }

    return colPos;
  }

  /**
     Print XML into a XmlPrintWriter.

     @param w XmlPrintWriter to print XML into.
  */
  public void printXml (XmlPrintWriter w)
  {

    // The timestamp attribute has to go out before the closing '>'; it is left out when no
    // timestamp is set.
    w.print ('<');
    w.print (TAGNAME);
    if (m_rowTimestamp != null)
      w.printAttr(ATTR_ROW_TIMESTAMP, formatter.format(m_rowTimestamp));
    w.println ('>');

    /* If the ValueRow contains no data */
    if (m_values == null)
    {
      /* ValueRow should always contain at least one MetricValue.  As a
         result, we need to create an empty MetricValue here. */
      w.printXml (new MetricValue ());
    } else
    {
      /* Print all MetricValue elements */
      w.printXml (m_values);
    }

    w.endTag (TAGNAME);
  }

  /**
     Compare with another Object for equality.

     @param o Another Object to compare with.

     @return true or false.
  */
  public boolean equals (Object o)
  {
    boolean result = true;

    /* Fail fast if comparing with non-ValueRow object */
    if (!(o instanceof ValueRow))
      result = false;
    else
    {
      ValueRow r = (ValueRow)o;
      // Rows are equal only when they have the same length and each position is equal, with a null
      // slot matching only a null slot. The timestamp and parent result are not compared.
      int ownSize = m_values.size ();

      if (ownSize != r.m_values.size ())
        result = false;
      else
      {
        /* Compare by elements */
        for (int i = 0; result  &&  (i < ownSize); i++)
        {
          Object own = m_values.elementAt (i);

          if (own == null)
          {
            if (r.m_values.elementAt (i) != null)
              result = false;
          }
          else if (!own.equals (r.m_values.elementAt (i)))
          {
            result = false;
          }
        }
      }
    }

    return result;
  }
}
