/*
 * Models a request to run a remote command or file operation under a user name and password, with
 * a flag for output conversion. The programmatic constructors build the nested
 * RemoteOperationCommand. On the parse path, init sets the attributes and setCommand attaches the
 * command. The command, argument and input accessors delegate to that object and return null when
 * none is attached. writeReqXml writes the credentials and flag as attributes of a
 * RemoteOperationReq element, with the command as its child.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RemoteOperationReq extends Request {
    public  static final    String          TAGNAME = "RemoteOperationReq";
    protected  static final    String       ATTR_USERNAME = "USERNAME";
    protected  static final    String       ATTR_PASSWORD = "PASSWORD";
    protected  static final    String       ATTR_CONVERT = "CONVERT_OUTPUT";
    private                    String       m_username = null;
    private                    String       m_password = null;
    private                    boolean      m_convert = false;
    private                    RemoteOperationCommand       m_command = null;

    /**
     * default constructor for BioParser
     */
    public RemoteOperationReq() {
        super(REMOTE_OPERATION_REQUEST);
    }

    /**
     * Constructor.
     */
    public RemoteOperationReq(String username, String password, String command, String[] args, String input) {
        // Delegates with isFileOperation false, so the third argument is taken as a command name.
        this(username, password, command, args, input, false);
    }

    /**
     * Constructor.
     */
    public RemoteOperationReq(String username, String password, String arg0, String[] args, String input, boolean isFileOperation) {
        // this() fixes the request type before the fields are filled in.
        this();
        m_username = username;
        m_password = password;
        m_command = new RemoteOperationCommand(arg0, args, input, isFileOperation);
    }

    /**
     * @see XmlParseable.init
     */
    public void init(Attributes attr) throws SAXException {
        m_username = attr.getValue(ATTR_USERNAME);
        m_password = attr.getValue(ATTR_PASSWORD);
        String c = attr.getValue(ATTR_CONVERT);
        // CONVERT_OUTPUT is optional and defaults to false; per Boolean.valueOf, any value other
        // than "true" (ignoring case) also gives false.
        if (c != null)
            m_convert = Boolean.valueOf(c).booleanValue();
        // USERNAME and PASSWORD are both required, but init does not check that a command is
        // attached.
        if (m_username == null) {
            throw new SAXException("Missing value for " + ATTR_USERNAME + " in RemoteOperationReq");
        }
        if (m_password == null) {
            throw new SAXException("Missing value for " + ATTR_PASSWORD + " in RemoteOperationReq");
        }
    }

    /**
     * getter
     */
    public String getUsername() { return m_username; }

    /**
     * getter
     */
    public String getPassword() { return m_password; }

    /**
     * getter
     */
    public boolean getOutputConversion() { return m_convert; }

    /**
     * setter
     */
    public void setOutputConversion(boolean b) { m_convert = b; }

    /**
     * Returns only the command name; for a file operation request this is null, and the file
     * operation is reached through getCommandObj.
     */
    public String getCommand() { 
        if (m_command != null)
            return m_command.getCommandname();
        return null;
    }

    protected RemoteOperationCommand getCommandObj() {
    	return m_command;
    }

    public String[] getArgs() {
	        if (m_command != null)
	            return m_command.getArgs();
	        return null;
	    }

    public String getInput() { 
        if (m_command != null)
            return m_command.getInput();
        return null;
    }

    /**
     * setter
     */
    public void setCommand(RemoteOperationCommand c) { m_command = c; }

    /**
     * write request-specifics in XML format.
     * This must be implemented in subclasses.
     * @see oracle.sysman.emSDK.emd.comm.Request#writeReqXml
     */
    protected void writeReqXml(XmlPrintWriter out) {
        boolean obfuscate = !out.shouldNotEncrypt();
        out.print('<');
        out.print(TAGNAME);
        out.printAttr(ATTR_USERNAME, m_username);
        // Unless the writer's shouldNotEncrypt() is true, the password is written as a fixed
        // string of eight asterisks, so the real value appears only when that check allows it.
        if (obfuscate) {
            out.printAttr(ATTR_PASSWORD, "********");
        } else {
            out.printAttr(ATTR_PASSWORD, m_password);
        }
        out.printAttr(ATTR_CONVERT, m_convert);
        out.println('>');
        // The command element is written nested inside the request element, before its closing
        // tag.
        out.printXml(m_command);
        out.endTag(TAGNAME);
    }
}
