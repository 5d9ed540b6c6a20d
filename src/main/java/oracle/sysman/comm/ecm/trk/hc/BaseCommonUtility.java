/*
 * Turns raw host-configuration snapshot text into DOM documents and indexes them:
 * getDocmentStrings cuts the text into chunks at each start tag, convertToXml strips line-feed
 * runs and parses one chunk, and getSubComponents maps each SUBCOMPONENT element by its first
 * child's name. The component type classes call these in that order. It also caches the Class of
 * the host-configuration resource bundle in a static field for bundle lookups.
 */
package oracle.sysman.comm.ecm.trk.hc;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BaseCommonUtility
{


	public final static String	SPACE				= " ";

	public final static String	LEFT_PARENTHESIS	= "(";

	public final static String	RIGHT_PARENTHESIS	= ")";

	/**
	 * Reads the file named by the first argument, or a built-in path, and prints each subcomponent
	 * key, element name and child count; a failure on one entry is ignored.
	 */
	public static void main (String[] args)
	{
		String fileName = "D:\\bug-2453972.xml.hw";
		if (args.length > 0 && args[0].length() > 0)
		{
			fileName = args[0];
		}

		File file = null;
		FileReader fr = null;

		try
		{
			file = new File(fileName);
			fr = new FileReader (file);

			StringBuffer buf = new StringBuffer();
			int c = 0;
			while ((c = fr.read()) != -1)
			{
				buf.append((char)c);
			}
			fr.close();


			XMLDocument doc = convertToXml(buf.toString());
			Hashtable h = getSubComponents(doc);

			Enumeration e = h.keys();
			while (e.hasMoreElements())
			{
				String key = (String)e.nextElement();
				Node n = (Node)h.get(key);

				try
				{
					NodeList nl = n.getChildNodes();
					System.out.println(key + " : " + n.getNodeName() + " (" + nl.getLength() + ")");
				}
				catch (Throwable t)
				{
					// NOP
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Removes line feeds together with the text that follows each of them
	 * up to the next '<'.
	 */
	private static String _removeCTRLN(String str)
	{
		StringBuffer buf = new StringBuffer();
		char[] arr = str.toCharArray();

		boolean trashWhiteSpace = false;
		// A line feed starts a skip that lasts until the next '<', so "<A>\n  text<B>" becomes
		// "<A><B>"; text after a line feed is dropped along with the indentation.
		for (int i = 0; i < arr.length; i++)
		{
			if (arr[i] == '\n')
			{
				trashWhiteSpace = true;
			}
			else if (trashWhiteSpace == false || arr[i] == '<')
			{
				if (arr[i] == '<')
				{
					trashWhiteSpace = false;
				}
				buf.append(arr[i]);
			}
		}

		return buf.toString();
	}


	public static Hashtable getSubComponents (XMLDocument doc)
	{
		Hashtable result = new Hashtable();

		NodeList nl = doc.getElementsByTagName("SUBCOMPONENT");
		int len = nl.getLength();
		// Hashtable keeps one node per key, so a later SUBCOMPONENT whose first child has the same
		// name replaces the earlier one.
		for (int i = 0; i < len; i++)
		{
			Node n = nl.item(i);
			// keyed by the name of the first child node
			result.put(n.getChildNodes().item(0).getNodeName(), n);
		}

		return result;
	}

	public static XMLDocument convertToXml (String xmlStrWhichHasNoLineReturns)
			throws IOException, SAXException, UnsupportedEncodingException
	{
		// remove control-ns
		String str = _removeCTRLN(xmlStrWhichHasNoLineReturns);

		ByteArrayInputStream bais = new ByteArrayInputStream(str
				.getBytes("UTF8"));

		DOMParser dp = new DOMParser();
		// With whitespace preservation off, whitespace-only text between elements is not kept in
		// the document.
		dp.setPreserveWhitespace(false);
		// external entities are never loaded
		dp.setEntityResolver(new EntityResolver()
		{
			public InputSource resolveEntity(String publicId, String systemId)
			{
				return new InputSource(new StringReader(""));
			}
		});

		dp.parse(bais);

		return dp.getDocument();
	}

	public static Object[] getDocmentStrings (String startTag, String doc)
	{
		// This method assumes that the returned objects are in fact Strings.
		if (doc == null || doc.length() == 0) { return null; }
		if (startTag == null || startTag.length() == 0) { return null; }

		// markerIndex is where the current chunk starts; the next tag is searched from markerIndex
		// + 1 so the tag at the start is not found again.
		int markerIndex = 0;
		int toIndex = 0;
		int tagLen = startTag.length();

		ArrayList docList = new ArrayList();
		String smallString = null;

		// For tag "<H>" and "<H>a<H>b", the chunks are "<H>a" (toIndex 3), then "<H>b" (toIndex 7,
		// the last index). Text before the first tag becomes a chunk of its own, and a document
		// without the tag yields an empty array, not null.
		while (doc.indexOf(startTag, markerIndex) > -1)
		{
			if (doc.indexOf(startTag, markerIndex + 1) == -1)
			{
				smallString = doc.substring(markerIndex);
				toIndex = doc.length() - 1;
			}
			else
			{
				toIndex = doc.indexOf(startTag, markerIndex + 1);
				smallString = doc.substring(markerIndex, toIndex);
			}
			docList.add(smallString);
			markerIndex = toIndex;
		}

		return docList.toArray();
	}
	
	public static String convertToEmptyStringIfNull(String str)
	{
		return (str != null ? str : "");//$NON-NLS-1$
	}
    /**
     * Return a resource bundle for given locale
     * @return ResourceBundle
     */
    public static ResourceBundle getBaseHCResourceBundle(HttpServletRequest req)
    {
    	ResourceBundle rc = null;
    	// With a request, the bundle is resolved through NLSUtil for that request; without one,
    	// ResourceBundle uses the JVM default locale.
    	if(req != null)
    	{
	        // The Class is loaded on first use and kept in baseHCResourceBundleClass; only its
	        // name is passed on.
	        rc = NLSUtil.getBundle((baseHCResourceBundleClass == null ?
	                          (oracle.sysman.comm.ecm.trk.hc.BaseCommonUtility.baseHCResourceBundleClass = classForName("oracle.sysman.comm.ecm.trk.hc.BaseHCResourceBundle")) :
	                          baseHCResourceBundleClass).getName(), req);
    	}
    	else
    	{
	        rc = ResourceBundle.getBundle((baseHCResourceBundleClass == null ?
	                          (oracle.sysman.comm.ecm.trk.hc.BaseCommonUtility.baseHCResourceBundleClass = classForName("oracle.sysman.comm.ecm.trk.hc.BaseHCResourceBundle")) :
	                          baseHCResourceBundleClass).getName(), Locale.getDefault());
    	}
    	return rc;
    }

    static Class baseHCResourceBundleClass;

    /**
     * Rethrows a missing class as NoClassDefFoundError, which is unchecked, so callers need no
     * catch.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }


}
