package oracle.CDC;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.jdbc.driver.OracleResultSet;
import oracle.sql.NUMBER;

import sqlj.runtime.ref.ConnectionContextImpl;
import sqlj.runtime.ref.DefaultContext;

/**
 * Holds one subscription's names and handle. The constructor only validates and normalises the
 * names; createSubscriptionHandle then allocates the handle and inserts the row on the
 * default-context connection.
 */
class SubscriptionHandle 		
{	
  // Change Set Name as specified in the createSubscription() call
  private String        change_set;
  // Maximum length 255
  private String        description;
  // Handle of subscription
  private NUMBER	    handle;
  // Maximum length 30; this value must be unique
  private String        subscription_name;
  // Subscription name without enclosing double quotes
  private String        unquoted_subscription_name;
	
  // Connection
  private Connection     conn=((ConnectionContextImpl)DefaultContext.getDefaultContext()).getConnection();

  // Maximum length of subscription name
  private static final int MAXNAMELEN=30;
  private static final int MAXDESCLEN=255;

  protected SubscriptionHandle()
  {
    // No action
  }
	
  protected SubscriptionHandle(String newChangeSet, String newDescription, String newSubscriptionName) throws SQLException
  {
	// Constructor; change set must not be null
    if (newChangeSet==null) throw new CDCException(31449);
    // A quoted name keeps its case and loses the quotes ("\"MySet\"" becomes MySet). An unquoted
    // name is upper-cased (myset becomes MYSET), matching how the dictionary stores names.
    if (newChangeSet.startsWith("\""))
      change_set=newChangeSet.substring(DQUOTE.length(), newChangeSet.length()-(DQUOTE.length()));
    else
      change_set=newChangeSet.toUpperCase();
    // Description length must be maximum permitted length or less
    if (newDescription.length()>MAXDESCLEN) throw new CDCException(31457);
    description=newDescription;
    // If newSubscriptionName is null then the subscription name will be generated. It will depend on the handle.
    if (newSubscriptionName==null)
	{
	  // "NULL" is a marker that allocateHandle replaces with a generated name. An unquoted name
	  // null or NULL upper-cases to the same marker and is handled the same way.
	  subscription_name="NULL";
	  unquoted_subscription_name="NULL";
	}
    else
	{
	  if (newSubscriptionName.startsWith("\""))
		{
          subscription_name=newSubscriptionName;
		  unquoted_subscription_name=newSubscriptionName.substring(DQUOTE.length(), newSubscriptionName.length()-(DQUOTE.length()));
		}
	  else
	    {
          subscription_name=newSubscriptionName.toUpperCase();
		  unquoted_subscription_name=subscription_name;
		}
      // SUBSCRIPTION_NAME cannot begin with CDC$
	  if (unquoted_subscription_name.startsWith("CDC$")) throw new CDCException(31510);
      // The length is checked on the quoted form, so the two quotes count: "\"ABC\"" is 5.
      if (subscription_name.length()>MAXNAMELEN)
        throw new CDCException(31511);  
      // SUBSCRIPTION_NAME cannot contain double quotes
	  if (unquoted_subscription_name.indexOf(DQUOTE,0)>0)
	    throw new CDCException(31512);
	}
    // Handle stays invalid (-1) until allocated
    handle=new NUMBER(BADHANDLE);
  }
	
  private void allocateHandle() throws SQLException
  {
	// Allocate subscription handle
	// Query the subscription sequence, set handle value
	Statement stmt=conn.createStatement();
	OracleResultSet orset=null;
	try
      {
        String sqltext="SELECT SYS.CDC_SUBSCRIBE_SEQ$.NEXTVAL FROM DUAL";
        orset=(OracleResultSet)stmt.executeQuery(sqltext);
        if (orset.next()==false) throw new CDCException(31458);
    	handle=orset.getNUMBER(1);
        // If NULL was specified as subscription_name in the createSubscription() method then create a 
        // subscription_name CDC$SN#<handle>
        if (subscription_name.equals("NULL"))
		  {
		    // For example, handle 42 gives CDC$SN#42. The CDC$ prefix check runs only in the
		    // constructor, so the generated name is not rejected.
		    subscription_name="CDC$SN#"+handle.stringValue();
		    unquoted_subscription_name=subscription_name;
		  }
        tryOrsetClose(orset);
        tryStmtClose(stmt);
      }
    catch (SQLException e)
      {	
	    //  Transaction must be aborted 
	    tryRollback();
	    tryOrsetClose(orset);
        tryStmtClose(stmt);
        throw e;
      }
  }
	
	private boolean changeSetAdvEnabled() throws SQLException
	{
		// Read source type and advance_enabled of the change set's change source
  	    String sqltext="SELECT decode(bitand(source_type, 15),0,0,1,1,2,2,4,4,8,8), advance_enabled FROM SYS.CDC_CHANGE_SOURCES$, SYS.CDC_CHANGE_SETS$ WHERE source_name = change_source_name AND set_name = ?";
  	    OraclePreparedStatement stmt=(OraclePreparedStatement)conn.prepareStatement(sqltext);
  	    OracleResultSet orset=null;
        int srctype=0;
		String adven; 
		try
		{
          stmt.setString(1,change_set);
          orset=(OracleResultSet)stmt.executeQuery();
		  // Get the only result 
		  if (orset.next()==false) throw new CDCException(31415,change_set);
		  srctype=orset.getInt(1);
		  adven=orset.getString(2);
		  tryOrsetClose(orset);
          tryStmtClose(stmt);
		}
		catch (SQLException e)
		{
	      tryOrsetClose(orset);
          tryStmtClose(stmt);
          throw e;
	    }
		// Source types up to 4 need advance_enabled Y; source type 8 is always accepted
		if (srctype<=4 && adven.equalsIgnoreCase("Y"))
		  return true;
        else 
          if (srctype==8)
            return true;
          else  
	        return false;
	}
	
	
	private void createSubscription() throws SQLException
	{
		// Advance enabled; Insert entry into CDC_SUBSCRIBERS$
		OraclePreparedStatement stmt=(OraclePreparedStatement)conn.prepareStatement("INSERT INTO SYS.CDC_SUBSCRIBERS$ (SUBSCRIPTION_NAME, HANDLE, SET_NAME, USERNAME, CREATED, STATUS, EARLIEST_SCN, LATEST_SCN, DESCRIPTION, LAST_PURGED) VALUES ( ?, ?, ?, USER, SYSDATE, 'N', 1, 0, ?, NULL)");
        try
		{
		  stmt.setString(1,unquoted_subscription_name);
		  // The handle is bound as an int, so it must fit in 32 bits.
		  stmt.setInt(2,handle.intValue());
		  stmt.setString(3,change_set);
		  stmt.setString(4,description);
		  stmt.execute();
          tryStmtClose(stmt);
		}
		catch (SQLException e)
		{
	      tryRollback();
          tryStmtClose(stmt);
		  // Error code 1: unique constraint violated, the subscription name already exists
		  if (e.getErrorCode()==1)
	        throw new CDCException(31506,subscription_name);
		  else
            // SQL error is non-specific, generated on the server side
            throw e;
		}
	}
	
	/**
	 * Order matters: validate, lock the sequence, then allocate and insert. The commit ends the
	 * transaction and with it the lock taken with the end-of-transaction flag. Until then the
	 * handle and name come from the same locked sequence value.
	 */
	protected void createSubscriptionHandle() throws SQLException
	{
	  // Validate that parameters are correct
	  // the change set must be advance enabled
	  validateChangeSet();	
	  if (changeSetAdvEnabled()==false) throw new CDCException(31469);
	  // Lock sequence
	  CDCLock cdclock=new CDCLock("SYS.CDC_SUBSCRIBE_SEQ$");
	  // Lock sequence until end of transaction
	  cdclock.lock(LOCKTIME,true);
	  // Allocate handle
	  allocateHandle();
      // enter subscription_name, handle, change_set, created, status, description
	  createSubscription();
	  conn.commit();
	}

	/**
	 * Stays invalid until createSubscriptionHandle has allocated a handle.
	 */
	protected NUMBER getHandle() throws SQLException
	{
	  // Return handle, throw exception if value remains -1
	  if (handle.intValue()!=BADHANDLE)
	    return handle;
	  else
		throw new CDCException(31425);
	}          

	/**
	 * Returns the quoted form if one was given, and "NULL" before a generated name exists.
	 */
	protected String getSubscriptionName()
	{
      return subscription_name;
	}
	
	/*
	  SELECT HANDLE FROM SYS.CDC_SUBSCRIBERS$ WHERE SUBSCRIPTION_NAME = subscription_name
	*/
	public static NUMBER querySubscriptionHandle(String subscriptionName) throws SQLException
	{
      Connection pconn=((ConnectionContextImpl)DefaultContext.getDefaultContext()).getConnection();
	  OraclePreparedStatement pstmt=null; 
	  OracleResultSet orset=null;
      String sqltext="SELECT HANDLE FROM SYS.CDC_SUBSCRIBERS$ WHERE SUBSCRIPTION_NAME = ?";
      NUMBER subscriptionHandle=NUMBER.zero();
      pstmt=(OraclePreparedStatement)pconn.prepareStatement(sqltext);
	  try
      {
		String unquoted_subscriptionName;
		// Look for "subscription name"; strip the quotes, otherwise upper case the name
		if (subscriptionName.startsWith(DQUOTE))
		    unquoted_subscriptionName=subscriptionName.substring(DQUOTE.length(), subscriptionName.length()-(DQUOTE.length()));
		else
		    unquoted_subscriptionName=subscriptionName.toUpperCase();
  	    pstmt.setString(1,unquoted_subscriptionName);
  	    orset=(OracleResultSet)pstmt.executeQuery();
  	    if (orset.next()==false) throw new CDCException(31425);
  	    subscriptionHandle=orset.getNUMBER("HANDLE");
		}
		finally
		{	
	      CDCConnection.tryOrsetClose(orset);
 	      CDCConnection.tryPstmtClose(pstmt);
		}
		return subscriptionHandle;
	}
	
	// Utility methods
	private void tryOrsetClose(OracleResultSet orset)
	{
		if (orset==null) return;
		try {orset.close();} catch (SQLException e) {System.out.println("CDC SubscriptionHandle Resultset close failed: "+e.getErrorCode()+" "+e.getMessage());}
	}
	private void tryRollback()
	{
	  try {conn.rollback();} catch (SQLException e) {System.out.println("CDC SubscriptionHandle Rollback failed: "+e.getErrorCode()+" "+e.getMessage());}
	}
	private void tryStmtClose(Statement stmt)
	{
      try {stmt.close();} catch (SQLException e) {System.out.println("CDC SubscriptionHandle Statement close failed: "+e.getErrorCode()+" "+e.getMessage());}		
	}
	
	private void validateChangeSet() throws SQLException
	{
		// Query CDC_CHANGE_SETS
        // If the change set exists the query will return a count of 1
		// Count zero if not found #31415
        OracleResultSet orset=null;
        int row=0;
        OraclePreparedStatement pstmt=null;
        Statement stmt=conn.createStatement();
        try
        {
		  String sqltext="SELECT COUNT(*) FROM SYS.CDC_CHANGE_SETS$ WHERE SET_NAME = ?";
		  pstmt=(OraclePreparedStatement)conn.prepareStatement(sqltext);
		  pstmt.setString(1,change_set);
		  orset=(OracleResultSet)pstmt.executeQuery();
		  // COUNT(*) always returns one row, so a count of 0 is what signals a missing change set.
		  if (orset.next()==true) row=orset.getInt(1);
		  if (row==0) throw new CDCException(31415,change_set);
          tryOrsetClose(orset);
          tryStmtClose(stmt);
		}
		catch (SQLException e)
		{ 
		  tryRollback();
		  tryOrsetClose(orset);
          tryStmtClose(stmt);
          throw e;
		}
	}
    // Private constants
    private static final int BADHANDLE=-1;	                 // INVALID HANDLE
	/**
	 * 300 seconds.
	 */
	private static final int LOCKTIME=60*5;   				 // Lock timeout period seconds
    private static final String DQUOTE="\"";                 // Double quotes
}
