/*
 * Describes a TableDescriptor element: an optional table name, four skip flags and an ordered list
 * of column descriptors. init reads the name and flags; addColDesc is then called per column in
 * document order, enforces the column rules and keeps key and computed summaries that callers
 * query. printXml writes the attributes and nested columns back out.
 */
package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TableDescriptor
	implements XmlPrintable, XmlParseable
{
	static final String TAGNAME = "TableDescriptor";
	public static final String ATTR_TABLE_NAME            = "TABLE_NAME";
	public static final String ATTR_SKIP_TARGET_COLUMN    = "SKIP_TARGET_COLUMN";
	public static final String ATTR_SKIP_METRIC_COLUMN    = "SKIP_METRIC_COLUMN";
	public static final String ATTR_SKIP_COLLTIME_PK      = "SKIP_COLLTIME_PK";
	public static final String ATTR_SKIP_COLLTIME_COLUMN  = "SKIP_COLLTIME_COLUMN";

	private Vector m_colDescs = null;
	private boolean m_hasKeyColumn = false;
	private boolean m_hasComputedColumn = false;
    private String  m_tableName = null;
	private String m_autocols = null;
	/**
	 * Indexes into both m_bColSkips and ATTR_SKIPS, which list the same four flags in the same
	 * order; NUM_SKIP_PKS counts the first three of them.
	 */
	public static final int SKIP_TARGET_INDEX       = 0;   // #0 index in m_bColSkips[]
	public static final int SKIP_METRIC_INDEX       = 1;   // #1 index in m_bColSkips[]
	public static final int SKIP_COLLTIME_PK_INDEX  = 2;   // #2 index in m_bColSkips[]
	public static final int NUM_SKIP_PKS = 3;
	public static final int SKIP_COLLTIME_INDEX     = 3;   // #3 index in m_bColSkips[]
	public static final int NUM_SKIP_COLS = 4;
	private static final String[] ATTR_SKIPS = {ATTR_SKIP_TARGET_COLUMN, 
		ATTR_SKIP_METRIC_COLUMN, ATTR_SKIP_COLLTIME_PK, ATTR_SKIP_COLLTIME_COLUMN};
	private boolean[] m_bColSkips   = new boolean [NUM_SKIP_COLS];
	private Metric m_metricRef = null;
	
    public String getTableName(){
        return m_tableName;
    }
    
	public TableDescriptor()
	{
	}

	public void init(Attributes attrs)
	{
        m_tableName = attrs.getValue (ATTR_TABLE_NAME);
        // An empty TABLE_NAME is stored as null, the same as an absent one.
        if (m_tableName != null && m_tableName.equals(""))
            m_tableName = null;
            
        for (int i = 0; i < NUM_SKIP_COLS; i++) 
        	m_bColSkips[i] = Boolean.valueOf (attrs.getValue(ATTR_SKIPS[i])).booleanValue();
        if (m_bColSkips[SKIP_COLLTIME_INDEX])
        	m_bColSkips[SKIP_COLLTIME_PK_INDEX] = true; // skipping the collection time column also skips it as a key
	}
		
	public void addColDesc(ColumnDescriptor fd)
		throws SAXException
	{
		if (m_colDescs == null)
			m_colDescs = new Vector();

		// The column is added before the checks, so when one throws it stays in the list.
		m_colDescs.addElement(fd);

		if (fd.isKey())
		{
			// A key column must be stored and supplied, so transient or computed keys are refused.
			if (fd.isTransient() || fd.isComputed())
				throw new SAXException("Key columns cannot be transient or computed");
			m_hasKeyColumn = true;
		}

		// Once a computed column is seen, any later non-computed column fails; the order regular,
		// computed, regular throws on the third.
		if (fd.isComputed())
			m_hasComputedColumn = true;
		else if (m_hasComputedColumn)
			throw new SAXException("Computed columns can be specified only after other columns");
	}

	public Vector getColDescs() {
		return m_colDescs;
	}

	public boolean hasKeyColumn()
	{
		return m_hasKeyColumn;
	}

	public boolean hasComputedColumn() {
		return m_hasComputedColumn;
	}
	
	public void setMetricRef(Metric aRef) {
		m_metricRef = aRef;
	}
	
	/**
	 * Returns the array itself, so a caller's change alters what printXml writes.
	 */
	public boolean [] getColSkipInfo () {
		return m_bColSkips;
	}
	
	public void printXml(XmlPrintWriter out)
	{
		out.print('<');
        out.print(TAGNAME);   
        out.printAttr(ATTR_TABLE_NAME, m_tableName);
		for (int i = 0; i < NUM_SKIP_COLS; i++) 
			out.printAttr(ATTR_SKIPS[i], m_bColSkips[i], false);
        out.println('>');          
		out.printXml(m_colDescs);
        out.endTag(TAGNAME);	
	}
}
