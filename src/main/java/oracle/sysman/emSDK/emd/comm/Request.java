/*
 * Serves as the base of every request sent here: each subclass passes its request type code to the
 * constructor and writes its own element in writeReqXml, and printXml wraps that element in an
 * EMDRequest tag. The type codes below are plain ints, and some are aliases of others. The version
 * string has a default value that printXml does not write.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

public abstract class Request implements XmlPrintable, XmlParseable
{
	/**
 	 * Types of responses one can get
 	 */
	public static final int RESP_EMD_ERROR = -1;

	/**
 	 * Types of requests one can send
 	 */
	public static final int REQ_TARGET_TYPES = 1;

	public static final int REQ_TARGET_INSTANCES = 2;

	public static final int REQ_TARGET_MDATA = 3;

	public static final int REQ_METRIC_DATA = 4;

	public static final int REQ_REFRESH = 5;

	public static final int REQ_REMOTE_OP = 6;

	public static final int REQ_BATCH_METRIC_DATA = 7;

	public static final int REQ_UPLOAD = 8;

	public static final int REQ_SAVE_TARGET = 9;

	public static final int REQ_GET_TARGET = 10;

	public static final int REQ_FILE_FROM_REMOTE_EMD = 11;

	public static final int REQ_PIPED_REMOTE_OPS = 12;

	/**
	 * This has the same value as REQ_TARGET_INSTANCES, so a type check against either one matches
	 * both.
	 */
	public static final int REQ_GET_TARGETS = 2;
					
	public static final int REQ_GET_TARGET_XML_ERROR = 14;//If the get Target fails this composite error type is returned.
	
	public static final int REQ_GET_DISCOVERED_TARGETS = 15; /* api to get all the discovered targets */

	public static final int REQ_REMOVE_TARGET = 16; // Api to delete a target

	public static final int REQ_MONITOR_TEST = 17; //Api to check if the agent is up and running.	

	public static final int REQ_GET_EMD_STATISTICS = 18; //Api which returns EMD statistics
	
	public static final int REQ_SAVE_TARGETS = 19;
	public static final int REQ_GET_COLLECTION_LEVELS = 20;
	public static final int REQ_GET_TARGET_COLLECTION = 21;
	public static final int REQ_SET_TARGET_COLLECTION = 22;

	public static final int REQ_DISCOVER_TARGETS_NOW = 28;
	public static final int REQ_POST_METRIC_DATA = 29;
	public static final int REQ_GET_BLACKOUT = 30;
	public static final int REQ_GET_BLACKOUTS = 31;
	public static final int REQ_SET_BLAKCOUT = 32;
	public static final int REQ_REMOVE_BLACKOUT = 33;
	public static final int REQ_IS_BLACKEDOUT = 34;

	public static final int REQ_GET_COMPMEMBERS = 35;

	public static final int REQ_DISCARD_STATE = 36;

	public static final int REQ_UPLOAD_MANAGER_STATUS = 37;

	public static final int REQ_RECOMPUTE_DYN_PROPS=38;
	public static final int REQ_SET_MASTER_AGENT_STATUS_FOR_TGT =39;
	public static final int REQ_SET_CENTRAL_AGENT_REGREQ   =40;
	/**
	 * These are aliases: each equals the REQ_ constant it names, so comparisons with getReqType
	 * work with either name.
	 */
	public static final int REFRESH_REQUEST = REQ_REFRESH;
	public static final int REMOTE_OPERATION_REQUEST = REQ_REMOTE_OP;
	public static final int RECOMPUTE_DYNPROPS_REQUEST = REQ_RECOMPUTE_DYN_PROPS;
	public static final String TAGNAME = "EMDRequest";

	private int m_reqType = 0;

	private static final String DEF_VERSION = "4.0.0";
	private String m_version = DEF_VERSION;

	/**
	 * The constructor is protected so that only subclasses fix the type, and the type cannot
	 * change afterwards, since no setter exists.
	 */
	protected Request(int reqtype)
	{
		m_reqType = reqtype;
	}

	public int getReqType()
	{
		return m_reqType;
	}

	public String getVersion()
	{
		return m_version;
	}

	public void setVersion(String version)
	{
		m_version = version;
	}

	protected abstract void writeReqXml(XmlPrintWriter w);

	public void printXml(XmlPrintWriter p)
	{
		// Subclasses write only their inner element, and the EMDRequest open and close tags always
		// come from here, around writeReqXml.
		p.beginTag(TAGNAME);
		writeReqXml(p);
		p.endTag(TAGNAME);
	}
}
