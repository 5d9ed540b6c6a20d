package oracle.sysman.emSDK.emd.comm;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import oracle.sysman.emSDK.xml.HandlerImpl;
import oracle.sysman.emSDK.xml.ReaderFactory;

import org.apache.log4j.Category;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * An input stream over the data of a remote operation that also provides the
 * length and remote file name from the response header and the exit value
 * from the response trailer.
 */

public class RemoteOperationInputStream extends InputStream {
	
    // remote op command, ie get or put
	private String          m_command = null;
	// the actual data stream; after the header is read, the stream following it
    private InputStream     m_input = null;
	// length of input
	private long            m_length = -1;
	// amount read
	private long            m_read = 0;
	// if there are leftover bytes from previous read of InputStream that could be part of the trailer
	private int             curTrailerIndx = 0;
	// buffer that stores the above
	private byte[]          trailerBuf = null;
	// the index of the trailer start position
	private int             m_trailerStart = -1;
	// response to GET command
	private RemoteStreamOperationResult      m_header = null;
	// exitval and stderr at end of request
	private RemoteStreamOperationResult      m_trailer = null;
	private EMDClient       m_emdClient = null;

	/**
	 * Upper bound on trailer size: only the last 1024 bytes read are held back, so a trailer
	 * longer than that cannot be found.
	 */
	private static final int        MAX_TRAILER_SIZE = 1024;
	private static final Category   m_log = Category.getInstance("emSDK.comm");

	/**
	 * Constructor
	 * @param   i
	 *      data stream
	 * @param   command
	 *      get or put
     */    
	public RemoteOperationInputStream(InputStream i, String command) {
		m_input = i;
		m_command = command;
		trailerBuf = new byte[MAX_TRAILER_SIZE];
	}
    
    
	/**
	 * Mark is not supported.
     * @return   false             
     */

	public boolean markSupported() {
		return false;
	}

    /**
     * returns the length of the input stream if you are doing a get
     * @return                    length                
     * @throws   CommException                 
     * @throws   IOException                    
     * @throws   RemoteOperationException  
     */

	public long getLength() throws CommException, RemoteOperationException, IOException {
		// Only a get has a length in its header; a put reports a file name instead.
		if (!m_command.equals("get"))
			throw new CommException(m_command + " Remote get only supports getLength() operation");
		// A negative length means the header has not been read yet, so it is read on first call.
		if (m_length < 0) {
			readHeader();
		}
		return m_length;
	}

    /**
     * returns the file on the agent obtained with a put
     * @return   remote file name
     * @throws   CommException                    
     * @throws   IOException                    
     * @throws   RemoteOperationException
     */

	public String getFile() throws CommException, RemoteOperationException, IOException {
		String fn;
		// Only a put returns a remote file name. A null or empty name is reported as an error
		// rather than returned.
		if (!m_command.equals("put"))
			throw new CommException(m_command + "Remote put only supports getFile() operation");
        if(m_header == null) {
			readHeader();
		}
		fn = m_header.getFile();
		if (fn == null || fn.equals(""))
			throw new RemoteOperationException("put did not return a valid file handle");
		return fn;
	}

    /**
     * returns the exit value of the remote command.
     * @return   exit value                    
     * @throws   CommException                    
     */

	public int getExitVal() throws CommException	{
		// The trailer exists only after a get's body is read to the end, or after a put's header
		// is read.
		if (m_trailer != null)
			return m_trailer.getExitVal();
		throw new CommException("Exit value is not available yet.");
    }

    /**
     * closes the input stream.
     * @throws   IOException                    
     */
    
	public void close() throws IOException {
		// The underlying stream is closed before the fields are cleared. Any read after close
		// fails.
		m_input.close();
		m_command = null;
		m_input = null;
		super.close();
	}

    /**
     * reads one byte
     * @return   int                    
     * @throws   IOException                    
     */	
    
	public int read() throws IOException {
        byte b [] = new byte[1];
		int i = read(b,0,b.length);
        // A one-byte request must return a byte or end of stream, so a zero count is treated as
        // failure.
        if (i==0)
            throw new IOException("1 byte read failed");
		else if (i > 0)
			return b[0] & 0xFF;
		return -1;
	}

    /**
     * reads into the buffer
     * @param   buffer                    
     * @param   offset                    
     * @param   length                    
     * @return   int                    
     * @throws   IOException                    
     */
    
	public int read(byte buffer[], int offset, int length) throws IOException {
		try	{
            // this is for file transfers
			if (m_header == null && isFileTransfer())	{
				readHeader();
			}
			// A put has no body to return; its whole result is in the header.
			if (m_command.equals("put"))
				return -1;    
			if (length == 0)
				return 0;
			else
				return readBody(buffer, offset, length);
		} catch (RemoteOperationException e) {
            // read may throw only IOException, so protocol errors are wrapped as IOException with
            // their message.
            throw new IOException("RemoteOperationException: " + e.getErrMsg());
		} catch (CommException e)	{
            throw new IOException("CommException:" + e.getMessage());
		}	
	}

	private final boolean isFileTransfer()	{
		return m_command.equals("put") || m_command.equals("get");
	}

    private void readHeader() throws CommException, RemoteOperationException, IOException	{
		InputStream in = m_input;
		// For a get, the header is parsed from a stream bounded by the closing EMDResponse tag.
		// The header parse therefore stops before the file data.
		if (m_command.equals("get"))	{
			in = new HeaderInputStream(m_input, "</EMDResponse>");
		}
        // read header xml
		m_header = (RemoteStreamOperationResult) readXML(in).getResult();
		        
        if (m_command.equals("get"))	{
			// The body continues from the bytes after the header, so the counters restart for the
			// body.
			m_input = ((HeaderInputStream)in).getTrailerStream();
            in.close();                           
            m_read = 0;
            curTrailerIndx = 0;
        } else if (m_command.equals("put"))	{
			// A put sends a single response, so its header also serves as the trailer and no
			// length is set.
			m_trailer = m_header;
			return;
		}
		try	{
			m_length = m_header.getLength();
		}
        catch(Exception e)   {
            throw new IOException("Cannot get file length");
        }
    }

    /**
     * reads the response body, holding back bytes that may belong to the trailer,
     * and parses the trailer once the input is exhausted
     * @param   buffer                    
     * @param   offset                    
     * @param   length                    
     * @return   int                    
     * @throws   CommException                   
     * @throws   IOException                    
     * @throws   RemoteOperationException                      
     */
    private int readBody(byte buffer[], int offset, int length) throws CommException, IOException, RemoteOperationException {

        int len = 0;
        // trailer already read: no more data
        if (m_trailer != null)
			return -1;
		if (length == 0)
			return 0;
        
        byte [] b = new byte[length];
        
        // Keeps reading while every byte read is still held back in trailerBuf. A call for a
        // nonzero length therefore never returns 0 while data remains.
        while (len == 0)	{
            // fill the new buffer
			int got = m_input.read(b,0,length);
            
            if (m_log.isDebugEnabled())
                m_log.debug( "readBody: read from input stream = "+got );
            
			// At end of input the held-back bytes are split at the EMDResponse start tag. Bytes
			// before it are data and the rest is the trailer.
			if (got < 0)	{
                // end of input stream

				if (m_trailerStart < 0)
					m_trailerStart = getTrailerStart();
				if (m_trailerStart < 0)
                    throw new IOException("Premature EOF encountered, no trailer found");
                int cnt =  length < m_trailerStart ?length : m_trailerStart;            
                
                // the rest of the buffer is all the trailer
                if (cnt != 0)   {
            	    StreamUtils.arrayCopy(buffer,offset,trailerBuf,0,cnt);
                    StreamUtils.arrayShift(trailerBuf,cnt);
                    curTrailerIndx = curTrailerIndx - cnt;
                 }
                
                // The caller's buffer was too small for all the data before the trailer, so the
                // rest is returned on a later call.
                if (cnt != m_trailerStart)  {
                    m_trailerStart = m_trailerStart - cnt;
                    return cnt; // some remaining data before the trailer to be read next time
                }
                
    	        m_trailer = (RemoteStreamOperationResult) readXML(new ByteArrayInputStream(trailerBuf,0,curTrailerIndx)).getResult();
                
                // verify the data length that we read
    			if (m_length > 0 && m_length != (m_read - curTrailerIndx))
                    throw new RemoteOperationException("Actual data length " + m_read + " does not match with length " + m_length + " in header");
                
                // is going to be -1 since all the remaining trailer is read 
                if (m_trailerStart == 0)
                    m_trailerStart = -1;

                if (m_log.isDebugEnabled())
                    m_log.debug( "readBody: return3 = "+m_trailerStart );

                return m_trailerStart;
            } 
        
            // This is tricky because we have to take care of the trailer that may be in the trailerBuf
            if (got <= (trailerBuf.length - curTrailerIndx))
            {
                StreamUtils.arrayCopy(trailerBuf, curTrailerIndx, b , 0 , got);
                curTrailerIndx = curTrailerIndx + got;
                len = 0;          
            }
            else if (got >= trailerBuf.length)
        {            
                StreamUtils.arrayCopy(buffer,offset,trailerBuf,0,curTrailerIndx);
                int retval = curTrailerIndx;
                int cnt = got - trailerBuf.length;
            StreamUtils.arrayCopy(buffer,offset + curTrailerIndx,b,0,cnt);
            StreamUtils.arrayCopy(trailerBuf,0,b,cnt,trailerBuf.length);
                curTrailerIndx = trailerBuf.length;
                // now everything in trailerbuf is also part of the data
                len = retval + cnt;
            }
            else
            {
                // Only the oldest bytes are released to make room, e.g. 1000 held plus 100 read
                // gives (100 + 1000) - 1024 = 76 returned.
                int cnt = (got + curTrailerIndx) - trailerBuf.length;
                StreamUtils.arrayCopy(buffer,offset,trailerBuf,0,cnt); 
                StreamUtils.arrayShift(trailerBuf,cnt);
                curTrailerIndx = curTrailerIndx - cnt;
                StreamUtils.arrayCopy(trailerBuf, curTrailerIndx , b , 0 , got);
                curTrailerIndx = trailerBuf.length;
                len = cnt;
            }
            // Counts every byte taken from the stream, including bytes still held back.
            m_read += got;
        }
        
        if (m_log.isDebugEnabled())
            m_log.debug( "readBody: return4 = "+len );
        
		return len;
	}

	/**
	 * Parses one EMDResponse and returns it only if it is a remote operation response without an
	 * embedded error.
	 */
	private RemoteStreamOperationResp readXML(InputStream in) throws CommException, IOException, RemoteOperationException	{
		ReaderFactory rf = ReaderFactory.instance();
		XMLReader parser = null;
		RemoteStreamOperationResp resp;
        Response r;
        
		try	{
            parser = rf.getReader();
            HandlerImpl hi = (HandlerImpl) ResponseHandler.getFullResponseHandler();
            InputSource is = new InputSource(in);
            parser.setContentHandler(hi);
            parser.parse(is);
            r = (Response)hi.getParsedObject(Response.TAGNAME);
        }
        catch(SAXParseException spe){
            m_log.error( "ERROR: Line = "+spe.getLineNumber()+", Pos = "+spe.getColumnNumber()+", Message = "+spe.getMessage() );
            spe.printStackTrace();
            throw new IOException( "SAXParseException:" + spe.getMessage() );
        }
		catch(SAXException e)	{
			e.printStackTrace();
            throw new IOException( "SAXException:" + e.getMessage() );
        }
		catch(IOException e)	{
			e.printStackTrace();
			throw e;
		}
		finally	{
			// The reader goes back to the factory even when parsing fails.
			if (parser != null)
				rf.returnReader(parser);
		}
        
		// An error response is checked before the type mismatch, so the agent's own message is
		// reported.
		if (r.getReqType() == ErrorResponse.ERROR_REQUEST)	{    // if error
			throw new CommException(((ErrorResponse) r).getErrMsg());
		}
        else if (r.getReqType() != RemoteOperationReq.REMOTE_OPERATION_REQUEST)	{
            throw new CommException("Mismatched response : " + r.getReqType() + " <> " + RemoteOperationReq.REMOTE_OPERATION_REQUEST);
        }

        resp = (RemoteStreamOperationResp) r;

        // A remote operation error inside an otherwise valid response is thrown rather than
        // returned.
        RemoteOperationException rex = resp.getRemoteOperationException();
        if (rex != null)
            throw rex;
		return resp;
        
	}

	/**
	 * finds where the trailer starts in the trailer buffer
     * @return   index of the trailer start, or -1 if not found
	 */

	private int getTrailerStart() {
          int indx = -1;
          String subStr = "<EMDResponse>";
          byte cmp[] = null;
          try {
                // The tag is searched as UTF-8 bytes; the platform default encoding is used only
                // if UTF-8 is unavailable.
                cmp = subStr.getBytes("UTF-8");
            } catch (UnsupportedEncodingException ex) {
                cmp = subStr.getBytes();
            }
            indx = StreamUtils.arraySearch(trailerBuf,cmp);
        if (m_log.isDebugEnabled())
            m_log.debug( "getTrailerStart: indx = "+indx );
            return indx;
    }
        

	/**
	 * @param    c      
	 */
	protected void setEMDClient(EMDClient c) {
		m_emdClient = c;
	}


}
