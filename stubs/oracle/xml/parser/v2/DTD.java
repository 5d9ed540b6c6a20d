/*
 * Stand-in for Oracle's XML parser v2 (oracle.xml.parser.v2), written from
 * the callers in this project: a document type that DOMParser.setDoctype
 * takes; the stand-in only has the empty one, which makes the parser
 * ignore the document's own DTD.
 */
package oracle.xml.parser.v2;

public class DTD
{
  public DTD()
  {
  }
}
