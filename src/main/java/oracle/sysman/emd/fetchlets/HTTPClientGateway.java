/*
 * Lets callers drive HTTP exchanges through the HTTPClient library using only string handles.
 * Connections are registered under caller-chosen names in m_connections, each sendRequest stores
 * its response in m_responses under a generated id, and body streams opened from a response are
 * cached in m_streams so that successive reads continue where the last one stopped. The expected
 * order is initConnection, then optional context, timeout, proxy, auth and cookie calls, then
 * sendRequest, then reads and header queries by response id, and finally removeResponse and
 * removeConnection. An IOException while reading a response rebuilds its connection before it is
 * rethrown, and whole bodies can be re-encoded to UTF-8.
 */
package oracle.sysman.emd.fetchlets;

import HTTPClient.AuthorizationInfo;
import HTTPClient.Cookie2;
import HTTPClient.CookieModule;
import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;
import HTTPClient.ProtocolNotSuppException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.log4j.Category;

public class HTTPClientGateway  {
	private static final boolean DEBUG=false;
	static boolean CHAR_CONVERSION;
	/**
	 * All three tables are static and shared by every caller; Hashtable synchronizes each single
	 * get or put, but not sequences of them.
	 */
	static Hashtable m_connections = new Hashtable(); 
	static Hashtable m_responses = new Hashtable();
	static Hashtable m_streams = new Hashtable();
	/**
	 * Filled once by the static block and set as the default headers of every connection made by
	 * initConnection.
	 */
	static NVPair[] default_hdrs = new NVPair[3];
	/**
	 * A value of -1 means no override; setTimeout replaces the caller's timeouts with any value of
	 * zero or more parsed from the URLTiming.Override*Timeout properties.
	 */
	static int override_conn_to = -1;
	static int override_read_to = -1;

	private static final String jsseProperty = "UrlTiming.UseJSSE";
	private static final String UTF8 = "UTF-8";
	private static final String ISO8859 = "ISO-8859-1";

	private static final byte GREATER_THAN = 0x3E;
	private static final byte LESS_THAN = 0x3C;

	private static final Category m_log = 
		Category.getInstance ("oracle.sysman.emd.fetchlets.UrlTiming");
	/**
	 * Runs once at class load: it builds the default headers, reads the timeout overrides,
	 * optionally sets up JSSE and decides CHAR_CONVERSION.
	 */
	static
{
		/* initialize httpclient */
		CookieModule.setCookiePolicyHandler(null);
		/* gather some useful information */
		Locale locale = Locale.getDefault();
		String langTag = locale.getLanguage();
		String langCountry = locale.getCountry();

		// Accept-Language is the language plus the lowercased country, so locale de_DE gives
		// "de-de"; a non-English language also gets ", en" appended, giving "de-de, en", while
		// en_US yields just "en-us".
		StringBuffer tmpBuf = new StringBuffer(langTag);
		tmpBuf.append(langCountry.length() != 0 ? "-" : "");
		tmpBuf.append(langCountry.toLowerCase());

		String orig_user_agent = 
			"Mozilla/4.0 (compatible; MSIE 6.0; Windows)";

		if(!langTag.equalsIgnoreCase("en")) {
			tmpBuf.append(tmpBuf.length() != 0 ? ", " : "");
			tmpBuf.append("en");
		}

		/* overriding user-agent string is OK */
		String do_not_change = System.getProperty("URLTiming.User-Agent");
		String user_agent = do_not_change != null 
			? do_not_change : orig_user_agent;

		/* build default headers */
		default_hdrs[0] = new NVPair("Accept-Language", tmpBuf.toString());
		default_hdrs[1] = new NVPair("Accept", "*/*");
		default_hdrs[2] = new NVPair("User-Agent-Noversion", user_agent);

		String or_read_to = System.getProperty("URLTiming.OverrideReadTimeout");
		String or_conn_to = System.getProperty("URLTiming.OverrideConnTimeout");
		// A value that does not parse as an int is ignored, and the override stays at -1.
		if(or_read_to != null) {
			try {
				int v = Integer.parseInt(or_read_to);
				override_read_to = v;
			} catch(NumberFormatException nfe) { }
		}
		if(or_conn_to != null) {
			try {
				int v = Integer.parseInt(or_conn_to);
				override_conn_to = v;
			} catch(NumberFormatException nfe) { }
		}
		String tmpUrlTimingUseJSSE = System.getProperty(jsseProperty);
		// Only the presence of the property matters, not its value.
		if ( null != tmpUrlTimingUseJSSE ) {
			initJSSE();
	}
		String tmpYouAreUtf8 = System.getProperty("UrlTiming.CharacterConversion");
		// Conversion stays on unless the property is "false" in any case, or "0".
		if(null != tmpYouAreUtf8 && (tmpYouAreUtf8.toUpperCase().equals("FALSE") || tmpYouAreUtf8.equals("0"))) {
			CHAR_CONVERSION = false;
		} else {
			CHAR_CONVERSION = true;
		}

		printCount = 0;

	}

	/**
	 * Builds sslSocketFactory from a file named by the javax.net.ssl.KeyStore property. The file
	 * holds one or more concatenated X.509 certificates, and each one is stored as a trusted entry
	 * in an empty in-memory PKCS12 store.
	 */
	private static void initJSSE() {
		KeyStore tmpKeyStore = null;

		try {
			/* should be ok, wrt multithreading. This operation is done only
			 * once at startup time */

			sslSocketFactory = null;


			// file of X.509 certificates used as trust points for server certificates
			String keyStoreFile = System.getProperty( "javax.net.ssl.KeyStore");

			try {
				if( keyStoreFile == null ) {
					throw new IOException("javax.net.ssl.KeyStore not defined");
				}
				FileInputStream fis = new FileInputStream( keyStoreFile );
				BufferedInputStream bis = new BufferedInputStream( fis );

				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				tmpKeyStore = KeyStore.getInstance("PKCS12");
				tmpKeyStore.load(null,null);

				int i = 0;
				// Certificates are parsed back to back until no bytes remain, with entries named
				// KeyStore0, KeyStore1 and so on; a file with three certificates gives three trust
				// points.
				while (bis.available() > 0) {
					Certificate cert = cf.generateCertificate(bis);
					tmpKeyStore.setCertificateEntry("KeyStore" + i, cert);
					i++;
				}

				bis.close();
				fis.close();
			} catch( java.io.IOException ex ) {
				if( keyStoreFile == null ) {
					System.out.println("UrlTiming.WARNING: javax.net.ssl.KeyStore not defined");
				} else {
					System.out.println("UrlTiming.WARNING: Unable to read javax.net.ssl.KeyStore=" + keyStoreFile );
				}
				tmpKeyStore = null;
			}

			// An absent or unreadable file falls back to the platform default factory. A failure
			// elsewhere leaves the factory null, and initConnection then sets no factory on new
			// connections.
			if( tmpKeyStore == null ) {
				sslSocketFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
			} else {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
				tmf.init(tmpKeyStore);
				TrustManager[] tm = tmf.getTrustManagers();

				SSLContext ctx = SSLContext.getInstance("SSL");
				ctx.init(null, tm, null);

				sslSocketFactory = ctx.getSocketFactory();
			}

		} catch (Exception e) {
			e.printStackTrace();
			sslSocketFactory = null;
		}

		if( sslSocketFactory == null ) {
			System.out.println("UrlTiming.ERROR: Unable to use JSSE - reverting to Oracle SSL.");
		}

	}

	/**
	 * Creates a connection and registers it under connName, replacing without stopping any
	 * connection already stored under that name; resetConnection stops the old one itself.
	 */
	public static void initConnection(String connName, 
										String prot, 
										String host, 
										int port) throws ClassNotFoundException, ProtocolNotSuppException
	{
		HTTPConnection conn = new HTTPConnection(prot, host, port);
		if( sslSocketFactory != null ) {
			conn.setSSLSocketFactory(sslSocketFactory);
		}
        conn.setAllowUserInteraction(false);
		// Remove redirection handling
		Class clazz = Class.forName("HTTPClient.RedirectionModule");
		conn.removeModule(clazz);
        conn.setDefaultHeaders(default_hdrs);
		m_connections.put(connName, conn);
	}

	/**
	 * Replaces the named connection with a fresh one to the same protocol, host and port, copying
	 * the context, the read and connect timeouts and the proxy from the old one.
	 */
	public static void resetConnection( String connectionId ) {
        	HTTPConnection conn = getConnection(connectionId);
		String prot = conn.getProtocol();
		String host = conn.getHost();
		int port = conn.getPort();
		String context = (String)conn.getContext();
		int readTo = conn.getTimeout();
		int connTo = conn.getConnectionTimeout();
		String proxyHost = conn.getProxyHost();
		int ProxyPort = conn.getProxyPort();
		try {
			// initConnection must run first. The setters below look the connection up by name, so
			// they now configure the new one, and only after that is the old one stopped.
			initConnection( connectionId,
				prot,
				host,
				port );
		} catch( java.lang.ClassNotFoundException ex ) {
			ex.printStackTrace();
		} catch( HTTPClient.ProtocolNotSuppException ex ) {
			ex.printStackTrace();
		}
		setContext( connectionId, context );
		// setTimeout applies any system-property override again, and setProxy skips a null or
		// empty proxy host or port 0.
		setTimeout( connectionId, readTo, connTo );
		setProxy( connectionId, proxyHost, ProxyPort );
		conn.stop();
	}

	/**
	 * Sends a GET or POST and returns a response id of the form connectionID:random, such as
	 * "conn1:0.734…". The response is kept under that id until removeResponse.
	 */
	public static String sendRequest(String connectionID,
			String request,
			String type,
			String userdata,
			String[] heads,
			String[] vals) throws java.io.IOException, ModuleException
	{
        HTTPConnection conn = getConnection(connectionID);
        HTTPResponse resp = null;
        NVPair[] hdrs = null;
        // Headers are used only when heads is non-empty and vals is non-null. vals must be at
        // least as long as heads, and a header with an empty name gets no pair.
        if(heads != null && heads.length > 0 && vals != null) {
			hdrs = new NVPair[heads.length];

			for(int i = 0; i < heads.length; i++) {
				String h = heads[i];
				String v = vals[i];
				debug("sendRequest","header: "+ i + " " + h + v);
				if(h.length() > 0) {
					hdrs[i] = new NVPair(h, v);
				}
			}
		}
        // Any type other than exactly "POST" is sent as GET. userdata goes as the second argument
        // to Post or Get, and a GET without extra headers omits it when it is null or empty.
        if(type.equals("POST")) {
            if(hdrs != null && hdrs.length > 0) {
                resp = conn.Post(request, userdata, hdrs);
            } else {
                resp = conn.Post(request, userdata);
            }
        } else {// GET is default
            if(hdrs != null && hdrs.length > 0) {
                resp = conn.Get(request, userdata, hdrs);
				debug("sendRequest","headers set and used");
            } else {
            	if(userdata != null && userdata.length() > 0) {
            		resp = conn.Get(request, userdata);
            	} else {
            		resp = conn.Get(request);
            	}
            }
        }
        String id = connectionID + ":" + Math.random();
		m_responses.put(id, resp);
		return id;
    }

	/**
	 * Takes everything before the last colon, so "conn:a:0.5" gives "conn:a". Connection names may
	 * therefore contain colons, and the Double.toString suffix never does.
	 */
	private static String inferConnID( String responseId ) {
		return responseId.substring( 0, responseId.lastIndexOf( ":" ) );
	}

	/**
	 * When bytes is zero or less, reads the whole body through getData. Otherwise it does one read
	 * of at most bytes from the cached response stream, so repeated calls walk through the body.
	 */
	public static byte[] readBytes( String responseId, int bytes ) throws IOException, ModuleException {
		byte[] rarr = null;
		String contentType = null;
		HTTPResponse resp = null;

		resp = getResponse(responseId);
		try {
			if (bytes <= 0) {
			// read the whole body at once
			rarr = resp.getData();
				if(rarr == null) {
					m_log.info ("URLTiming: HTTPClient.HTTPResponse.getData() returned null unexpectedly");
					rarr = new byte[0];
					return rarr;
				}
				// The charset comes first from a text Content-Type header, then from a meta tag in
				// the body, and otherwise defaults to ISO-8859-1. Any charset not spelled exactly
				// "UTF-8" makes the bytes be decoded and re-encoded as UTF-8.
				if (CHAR_CONVERSION) {
					contentType = resp.getHeader("Content-Type");
					String encoding = null;

					// skip over non-text content-type, or non existent
					if (contentType != null && contentType.toLowerCase().trim().startsWith("text")) {
						encoding = getCharsetFromString(contentType);
					}
					if (encoding == null) {
						encoding = findCharSet(rarr);
						if (encoding == null) {
							encoding = ISO8859;
						}
					}
					if (!encoding.equals(UTF8)) {
						String tmpStr;
						tmpStr = convertBytesToString(rarr, encoding);
						// If a charset is unsupported, the conversion returns null and the
						// original bytes are returned unchanged.
						if (tmpStr != null) {
							byte[] b_tmpStr = convertStringToBytes(tmpStr, UTF8);
							if (b_tmpStr != null) {
								rarr = b_tmpStr;
							}
						}
					}
				} 
			} 
			else {
				rarr = new byte[bytes];
				int n = getResponseStream (responseId).read(rarr);
				// A short read is trimmed to its length; bytes 512 with 200 read gives a 200-byte
				// array, and end of stream (-1) gives an empty array.
				if (n < bytes) {
					byte[] t = new byte[n < 0 ? 0 : n];
					System.arraycopy(rarr, 0, t, 0, t.length);
					rarr = t;
				}
		}
		} catch (IOException ioe) {
			// The connection is rebuilt before the exception is rethrown, so later requests under
			// this name get a new connection rather than the failed one.
			resetConnection( inferConnID( responseId ));
			throw ioe;
		}
		return rarr;
	}
	/**
	 * Logs the encoding and returns null when it is unsupported.
	 */
	public static String convertBytesToString (byte[] rarr, String encoding) {
		String tmpStr = null;
		try {
			tmpStr = new String(rarr, encoding);
		} catch (UnsupportedEncodingException uee) {
			m_log.info ("Unsupported character set encoding: \"" + encoding + "\"");
		}
		return tmpStr;
	}
	public static byte[] convertStringToBytes (String tmpStr, String encoding) {
		byte[] encodedBytes = null;
		try {
			encodedBytes = tmpStr.getBytes(encoding);
		} catch (UnsupportedEncodingException uee) {
			m_log.info ("Unsupported character set encoding: \"" + encoding + "\"");
			encodedBytes = null;
		}
		return encodedBytes;
	}

	/**
	 * Decodes a slice as UTF-8; findCharSet uses this on the bytes of a single tag.
	 */
	public static String convertBytesToString (byte[] rarr, int offset, int length) {
		String tmpStr = null;
		try {
			tmpStr = new String(rarr, offset, length, UTF8);
		} catch (UnsupportedEncodingException uee) {
			m_log.info ("Unsupported character set encoding: \"" + UTF8 + "\"");
		}
		return tmpStr;
	}

	private static String getCharsetFromString (String tmpStr) {
		return getCharsetFromString (tmpStr, tmpStr.toLowerCase());
	}

	/**
	 * Finds "charset" in the lowercased copy and cuts the first following token from the original
	 * string. Spaces, equals signs, quotes, semicolons, slashes and angle brackets act as
	 * separators, so text/html; charset="EUC-JP" yields EUC-JP.
	 */
	private static String getCharsetFromString (String tmpStr, String lowerCasedString) {
		int index = lowerCasedString.indexOf ("charset");
		String encoding = null;
		if (index == -1) {
			return null;
		}

		String tmp = tmpStr.substring (index+7);
		StringTokenizer st =  new StringTokenizer (tmp, " =;\"'\t\r\n<>/");
		if (st.hasMoreTokens()) {
			encoding = st.nextToken();
		}
		return encoding;
	}

	/**
	 * Scans an HTML body for a meta tag whose text contains content-type and returns its charset.
	 * It returns null when no such tag exists or a tag has no closing '>'. For <html><meta
	 * http-equiv="Content-Type" content="text/html; charset=EUC-JP">, the candidate "html" is
	 * rejected, then the meta tag is found and EUC-JP is returned.
	 */
	private static String findCharSet (byte[] rarr) {

		int index = 0;
		int endIndex = 0;
		boolean skipCaret = false;
		while (index < rarr.length) {
			index = findMetaStart (rarr, index, skipCaret);
			if (index == -1) {
				return null;
			}
			endIndex = index;
			while (endIndex < rarr.length && rarr[endIndex] != GREATER_THAN) {
				endIndex++;
			}
			if (endIndex == rarr.length) {
				return null;
			}
			String tmpStr = convertBytesToString (rarr, index, endIndex-index);
			if (tmpStr != null) {
				String lowerCasedString = tmpStr.toLowerCase();
				int cindex = -1;
				if ( (cindex = lowerCasedString.indexOf ("content-type")) >=0) {
					String enc = getCharsetFromString (tmpStr, lowerCasedString);
					if (enc != null) {
						return enc;
					}
				}
			}
			index = endIndex+1;
			// After the first pass, searches resume only just after a '<'.
			skipCaret = true;
		}	
		return null;
	}		

	/**
	 * Returns the offset of the whitespace byte just after a "meta" token, or -1. Without
	 * skipCaret, the bytes at offset itself are tested first; each mismatch moves past the next
	 * '<' and tries again.
	 */
	private static int findMetaStart(byte[] b, int offset, boolean skipCaret) {
        int logicalSourceEnd = b.length;

		while (offset < b.length) {
			if (skipCaret) {
				while (offset < b.length && b[offset++] != LESS_THAN) { 
					;
				}
			}
			offset = skipWhiteSpace(b, offset, logicalSourceEnd);
			// At least five bytes must remain, for "meta" and the byte after it, which keeps the
			// indexing below in range.
			if (offset >= logicalSourceEnd - 5) { 
				return -1;
			}

			// now onto the token "meta"
			if (!byteMatch(b[offset++],'m')
					|| !byteMatch(b[offset++],'e')
					|| !byteMatch(b[offset++],'t')
					|| !byteMatch(b[offset++],'a')
					|| !byteMatch(b[offset],' ')) {
				skipCaret = true;
				continue;
			}
			return offset;
		}
		return -1;
	}

	/**
	 * Any whitespace byte matches a whitespace character, so "meta\t" is accepted like "meta ".
	 * ASCII A–Z is folded to lowercase on both sides, so "META" also matches.
	 */
	private static boolean byteMatch(byte b, char c) {
		byte t = (byte)c;
		if (isWhiteSpace(b) && isWhiteSpace(t)) {
			return true;
		}

		// knock the input down to lowercase if it you get alphas
		if (b > 0x40 && b < 0x5B) {
			b += 0x20;
		}
		if (t > 0x40 && t < 0x5B) {
			t += 0x20;
		}
		return (b==t);
	}

	private static boolean isWhiteSpace(byte b) {
		switch (b) {
			case 0x0A:
			case 0x0D:
			case 0x20:
			case 0x09:
				return true;

			default:
				return false;
		}
	}


	/**
	 * Returns the first non-whitespace index below len, or len if there is none.
	 */
	private static int skipWhiteSpace(byte[] b, int offset, int len) {
		if (len > b.length) {
			len = b.length;
		}
		for (int i = offset; i <len; i++) {
			if (!isWhiteSpace(b[i])) {
				return i;
			}
		}
		return len;
	}


	/**
	 * Drains the response stream in chunks of bytes (4096 when zero or less), discarding the data
	 * and returning the total count. Because the stream is cached, it continues from wherever an
	 * earlier readBytes on the same id left off.
	 */
	public static int readElement( String responseId, int bytes )  throws IOException, ModuleException {
		byte[] buf = null;
		int read = 0;
		int sum = 0;
		bytes = bytes <= 0 ? 4096 : bytes;
		buf = new byte[bytes];
		try {
			InputStream in = getResponseStream(responseId);
			while ((read = in.read(buf)) > 0){ sum += read;
			}
		}
		catch (IOException ioe) {
			resetConnection( inferConnID( responseId ));
			throw ioe;
		}
		return sum;
}
	
    public static void setProxy(String connectionID, String prox, int port) {
        HTTPConnection conn = getConnection(connectionID);
        // A null or empty host, or port 0, leaves the proxy unchanged.
        if(prox != null && prox.length() > 0 && port != 0) {
			conn.setCurrentProxy(prox, port);
        }
    }

	/**
	 * Parses cert as a certificate of the given type, X.509 when empty, and adds it as a trust
	 * point on the connection. The string is turned into bytes with the platform default charset.
	 */
	public static void addCertificate(String connectionID, 
								String cert, 
								String encoding) throws CertificateException
	{		
        HTTPConnection conn = getConnection(connectionID);
        if(encoding == null || encoding.length() <= 0)
        {
            encoding = "X.509";
        }
        java.security.cert.CertificateFactory cf = java.security.cert.CertificateFactory.getInstance(encoding);
        byte[] certficate = cert.getBytes();
        InputStream input_cert = new ByteArrayInputStream(certficate);
        java.security.cert.Certificate cerObj = cf.generateCertificate(input_cert);
        conn.addTrustPoint(cerObj);
	}
	
	/**
	 * Registers credentials in HTTPClient's shared authorization store, keyed by host, port, realm
	 * and context; an empty realm registers nothing.
	 */
	public static void addBasicAuthorization(String context, 
										String host, 
										int port, 
										String realm, 
										String user, 
										String pass) 
	{
		if(realm != null && realm.length() > 0) {			
			AuthorizationInfo.addBasicAuthorization(host, port, realm, user, pass, context);
    	} else {
    		debug("addBasicAuthorization", "$$$ REALM is null");
    	}
	}

	/**
	 * If a timeout is still negative after the overrides, the connection's value is left
	 * unchanged. For example, with override_read_to at 30000, a requested 5000 becomes 30000.
	 */
	public static void setTimeout(String connectionID, int readTimeout, int conn_timeout) {
        debug("setTimeout", "Starting: " + connectionID + readTimeout + ":" + conn_timeout);

		// system property overrides take precedence
		if(override_read_to > -1) { readTimeout = override_read_to; }
		if(override_conn_to > -1)  { conn_timeout = override_conn_to; }
        debug("setTimeout", "Final values: " + connectionID + readTimeout + ":" + conn_timeout);
		HTTPConnection conn = getConnection(connectionID);
		if(readTimeout >= 0) {
			conn.setTimeout(readTimeout);
		}
		if(conn_timeout >= 0) {
			conn.setConnectionTimeout(conn_timeout);
		}
        debug("setTimeout", "Successful");
	}
	
	/**
	 * The context groups cookies and authorization entries, and releaseContext clears both for it.
	 */
	public static void setContext(String connectionID, String context) {
		HTTPConnection conn = getConnection(connectionID);
		conn.setContext(context);
	}

	public static void removeAuthorization(String context, String host, int port, String realm) {
    	if(realm != null && realm.length() > 0) {
			AuthorizationInfo.removeAuthorization(host, port, "Basic", realm, context);
    	}
	}

	public static void releaseContext(String context) {
        CookieModule.discardAllCookies(context);
		AuthorizationInfo.removeAuthorization(context);
	}

	public static void addCookie(String context, String path, String key, String val) {
		// The key is trimmed, and the cookie is stored under the given context, which
		// releaseContext later discards.
		Cookie2 c = new Cookie2(key.trim(), val, path, null, "/", null, false, false, null, null);
		CookieModule.addCookie(c, context);
	}

    /**
     * This method, getResponseCode and getResponseCodeDescription each rebuild the connection
     * named in the id on IOException before rethrowing.
     */
    public static String getHeader(String id, String field) throws IOException, ModuleException
    {
        HTTPResponse resp = getResponse(id);
        String retval = null;
		try {
        	retval = resp.getHeader(field);
		} catch (IOException ioe) {
			resetConnection( inferConnID( id ));
			throw ioe;
		}
		return retval;
    }

    public static int getResponseCode(String id) throws IOException, ModuleException
    {
        HTTPResponse resp = getResponse(id);
        int retval = 0;
		try {
        	retval = resp.getStatusCode();
		} catch (IOException ioe) {
			resetConnection( inferConnID( id ));
			throw ioe;
		}
		return retval;
    }

    public static String getResponseCodeDescription(String id) throws IOException, ModuleException
    {
        HTTPResponse resp = getResponse(id);
        String retval = null;
		try {
        	retval = resp.getReasonLine();
		} catch (IOException ioe) {
			resetConnection( inferConnID( id ));
			throw ioe;
		}
		return retval;
    }


    /**
     * Returns null for an unknown name, and callers then fail when they use the connection.
     */
    private static HTTPConnection getConnection(String connectionName)
    {
        return (HTTPConnection) m_connections.get(connectionName);
    }

    private static HTTPResponse getResponse(String responseID)
    {
        return (HTTPResponse) m_responses.get(responseID);
    }

	/**
	 * Opens a response's body stream on first use and caches it, so every later read of the same
	 * id continues from the same position; removeResponse closes it.
	 */
	private static InputStream getResponseStream(String responseID) throws IOException, ModuleException
	{
		InputStream in = (InputStream) m_streams.get(responseID);
		if (in == null) {
			in = ((HTTPResponse) m_responses.get(responseID)).getInputStream();
			if (in!= null) {
				m_streams.put(responseID, in);
			}
		}
		return in;
	}

    public static int getNumConnections(String responseID)
    {
		return getResponse(responseID).getNumberOfPhysicalConnections();
    }

	/**
	 * Stops the connection and forgets it; responses made on it stay in m_responses until
	 * removeResponse is called.
	 */
	public static void removeConnection(String connID)
	{
		HTTPConnection conn = getConnection(connID);
		if(null != conn) conn.stop();
		m_connections.remove(connID);
	}

	/**
	 * Closing the cached stream ignores errors, and the entry is removed in any case.
	 */
	public static void removeResponse(String respID)
	{
		InputStream in = null;
		m_responses.remove(respID);
		in = (InputStream)m_streams.get (respID);
		if (in != null) {
			try {
				in.close();
			} catch (IOException ioe) {
			}
			finally {
				m_streams.remove(respID);
			}
		}
	}

	/**
	 * Has no initializer, so the value initJSSE sets from the static block is kept; an initializer
	 * here would run after that block and overwrite it.
	 */
	static private SSLSocketFactory sslSocketFactory;
	static private int printCount  = 0;

	public static void debug(String method, String msg) {
	}

	/**
	 * Repeatedly opens an HTTPS connection to the host in args[0] and fetches each listed path,
	 * reading it in 512-byte chunks. It then frees everything, prints memory use and waits 40 s,
	 * and it stops only when something is thrown.
	 */
	public static void main(String[] args) throws Exception {
		String[] reqs = {
			"/", 
			"/home.jsp",  
			"/brands/ox/media/t.gif",  
			"/brands/ox/marketing/US/logo.gif",  
			"/brands/defaults/media/transparent.gif",  
			"/brands/ox/media/cache/gb-logon.gif",  
			"/brands/ox/media/cache/gb-my_exchange.gif",  
			"/brands/ox/media/cache/gb-shoppingcarticon.gif",  
			"/brands/ox/media/cache/c-ghss.gif",  
			"/brands/ox/media/cache/c-ghsc.gif",  
			"/brands/ox/media/cache/c-ghse.gif",  
			"/brands/ox/media/cache/c-ghc.gif",  
			"/brands/ox/media/cache/c-ghe.gif",  
			"/brands/defaults/media/requiredfieldicon.gif",  
			"/brands/ox/media/cache/en/b-Go.gif",  
			"/brands/defaults/media/lang_US_active.gif",  
			"/brands/defaults/media/lang_bullet.gif",  
			"/brands/defaults/media/lang_D_inactive.gif",  
			"/brands/defaults/media/lang_F_inactive.gif",  
			"/brands/defaults/media/lang_NL_inactive.gif",  
			"/brands/defaults/media/lang_JA_inactive.gif",  
			"/brands/defaults/media/lang_ESA_inactive.gif",  
			"/brands/defaults/media/lang_ZHT_inactive.gif",  
			"/brands/defaults/media/lang_PTB_inactive.gif",  
			"/brands/ox/marketing/US/dot.gif",  
			"/brands/ox/marketing/US/bullet.gif",  
			"/brands/ox/marketing/US/circle_sm.gif"
		};

		long diff = 40000L;
		String host = args.length > 0 ? args[0] : "shop.example";
		for (int j = 0; true ; ++j) {
			Runtime rt = Runtime.getRuntime();
			System.out.println("" + j + " th iteration " + (rt.totalMemory() - rt.freeMemory()) + " bytes used " + rt.totalMemory() + " bytes in system");
			try {
				String foo = "OurConnection";
				String bar = "OurContext";

				HTTPClientGateway.initConnection(foo, "https", host, 443);
				HTTPClientGateway.setContext(foo, bar);
				for (int i = 0; i < reqs.length; ++i) {
					String tmpId = sendRequest(foo, reqs[i], "GET", null, null, null);
					readElement(tmpId, 512);
					removeResponse(tmpId);
				}

				HTTPClientGateway.releaseContext(bar);
				HTTPClientGateway.removeConnection(foo);
				Thread.sleep(diff);
			} catch (Throwable t) {
				System.out.println("Exception Thrown");
				t.printStackTrace();
				break;
			}
		}
	 }

	public static void previousMain(String[] args) throws Exception {
		String sessionId="1:tracker.example:80";
		String contextId="1";
		NVPair[] headers = new NVPair[1];


		System.out.println("Hello world\n");
		HTTPClientGateway.initConnection(sessionId,"http","tracker.example",80);
		HTTPClientGateway.setContext(sessionId,contextId);
		HTTPClientGateway.setProxy(sessionId,"proxy.example",80);
		String seven = HTTPClientGateway.sendRequest(sessionId,"/","GET",null,null,null);
		// Reads the first byte through the cached stream, so the count printed next excludes that
		// byte.
		byte[] b = HTTPClientGateway.readBytes(seven,1);
		int count = HTTPClientGateway.readElement(seven,4000);
		System.out.println("size = "+count);
	}
}
