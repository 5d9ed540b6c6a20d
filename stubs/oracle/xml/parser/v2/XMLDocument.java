/*
 * Stand-in for Oracle's XML parser v2 (oracle.xml.parser.v2), written from
 * the callers in this project: a DOM document that can print itself.
 * DOMParser hands out the JDK's own document behind this interface.
 */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.PrintWriter;

import org.w3c.dom.Document;

/**
 * XMLDocument is an interface here, unlike Oracle's parser, where it is a class.
 */
public interface XMLDocument extends Document
{
  /** Print the document as XML, without an XML declaration. */
  public void print(PrintWriter out) throws IOException;
}
