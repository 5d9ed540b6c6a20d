package oracle.sysman.emSDK.emd.dtd;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;
import oracle.sysman.emSDK.xml.XmlUtil;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class represents a Metric result, which can either
 * be a simple value or table value.
 *
 */
public class MetricResult
	implements XmlPrintable, XmlParseable
{
	public static final String TAGNAME = "MetricResult";

	/* the attribute names for the MetricResult tag.*/
	private static final String ATTR_TYPE = "TYPE";
	private static final String ATTR_DATE = "DATE";
	private static final String ATTR_WARNING = "WARNING";

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * SimpleDateFormat keeps mutable state, so every use of this shared instance synchronizes on
	 * it.
	 */
	private static final SimpleDateFormat formatter = new SimpleDateFormat (DATE_FORMAT);

	/** metric type */
	private int m_typeId;

    /** * a timestamp indicating when the result was computed */
    private long m_computeTime;
    private Date m_computeDate = null;

	/** metric value */
	private MetricValue m_value;

	/** column meta data */
	private TypeHeader m_typeHdr;

	private Vector m_valueRows;

	static private DecimalFormat m_df = null;

        private String m_warning;
        
        private Object m_dataObj;

	/** Hashed list of rows by keyname */
	private Hashtable m_keyRowMap;       

    static private final Category m_log =
	Category.getInstance("emSDK.metric");

	static {
     	// The US locale keeps '.' as the decimal separator whatever the default locale is. With at
     	// most two fraction digits and no grouping, 1234.5678 becomes "1234.57".
     	NumberFormat nf = NumberFormat.getInstance(Locale.US);
	    if (nf != null) {
		    m_df = (DecimalFormat) nf;
		    m_df.setMaximumFractionDigits(2);
		    m_df.setGroupingUsed(false);
	    }
	}
	
	/**
	 * Constructs an empty result stamped with the current time.
	 */
	public MetricResult()
	{
		m_value = null;
		m_typeHdr = null;
		m_valueRows =  null;
		m_keyRowMap = null;
		m_dataObj = null;
		m_computeDate = null;
		m_computeTime = System.currentTimeMillis();
	}

	/**
	 * constructor with type, meta data and vector of rows.
	 *
	 */
	public MetricResult(int typeId, TypeHeader typeHdr, MetricValue value, Vector valueRows)
	{
	    this();
	    m_typeId = typeId;
	    m_value = value;
	    m_typeHdr = typeHdr;
	    m_valueRows = valueRows;
	    // Links every row back to this result.
	    setRsltPointers();
	}

	/**
	 * Constructor which only has meta data.
	 *
     * @param typeId
     * @param metricDesc
	 */
	public MetricResult(int typeId, TableDescriptor metricDesc)
	{
	    this();
	    m_typeId = typeId;

	    if (metricDesc != null) {
		    m_typeHdr = new TypeHeader(metricDesc);
	    }
	}

	/**
	 * Construct a metric result with the given type.
	 */
	public MetricResult(int typeId)
	{
		this(typeId, null);
	}

	/**
	 * Initialises the type id, warning and compute date
	 * from the attributes given.
	 *
	 * @param attrs the attributes of this element.
	 */
	public void init(Attributes attrs)
		throws SAXException
	{
		// A missing TYPE defaults to type id 2. An unknown type name aborts parsing.
		String type = attrs.getValue(ATTR_TYPE);
		if (type == null)
	        m_typeId = 2;
		else {
    		m_typeId = Metric.getTypeId(type);
    		if (m_typeId == -1)
    			throw new SAXException("Invalid value for type "+
    								" : "+attrs.getValue(ATTR_TYPE) + " in " + TAGNAME);
		}
		
		m_warning =  attrs.getValue(ATTR_WARNING);
		String dateStr =  attrs.getValue(ATTR_DATE);
		// The date is read in yyyy-MM-dd HH:mm:ss using the default time zone. A date that fails
		// to parse is only logged, and the compute time stays at construction time.
		if ((dateStr != null) && (dateStr.length() > 0))
		{
			try {
				synchronized (formatter) {
					m_computeDate = formatter.parse(dateStr);
				}
				if (m_computeDate != null)
					m_computeTime = m_computeDate.getTime();
				else
				   	m_log.warn("Unable to parse date string : "+dateStr);
			} catch(ParseException pe) {
				m_log.warn("Unable to parse date string : "+dateStr);
			}
		}
	}

	public void setValue(MetricValue value)
        {
           m_value = value;
        }

	public void setTypeId(int typeId)
        {
	    m_typeId = typeId;
        }

	public int getTypeId()
	{
		return m_typeId;
	}

    /**
     * @return the computeTime
     */
    public long getComputeTime() {
        return m_computeTime;
    }

    /**
     * @param computeTime the computeTime to set
     */
    public void setComputeTime(long computeTime) {
        this.m_computeTime = computeTime;
    }

    /**
     * A parsed date takes precedence. setComputeTime does not clear it, so this can differ from
     * getComputeTime.
     */
    public Date getComputeDate() {
        if (m_computeDate != null) return m_computeDate;
        return new Date(m_computeTime);
    }

    public void setComputeDate(Date computeDate) {
        this.m_computeDate = computeDate;
    }

    public void setTypeHdr(TypeHeader typeHdr)
        {
	    m_typeHdr = typeHdr;
        }

	public void insertValueRowAt(ValueRow vr, int i)
        {
	    if (m_valueRows == null)
		m_valueRows = new Vector();

	    vr.setResult(this);
	    m_valueRows.insertElementAt(vr, i);
        }

	public void addValueRow(ValueRow vr)
        {
	    if (m_valueRows == null)
		m_valueRows = new Vector();

	    vr.setResult(this);
	    m_valueRows.addElement(vr);
        }

    /**
     * Add an empty ValueRow
     */
    public ValueRow addValueRow(int size)
    {
        ValueRow vr = new ValueRow(size);
        addValueRow(vr);
        return vr;
    }

    /**
     * Add an empty ValueRow
     */
    public ValueRow addValueRow()
    {
        ValueRow vr = new ValueRow();
        addValueRow(vr);
        return vr;
    }

	public MetricValue  getValue()
        {
	    // With no scalar value this falls back to the first cell of the first row, so the row
	    // vector must not be empty.
	    if ((m_value == null) && (m_valueRows != null))
		return (MetricValue)((ValueRow)m_valueRows.firstElement()).getValues().firstElement();

	    return m_value;
        }

	public TypeHeader getTypeHdr()
        {
	    return m_typeHdr;
        }

	public Vector getValueRows()
        {
	    return m_valueRows;
        }

	public Hashtable getKeyRowMap()
	{
		return m_keyRowMap;
	}
	
	public void setKeyRowMap(Hashtable keyRowMap)
        {
		m_keyRowMap = keyRowMap;
        }
	/**
	   Assumption : All the parsing is done and we only need to format it 
	*/
	public void formatNumericResult()
        {
	    // Only columns whose type id is 0 are rewritten, and only cells that XmlUtil.parseNumber
	    // accepts. For example, "3.14159" becomes "3.14". Each row must have at least as many
	    // values as the header has columns.
	    if ( (m_valueRows == null) || (m_valueRows.size() == 0) || (m_df == null) )
		return;

      Vector colTypes = (m_typeHdr == null) ? null : m_typeHdr.getColTypes();
	    if ( colTypes == null )
 		  return;

      final int colCount = colTypes.size();
      Vector format = new Vector(colCount);

 		  for (int i = 0; i < colCount; i++)  {
 		    final ColType col = (ColType)colTypes.elementAt(i);
  	    if (col.getTypeID() != 0)
  		  continue;

 		    format.addElement(new Integer(i));
 		  }

      final int rowCount = m_valueRows.size();
  	  final int formatCount = format.size();

 		  for (int i = 0; i < rowCount; i++)  {
 		    Vector valueRow = ((ValueRow)m_valueRows.elementAt(i)).getValues();
 		    for (int j = 0; j < formatCount; j++)  {
  	      final Integer idx = (Integer)format.elementAt(j);
          MetricValue ov = (MetricValue)valueRow.elementAt(idx.intValue());
  		    String contents = (ov != null) ? ov.getContents() : null;

 		      String validNum = XmlUtil.parseNumber(contents);
 		      if (validNum != null) {
 			    double f = Double.parseDouble(ov.getContents());
 			    ov.setContents(m_df.format(f));
 		      }
 	      }
 		  }
        }

	/**
	 * set data object.
	 * @param dataObj
	 */
	public void setDataObject(Object dataObj)
	{
		m_dataObj = dataObj;
	}
	
	/**
	 * Return the data object stored in the result.
	 * @return Object
	 */
	public Object getDataObject(){
		return this.m_dataObj;
	}

	/**
	 * Print the metric result.
	 *
	 * @param pw where the XML of the metric result will be printed.
	 */
	public void printXml(XmlPrintWriter pw)
	{
		pw.print('<');
        pw.print(TAGNAME);
	    // m_typeId must be a valid index into Metric.TYPES. The date comes from m_computeTime, not
	    // m_computeDate.
	    pw.printAttr(ATTR_TYPE, Metric.TYPES[m_typeId]);
		String dateStr;
		synchronized (formatter) {
			dateStr = formatter.format(new Date(m_computeTime));
		}
		pw.printAttr(ATTR_DATE, dateStr);
		pw.printAttr(ATTR_WARNING, m_warning);
	    pw.println('>');

	    // A scalar value replaces the header and rows in the output.
	    if (m_value != null)
		pw.printXml(m_value);
	    else {
		pw.printXml(m_typeHdr);
		pw.printXml(m_valueRows);
	    }

	    pw.endTag(TAGNAME);
	}

    /**
     * When this result has a scalar value, only the values are compared. The header is compared
     * only when this one has a header, and a null row equals only a null row.
     */
    public boolean equals(Object obj)
    {
        if (! (obj instanceof MetricResult)) return false;

        MetricResult result2 = (MetricResult)obj;

        //compare value attribute
        if (m_value != null)
        {
            MetricValue value2 = (MetricValue)result2.getValue();

            if (value2 != null)
                return getValue().equals(value2);
            else
                return false;
        }

        //compare typeHdr attribute
        if (getTypeHdr() == null) ;
        else if (! (getTypeHdr().equals(result2.getTypeHdr()))) return false;

        //compare valueRows vector
        Vector valueRows = getValueRows();

        if (valueRows == null)
            return (result2.getValueRows() == null);

        Vector valueRows2 = result2.getValueRows();

        if (valueRows2 == null) return false;

        int size = valueRows.size();

        if (size != valueRows2.size()) return false;

        for (int i = 0; i < size; i++)
        {
            Object oneValueRow = valueRows.elementAt(i);

            if (oneValueRow == null)
            {
                if (valueRows2.elementAt(i) != null) return false;
            }
            else
                if (! (oneValueRow.equals(valueRows2.elementAt(i)))) return false;
        }

        return true;
    }

    /**
     * @return   XML String representing the metric result
     */
    public String toString()
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        XmlPrintWriter pw = new XmlPrintWriter(bos);
        printXml(pw);
        pw.flush();
		try {
			return (bos.toString("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// fall back to the platform encoding
		}
        return bos.toString();
    }

   /**
    * @return Position of "colName" in the result
    */
    public int findColPos(String colName)
    {
        int idx = -1;
        ColType colType = null;

        if (m_typeHdr != null) {
            idx = m_typeHdr.getColTypePos(colName);
        }
        return idx;
    }

    public void setRsltPointers()
    {
        int rowCount = (m_valueRows == null) ? 0 : m_valueRows.size();
        ValueRow vr = null;
        for (int i = 0; i < rowCount; i++) {
            vr = (ValueRow)m_valueRows.elementAt(i);
            vr.setResult(this);
        }
    }

    /**
     * Sets warning to be sent with the result as attribute of <MertricResult> 
     */
    public void setWarning(String warning)
    {
      this.m_warning = warning;
    }

    public String getWarning()
    {
      return this.m_warning;
    }
	
    /** Transposes the tabular result into a new MetricResult.
	 */
    public MetricResult transpose()      
    {
      // Source row i becomes column i of the result. For example, rows [a,b,c] and [d,e] give rows
      // [a,d], [b,e] and [c,pad]. The result has no type header and keeps the default type id.
      final MetricResult tResult = new MetricResult();

      final int rowCount = (m_valueRows == null) ? 0 : m_valueRows.size();

      // initialize column count to zero!
      int colCount = 0; 
      for (int i = 0; i < rowCount; i++) {
	    final ValueRow vr = (ValueRow)m_valueRows.elementAt(i);
		
      Vector mvec = vr.getValues();
  	  final int sz = (mvec != null) ? mvec.size() : 0;

	    // keep track of the column with maximum length
	    if (colCount < sz) {
          // A longer source row adds one transposed row per extra column, each sized for all
          // source rows.
          for (int j = colCount; j < sz; j++) {
  	         tResult.addValueRow(rowCount);
  		}
  		colCount = sz;
  	  }

	  int j = 0;
	  for (j = 0; j < sz; j++) {
	    ValueRow tvr = (ValueRow)(tResult.m_valueRows.elementAt(j));
		tvr.setValue(i, vr.getValue(j));
	  }

	  // A source row shorter than the widest seen so far is padded in its column.
	  for (; j < colCount; j++) {
	    /* for the uneven no of values inserts null in its place */
	    ValueRow tvr = (ValueRow)(tResult.m_valueRows.elementAt(j));
		tvr.setValue(i);
	  }
	}
	return tResult;
  }
}
