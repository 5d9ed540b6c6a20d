package oracle.sysman.emSDK.emd.comm;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** Query for a metric of a target, with optional override values.
 */
public class MetricQuery implements XmlPrintable, XmlParseable
{
  private static final Category m_log = Category.getInstance (
                                                               "emSDK.comm");
  public static final String TAGNAME = "MetricQuery";
  private static final String ATTR_TTYPE = "TARGET_TYPE";
  private static final String ATTR_TNAME = "TARGET_NAME";
  private static final String ATTR_MNAME = "METRIC_NAME";
  private static final String ATTR_METRIC_TIMEOUT ="METRIC_TIMEOUT";
  private String m_targetType = null;
  private String m_targetName = null;
  private String m_metricName = null;
  /**
   * -1 means no timeout was given; the three-argument constructor and init both reset it to this
   * value.
   */
  private int m_metricTimeout = -1;
 
  /** COLlECTION INTERVAL OVERRIDE KEY
   */
  public static final String COLL_INT_PARAM = "CollectionInterval";
  /**
   * Stays null until the first addNVProperty call; every reader treats null as having no
   * overrides.
   */
  private Vector m_overRideValues = null;;


   
  /** Creates a new metric query
   */
  public MetricQuery()
  {
  }

  /** Creates a new metric query wiht target type,name and metricname 
   * @param targetType target type
   * @param targetName name of the target
   * @param metricName metric name
   */
  public MetricQuery(String targetType,
                      String targetName,
                      String metricName)
  {
    m_targetType = targetType; 
    m_targetName = targetName; 
    m_metricName = metricName; 
    m_metricTimeout = -1;    
  }

// XmlParseable methods

  /** Callback for the SAX parser for the <code>MetricQuery</code> start tag.
   * @see oracle.sysman.emSDK.xml.XmlParseable#init(Attributes)
   */
  public void init(Attributes attrs) throws SAXException
  {
    // All three fields are assigned before any is checked, so a rejected tag still leaves its
    // values in this object.
    m_targetType = attrs.getValue(ATTR_TTYPE);
    m_targetName = attrs.getValue(ATTR_TNAME);
    m_metricName = attrs.getValue(ATTR_MNAME);
    String timeout = attrs.getValue(ATTR_METRIC_TIMEOUT);

    // Checks run in the order type, name, metric, so only the first missing or empty attribute is
    // reported.
    if (m_targetType == null || m_targetType.equals(""))
    {
      throw new SAXException("Invalid value for " + ATTR_TTYPE + " " +
                             "in " + TAGNAME);
    }

    if (m_targetName == null || m_targetName.equals(""))
    {
      throw new SAXException("Invalid value for " + ATTR_TNAME + " " +
                             "in " + TAGNAME);
    }

    if (m_metricName == null || m_metricName.equals(""))
    {
      throw new SAXException("Invalid value for " + ATTR_MNAME + " " +
                             "in " + TAGNAME);
    }

    // An absent or empty METRIC_TIMEOUT leaves the timeout at -1. Any other text must parse as an
    // int: "30" gives 30, and "30s" rejects the tag.
    if  (timeout != null &&  timeout.length() > 0) {            
      try
      {
        m_metricTimeout = Integer.parseInt(timeout);
      }
      catch (NumberFormatException nfe)
      {
        throw new SAXException("Invalid value for " + ATTR_METRIC_TIMEOUT + " " +
                               "in " + TAGNAME);
      }
    }
    else {
      m_metricTimeout = -1;
    }    
  }  

//
// Access methods.
//

  /** Returns the target type 
   * @return string The target type
   */
  public String getTargetType()
  {
    return m_targetType;
  }

  /** Returns the target name
   * @return string The target name.
   */
  public String getTargetName()
  {
    return m_targetName;
  }


  /** Returns the metric name 
   * @return string The metric name.
   */
  public String getMetricName()
  {
    return m_metricName;
  }


  /** Returns the metric timeout 
   * @return int The metric timeout
   */
  public int getMetricTimeout()
  {
    return m_metricTimeout;
  }


   /** Sets the metric timeout
   * @param timeout metric timeout.
   */
  public void  setMetricTimeout(int timeout)
  {
    m_metricTimeout = timeout;
  }

   

  /** Gets the hashcode of this query 
   * @return hascode of the query
   */
  public int hashCode()
  {
    // Builds a space-joined key of type, name and metric plus each override name and value.
    // CollectionInterval entries are skipped, so queries that differ only in that interval hash
    // alike, as equals also ignores them.
    StringBuffer buffer = new StringBuffer();
    String space = " ";
    buffer.append(m_targetType);
    buffer.append(space);
    buffer.append(m_targetName);
    buffer.append(space);
    buffer.append(m_metricName);
    String s = null;

   /** Excluding the collection interval to compare the metric query */
    if(m_overRideValues != null )
    {
      int arraySize = m_overRideValues.size();
      for(int i = 0 ; i < arraySize ; i++)
      {
        NVProperty nvp = (NVProperty)m_overRideValues.elementAt(i);
        if(!nvp.getName().equals(MetricQuery.COLL_INT_PARAM))
        {
          buffer.append(space);
          buffer.append(nvp.getName());
          buffer.append(space);
          buffer.append(nvp.getValue());
        }
      }
    }
    return buffer.toString().hashCode();
  }



  /** Adds a name value override property to the query
   * @param nvp name value property
   */
  public void addNVProperty(NVProperty nvp)
  {

    if ( m_overRideValues == null ) 
    {
      m_overRideValues = new Vector();
    }

    m_overRideValues.addElement(nvp);
  }


  /** Gets the override value matching with metric query
   * @param ovrKeylabel
   * @return ovrValue override value
   */
  public String getOverRideValue(String ovrKeylabel)
  {
   
    // Every entry is scanned, so when a name appears more than once the last match wins. No match,
    // or no overrides, gives null.
    String ovrValue = null;
    int arraySize = 0;
    if(m_overRideValues != null) {  
      arraySize = m_overRideValues.size();          
     
    }   
    for (int i = 0; i < arraySize; i++)
    {
      NVProperty  nvp = (NVProperty) m_overRideValues.elementAt(i);
      if(nvp.getName().equals(ovrKeylabel)) 
      {
        ovrValue = nvp.getValue();
      }
    }

    return ovrValue;         
  }


//  XmlPrintable methods

  /** Prints the metric query as xml.
   * @see oracle.sysman.emSDK.xml.XmlPrintWriter#printXml
   * @param xmlPrinter XML Print writer                               
   */

  public void printXml(XmlPrintWriter xmlPrinter)
  {
    xmlPrinter.print('<');
    xmlPrinter.print(TAGNAME);
    xmlPrinter.printAttr(ATTR_TTYPE, m_targetType);
    xmlPrinter.printAttr(ATTR_TNAME, m_targetName);
    xmlPrinter.printAttr(ATTR_MNAME, m_metricName);
    // The timeout is always written, even -1, which init reads back as -1.
    xmlPrinter.printAttr(ATTR_METRIC_TIMEOUT, Integer.toString(m_metricTimeout));        
    xmlPrinter.println('>');
    xmlPrinter.printXml(m_overRideValues);
    xmlPrinter.endTag(TAGNAME);
  }

  /** Indicates whether some other object is equal to this object. 
   * @see Object#equals
   * @param obj which is compared to this object.
   */

  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }

    if (!(obj instanceof MetricQuery))
    {
      return false;
    }

    MetricQuery aMetricQueryToCmp = (MetricQuery) obj;

    // Type, name and metric must match exactly, and two nulls count as equal. The metric timeout
    // is not compared.
    if (m_targetType == null)
    {
      if (aMetricQueryToCmp.m_targetType != null)
      {
        return false;
      }
    }
    else
      if (!m_targetType.equals(aMetricQueryToCmp.m_targetType))
      {
        return false;
      }


    if (m_targetName == null)
    {
      if (aMetricQueryToCmp.m_targetName != null)
      {
        return false;
      }
    }
    else
      if (!m_targetName.equals(aMetricQueryToCmp.m_targetName))
      {
        return false;
      }

    if (m_metricName == null)
    {
      if (aMetricQueryToCmp.m_metricName != null)
      {
        return false;
      }
    }
    else
      if (!m_metricName.equals(aMetricQueryToCmp.m_metricName))
      {
        return false;
      }

    //... Lets take care of metric OverRide values

    int arraySize1 = 0;
    int arraySize2 = 0;
    if ( m_overRideValues != null ) 
    {
      arraySize1 = m_overRideValues.size();          
    }

    if ( aMetricQueryToCmp.m_overRideValues != null ) 
    {
      arraySize2 = aMetricQueryToCmp.m_overRideValues.size();
    }

 

   /** Compare the number of override values, not counting the
     * collection interval.
     */

    if(getNumNVProps() != aMetricQueryToCmp.getNumNVProps())
      return false;

    // Each non-CollectionInterval override of the other query must be contained here, matched by
    // NVProperty.equals, so order does not matter. The equal count means m_overRideValues is
    // non-null whenever such an entry exists.
    for (int i = 0; i < arraySize2; i++)
    {
      NVProperty  nvp = (NVProperty) aMetricQueryToCmp.m_overRideValues.elementAt(i);
      /** Excluding the collection interval to compare the metric query */
      if(nvp.getName().equals(MetricQuery.COLL_INT_PARAM))
        continue;
      else if(!m_overRideValues.contains(nvp))
        return false;
      
    }

    return true;
  }

  /** Returns the number of Name Value Pairs, not counting the
   *  collection interval
   *  
   *  @return numberOfNVProps number of Name Value Properties
   */
  private int getNumNVProps()
  {
    // Counts only entries not named CollectionInterval; a null vector counts as 0.
    int numberOfNVProps = 0;
    int numberofMetNVProps = 0;

    if(m_overRideValues != null)     
      numberOfNVProps = m_overRideValues.size();

    for(int j = 0 ; j< numberOfNVProps ; j++)
    {
      NVProperty  nvp = (NVProperty) m_overRideValues.elementAt(j);
      if(! nvp.getName().equals(MetricQuery.COLL_INT_PARAM))
      {
        numberofMetNVProps ++;
      }
    }

    return numberofMetNVProps;
  }

  // Need explicit override to display tag value pair info
  public String toString()
  {
    String retVal;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    XmlPrintWriter p = new XmlPrintWriter( buffer );
    this.printXml(p);
    // Flushes before reading the buffer so all printed output is included.
    p.flush();
    try
    {
      // Decoded as UTF-8, using the platform default only if that charset is unsupported.
      retVal = buffer.toString("UTF-8");
    }
    catch (UnsupportedEncodingException utfe)
    {
      // Fall back to the default encoding.
      retVal = buffer.toString();
    }
  return retVal;
  }


}
