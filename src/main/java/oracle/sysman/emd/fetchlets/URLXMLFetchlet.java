package oracle.sysman.emd.fetchlets;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emSDK.emd.fetchlet.FetchletException;
import oracle.sysman.emSDK.emd.fetchlet.MissingParameterException;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.DTD;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLParseException;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class parses a page's document and places incidents of data matching the supplied signature(s) into the result.<br>
 * The document tree is searched recursively.
 */
public class URLXMLFetchlet extends URLFetchlet 
{

 /**
  * Scrapes the site indicated by the input parameters for specific tag values and returns the results.
  *
  * @param parameters parameters passed from agent
  * @throws FetchletException
  */
  public MetricResult getMetric(Properties parameters) throws FetchletException
  {

    String content = null;

    try
    {
      content = getURLContent(parameters);
    }
    catch(FetchletException fe)
    {

      // check for ConnectException
      if (fe.getNestedException() instanceof java.net.ConnectException)
      {
        // get throwConnException parameter
        String throwConnEx = parameters.getProperty("throwConnException");

        // check for a null/invalid state
        if (throwConnEx != null && !Boolean.valueOf(throwConnEx).booleanValue())
        {
          // return the LMS - metrics down
          return new MetricResult(2);
        }
      }

      // throw exception
      throw fe;
    }

		String patternContent = parameters.getProperty("pattern");

    if(patternContent == null)
    {
	    throw new MissingParameterException("missing pattern");
    }

		String generateKeyStr = parameters.getProperty("generateKey");
    // generateKey is false when absent or when it holds anything other than "true" (case ignored).
    if(generateKeyStr == null)
	  {
		  m_generateUniqueKey = false; 
	  }
    else
    {
		  m_generateUniqueKey = Boolean.valueOf(generateKeyStr).booleanValue();
    }
		MetricResult mr = parseXMLContent(content, patternContent,parameters);
    return mr;
	}

  
	/**
   * Parse the page touple by touple until some segments have been found.
   *
   * @param parameters parameters passed from agent
   */
	protected MetricResult parseXMLContent(String content, String patternContent,Properties parameters) throws FetchletException
	{
		MetricResult rt_mr = new MetricResult();
		DOMParser parser = new DOMParser();
		// Every external entity or DTD resolves to empty input, so nothing external is fetched
		// while parsing.
		parser.setEntityResolver(new EntityResolver()
		{
			public InputSource resolveEntity(String publicId, String systemId)
			{
				return new InputSource(new StringReader(""));
			}
		});
		XMLDocument doc = null;
		String ignoreDtdFlag=parameters.getProperty("ignoreDtd");
		if (ignoreDtdFlag!=null && ignoreDtdFlag.equalsIgnoreCase("TRUE"))
		{
			// this will cause parser to ignore the DTD declarations - the ignoreDtd parameter has been set to TRUE.
			// The default is for the parser to return an error if the document's structure doesn't conform to the DTD.
			// To ignore the DTD completely, we set the parser's DocType attribute to an empty DTD structure.
			parser.setDoctype(new DTD());
		}
		try
		{
			parser.parse(new StringReader(content));
		}
		catch (XMLParseException e)
		{
			throw new FetchletException(e);
		}
		catch (SAXException e)
		{
			throw new FetchletException(e);
		}
		catch (IOException e)
		{
			throw new FetchletException(e);
		}
		// The content document must be taken before the same parser is reused for the pattern,
		// since getDocument returns the latest parse.
		doc = parser.getDocument();

		try
		{
			parser.parse(new StringReader(patternContent));
		}
		catch (XMLParseException e)
		{
			throw new FetchletException(e);
		}
		catch (SAXException e)
		{
			throw new FetchletException(e);
		}
		catch (IOException e)
		{
			throw new FetchletException(e);
		}
		Element pe = parser.getDocument().getDocumentElement();
		// Counters are instance fields, so they are reset on every call.
		m_keyValue = 0;
		m_valueCount = 0;
		pe.getChildNodes().getLength();
		setColumnIndex(0);
		// The column count is the number of "*" markers in the pattern, plus one for a generated
		// key. For example, <a href="*">*</a> gives 2 columns, or 3 with generateKey.
		setTotalGrabbers(countGrabbers(pe));
		
		if (m_generateUniqueKey)  
		{
		   setTotalGrabbers(getTotalGrabbers() + 1);
		}

		// Find all the elements in doc with the same name as the root of the pattern.
		NodeList matchedNodes = doc.getElementsByTagName(pe.getNodeName());
		int i;
		String[] chunks;
		// Candidates are all elements anywhere in the document whose name equals the pattern
		// root's name.
		int size = matchedNodes.getLength();
		int numRow = 0;
		for(i=0; i<size; i++)
		{
			if((chunks = matchChunks(pe, matchedNodes.item(i), 0)) != null)
			{
				addToResults(rt_mr, chunks, numRow);
				numRow++;
			}
		}	

		if( rt_mr !=null && rt_mr.getValueRows() != null )
		{
			// Values flow across matches into rows, so a short match leaves the last row partial.
			// For example, with 2 columns and matches yielding 2, 2 and 1 values, there are 3 rows
			// but 5 values, not 6, and this throws.
			size = rt_mr.getValueRows().size() * getTotalGrabbers(); 
			if( m_valueCount != size )
			{
				throw new FetchletException("Missing data items: number requested = " + size + ", number found = " + m_valueCount + ", url = " + parameters.getProperty("url"));	
			}	
		}
    
  	return rt_mr; 
	}

	/**
	 * Returns null for no match. An empty array is still a match that only contributes no values.
	 */
	private String[] matchChunks(Node pe, Node be, int indent)
	{
		String[] ret = null;
		indent++;

		// A "*" text node captures the flattened text of the whole matching element, not only the
		// child it was compared with.
		if(pe.getNodeType() == Node.TEXT_NODE && pe.getNodeValue().equals("*"))
		{
			String flat;
			if((flat = flatten(be.getParentNode())) == null)
			{
				return null;	
			}
			return new String[] { flat };
		}

    // Element names are compared case-sensitively, while attribute names and values are compared
    // ignoring case.
    if(!pe.getNodeName().equals(be.getNodeName()))
    {
			return null;
		}

		if(pe.getNodeType() != be.getNodeType())
    {
			return null;
		}

		if(!attributesMatch(pe,be))
    {
				return null;
		}
		
		if( pe.getNodeValue() == null )
		{
			if( be.getNodeValue() != null )
			{
				return null;
			}
		} 
		else if(!pe.getNodeValue().equals(be.getNodeValue()))
    {
			return null;
    }

		Vector v = new Vector();
		// Wildcard attribute values go in first, so in a row they come before the child values.
		// Capturing one also counts as a match for the loop below.
		boolean matchedOne = getAttributes(pe, be,v);

    // each of pe's children is tried against every child of be; the match
    // fails if nothing has matched so far
		NodeList nl = pe.getChildNodes();
    int peSize  = nl.getLength();
    int k,z;

    for(k=0;k<peSize;k++)
    {
			Node peChild = nl.item(k);
			NodeList bl = be.getChildNodes();
			int beSize = bl.getLength();

			for(z=0;z<beSize;z++)
			{
				Node beChild = bl.item(z);
				String[] childChunks = null;
				if((childChunks = matchChunks(peChild, beChild, indent)) != null)
				{
					v.addAll(Arrays.asList(childChunks));
					matchedOne = true;
				}

			}
			if(!matchedOne)
			{
				return null;	
			}
		}
	
		ret = new String[v.size()];
		v.toArray(ret);
		return ret;
	}

	// Flattens a node and all of its descendants into one String of their
	// concatenated values; returns null if that String is empty.
	private String flatten(Node node)
  {
		String ret = node.getNodeValue();

    if(ret == null)
    {
			ret = "";
		}

		NodeList nl = node.getChildNodes();
		int size = nl.getLength();
    int i;

    for(i=0;i<size;i++)
    {
			String append;
			if((append = flatten(nl.item(i))) != null)
			{
				ret = ret + append;
			}
		}

		// Only a fully empty result becomes null; whitespace-only text is kept as a value.
		if(ret .equals(""))
    {
			return null;
		}
    else
    {
		  return ret;
    }
	}

	/**
	 * This count must agree with what matchChunks captures. Otherwise the row count check in
	 * parseXMLContent throws.
	 */
	private int countGrabbers(Node node)
  {
  	if(node.getNodeType() == Node.TEXT_NODE)
	  {
			if(node.getNodeValue().equals("*"))
			{
				return 1;
			}
      else
      {
				return 0;
			}
		}

		int num = 0;
    NamedNodeMap nm;

    if(node.getNodeType() == Node.ELEMENT_NODE)
    {
			nm = node.getAttributes();

			int attSize = nm.getLength();
      int i;

      for(i=0;i<attSize;i++)
      {
				if(nm.item(i).getNodeValue().equals("*"))
				{
					num++;
				}
			}
		}

		NodeList nl = node.getChildNodes();
    int size = nl.getLength();
    int j;

    for(j=0;j<size;j++)
    {
			int childNum = countGrabbers(nl.item(j));
			num += childNum;
		}
		return num;
	}

	/**
	 * adds the values of the wildcard attributes to v and returns whether any were found
	 */
	private boolean getAttributes(Node pNode, Node bNode, Vector v)
  {
		if(bNode.getNodeType() != Node.ELEMENT_NODE)
    {
			return false;	
		}

    boolean found = false;
    int i,j;
		NamedNodeMap pnm = pNode.getAttributes();
		int psize = pnm.getLength();

    for(i=0;i<psize;i++)
    {
			Node pAtt = pnm.item(i);
			String pName = pAtt.getNodeName();
			NamedNodeMap nm = bNode.getAttributes();
			int size = nm.getLength();

      for(j=0;j<size;j++)
      {
				Node aNode = nm.item(j);
				String pValue = pAtt.getNodeValue();
				String aValue = aNode.getNodeValue();
			
        if(pName.equalsIgnoreCase(aNode.getNodeName()))
        {
          if(pValue.equals("*"))
          {
						v.add(aValue);
						found = true;
						// Only the first attribute of bNode whose name matches is captured.
						break;
					}
          else if(!pValue.equalsIgnoreCase(aValue))
          {
						return found;
					}
				}
		  }
		}
	return found;
	}

	/**
	 * 	This is where incidents of tags which match tags in the control document are forwarded.
	 */
	private void addToResults(MetricResult mr, String[] data,int numRow)
  {
		int numCol = getColumnIndex();
		int rowNumber=numRow;
		int i;

    if (data==null)
    {
      return;        
    }

    for(i=0;i<data.length;i++)
    {
      // The column index carries over between calls, so a match may continue the row started by
      // the previous one. A new row begins each time a full set of columns is reached.
      if(numCol % getTotalGrabbers() == 0)
      {
				m_valueRow = mr.addValueRow(getTotalGrabbers());

        if(numCol > 0)
        {
					numCol = 0;
				}
			}

			if (m_generateUniqueKey && numCol == 0)
			{
	  		// When generateKey is set, the key takes column 0 of every row, numbered 0, 1, 2 and
	  		// so on for each parse.
	  		m_valueRow.setValue(numCol++, Integer.toString(m_keyValue++));
				m_valueCount++;
			}

			String dataValue = data[i];
			m_valueRow.setValue(numCol++, dataValue);
			m_valueCount++;
		}
    setColumnIndex(numCol);
	}

	/**
	 * Only attributes named in the pattern constrain the match. A pattern attribute that bNode
	 * lacks does not fail it, and extra attributes on bNode are ignored.
	 */
	private boolean attributesMatch(Node pNode, Node bNode)
  {
		if(bNode.getNodeType() != Node.ELEMENT_NODE)
    {
			return false;	
		}

    int i,j;

		NamedNodeMap pnm = pNode.getAttributes();
		int psize = pnm.getLength();

    for(i=0;i<psize;i++)
    {
			Node pAtt = pnm.item(i);
			String pName = pAtt.getNodeName();

			NamedNodeMap nm = bNode.getAttributes();
			int size = nm.getLength();

      for(j=0;j<size;j++)
      {
				Node aNode = nm.item(j);
				String pValue = pAtt.getNodeValue();
				String aValue = aNode.getNodeValue();
			
        if(pName.equalsIgnoreCase(aNode.getNodeName()))
        {
					if(pValue.equals("*"))
					{
							// wildcard
					} 
          else if(!pValue.equalsIgnoreCase(aValue))
          {
						return false;
					}
				}
			}
		}
		return true;
	}

	protected void setColumnIndex(int index)
  {
		this.m_columnIndex = index;
	}

	protected int getColumnIndex()
  {
		return m_columnIndex;
	}

	protected void setTotalGrabbers(int t)
  {
		m_totalGrabbers = t;
	}

	protected int getTotalGrabbers()
  {
		return m_totalGrabbers;
	}

	private static final Category s_log = Category.getInstance("emd.fetchlets.URLXMLFetchlet");
 
	/**
	 * These hold the state of a single parse, so concurrent getMetric calls on one instance would
	 * share them.
	 */
	ValueRow m_valueRow = null;
	int m_columnIndex;
	int m_totalGrabbers;	
	int m_valueCount;
	boolean m_generateUniqueKey;
	int m_keyValue;
	
}
