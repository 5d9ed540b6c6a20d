/*
 * Extends a remote operation request with stream settings: an input stream for the command,
 * whether it runs synchronously, a notification id, a command-channel flag and a maximum output
 * length. Values come either from the constructors or, when parsed, from XML attributes that init
 * reads after the parent reads its own. writeReqXml writes them back as attributes, followed by
 * the command as a child element. The input stream is held only in memory and is never written to
 * XML.
 */
package oracle.sysman.emSDK.emd.comm;

import java.io.InputStream;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * This class encapsulates information about a remote operation request.
 * 
 */

public class RemoteStreamOperationReq extends RemoteOperationReq
{

	public static final String TAGNAME = "RemoteStreamOperationReq";

	public static final String REMOTE_GET = "get";
	public static final String REMOTE_PUT = "put";

	private static final String ATTR_SYNC = "SYNCHRONOUS";
	private static final String ATTR_ID = "NOTIFICATION_ID";
	private static final String ATTR_CHANNEL = "COMMAND_CHANNEL";
	private static final String ATTR_MAX = "MAX_OUTPUT_LEN";

	/**
	 * These defaults apply when a constructor or the parsed attributes leave a setting unset:
	 * synchronous, id zero, no command channel, and -1 for no output limit.
	 */
	private boolean m_synchronous = true;
	private int m_notificationId = 0;
	private boolean m_commandChannel = false;

	private InputStream m_inputStream = null;
	private int m_maxOutputLen = -1;

	public RemoteStreamOperationReq()
	{
	}

	public RemoteStreamOperationReq(String username, String password,
									String outputConversion, String[] command,
									InputStream inputStream)
	{
		super(username, password, outputConversion, command, (String) null);

		if (inputStream != null)
		{
			m_inputStream = inputStream;
		}
	}

	public RemoteStreamOperationReq(String m_user,
									String password,
									String outputConversion,
									String[] command,
									InputStream inputStream,
									boolean synchronous,
									int notificationId,
									boolean commandChannel,
									int maxOutputLen)
	{
		this(m_user,
			 password,
			 outputConversion,
			 command,
			 inputStream);

		m_synchronous = synchronous;
		m_notificationId = notificationId;
		m_commandChannel = commandChannel;
		m_maxOutputLen = maxOutputLen;
	}

	public void init(Attributes attrs)
		throws SAXException
	{
		super.init(attrs);

		String synchronous = attrs.getValue(ATTR_SYNC);

		if (synchronous != null)
		{
			// Boolean.valueOf yields true only for "true" in any letter case, so any other present
			// value, such as "yes", makes this false.
			m_synchronous = (Boolean.valueOf(synchronous)).booleanValue();
		}

		String notificationId = attrs.getValue(ATTR_ID);

		if (notificationId != null)
		{
			// A non-numeric value is not caught here, so the NumberFormatException escapes init
			// instead of becoming a SAXException.
			m_notificationId = Integer.parseInt(notificationId);
		}

		String commandChannel = attrs.getValue(ATTR_CHANNEL);

		if (commandChannel != null)
		{
			m_commandChannel =
				(Boolean.valueOf(commandChannel)).booleanValue();
		}

		String maxOutputLen = attrs.getValue(ATTR_MAX);

		if (maxOutputLen != null)
		{
			m_maxOutputLen = Integer.parseInt(maxOutputLen);
		}
	}
	public InputStream getInputStream()
	{
		return m_inputStream;
	}

	void setInputStream(InputStream input)
	{
		m_inputStream = input;
	}

	public boolean isSynchronous()
	{
		return m_synchronous;
	}

	public int getNotificationId()
	{
		return m_notificationId;
	}

	public boolean isCommandChannel()
	{
		return m_commandChannel;
	}

	protected void writeReqXml(XmlPrintWriter p)
	{
		// When encryption is wanted, a set of stars is sent instead of the password.
		boolean bPrintEncryptedPasswd = !p.shouldNotEncrypt();
		p.print('<');
		p.print(TAGNAME);
		p.printAttr("USERNAME", super.getUsername());

		if(bPrintEncryptedPasswd)
			p.printAttr("PASSWORD",
						"********");
		else
			p.printAttr("PASSWORD",
						super.getPassword());

		p.printAttr("CONVERT_OUTPUT",
					super.getOutputConversion());
		p.printAttr(ATTR_SYNC, m_synchronous);
		p.printAttr(ATTR_ID, m_notificationId);
		p.printAttr(ATTR_CHANNEL, m_commandChannel);

		// Only a non-negative limit is written, so the default -1 leaves MAX_OUTPUT_LEN out and a
		// parser keeps its own -1 default.
		if (m_maxOutputLen >= 0)
		{
			p.printAttr(ATTR_MAX, m_maxOutputLen);
		}

		p.print('>');

		p.printXml(super.getCommandObj());

		p.endTag(TAGNAME);
	}
}
