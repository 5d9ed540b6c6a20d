/*
 * Holds one metric collection: its item properties, filters, limit rows and conditions, plus the
 * per-key condition states and last error carried between collections. It is filled either from a
 * parsed element (init, then the add methods) or from one of the constructors, and printXml writes
 * the same children back out. equals and clone work on the four child parts, and restoreLastState
 * copies the stored keys, states and error from another instance only when their conditions
 * compare equal. The find methods look up conditions by column, and findLastState looks up stored
 * states by key.
 */
package oracle.sysman.emSDK.emd.dtd;

import java.io.IOException;
import java.util.Vector;

import oracle.sysman.emSDK.emd.comm.MetricQuery;
import oracle.sysman.emSDK.util.jdk.ObjUtil;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Representation of a metric collection, the <MetricColl> element with its
 * item properties, filters, limit rows and conditions.
 */

public class MetricColl implements Cloneable,  XmlPrintable
{
    /**
     * Shared logger; equals uses it at debug level to report which child part made two collections
     * differ.
     */
    private static final Category m_log = Category.getInstance("emd.collector");

    static final String TAGNAME = "MetricColl";
    private static final String ATTR_NAME = "NAME";
    private final static String METRIC_TO_DEPENDON = "Response";
    private final static String METCOLUMN_TO_DEPENDON = "Status";

    /**
     * length of error stored.
     */
    private static final int ERR_STORED_LENGTH = 256;

    /**
     * Error message to be initialized when Metric Obj is created.
     */
    private static final String INIT_ERR_MSG = "";

    /**
     * the limit rows object storing the limit rows.
     */
    private LimitRows 	m_limitRows = null;

    /**
     * Set from the NAME attribute by init or directly by the constructors; it is part of the debug
     * name built in setTargetName.
     */
    private String      m_metricName;

    private String      m_collName;

    /**
     * Vector of Condition objects.
     */
    private Vector	m_conditions;

    /**
     * All item properties
     */
    private Vector		m_itemProperties;

    /**
     * All filters.
     */
    private Vector		m_filters;

    /**
    * the target type.
    */
    private String  m_targetType;

    /**
    * the target name.
    */
    private String  m_targetName;

    /**
     * the last sample tocken stored.
     */
    private String  m_lastSampleTime;

    /**
     * Keys corresponding to last state
     */
    private String[] m_lastKeys;
    /**
     * Parallel to m_lastKeys: findLastState sets entry i to true when key i is matched, but only
     * if this array exists.
     */
    private boolean[] m_lastKeysInCurrentKeyList;

    /**
     * Last trigger state corresponding to keys.
     */
    private MetricState[][] m_lastState;

    /**
     * the last Error Message received.
     */
    private String  m_lastError = INIT_ERR_MSG;

    /**
     * the metric definition this collection belongs to.
     */
    private Metric m_metric = null;

    /**
     * name used for debugging: target type, target name, collection name and metric name.
     */
    private String              m_name;

    private MetricQuery         m_req;

    /**
     * Reads only the NAME attribute; a missing or empty value rejects the element with a
     * SAXException.
     */
    void init(Attributes attrs) throws SAXException {

    	m_metricName = attrs.getValue(ATTR_NAME);
        if (m_metricName == null || m_metricName.equals(""))
	    	throw new SAXException("NAME can't be null");
    }

    public String getTargetName()
    {
    	return m_targetName;
    }

    public String getTargetType()
    {
    	return m_targetType;
    }

    public String getMetricName()
    {
    	return m_metricName;
    }

    public String getCollName()
    {
    	return m_collName;
    }

    /**
     * Requires setMetric to have been called first; with no Metric attached this throws a
     * NullPointerException.
     */
    public String getMetricDisplayName()
    {
    	return getMetric().getDisplayLabel();
    }

    public LimitRows getLimitRows()
    {
       return m_limitRows;
    }

    public void setLimitRows(LimitRows lr)
    {
       m_limitRows = lr;
    }

    /**
     * Returns the live vector, which is null until the first addCondition and again after
     * removeAllConditions.
     */
    public Vector getConditions()
    {
	return m_conditions;
    }

    public Vector getFilters()
    {
	return m_filters;
    }

    /**
     * A null condition is ignored; the vector is created on the first non-null add, so insertion
     * order is kept.
     */
    public void addCondition(Condition cond)
	throws SAXException
    {
	if (cond != null) {
    	    if (m_conditions == null)
    		m_conditions = new Vector();
    	    m_conditions.addElement(cond);
	}
    }

    public void addFilter(Filter filter)
	throws SAXException
    {
	if (filter != null) {
    	    if (m_filters == null)
    		m_filters = new Vector();
    	    m_filters.addElement(filter);
	}
    }

    /**
     * Leaves the field null rather than empty, so getConditions returns null afterwards, as it
     * does before any condition was added.
     */
    public void removeAllConditions()
	throws SAXException
    {
	if (m_conditions != null) {
    	    m_conditions.clear();
	    m_conditions = null;
	}
    }

    public Vector getItemProperties()
    {
    	return m_itemProperties;
    }

    public ItemProperty getItemProperty(String itemName)
    {
        return getItemProperty(m_itemProperties, itemName);
    }

    /**
     * Returns null when v is null, when no element has that name, or when itemName is null.
     */
    public ItemProperty getItemProperty(Vector v, String itemName)
    {
        ItemProperty itemProp = null;
        int index = getItemPropertyIndex(v, itemName);

        if (index != -1)
            itemProp = (ItemProperty) (v.elementAt(index));
        return itemProp;
    }

    /**
     * Linear search that returns the first match, or -1 if there is none. Every element must be an
     * ItemProperty with a non-null name. Example: names [a, b, a] searched for "a" give 0.
     */
    public int getItemPropertyIndex(Vector v, String itemName)
    {
        int index = -1;
        int size = (v != null)? v.size() : 0;
        for (int i = 0; i < size; i++)
        {
            ItemProperty oneItem = (ItemProperty) v.elementAt(i);
            if (oneItem.getName().equals(itemName)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void addItemProperty(ItemProperty ip)
    {
    	if (ip != null) {
	    	if (m_itemProperties == null)
    			m_itemProperties = new Vector();
	    	m_itemProperties.addElement(ip);
    	}
    }

	/**
	 * Writes the open tag with NAME, then the children one indent level deeper in a fixed order:
	 * item properties, filters, limit rows, conditions.
	 */
	public void printXml(XmlPrintWriter pw)
	{
        pw.printIndent();
        pw.print('<');
        pw.print(TAGNAME);
        pw.printAttr(ATTR_NAME, m_metricName);
        pw.println(">");
        pw.indentIn();
        pw.printXml(m_itemProperties);
        pw.printXml(m_filters);
        pw.printXml(m_limitRows);
        pw.printXml(m_conditions);
        pw.indentOut();
        pw.printIndent();
        pw.endTag(TAGNAME);
	}

    /**
     * Compares only item properties, filters, limit rows and conditions. Names, targets and stored
     * states are ignored, so collections of two different metrics with identical children compare
     * equal.
     */
    public boolean equals(Object obj)
    {
        if( !(obj instanceof MetricColl) ) return false;
        MetricColl metc = (MetricColl)obj;

        if( !ObjUtil.equals(m_itemProperties, metc.m_itemProperties) ) {
        	m_log.debug("MetricColls differ in PROPERTIES");
            return false;
        }

        if( !ObjUtil.equals(m_filters, metc.m_filters) ) {
        	m_log.debug("MetricColls differ in FILTERS");
            return false;
        }

        if( !ObjUtil.equals(m_limitRows, metc.m_limitRows) ) {
        	m_log.debug("MetricColls differ in LIMITROWS");
            return false;
        }

        if( !ObjUtil.equals(m_conditions, metc.m_conditions) ) {
        	m_log.debug("MetricColls differ in CONDITIONS");
            return false;
        }

        return true;
    }

    /**
     * super.clone shares every field, so the child vectors and limit rows are rebuilt from cloned
     * elements, and edits to the copy's children leave the original alone. Last keys, states and
     * the Metric reference remain shared.
     */
    protected Object clone()
        throws CloneNotSupportedException
    {
    	MetricColl metc = (MetricColl) super.clone();
        if (m_itemProperties != null) {
            metc.m_itemProperties = new Vector(m_itemProperties.size());
            for (int i = 0; i < m_itemProperties.size(); i++) {
                ItemProperty oneItem = (ItemProperty) m_itemProperties.elementAt(i);
                metc.m_itemProperties.addElement(oneItem.clone());
            }
        }

        if (m_filters != null) {
            metc.m_filters = new Vector(m_filters.size());
            for (int i = 0; i < m_filters.size(); i++) {
                Filter oneItem = (Filter) m_filters.elementAt(i);
                metc.m_filters.addElement(oneItem.clone());
            }
        }

        if (m_limitRows != null)
            metc.m_limitRows = (LimitRows) m_limitRows.clone();

        if (m_conditions != null) {
            metc.m_conditions = new Vector();
            for (int i = 0; i < m_conditions.size(); i++) {
                Condition oneItem = (Condition) m_conditions.elementAt(i);
                metc.m_conditions.addElement(oneItem.clone());
            }
        }

        return metc;
    }

    /**
     * For a simple metric, the first condition is returned whatever colName is. Otherwise it
     * returns the first condition whose column name equals colName. m_metric must be set whenever
     * conditions exist.
     */
    Condition findCondition(String colName)
    {
        if (m_conditions == null || m_conditions.size() == 0) {
            return null;
        }
        if ( m_metric.isSimpleMetric() ) { // SIMPLE metric
            return (Condition)m_conditions.elementAt(0);
        }
        // Assume TABULAR metric
        int countCond = m_conditions.size();
        Condition cond;
        for (int i=0; i<countCond; i++) {
            cond = (Condition)m_conditions.elementAt(i);
            if ( colName.equals(cond.getColumnName()) ) {
                return cond;
            }
        }
        return null;
    }

    /**
     * Position counterpart of findCondition. Example: conditions on columns [CPU, MEM] with "MEM"
     * give 1, a simple metric always gives 0, and no conditions give -1.
     */
    int findConditionPos(String colName)
    {
        if (m_conditions == null || m_conditions.size() == 0) {
            return -1;
        }
        if ( m_metric.isSimpleMetric() ) { // SIMPLE metric
            return 0;
        }
        // Assume TABULAR metric
        int countCond = m_conditions.size();
        for (int i=0; i<countCond; i++) {
            if ( colName.equals(((Condition)m_conditions.elementAt(i)).getColumnName()) ) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Debug Support.
     */
    public void dump()
    {
    	String strVal= "NAME=" + m_targetName +", TYPE=" + m_targetType + ", METRIC=" + m_metricName + " Timestamp= " + m_lastSampleTime ;
    	System.out.println(strVal);
	if(m_conditions != null){
	    int size = m_conditions.size();
	    for(int i=0; i<size; i++){
		((Condition)m_conditions.elementAt(i)).dump();
	    }
	    // m_lastState is read as [key][condition], so it needs one row per stored key and at least
	    // one entry per condition.
	    size = m_lastKeys == null ? 0: m_lastKeys.length;
	    for(int i=0; i<size; i++){
		strVal = "";
		if(m_lastKeys != null){
		    strVal += "  keyValue = " + m_lastKeys[i];
		}
		strVal += " states = ";
		for(int j=0; j<m_conditions.size(); j++){
		    strVal += this.m_lastState[i][j].m_lastCode + " ";
		}
		System.out.println(strVal);
	    }
	}
    }

    /**
     * Finds the state corresponding to the key.
     * Returns null if there isn't any state.
     */
    MetricState[] findLastState(String key)
    {
        // When states exist, m_lastKeys must be non-null and no longer than m_lastState, because
        // key index i selects state row i.
        if (m_lastState == null || m_lastState.length == 0) {
            return null;
        }
        for (int i=0; i<m_lastKeys.length; i++) {
            if (ObjUtil.equals(m_lastKeys[i], key)) {
                if (m_lastKeysInCurrentKeyList != null)
                    m_lastKeysInCurrentKeyList[i] = true;
                return m_lastState[i];
            }
        }
        return null;
    }

    /**
     * Restores the last stored metric collection state.
     * If the conditions of the given metric coll match this one,
     * its last keys, states and error are copied to this metric coll;
     * otherwise the last state is cleared.
     */
    public void restoreLastState(MetricColl metc)
    {
    		m_log.debug("In restoreLastState for "+this);
    		// The conditions must match, because each state row is indexed by condition position;
    		// otherwise the old states are dropped and the error is reset. The arrays are shared
    		// with metc, not copied.
    		if (ObjUtil.equals(m_conditions, metc.m_conditions)) {
    			m_log.debug("restoreLastState for "+this+" match, error is " +(metc.m_lastError == null ? "" : "not ")+"null");
    	    	setLastState( metc.m_lastKeys, metc.m_lastState );
		   	    m_lastError = metc.m_lastError;
	    	}
	    	else {
	    		setLastState( null, null );
		    	m_lastError = INIT_ERR_MSG;	
	    	}
    }

    /**
     * Sets the state obtained from last received data.
     */
    private synchronized void setLastState( String[] keys, MetricState[][] newlastState)
    {
        m_lastState = newlastState;
    	m_lastKeys = keys;
    }

    /**
     * Constructs a collection for the given target type, collection and metric.
     */
    public MetricColl(String targetType, String collName, String metricName) {
        m_targetType = targetType;
        m_targetName = null;
        m_collName = collName;
        m_metricName = metricName;
        m_lastKeys = null;
        m_conditions = null;
        m_limitRows = null;
        m_lastState = null;
        // This constructor starts filters and item properties as empty vectors, while conditions
        // and limit rows stay null until added.
        m_filters = new Vector();
        m_itemProperties = new Vector();
    }

    /**
     * Parse Constructor
     */
    public MetricColl(String targetType, String targetName,  String collName, String metricName, String lastSampleTime, String[] lastKeys, Vector conditions,MetricState[][] lastState, String error) 
    	throws IOException
    {
        // The parse constructor leaves filters, item properties, limit rows and the Metric unset.
        // Both constructors leave the debug name null until setTargetName is called.
        m_targetType = targetType;
        m_targetName = targetName;
        m_collName = collName;
        m_metricName = metricName;
       	m_lastSampleTime = lastSampleTime;
        m_lastKeys = lastKeys;
        m_conditions = conditions;
        m_lastState  = lastState;
        m_lastError = error;
    }

    public Metric getMetric()
    {
		return m_metric;
    }

    public void setMetric(Metric metric)
    {
    	m_metric = metric;
    }
    
    public void setTargetName(String targetName)
    {
    	m_targetName = targetName;
    	// Rebuilt on each call. Example: type host, name db1, collection c1, metric Load give
    	// "Metric(host,db1,c1,Load)".
    	m_name = "Metric("+ m_targetType + "," + m_targetName+ "," + m_collName + "," + m_metricName+ ")";
    }

    /**
     * return the full name of the metric for Debugging.
     */
    public String toString()
    {
        // Returns null until setTargetName has been called.
        return m_name;
    }

    /**
     * check if the number of rows is greater than
     * limit rows. If so only the first rows up to the
     * limit are returned.
     */
    private Vector applyLimit(Vector values)
    {
    	// With no limit rows, or when checkLimit returns a negative count or one at least the row
    	// count, the same vector comes back untouched. Otherwise a new vector holds the first
    	// nRows rows; for example, 10 rows with a limit of 3 keep rows 0 to 2.
    	MetricValue mv = null;
    	int nthIndex = -1;
    	if (m_limitRows != null)
    	{
    		int nRows = m_limitRows.checkLimit();
    		if (nRows < 0 || nRows >= values.size())
    			return values;
    		Vector newValues = new Vector(nRows);
    		for (int i = 0; i < nRows; i++)
    			newValues.addElement(values.elementAt(i));
    		m_log.debug(" Allowing only first "+m_limitRows.getLimitTo()+" rows for upload.");
    		return newValues;
    	}
    	return values;
    }
}
