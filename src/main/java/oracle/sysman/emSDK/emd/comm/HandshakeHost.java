package oracle.sysman.emSDK.emd.comm;

/**
 * Interface to the host of the handshake protocol. It defines methods that
 * need to be implemented by the agent/operator
 */
public interface HandshakeHost
{
	// Connection header property names. Defined for efficiency of access and
	// to avoid errors due to misspellings.
	
	/** The name by which the URL of the requesting agent's Pulse Servlet
	 * is identified in a request. */
	public static final String AGENT_URL_PROP = "X-ORCL-EMUR";
	
	/** The name by which the security key of the requesting agent
	 * is identified in a request. */
	public static final String AGENT_KEY_PROP = "X-ORCL-EMAK";

	/** The name by which the server version is identified in a response. */
	public static final String SERVER_VERSION_PROP = "X-ORCL-EMSV";

	/** The name by which the agent version is identified in a response. */
	public static final String CLIENT_VERSION_PROP = "X-ORCL-EMCV";
	
	/** The name by which the operator version is identified in an operator 
	 * to operator request */
	public static final String OPER_VERSION_PROP = "X-ORCL-EMOV";
	
	/** The name by which the URL of requesting agent's old copy is identified
	 * in a request. */
	public static final String LAST_AGENT_URL_PROP = "X-ORCL-EMLU";
	
	/** The name by which the Pulse Servlet's response status is identified
	 * in a response. */
	public static final String RESPONSE_STATUS_PROP = "X-ORCL-EMRS";
	
	/** The name by which the completion-time property is identified in
	 * a response.
	 */
	public static final String COMPLETION_TIME_PROP = "X-ORCL-EMCT";

    /** The name by which the agent tz is identified in a request */
    public static final String AGENT_TZ = "AGENT_TZ";

    /** The name by which the repos nls LANG  is identified in a request */
    public static final String REPO_NLS_LANG = "REPO_NLS_LANG";
	
	// Response status values
	/** Value of response status header indicating success */
	public static final String SUCCESS = "SUCCESS";
	/** Value of response status header indicating that operator version was
	 * unsupported */
	public static final String UNSUPPORTED_VERSION = "UNSUPPORTED_VERSION";
	/** Value of response status header indicating that an operator version
	 * update could be performed if requested. */
	public static final String VERSION_UPDATE  = "VERSION_UPDATE";
	/** Value of response status header indicating that the security key used
	 * was mismatched but a new one will be sent in the response */
	public static final String KEY_MISMATCH = "KEY_MISMATCH";
	/** Value of response status header indicating that there was an internal
	 * error */
	public static final String INTERNAL_ERROR = "INTERNAL_ERROR";

    /**
     * This value is not one of the response status values above. Like the other constants here it
     * is matched as an exact string, so both ends of a connection must use the same spelling. The
     * *_MISSING names below join a property name with " MISSING"; some repeat that literal instead
     * of using MISSING, so the two must change together.
     */
    public static final String UNKNOWN_TIMEZONE = "UNK_TZ";
	
	// Suffixes for missing values, may be appended to a property name for 
	// display/tracing purposes
	/** String to append to a property name to indicate that the property 
	 * was missing */
	public static final String MISSING = " MISSING";
	/** Property name value for agent URL property absence (cloned from {@link
	 * #AGENT_URL_PROP AGENT_URL_PROP} */
	public static final String AGENT_URL_MISSING = AGENT_URL_PROP + " MISSING";
	/** Property name value for agent key property absence (cloned from {@link
	 * #AGENT_KEY_PROP AGENT_KEY_PROP} */
	public static final String AGENT_KEY_MISSING = AGENT_KEY_PROP + " MISSING";
	/** Property name value for server version property absence (cloned from {@link
	* #SERVER_VERSION_PROP SERVER_VERSION_PROP} */
	public static final String SERVER_VERSION_MISSING = SERVER_VERSION_PROP +
														MISSING;
	/** Property name value for client version property absence (cloned from {@link
	* #CLIENT_VERSION_PROP CLIENT_VERSION_PROP} */
	public static final String CLIENT_VERSION_MISSING = CLIENT_VERSION_PROP +
														MISSING;
	/**Property name value for operator version property absence (cloned from 
	 * {@link #OPER_VERSION_PROP OPER_VERSION_PROP} */
	public static final String OPER_VERSION_MISSING = OPER_VERSION_PROP + 
													  MISSING;
	/**Property name value for response status property absence (cloned from 
	{@link #RESPONSE_STATUS_PROP RESPONSE_STATUS_PROP} */
	public static final String RESPONSE_STATUS_MISSING = RESPONSE_STATUS_PROP +
														 MISSING;
	
	/**
	 * Every https URL also starts with "http", so a startsWith test against this prefix alone
	 * cannot tell the two schemes apart. Test HTTPS_URL_PREFIX first when the scheme matters.
	 */
	public static final String HTTP_URL_PREFIX = "http";
	
	/**
	 * Neither prefix includes "://". A match only shows that the string begins with these letters,
	 * not that it is a well-formed URL.
	 */
	public static final String HTTPS_URL_PREFIX = "https";
	
	// Methods to retrieve and set data
	
	/**
	 * Retrieves the server version corresponding to the URL. The server 
	 * version is checked at the beginning of every operation. 
	 * @param url the repository URL
	 * @return the server version and <code>null</code> if url unknown
	 */
	public abstract String getServerVersion(String url); 
	
	/**
	 * Informs the host about the operator's version
	 * @return the client version
	 */
	public abstract String getClientVersion();
	
	/** Sets the server version 
	 * @param url the repository URL
	 * @param serverVersion the server's Pulse Server  version
	 */
	public abstract void setServerVersion(String url, String serverVersion);
	
	/** 
	 * Retrieves the server key for a server. 
	 * @param url the server's url
	 * @return the server key
	 */
	public abstract String getServerKey(String url);

	/**
	 * Resolves the key mismatch between the operator's server key and the
	 * actual key used by the repository. The host matches the oldServerKey 
	 * with a backup copy and then returns the actual key used by the
	 * repository. This is used during connections initiated by the server
	 * only.
	 * @param oldServerKey the key not recognized by the repository.
	 * @return the actual key used by the repository
	 */
	public abstract String resolveKeyMismatch(String oldServerKey);
}
