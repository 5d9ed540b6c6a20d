/*
 * Exposes the subscriber side of change data capture as static entry points that delegate to
 * SubscriptionHandle, Subscription, SubscriptionWindow and ChangeView. Calls that take a
 * subscription name first turn it into a numeric handle with
 * SubscriptionHandle.querySubscriptionHandle, then build the helper object that acts on that
 * handle. Results go back to the caller through element zero of array parameters, so those arrays
 * need at least one slot. The working methods catch SQLException, print its stack trace and pass
 * its error code to OracleRuntime.exitCall.
 */
package oracle.CDC;

import java.sql.SQLException;

import oracle.aurora.vm.OracleRuntime;
import oracle.sql.NUMBER;

public class SubscribeApi  
{
  /**
   * Has no instance state; every public member is static, so this constructor is never needed by
   * callers.
   */
  SubscribeApi() {}

  public static void activateSubscription( String newSubscriptionName )
       	  throws SQLException 
  {
    int error_code=0;
    try {
      // A null name is rejected before any lookup, so no handle query is made for it.
      if (newSubscriptionName == null)
        throw new CDCException(31409);

        NUMBER activeHandle =
           SubscriptionHandle.querySubscriptionHandle(newSubscriptionName);
        // The handle is looked up by name, and activation goes through a Subscription built from
        // that handle alone.
        Subscription sub = new Subscription(activeHandle);
        sub.activateHandle();   
    }
    catch (SQLException e) {
      // The SQL error code is captured first and handed to exitCall after the trace is printed;
      // the same pattern closes every method below.
      error_code = e.getErrorCode();
      e.printStackTrace();
      OracleRuntime.exitCall(error_code);
    }
  }

  public static void createSubscription( String newChangeSet,
                                         String newDescription,
                                         String newSubscriptionName )
       	  throws SQLException 
  {
    int error_code=0;    
    try {
      // Only the subscription name is checked here; the change set and description reach
      // SubscriptionHandle as given, including null.
      if (newSubscriptionName == null)
        throw new CDCException(31409);
                                         
      SubscriptionHandle sh = new SubscriptionHandle(newChangeSet,
                                                     newDescription,
                                                     newSubscriptionName);
      sh.createSubscriptionHandle();
    }
    catch (SQLException e) {
      error_code = e.getErrorCode();
      e.printStackTrace();
      OracleRuntime.exitCall(error_code);
    }
  }

  public static void dropSubscriberView( NUMBER dropHandle, 
                                         String dropSourceSchema,
                                         String dropSourceTable) 
       	  throws SQLException 
  {
  }

  public static void dropSubscription( String newSubscriptionName )
       	  throws SQLException 
  {
    // False is the flag handed to Subscription.drop from this entry point.
    boolean publisherDrop = false;
    int error_code=0;
    try {
      if (newSubscriptionName == null)
        throw new CDCException(31409);
      // Names longer than 30 characters are refused before the lookup; for example, a 31-character
      // name raises the error without querying the handle.
      if (newSubscriptionName.length() > 30)   
        throw new CDCException(31511);   

      NUMBER dropHandle = 
           SubscriptionHandle.querySubscriptionHandle(newSubscriptionName);
      Subscription sub = new Subscription(dropHandle);
      sub.drop(publisherDrop);
    }
    catch (SQLException e) {   
      error_code = e.getErrorCode();
      e.printStackTrace();
      OracleRuntime.exitCall(error_code);
    }
  }

  public static void extendWindow(String subscriptionName) 
       	  throws SQLException 
  {
    int error_code=0;
    try {
      if ( subscriptionName == null )
        throw new CDCException(31409);

      // Resolves the name to a handle first, because SubscriptionWindow.extendWindow works on the
      // handle rather than the name.
      NUMBER handle =
           SubscriptionHandle.querySubscriptionHandle(subscriptionName);
      SubscriptionWindow sw = new SubscriptionWindow();
      sw.extendWindow(handle);
    }
    catch (SQLException e) { 
      error_code = e.getErrorCode();
      e.printStackTrace();
      OracleRuntime.exitCall(error_code);
    }
  }

  public static void extendWindowList
                  (
		   String subscriptionList,       // a list of subscriptions
		   String sourceSchemaList,       // a list of source schemes
		   String sourceTableList,        // a list of source tables
		   String rollbackSegmentList,    // a list of rollback segments
		   String checkSource,
		   String readConsistency,
		   String timestampSCNList[],
		   String tablemodSCNList[],
		   NUMBER readConsistentSCN[]
		   ) 
    	          throws SQLException 
  {
    int error_code=0;
    try
      {
	// The lists and flags are passed unchecked as single strings; any parsing or validation is
	// left to SubscriptionWindow.extendWindowList.
	SubscriptionWindow sw = new SubscriptionWindow();
	sw.extendWindowList(
			    subscriptionList,
			    sourceSchemaList,
			    sourceTableList,
			    rollbackSegmentList, 
			    checkSource,
			    readConsistency
			    );

	// These reads run only after extendWindowList returns, so on failure the out arrays keep
	// whatever the caller put in them.
	timestampSCNList[0]   = sw.getTimestampSCNList();
	tablemodSCNList[0]    = sw.getTablemodSCNList();
	// Each out array must have length one or more, or this step throws an index error, which is
	// not an SQLException and is not caught here.
	readConsistentSCN[0]  = sw.getReadConsistentSCN();
      }
    catch (SQLException e) {
      error_code = e.getErrorCode();
      e.printStackTrace();
      OracleRuntime.exitCall(error_code);
    }
  }

  public static void getSubscriptionHandle
                 ( String newChangeSet,
                   String newDescription,
		   String newSubscriptionName[] )
       	  throws SQLException 
  {
    int error_code=0;
    try {
      // The requested name is read from slot zero of the array without a null check, so a null
      // entry reaches the constructor as is.
      SubscriptionHandle sh = new SubscriptionHandle(newChangeSet,
                                                     newDescription,
                                                     newSubscriptionName[0]);
      sh.createSubscriptionHandle();
      // Slot zero is overwritten with the name the handle reports after creation, which is how the
      // caller gets the final subscription name.
      newSubscriptionName[0] = sh.getSubscriptionName();
    }
    catch (SQLException e) {
      error_code = e.getErrorCode();
      e.printStackTrace();
      OracleRuntime.exitCall(error_code);
    }
  }

  public static void prepareSubscriberView (NUMBER newHandle,
                                            String newSourceSchema, 
                                            String newSourceTable,
                                            String newViewName[])
        	    throws SQLException  
  {
    // Bounded view: this differs from prepareUnboundedView only in passing false to prepareView.
    boolean unbounded = false;

    int error_code=0;
    try {
	ChangeView cv = new ChangeView(newHandle,
                                       newSourceSchema,
                                       newSourceTable);
        cv.prepareView(unbounded);
        // The generated view name is returned through slot zero, so the caller must pass a
        // one-element array.
        newViewName[0] = cv.getViewName();
    }
    catch (SQLException e) {
      error_code = e.getErrorCode();
      e.printStackTrace();
      OracleRuntime.exitCall(error_code);
    }
  }

  public static void prepareUnboundedView (NUMBER newHandle,
                                            String newSourceSchema,
                                            String newSourceTable,
                                            String newViewName[])
        	    throws SQLException  
  {
    int error_code=0;
    try {
        // Passing true here is the only difference from prepareSubscriberView.
        boolean unbounded = true;
	ChangeView cv = new ChangeView(newHandle,
                                       newSourceSchema,
                                       newSourceTable);
        cv.prepareView(unbounded);
        newViewName[0] = cv.getViewName();
    }
    catch (SQLException e) {
      error_code = e.getErrorCode();
      e.printStackTrace();
      OracleRuntime.exitCall(error_code);
    }
  }

  public static void purgeWindow( String subscriptionName )
       	  throws SQLException 
  {
    int error_code=0;
    try {
      if (subscriptionName == null)
        throw new CDCException(31409);

      // Like extendWindow, this resolves the handle by name and then delegates the purge to
      // SubscriptionWindow.
      NUMBER handle =
           SubscriptionHandle.querySubscriptionHandle(subscriptionName);
      SubscriptionWindow sw = new SubscriptionWindow();
      sw.purgeWindow(handle);
    }
    catch (SQLException e) { 
      error_code = e.getErrorCode();
      e.printStackTrace();
      OracleRuntime.exitCall(error_code);
    }
  }

  public static void subscribe( String newSubscriptionName,
                                String newSourceSchema,
                                String newSourceTable,
                                String newColumnList,
				String newSubscriberView)
       	  throws SQLException 
  {
    int error_code=0;
    try {
      // Identifies the source by schema and table, so the publication ID is left null and the mode
      // passed to Subscription is 2.
      NUMBER pubid = null;
      // Unlike activate, drop and purge, the subscribe overloads do not null-check the name before
      // the lookup.
      NUMBER newHandle = 
           SubscriptionHandle.querySubscriptionHandle(newSubscriptionName); 
      Subscription sub =
         new Subscription(newHandle,
                          newSourceSchema,
                          newSourceTable,
                          newColumnList,
                          pubid,
                          2,
                          newSubscriberView);
      // doSubscribe runs before the view is built, since ChangeView takes its publication ID from
      // this Subscription.
      sub.doSubscribe();

      boolean unbounded = false;
      // The view is prepared bounded, with unbounded set to false, for the handle and the
      // publication the subscription resolved.
      ChangeView cv = 
        new ChangeView(newHandle,sub.getPublicationID());
      cv.prepareView(unbounded);
    }
    catch (SQLException e) {
      error_code = e.getErrorCode();
      e.printStackTrace();
      OracleRuntime.exitCall(error_code);
    }
  }

  public static void subscribe( String newSubscriptionName,
                                String newSourceSchema,
                                String newSourceTable,
                                String newColumnList,
				String newSubscriberView[])
       	  throws SQLException 
  {
    int error_code=0;
    try{
        NUMBER pubid = null;
        NUMBER newHandle = 
             SubscriptionHandle.querySubscriptionHandle(newSubscriptionName); 
        Subscription sub =
           new Subscription(newHandle,
                            newSourceSchema,
                            newSourceTable,
                            newColumnList,
                            pubid,
                            2,
                            newSubscriberView);
        sub.doSubscribe();

        boolean unbounded = false;
        ChangeView cv = 
          new ChangeView(newHandle,sub.getPublicationID());
        cv.prepareView(unbounded);
        // This variant also returns the subscriber view name, read from the Subscription, through
        // slot zero of the array.
        newSubscriberView[0] = sub.getViewName();
    }
    catch (SQLException e) {
      error_code = e.getErrorCode();
      e.printStackTrace();
      OracleRuntime.exitCall(error_code);
    }
  }
 
  public static void subscribe ( String newSubscriptionName,
				  NUMBER newPubId,
				  String newColumnList,
				  String newSubscriberView)
       	  throws SQLException 
  {
    int error_code=0;
    try{
        // Identifies the source by publication ID instead, so schema and table stay null and the
        // mode passed to Subscription is 1.
        String schema = null;
        String table  = null;

        NUMBER newHandle =
             SubscriptionHandle.querySubscriptionHandle(newSubscriptionName); 
        Subscription sub =
           new Subscription(newHandle,
                            schema,
                            table,
                            newColumnList,
                            newPubId,
                            1,
                            newSubscriberView);
        // The Subscription is built from the caller's publication ID, and the view below still
        // uses getPublicationID from the Subscription.
        sub.doSubscribe();

        boolean unbounded = false;
        ChangeView cv = 
          new ChangeView(newHandle,sub.getPublicationID());
        cv.prepareView(unbounded);
    }
    catch (SQLException e) {
      error_code = e.getErrorCode();
      e.printStackTrace();
      OracleRuntime.exitCall(error_code);
    }
  }

  public static void subscribe( String newSubscriptionName,
                                NUMBER newPubId,
                                String newColumnList,
				String newSubscriberView[])
       	  throws SQLException 
  {
    int error_code=0;
    try{
        // Same publication-ID form as above, with schema and table null and mode 1.
        String schema = null;
        String table = null;

        NUMBER newHandle = 
              SubscriptionHandle.querySubscriptionHandle(newSubscriptionName); 
        Subscription sub =
           new Subscription(newHandle,
                            schema,
                            table,
                            newColumnList,
                            newPubId,
                            1,
                            newSubscriberView);
        sub.doSubscribe();

        boolean unbounded = false;
        ChangeView cv = 
          new ChangeView(newHandle,sub.getPublicationID());
        cv.prepareView(unbounded);
        // The view name is written back only after prepareView succeeds, so a failure leaves the
        // caller's array unchanged.
        newSubscriberView[0] = sub.getViewName();
    }
    catch (SQLException e) {
      error_code = e.getErrorCode();
      e.printStackTrace();
      OracleRuntime.exitCall(error_code);
    }
  }
}
