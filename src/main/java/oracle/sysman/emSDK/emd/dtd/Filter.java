package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.util.jdk.ObjUtil;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
   A <code>Filter</code> object.
   Provides a simple way to filter rows of data located in the table or 
   <code>Metric</code>  referenced by this <code>Filter</code>.
*/
  
  
  public class Filter implements Cloneable, XmlPrintable {
 
    private static final Category m_log = Category.getInstance("emd.collector");  

    private int m_filterColumnId    = 0; // The index in the row
    private int m_filterColumnType  = -1;
    private int m_operator = -1;
    private String m_columnName = null;
    private String m_value = null;
    private boolean m_after_severity_checking = false;

    
    // XML elements
    public static final String TAGNAME = "Filter";
    private static final String ATTR_COLUMN_NAME = "COLUMN_NAME";
    private static final String ATTR_OPERATOR = "OPERATOR";
    private static final String ATTR_AFTER_SEVERITY_CHECKING = "AFTER_SEVERITY_CHECKING";
    
    void init(Attributes attrs)  throws SAXException {
      setColumnName(attrs.getValue(ATTR_COLUMN_NAME));
      setOperator(attrs.getValue(ATTR_OPERATOR));
      // A missing or unrecognised value parses as false; only "true", in any case, gives true.
      m_after_severity_checking = Boolean.valueOf(attrs.getValue(ATTR_AFTER_SEVERITY_CHECKING)).booleanValue();
    }
  
    /**
       Sets the name of the column that has to be filtered.
       @param value <code>String</code> containing the name of the column.
     */
     
    public void setColumnName(String value)  throws SAXException {
      if (value == null || value.equals("")){
        throw new SAXException("Filter can't be null attribute value of COLUMN_NAME");
      }
      m_columnName = value;
    }
    
    public void setOperator(int value)  throws SAXException {
      if (value < 0 || value >= Condition.OPERATORS.length) {
        throw new SAXException("Invalid operator :" + value);
      }
      m_operator = value;
    }
    
    /**
     * A missing or empty operator falls back to Condition.OPERATORS[1] with an info log. Any other
     * name must match an entry exactly, case included, or parsing fails.
     */
    public void setOperator(String value)  throws SAXException {
      if (value == null || value.equals("")) {
        value = Condition.OPERATORS[1];
        m_log.info("In setOperator. operator is null.hence defaulting to " + Condition.OPERATORS[1]);
      }
      
      for (int i = 0; i < Condition.OPERATORS.length; i++) {
        if (Condition.OPERATORS[i].equals(value)) {
          setOperator(i);
          return;
        }
      }
      
      throw new SAXException("Invalid operator :" + value);
    }
    
  /**
     Returns the name of the column to be filtered. 
     @see Filter#setColumnName
   */
  public String getColumnName() {
    return m_columnName;
  }
   
    public int getOperator() {
        return m_operator;
    }
    
    /**
       Gets the filter value 
      @return The filter value
     */
     
    public String getValue(){
      return m_value;
    }
    
  /**
     Sets the filter value 
     @param value The filter value
   */

    public void setValue(String value){
      m_value = value;
    }
    
    /**
       Checks if this <code>Filter</code> is consistent with respect to 
       a <code>Metric</code>. This verifies that the column name has been
       set.
     */

    void checkValid(Metric metric) throws SAXException {
    
        if (metric == null) {
          throw new SAXException("no metric defined for this condition");
        }
        
        // verify column name
        if (m_columnName == null || m_columnName.equals("")) {
          throw new SAXException("COLUMN_NAME can't not be null"); 
        }
        
        // Resolves the name to its index in the row. Until this runs m_filterColumnId stays 0, so
        // checkValid must be called before checkRow.
        m_filterColumnId = metric.findColumnId(m_columnName);
        if (m_filterColumnId < 0) {
          throw new SAXException (m_columnName + " is not valid column");
        }
        
        m_filterColumnType = metric.getColumnType(m_filterColumnId);
        
        // check if the operators are valid with the types.
        if (m_filterColumnType == 0 &&
            (m_operator == 7 || m_operator == 5)) {
          throw new SAXException (Condition.OPERATORS[m_operator]+ " not a valid operator on " + m_columnName);
        }
    }

    
    
    /**
     * Returns null when the row passes the filter, otherwise a message saying why it was skipped.
     * The operator must already be set, since -1 is not a valid index into Condition.OPERATORS.
     */
    public String checkRow(ValueRow row)
    {
      String value = row.getValue(m_filterColumnId);
      if(Condition.compareByOperator(value, m_value, m_operator, m_filterColumnType)){
        return null;
      }else{
        return "Row skipped on column "+ getColumnName() + " with value =" +value+ " ,Filter used is (Operator = "+Condition.OPERATORS[m_operator]+", value = "+m_value+")";
      }
    }
    
    /**
     * Shallow copy, which also carries over the column index and type resolved by checkValid.
     */
    protected Object clone() throws CloneNotSupportedException {
      return super.clone();
    }
    
    /**
     * Compares only the parsed attributes and the value; the column index and type derived by
     * checkValid are not compared.
     */
    public boolean equals(Object obj){
      if (!(obj instanceof Filter))
        return false;
      Filter other = (Filter)obj;

      if (!ObjUtil.equals(m_columnName, other.m_columnName))
        return false;
      if (m_operator != other.m_operator)
        return false;
      if (!ObjUtil.equals(m_value, other.m_value))
        return false;
      if(other.m_after_severity_checking != m_after_severity_checking)
        return false;
      return true;
    }
    
     /**
       pretty-print this object as an XML string
      */
    public void printXml(XmlPrintWriter pw) {
        pw.printIndent();
        pw.print('<'); pw.print(TAGNAME);
        pw.printAttr(ATTR_COLUMN_NAME, getColumnName());
        pw.printAttr(ATTR_OPERATOR, Condition.OPERATORS[m_operator]);
        // Written only when true. An absent attribute parses back as false, so the flag survives a
        // print and re-parse.
        if (m_after_severity_checking)
            pw.printAttr(ATTR_AFTER_SEVERITY_CHECKING, m_after_severity_checking);
        pw.print('>');
        pw.print(m_value);
        pw.endTag(TAGNAME);
    }
}
