/*
 * Stand-in for Oracle's XML parser v2 (oracle.xml.parser.v2), written from
 * the callers in this project: a parse error of DOMParser.
 */
package oracle.xml.parser.v2;

import org.xml.sax.SAXParseException;

public class XMLParseException extends SAXParseException
{
  public XMLParseException(SAXParseException e)
  {
    super(e.getMessage(), e.getPublicId(), e.getSystemId(),
          e.getLineNumber(), e.getColumnNumber(), e);
  }
}
