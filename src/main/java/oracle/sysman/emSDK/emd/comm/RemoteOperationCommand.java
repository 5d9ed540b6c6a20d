/*
 * Describes the command part of a remote operation: either a command name or a file operation, a
 * list of string arguments and an optional input text. The programmatic constructor wraps each
 * argument in a RemoteOperationArgument and the input in a RemoteOperationInput. On the parse
 * path, init sets the name and starts an empty argument list, which addArg and setInput then fill.
 * printXml writes the name as an attribute, followed by each argument element and the input
 * element as children.
 */
package oracle.sysman.emSDK.emd.comm;

import java.util.ArrayList;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class RemoteOperationCommand implements XmlPrintable, XmlParseable {
	public	static final  	String 			TAGNAME = 			"RemoteOperationCommand";
	private static final	String			ATTR_COMMAND = 		"COMMAND";
	private static final	String			ATTR_FILE = 		"FILE_OPERATION";
	public	static final  	String 			REMOTE_COPY =		"COPY";
	private		 			String			m_commandname = 	null;
	private		 			String			m_fileOperation =	null;
	private					ArrayList		m_args = 			null;
	private					RemoteOperationInput m_input =		null;

	/**
	 * default constructor for BioParser
	 */
	public RemoteOperationCommand() {}

	/**
	 * Constructor for, e.g., COMMAND.
	 */
	public RemoteOperationCommand(String arg0, String[] args, String input) {
		this(arg0, args, input, false);
	}

	/**
	 * Constructor.
	 * @param arg0
	 * 		either the COMMAND or the FILE_OPERATION
	 * @param args
	 * 		COMMAND may have arguments, FILE_OPERATION must not
	 * @param input
	 * 		COMMAND may have input, FILE_OPERATION must not
	 * @param isFileOperation
	 * 		whether arg0 is the FILE_OPERATION
	 */
	public RemoteOperationCommand(String arg0, String[] args, String input, boolean isFileOperation) {
		// Only one of the two name fields is set; printXml writes the command name in preference
		// to the file operation.
		if (isFileOperation) {
			m_fileOperation = arg0;
		} else {
			m_commandname = arg0;
		}
		// The list is created even for null args, so a constructed command's getArgs returns an
		// empty array rather than null.
		m_args = new ArrayList();
		if (args != null) {
			for (int i=0; i<args.length; i++)
				m_args.add(new RemoteOperationArgument(args[i]));
		}
		// A null input still gets a wrapper, so getInput returns null but printXml still passes a
		// non-null input object to the writer.
		m_input = new RemoteOperationInput(input);
	}

	/**
	 * @see XmlParseable.init
	 */
	public void init(Attributes attr) throws SAXException {
		m_commandname = attr.getValue(ATTR_COMMAND);
		m_fileOperation = attr.getValue(ATTR_FILE);
		// Exactly one of COMMAND and FILE_OPERATION must be present; an element with neither or
		// both is rejected.
		if (m_commandname == null && m_fileOperation == null) {
			throw new SAXException("RemoteOperationCommand must have either " + ATTR_COMMAND + " or " + ATTR_FILE);
		}
		if (m_commandname != null && m_fileOperation != null) {
			throw new SAXException("RemoteOperationCommand must have only one of " + ATTR_COMMAND + " or " + ATTR_FILE);
		}
		m_args = new ArrayList();
	}

	/**
	 * getter
	 */
	public String getCommandname() { return m_commandname; }

	/**
	 * getter
	 */
	public String getFileOperation() { return m_fileOperation; }

	/**
	 * getter
	 */
	public String[] getArgs() { 
		if (m_args == null)
			return null;
		// Unwraps each argument back to its string in order; for example, arguments "a" and "b"
		// give {"a", "b"}.
		String[] a = new String[m_args.size()];
		for (int i=0; i<m_args.size(); i++)
			a[i] = ((RemoteOperationArgument) m_args.get(i)).getArg();
		return a;
	}

	/**
	 * getter
	 */
	public String getInput() { 
		if (m_input != null)
			return m_input.getText();
		return null; 
	}

	/**
	 * setter
	 */
	public void setInput(RemoteOperationInput i) { m_input = i; }

	/**
	 * Adder
	 */
	public void addArg(RemoteOperationArgument a) { m_args.add(a); }

	/**
	 * @see XmlPrintable.printXml
	 */
	public void printXml(XmlPrintWriter out) {
		out.print('<');
		out.print(TAGNAME);
		if (m_commandname != null) {
			out.printAttr(ATTR_COMMAND, m_commandname);
		} else if (m_fileOperation != null) {
			out.printAttr(ATTR_FILE, m_fileOperation);
		}
		out.println(">");
		if (m_args != null) {
			for (int i=0; i<m_args.size(); i++)
				((RemoteOperationArgument) m_args.get(i)).printXml(out);
		}
		out.printXml(m_input);
		out.endTag(TAGNAME);
	}
}
