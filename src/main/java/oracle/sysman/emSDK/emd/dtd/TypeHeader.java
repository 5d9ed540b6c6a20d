/*
 * Holds the ordered list of column types that describes a table's columns, built either one column
 * at a time while parsing or all at once from a TableDescriptor. printXml writes the columns
 * inside a TypeHeader element. getColTypePos finds a column's index through a name-to-index map
 * that is built lazily and also remembers results found by a linear scan with nameMatches.
 */
package oracle.sysman.emSDK.emd.dtd;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import oracle.bali.share.util.IntegerUtils;
import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;

public class TypeHeader implements XmlPrintable, XmlParseable
{
  static final String TAGNAME = "TypeHeader";

  private Vector m_colTypes = null;

  /**
   * Created on the first lookup from the columns present at that time; with duplicate names the
   * later index is kept.
   */
  private HashMap m_colIndexMap;
  
  public TypeHeader()
  {
    // No-op
  }

  /**
   *  Constructor helper to convert a TableDescriptor into a TypeHeader.
   */
  public TypeHeader(TableDescriptor tdesc)
  {
    this();

    Vector colDescs = tdesc.getColDescs();
    int    colDescSize = (colDescs != null ? colDescs.size() : 0);

    for( int i = 0; i < colDescSize; i++)
    {
       ColumnDescriptor colDesc = (ColumnDescriptor)colDescs.elementAt(i);
       // The descriptor's numeric type id is used as an index into Metric.TYPES to get the type
       // written for the column.
       addColType(new ColType(colDesc.getName(),  Metric.TYPES[colDesc.getTypeId()]));
    }

  }

  public void init(Attributes attrs)
  {
  }

  public void addColType(ColType colType)
  {
    if (m_colTypes == null)
    {
      m_colTypes = new Vector();
    }

    m_colTypes.addElement(colType);
  }

  public Vector getColTypes()
  {
      return(m_colTypes);
  }
  
  public int getColTypePos(String colName)
  {
    int position = -1;
    
    Map map = _getColMap();
    // Tries an exact-name hit in the map first; on a miss, the columns are scanned with
    // nameMatches, which may accept names the map does not hold.
    Integer pos = (map == null ? null : (Integer) map.get(colName));
    if(pos == null)
    {
      
      // Returns -1 when there are no columns or none matches; a match is cached under the name
      // asked for, so the next lookup of that name skips the scan.
      int numCols = (m_colTypes == null ? 0 : m_colTypes.size());
      
      for(int i = 0; i < numCols; i++)
      {
        ColType colType = (ColType)m_colTypes.elementAt(i);
  
        if(colType.nameMatches(colName))
        {
          position = i;
          // remember the match for later lookups
          map.put(colName, new Integer(position));
          break;
        }
      }
    }
    else
    {
      position = pos.intValue();
    }
    return(position);
  }

  public void printXml(XmlPrintWriter xmlout)
  {
    xmlout.beginTag(TAGNAME);
    xmlout.printXml(m_colTypes);
    xmlout.endTag(TAGNAME);
  }
  
  /**
   * Returns null while the header has no columns, which getColTypePos treats as a miss.
   */
  private Map _getColMap()
  {
    if(m_colTypes == null || m_colTypes.size() == 0)
    {
      return null;
    }
    if(m_colIndexMap == null)
    {
      int size = m_colTypes.size();
      HashMap map = new HashMap(size);
      for( int i = 0; i < size; i++)
      {
        map.put(((ColType)m_colTypes.elementAt(i)).getName(), 
            IntegerUtils.getInteger(i));
      }
      m_colIndexMap = map;
    }
    
    return m_colIndexMap;
  }
}
