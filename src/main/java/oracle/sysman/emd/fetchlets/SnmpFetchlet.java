/*
 * Collects metric values from an SNMP agent: getMetric reads connection and OID settings from the
 * supplied Properties, opens an SnmpSession and returns a MetricResult. When TABLE is not TRUE,
 * one get fetches every listed OID into a single row. When TABLE is TRUE, each OID is a table
 * column walked with repeated getNext calls, one row per pass. A column may name a translation OID
 * after '*'; its row key is then the translation value for the same row index, otherwise the key
 * is the row-index suffix. getColumns fills parallel key and value vectors, which alignColumns
 * merges by key, and failed requests become exceptions through returnSnmpError.
 */
package oracle.sysman.emd.fetchlets;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emSDK.emd.fetchlet.Fetchlet;
import oracle.sysman.emSDK.emd.fetchlet.FetchletException;
import oracle.sysman.emSDK.emd.fetchlet.MissingParameterException;
import oracle.sysman.snmp.SnmpSession;

import org.apache.log4j.Category;

public class SnmpFetchlet implements Fetchlet
{
  /**
   * Property keys read by getMetric; hostname and OIDS must be present, the others are optional.
   */
  public static final String HOSTNAME_NAME="hostname";
  public static final String OIDS_NAME="OIDS";
  public static final String DELIM_NAME="DELIM";
  public static final String TABLE_NAME="TABLE";
  public static final String COMMUNITY_NAME="COMMUNITY";
  public static final String PORT_NAME="PORT";
  /**
   * The TIMEOUT value is in whole seconds; getMetric multiplies it by 1000.
   */
  public static final String TIMEOUT="TIMEOUT";
  /**
   * Each size is parsed as an int and passed to the session only when its property is present.
   */
  public static final String MAX_IN_SIZE_NAME = "MAX_IN_SIZE";
  public static final String MAX_OUT_SIZE_NAME = "MAX_OUT_SIZE";

  // WildCard for the SORTBY column
  public static final String SORTBY = "*";

  public static final String EMDEBUG_KEY="EMDEBUG";
  
  private static final String DEFAULT_SNMP_COMMUNITY="public";
  /**
   * In milliseconds; also a floor, so any configured timeout under five seconds is raised to this.
   */
  private static final int DEFAULT_TIMEOUT=5000;
  private static final String SNMP_NO_RESPONSE="Target SNMP agent is not responding";
  private static final String SNMP_ERROR="Target SNMP agent has responded with an error: ";
  
  /**
   * One logger shared by every call; each debug message is guarded by isDebugEnabled so its string
   * is built only when debug is on.
   */
  private static Category s_log=null;
  static
    {
      s_log = Category.getInstance("emd.fetchlets.SnmpFetchlet");
    }

  public SnmpFetchlet() {}
  
  /**
   * Returns a MetricResult or throws FetchletException; any other Throwable, such as a
   * NumberFormatException from PORT, TIMEOUT or a size property, or a failed host lookup, is
   * wrapped in a FetchletException carrying the result built so far or an empty one.
   */
  public MetricResult getMetric(Properties fetchletProps)
       throws FetchletException
  {
    // Stays null until a getter succeeds; the catch block checks it to decide whether to attach an
    // empty result.
    MetricResult ret=null;
    SnmpSession session=null;
    String remoteHost=null;

    try
      {
        oracle.sysman.snmp.SnmpOid[] oids=null;
        // Filled by initOids and used only in table mode: translateOidIndex maps each distinct
        // translation OID to a slot number, columnOidIndex maps a column OID string to its slot.
        Hashtable translateOidIndex = new Hashtable();
        Hashtable columnOidIndex = new Hashtable();
        String oidDelim=null;
        boolean isTable=false;

        remoteHost=fetchletProps.getProperty(HOSTNAME_NAME);
        
        if (remoteHost == null)
          throw new MissingParameterException("Missing Snmp parameter ("+HOSTNAME_NAME+")");
        
        if(s_log.isDebugEnabled())
            s_log.debug("Target agent host "+remoteHost);
        
        String oidList=fetchletProps.getProperty(OIDS_NAME);
        if (oidList==null)
          throw new MissingParameterException("Missing Snmp parameter ("+OIDS_NAME+")");
        
        oidDelim=fetchletProps.getProperty(DELIM_NAME);

        String tableOidList = fetchletProps.getProperty(TABLE_NAME);
        
        if(tableOidList != null)
          {
            // The comparison is exact and case-sensitive, so "true" is rejected; an absent TABLE
            // leaves non-table mode.
            if(tableOidList.equals("TRUE"))
                      isTable = true;
            else if(!tableOidList.equals("FALSE"))
                      throw new FetchletException("Parameter "+TABLE_NAME+" is neither FALSE, nor"+
                                  "TRUE");
          }

        String inSize = fetchletProps.getProperty(MAX_IN_SIZE_NAME);
        String outSize = fetchletProps.getProperty(MAX_OUT_SIZE_NAME);
        
        // OID text is parsed here, before any host lookup or session is opened.
        oids=initOids(columnOidIndex, translateOidIndex, oidList, oidDelim, isTable);

        InetAddress hostIp=InetAddress.getByName(remoteHost);

        String community=fetchletProps.getProperty(COMMUNITY_NAME);
        if(community==null)
            community=DEFAULT_SNMP_COMMUNITY;
        
        String portStr=fetchletProps.getProperty(PORT_NAME);
        // When PORT is absent, 0 is passed to SnmpSession unchanged.
        int port = 0;
        if(portStr!=null)
            port=Integer.parseInt(portStr);
            
        int timeout = 0;            
        String timeoutStr=fetchletProps.getProperty(TIMEOUT);
        if(timeoutStr!=null)
          timeout=1000 * Integer.parseInt(timeoutStr); //Multiply by 1000 to get MilliSec
          
        if(timeout < DEFAULT_TIMEOUT)
                timeout=DEFAULT_TIMEOUT; //Default Value==5 sec

        if(s_log.isDebugEnabled())
          {
            s_log.debug("Open SNMP session with "+hostIp+", "+
                            "port="+port+", "+
                            "community="+community+", "+
                            "timeout="+timeout);
          }

        // Created only after every parameter is parsed, so an earlier failure leaves session null.
        session=new SnmpSession(hostIp, port, 0, timeout, 0, community);
         
        if(inSize != null)
                session.setMaxInSize(Integer.parseInt(inSize));
            if(outSize != null)
                session.setMaxOutSize(Integer.parseInt(outSize));
            
        if(!isTable)
            ret = getValues(session, oids);
        else
        {
                    ret = getColumns(session, oids, columnOidIndex, translateOidIndex);
        }
            
        // Only getValues returns null here; returnSnmpError yields a plain Exception, so the catch
        // below wraps it in a FetchletException with an empty MetricResult.
        if(ret == null)
                throw returnSnmpError(session, oids);

      }
    catch (Throwable t)
    {
      // Rethrown unchanged so parameter errors and errors raised inside getColumns keep their
      // message and attached result.
      if( t instanceof FetchletException )
          throw (FetchletException)t;
      else
        {
          if(ret==null)
            {
              ret=new MetricResult();
            }

          throw new FetchletException(t, ret);
        }
    }
    finally {
      try
        {
          // If session was never created this call fails on null, and the empty catch absorbs that
          // as it absorbs any failure of close.
          session.close();
        }
      catch (Throwable t) {}
    }
    
    return ret;
  }
  // initOids(Hashtable, Hashtable, String, String, boolean)
  /**
   * Initialize the list of OIDs
   */
  protected static oracle.sysman.snmp.SnmpOid[] initOids(Hashtable columnOidIndex, Hashtable translateOidIndex, 
                                                         String oidList, String oidDelim,
                                                         boolean isTable)
  {
    oracle.sysman.snmp.SnmpOid[] oids=null;
    StringTokenizer oidLister=null;
    // Next free translation slot; slots are given out 0, 1, 2 in order of the first appearance of
    // each distinct translation OID.
    int specificTransOid=0;

    // Without DELIM, StringTokenizer splits on whitespace; with DELIM, every character in it is a
    // separator, and empty tokens are dropped in both cases.
    if(oidDelim==null)
      oidLister=new StringTokenizer(oidList);
    else {
      oidLister=new StringTokenizer(oidList, oidDelim);
      if(s_log.isDebugEnabled())
        s_log.debug("oidDelim -->"+oidDelim+"<--");
    }
    
    // The array length equals the token count, so the hasMoreTokens guard does not end the loop
    // early.
    oids=new oracle.sysman.snmp.SnmpOid[oidLister.countTokens()];

    for(int i=0; ((i<oids.length)&&(oidLister.hasMoreTokens())); i++)
      {
        String nextToken=oidLister.nextToken();
        if(s_log.isDebugEnabled())
          s_log.debug("Next token = "+nextToken);
        
        if(!isTable)
          oids[i]=new oracle.sysman.snmp.SnmpOid(nextToken);
        else
          {
            // Example: with the default delimiter, "A*T1 B*T1 C" gives oids A, B, C,
            // translateOidIndex {T1:0} and columnOidIndex {A:0, B:0} when the second T1 is found
            // by the Hashtable lookup; C gets no translation.
            StringTokenizer st = new StringTokenizer(nextToken, SORTBY);
            int tknNum = st.countTokens();

            // Perform a specific get to translate the value to a name for the row and column display 
            // (i.e. 1.3.6.1.4.1.42.2.1.3*1.3.6.1.4.1.42.2.21.2)

            if(tknNum > 0)
            { 
              // A token made only of '*' yields no parts, which leaves oids[i] null.
              String curOidStr = st.nextToken();
              oids[i] = new oracle.sysman.snmp.SnmpOid(curOidStr);
            }     

            // Three or more parts keep only the column OID and register no translation.
            if(tknNum == 2)
            {
              String tranOidStr = st.nextToken();
              oracle.sysman.snmp.SnmpOid tempOid = new oracle.sysman.snmp.SnmpOid(tranOidStr); 
                            
              Integer index = (Integer)translateOidIndex.get(tempOid);

              if(index != null)
              {
                // Columns sharing a translation OID share its slot, so getColumns requests that
                // OID once per pass.
                columnOidIndex.put(oids[i].toString(), index);
              }
              else
              {
                index = new Integer(specificTransOid);
                translateOidIndex.put(tempOid, index);  
                columnOidIndex.put(oids[i].toString(), index);
                specificTransOid++;                      
              }
            }
          }
      }  
    if(s_log.isDebugEnabled())
        s_log.debug("# of distinct translation OIDs = "+translateOidIndex.size());
    return oids;
  }

  //getValues(SnmpSession, oracle.sysman.snmp.SnmpOid[])
  /**
   * Get simple values defined by a list of OIDs
   */
  protected static MetricResult getValues(SnmpSession session, 
                                          oracle.sysman.snmp.SnmpOid[] oids)
                throws java.io.IOException 
  {
    if(s_log.isDebugEnabled())
        s_log.debug("Getting simple MIB variables for oids = "+oids);

    // One get request for all OIDs; a null reply is passed up as null so getMetric can build the
    // message from the session's error state.
    oracle.sysman.snmp.SnmpVar[] curVar=session.get(oids, 0);
    if (curVar==null)
      return null;
        
    MetricResult result=new MetricResult();
    ValueRow row=result.addValueRow();
    
    for(int i=0; i<curVar.length; i++)
      {
        if(s_log.isDebugEnabled())
          {
            s_log.debug("Type: "+curVar[i].getType());
            s_log.debug("Value: "+curVar[i].toString());
          }
        
        // Column i of the single row receives curVar[i], so columns follow the order of the reply.
        row.setValue(i, curVar[i].toString());
      }
    
    return result;
  }
  
  protected static MetricResult getTable(SnmpSession session, 
                                         oracle.sysman.snmp.SnmpOid[] oids)
               throws FetchletException, java.io.IOException
  {
    // Walks all columns in step with getNext, one row per pass, until no column returns an OID
    // inside its own subtree; this first empty row is row 0, which insertValue fills.
    MetricResult result = new MetricResult();
    result.addValueRow();

    Vector valueRows=result.getValueRows();

    // nextReq holds each column's cursor; the copy leaves oids intact as the subtree prefixes to
    // compare against.
    oracle.sysman.snmp.SnmpOid[] nextReq=new oracle.sysman.snmp.SnmpOid[oids.length];
  
    System.arraycopy(oids, 0, nextReq, 0, oids.length);

    if(s_log.isDebugEnabled())
      s_log.debug("Getting MIB table ....");

    boolean loop=true;
    int rowNum=0;

    oracle.sysman.snmp.SnmpVarBind[] curVar=null;
    while(loop) 
      {
        //perform the request
        if((curVar=session.getNext(nextReq, 0)) == null)
        {
          // A null reply drops every row gathered so far and attaches an empty result.
          Exception err = returnSnmpError(session, nextReq);
          throw new FetchletException(err, new MetricResult());
        }
        // Stays false unless some column advances in this pass; a pass with no advance ends the
        // walk.
        loop=false;
        String prevKey = null;
        String curKey = null;
        
        // inspect result and issue another request if necessary

        for(int i=0; ((i<curVar.length)&&(i<oids.length)); i++)
          {
            oracle.sysman.snmp.SnmpOid nextOid=curVar[i].getOid();
            int oidLen=oids[i].getSubIdNum();
            if(s_log.isDebugEnabled())
              {
                s_log.debug("VarBind="+ curVar[i].toString());
            
                s_log.debug("Check region: oids[i]="+oids[i].toString()+
                                ", nextOid="+nextOid.toString());
              }
            // Compares the first oidLen subIDs: column 1.3.6.1.2.1.2.2.1.2 still matches a
            // returned 1.3.6.1.2.1.2.2.1.2.3, but not 1.3.6.1.2.1.2.2.1.3.1, which lies in the
            // next column.
            if(nextOid.regionMatches(0, oids[i], 0, oidLen))
              {
                // Runs only with debug on: the row key is the text after the column OID and is
                // compared with the first column's key to log a misaligned table, without changing
                // the data.
                if(s_log.isDebugEnabled())
                  {
                    String nextOidStr = nextOid.toString();
                    String curOidStr = oids[i].toString();

                    if(nextOidStr.startsWith(curOidStr))
                    {
                      int begin = curOidStr.length();

                      if(nextOidStr.charAt(begin) == '.')
                        begin++;

                      curKey = nextOidStr.substring(begin);

                      if(i != 0 || prevKey != null)
                      {
                        if(prevKey != null && !prevKey.equals(curKey))
                        {
                          s_log.debug("ERROR: MIB table is misaligned: " +
                                          "nextOidStr = "+nextOidStr+", "+
                                          "oidStr = "+curOidStr+", "+
                                          "first row subID(rowKey) = "+prevKey+", "+
                                          "column "+i+" subID (curRowKey) = "+curKey);
                        }
                      }
                      else
                      {
                        prevKey = curKey;
                      }
                    }
                    else
                    {
                      s_log.debug("ERROR: cannot get key from key OID");
                    }
                    s_log.debug("rowNum = "+rowNum);
                  }

                insertValue(valueRows, curVar[i].getVar().toString(), 
                            rowNum, i);
                // Only in-range columns advance; a finished column's cursor stays put and keeps
                // being requested, and its reply is ignored.
                nextReq[i]=nextOid;
                loop=true;
                
                if(s_log.isDebugEnabled())
                    s_log.debug("curOids["+i+"]="+nextReq[i].toString()+
                                ", loop = TRUE");
              }
            else
              {
                if(s_log.isDebugEnabled())
                {
                    s_log.debug("rowNum="+rowNum+
                                ", oidLen="+oidLen+
                                "; stop getting requests for oid"+i);
                }
              }
          }

        rowNum++;
      }
      
      // Correct row number & cut-off fetched rows of no upto date
      rowNum--;
      // Example: a 3-row column fills rows 0 to 2 in passes 0 to 2, pass 3 advances nothing,
      // rowNum ends at 4 and is corrected to 3, so the vector keeps 3 rows; an empty table ends
      // with 0 rows.
      valueRows.setSize(rowNum);
      
      return result;
  }

  //getColumns(SnmpSession, oracle.sysman.snmp.SnmpOid[], Hashtable, Hashtable)
  /**
   * Get columns from SNMP tables. It is assumed that OIDs used for 
   * row subIndex-ing have the same subIDs in all the tables
   */ 
  protected static MetricResult getColumns(SnmpSession session, oracle.sysman.snmp.SnmpOid[] oids,
                                           Hashtable columnOidIndex, Hashtable translateOidIndex)
               throws FetchletException, java.io.IOException
  {
    // key holds each cell's row key and value the cell's value, at the same row and column; only
    // value is returned, after alignColumns rewrites it.
    MetricResult key = new MetricResult();
    MetricResult value = new MetricResult();
    
    key.addValueRow();
    value.addValueRow();

    Vector keyRows = key.getValueRows();
    Vector valueRows = value.getValueRows();

    // The first keySize slots of completeOids are column cursors; the slots after them are
    // translation cursors.
    int keySize = oids.length;

    oracle.sysman.snmp.SnmpOid[] tranOids = new oracle.sysman.snmp.SnmpOid[translateOidIndex.size()];
    // Example: 2 columns and 1 translation OID give completeOids [col0, col1, T0], so each getNext
    // also steps the translation walk.
    oracle.sysman.snmp.SnmpOid[] completeOids = new oracle.sysman.snmp.SnmpOid[keySize + tranOids.length];
  
    System.arraycopy(oids, 0, completeOids, 0, keySize);

    if(!translateOidIndex.isEmpty()) {
      Enumeration entries = translateOidIndex.keys();
      while(entries.hasMoreElements()) {
        oracle.sysman.snmp.SnmpOid curEntry = (oracle.sysman.snmp.SnmpOid)entries.nextElement();
        Integer preIndex = (Integer) (translateOidIndex.get(curEntry));          
        int curIndex = preIndex.intValue();
        // Slot keySize+index matches the number given in initOids, so every slot gets filled;
        // tranOids keeps the base OIDs used to build specific gets.
        completeOids[keySize + curIndex] = curEntry;
        tranOids[curIndex] = curEntry;
      }
    }

    if(s_log.isDebugEnabled())
      s_log.debug("Getting MIB table column variables ....");

    boolean loop=true;
    int rowNum=0;

    oracle.sysman.snmp.SnmpVarBind[] varBinds=null;
    while(loop) {
      // A null reply aborts the whole walk with an empty result.
      if((varBinds=session.getNext(completeOids, 0)) == null) {
        Exception err = returnSnmpError(session, completeOids);
        throw new FetchletException(err, new MetricResult());
      }

      loop=false;
            
      int curRowNum = rowNum;

      // inspect result and issue another request if necessary
      for(int i=0; ((i<varBinds.length)&&(i<keySize)); i++) {
        oracle.sysman.snmp.SnmpOid oidVal=varBinds[i].getOid();
        int oidLen=oids[i].getSubIdNum();
        if(s_log.isDebugEnabled()) {
          s_log.debug("VarBind: "+ varBinds[i].toString());
            
          s_log.debug("Check region: oids[i]="+oids[i].toString()+
                      ", nextOid="+oidVal.toString());
        }

        // The same subtree test as a plain walk: the returned OID must begin with every subID of
        // oids[i].
        if(oidVal.regionMatches(0, oids[i], 0, oidLen)) {
          String destOidValue = null;
                    
          Integer preIndex = (Integer) (columnOidIndex.get(oids[i].toString())); 
           
          if(s_log.isDebugEnabled())
            s_log.debug("Index of the translation OID for "+oids[i].toString()+
                        " = "+preIndex);

          if(preIndex != null)
          {
            int curIndex =  preIndex.intValue(); 
            int specificTransPos = keySize + curIndex;
            // The translation cursor moves to this reply so the next pass continues that walk.
            oracle.sysman.snmp.SnmpOid destOidId = varBinds[specificTransPos].getOid();          
            completeOids[specificTransPos] = destOidId;
            try {
              destOidValue = getTransOidValue(session, tranOids, varBinds, oidVal, destOidId, keySize, oidLen, specificTransPos);
            }
            catch(Exception e) {
              // A FetchletException passes through; any other failure, including a failed specific
              // get, is wrapped with the partly filled value result.
              if( e instanceof FetchletException ) {
                throw (FetchletException)e;
              }
              else
                throw new FetchletException(e, value);
            }
          }
          else
          {
            // Without a translation OID the key is the row index: column 1.3.6.1.2.1.2.2.1.2 and
            // returned 1.3.6.1.2.1.2.2.1.2.5 give "5".
            String nextOidStr = oidVal.toString();
            String curOidStr = oids[i].toString();

            if(nextOidStr.startsWith(curOidStr)) {
              int begin = curOidStr.length();

              if(nextOidStr.charAt(begin) == '.')
                begin++;

              destOidValue = nextOidStr.substring(begin);
            }
            else
              if(s_log.isDebugEnabled())
                    s_log.debug("ERROR: cannot get key from key OID");
            if(s_log.isDebugEnabled())

              s_log.debug("Full translation OID = "+nextOidStr+", for = "+
                          curOidStr+" and the actual translation OID ="+destOidValue);

          }
          if(s_log.isDebugEnabled())
            s_log.debug("rowNum = "+rowNum);

          // Key and value go to the same row and column of the two parallel vectors, which
          // alignColumns pairs cell by cell.
          insertValue(keyRows, destOidValue, rowNum, i);
          insertValue(valueRows, varBinds[i].getVar().toString(), rowNum, i);

          // Moves this column's cursor on; a finished column's cursor is left as it was.
          completeOids[i]=oidVal;
          loop=true;
          
          if(s_log.isDebugEnabled())
            s_log.debug("curOids[i]"+completeOids[i].toString()+", loop = TRUE");
        }
        else {
          if(s_log.isDebugEnabled())
            s_log.debug("Row #: " + rowNum + ", OID length: " + oidLen +
                        "; stop getting requests for oid" + i);
        }
      }

      // Counted even on the final pass that adds nothing; the decrement below removes that pass,
      // as in getTable.
      rowNum++;
    } // end while

    // Correct row number & cut-off fetched rows of no upto date
    rowNum--;

    // Regroups the collected cells by key, so the returned row count is the number of distinct
    // keys.
    alignColumns(valueRows, keyRows, rowNum, keySize);

    return value;
  }

  private static final String getTransOidValue(SnmpSession session,
                                               oracle.sysman.snmp.SnmpOid[] tranOids, 
                                               oracle.sysman.snmp.SnmpVarBind[] varBinds, 
                                               oracle.sysman.snmp.SnmpOid nextOid, 
                                               oracle.sysman.snmp.SnmpOid compareOid, int keySize, 
                                               int oidLen, int compareIndex)
    throws java.lang.NumberFormatException, Exception
  {    
    // The default key is the value the translation walk returned in this same pass.
    oracle.sysman.snmp.SnmpVar compareVar = varBinds[compareIndex].getVar();
    // Number of row-index subIDs: returned OID length minus column OID length, e.g. 11 - 10 = 1.
    int subIDMatchNum = nextOid.getSubIdNum() -  oidLen;

    if(s_log.isDebugEnabled())
      s_log.debug("compareIndex = "+compareIndex+", nextOid = "+
                  nextOid+", compareOid = "+compareOid);

    // The walked value is reused only when the translation reply ends with the same row index;
    // otherwise, as when the two tables hold different rows, a direct get is needed.
    if(!compareOid.regionMatches(compareOid.getSubIdNum() - subIDMatchNum, 
                                 nextOid, oidLen, subIDMatchNum)) {
      
      if(s_log.isDebugEnabled())
        s_log.debug("Performing specific SNMP get ...");
              
      // compareIndex - keySize recovers the translation slot; the requested OID is the base
      // translation OID followed by the row index, e.g. T with index 7 gives T.7.
      int[] tranOidSub = tranOids[compareIndex - keySize].getSubIds();
      int[] curOidSub = nextOid.getSubIds();
      int[] calDest = new int[tranOidSub.length + subIDMatchNum];

      System.arraycopy(tranOidSub, 0, calDest, 0, tranOidSub.length);
      System.arraycopy(curOidSub, oidLen, calDest, tranOidSub.length, subIDMatchNum);

      oracle.sysman.snmp.SnmpOid[] subOid = new oracle.sysman.snmp.SnmpOid[1];

      subOid[0] = new oracle.sysman.snmp.SnmpOid(calDest);

      if(s_log.isDebugEnabled())
        s_log.debug("Specific SNMP get: requesting "+subOid[0].toString());

      oracle.sysman.snmp.SnmpVar[] realVars = session.get(subOid, 0);

      // returnSnmpError returns a plain Exception, which getColumns wraps.
      if(realVars == null)
        throw returnSnmpError(session, subOid);
                   
      compareVar = realVars[0];
                   
      if(s_log.isDebugEnabled())
        s_log.debug("Performing specific SNMP get returned"+
                    compareVar.toString());
    }

    if(s_log.isDebugEnabled())
      s_log.debug("compareVar = "+compareVar.toString());

    return compareVar.toString();
  }

  //alignColumns(Vector, Vector, int, int)
  /**
   * Align keys and values in SNMP table
   */
  private static final void alignColumns(Vector values, Vector keys, 
                                         int stop, int keySize)
    throws FetchletException
  {
    // num is the next output row; it and keyHash persist across columns so a key gets the same row
    // in every column.
    int num = 0;
    Hashtable keyHash = new Hashtable();
    Hashtable valueHash = new Hashtable();

    if(s_log.isDebugEnabled())
        s_log.debug("Begin alignment rowNum = "+stop);

    for(int i=0; i<keySize; i++)
      {
        // valueHash is per column; keyHash is never cleared.
        valueHash.clear();

        for(int j=0; j<stop; j++)
          {
            ValueRow vRow = (ValueRow) (values.elementAt(j));
            ValueRow kRow = (ValueRow) (keys.elementAt(j));
          
            String val = vRow.getValue(i);
            String tVal = kRow.getValue(i);
          
            // Cells missing from either vector are skipped, so gaps never create keys.
            if(val == null  || tVal == null) {
              continue;
            }          
          
            if(s_log.isDebugEnabled())
                s_log.debug("val = "+val+", tVal = "+tVal);
          
            Integer index = null;

            // New keys receive rows in first-seen order.
            if((index = (Integer)keyHash.get(tVal)) == null) {
              index = new Integer(num++);
              keyHash.put(tVal, index);
            }
          
            String prevVal = (String)valueHash.get(tVal);
          
            if(prevVal != null) {
              // Values sharing a key within one column are joined newest first: keys k1, k2, k1
              // with values a, b, c give row 0 "c , a" and row 1 "b", and the vector is cut to 2
              // rows.
              val = val +" , "+prevVal;
            }
            valueHash.put(tVal, val);
          }

        // Column i is written only after it has been fully read, and other columns are not
        // touched, so their original cells are intact when their turn comes.
        Enumeration entries = keyHash.keys();

        while(entries.hasMoreElements()) {
          Object curKey = entries.nextElement();
          Integer pos = (Integer)keyHash.get(curKey);
          // A key seen only in an earlier column gives null here, and that null goes to setValue.
          String vall = (String)valueHash.get(curKey);
          insertValue(values, vall, pos, i);
          if(s_log.isDebugEnabled())
              s_log.debug("Inserting "+vall+
                          "  into (col,row) = ("+i+","+pos+")");        
        }

        if(s_log.isDebugEnabled() && 
           (keyHash.size() < valueHash.size()))
          s_log.debug("ERROR: Number of elements" +
                      " in column "+i+" is greater than " +
                      "the number of row subidentifiers !!!");
      }

    // One row remains per distinct key; rows past that count are dropped.
    values.setSize(keyHash.size());
  }

  //insertValue(Vector, String, int, int)
  /**
   * Inserts a particular value into a specific
   * location(row and column) in a vector of 
   * ValueRow's
   */
  private static final void insertValue(Vector valueRows, String val, 
                                        int row, int column)
  {
    // Grows the vector with null slots so that row is a valid index.
    if(valueRows.size() < (row+1))
      {
        valueRows.setSize(row+1);
      }
    
    ValueRow curRow=(ValueRow)valueRows.elementAt(row);
    
    // A null slot, left by setSize, gets a new ValueRow on its first write.
    if(curRow==null)
      {
        curRow=new ValueRow();
        valueRows.setElementAt(curRow,row);
      }
    
    curRow.setValue(column,val);
  }
  
  private static final boolean compareOids(oracle.sysman.snmp.SnmpOid[] oids)
  {
    // True when, for each later OID, all of it but its last subID matches the start of the first
    // OID; a single OID gives true, and an empty array fails at oids[0].
    oracle.sysman.snmp.SnmpOid firstEntry=oids[0];
    
    for(int i=1; i<oids.length; i++)
      {
        int matchNum=oids[i].getSubIdNum();
        boolean match=firstEntry.regionMatches(0, oids[i], 0, matchNum-1);
        if(!match) 
          return false;
      }

    return true;
  }

  private static final Exception returnSnmpError(oracle.sysman.snmp.SnmpSession session, 
                                                 oracle.sysman.snmp.SnmpOid[] oids)
  {
    String err = SNMP_NO_RESPONSE;
    int errStatus=session.getErrorStatus();
    int errorIndex=session.getErrorIndex();

    // An error status of -1 yields the no-response text.
    if (errStatus==-1)
      err=SNMP_NO_RESPONSE;
    else
      err=SNMP_ERROR+
        oracle.sysman.snmp.SnmpPdu.errorStatus[errStatus] +
        " for OID " + oids[errorIndex-1].toString();

    // Returned, not thrown; each caller decides how to throw it.
    return new Exception(err);
  }
}
