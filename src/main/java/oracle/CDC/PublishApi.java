/*
 * Static entry points for Change Data Capture publishing, each following the same pattern: build a
 * helper object (AdvanceChangeSet, ChangeSet, ChangeSource, ChangeTable, ChangeView, Subscription,
 * Purge or the ChangeTableTrigger singleton), hand it the caller's arguments, then call its
 * operation. A SQLException raised anywhere inside a method's try block is caught, and its error
 * code is passed to OracleRuntime.exitCall rather than the exception being rethrown. Most methods
 * print the stack trace first, but advance, changeTableTrigger, dropChangeTable and the two
 * purgeMVLog methods do not. The class holds no state of its own, and its package-private
 * constructor keeps it from being built outside the package. The two purgeMVLog methods return a
 * row count through a one-element NUMBER array.
 */
package oracle.CDC;

import java.sql.SQLException;

import oracle.aurora.vm.OracleRuntime;
import oracle.sql.DATE;
import oracle.sql.NUMBER;

/**
 * Java entry points for the Change Data Capture publishing operations.
 */

public class PublishApi
{


  // to prevent construction of this class outside the package
  PublishApi() {}

  /**
   * Advance a change set.
   */
  public static void advance(String set_Name)
    throws SQLException
  {
      // Starts at 0 and is only overwritten with the caught exception's error code, so it never
      // holds the value 0 by the time exitCall receives it.
      int error_code = 0;
      try {
          AdvanceChangeSet cs = new AdvanceChangeSet(set_Name);
          // Both defaults are applied before advance() so that the advance runs with a fully
          // configured process count and memory size. This overload is the one to call when the
          // caller supplies neither value.
          cs.useDefaultNumProcess();
          cs.useDefaultMemorySize();
          cs.advance();
      } catch (SQLException e) {
          // Any SQLException from construction, configuration or the advance itself lands here, so
          // a bad set name and a failed advance are reported the same way.
          error_code = e.getErrorCode();
          // The error code goes to the Oracle runtime instead of the exception being rethrown.
          // Unlike most methods in this class, no stack trace is printed first.
          OracleRuntime.exitCall(error_code);
      }
  }

  /**
   * Advance a change set.
   */
  public static void advance(String set_Name, NUMBER num_Process)
    throws SQLException
  {
      int error_code = 0;
      try {
          AdvanceChangeSet cs = new AdvanceChangeSet(set_Name);
          // The caller's process count replaces the default, while memory size still falls back to
          // its default. Both are set before advance() is called.
          cs.setNumProcess(num_Process);
          cs.useDefaultMemorySize();
          cs.advance();
      } catch (SQLException e) {
          error_code = e.getErrorCode();
          OracleRuntime.exitCall(error_code);
      }
  }

  /**
   * Advance a change set.
   */
  public static void advance(String set_Name, NUMBER num_Process,
                             NUMBER memory_size)
    throws SQLException
  {
      int error_code = 0;
      try {
          AdvanceChangeSet cs = new AdvanceChangeSet(set_Name);
          // With both values supplied, no defaults are used. The setters run before advance() so
          // that it sees the caller's values.
          cs.setNumProcess(num_Process);
          cs.setMemorySize(memory_size);
          cs.advance();
      } catch (SQLException e) {
          error_code = e.getErrorCode();
          OracleRuntime.exitCall(error_code);
      }
  }

  /**
   * Alter a change set.
   */
  public static void alterChangeSet(
                               String alterSet_Name,
                               String alterAdvance_Enable,
                               String alterIgnore_Ddl_Events,
                               String alterRollback_Seg_Name
                               )
    throws SQLException
  {
      int error_code = 0;
      try {
          // The no-argument ChangeSet acts only as a handle for alter(). The set to change is
          // named by the first argument of alter(), not chosen at construction.
          ChangeSet cs = new ChangeSet();
          cs.alter(alterSet_Name, alterAdvance_Enable, alterIgnore_Ddl_Events,
		   alterRollback_Seg_Name);
      } catch (SQLException e) {
          error_code = e.getErrorCode();
          // The trace is printed before exitCall so that the failure detail is written out, since
          // only the numeric code goes to exitCall.
          e.printStackTrace();
          OracleRuntime.exitCall(error_code);
      }
  }

  /**
   * Alter a change source.
   */
  public static void alterChangeSource(
                               String alterSource_Name,
                               String alterSource_Description,
                               String alterLogfile_Suffix,
                               String alterLogfile_Location
                               )
    throws SQLException
  {
      int error_code = 0;
      try {
          ChangeSource cs = new ChangeSource();
          // ChangeSource.alter takes the logfile location before the suffix and the description
          // last, which differs from this method's parameter order. Keep this mapping if either
          // signature changes.
          cs.alter(alterSource_Name, alterLogfile_Location, alterLogfile_Suffix,
		   alterSource_Description);
      } catch (SQLException e) {
          error_code = e.getErrorCode();
          e.printStackTrace();
          OracleRuntime.exitCall(error_code);
      }
  }

  /**
   * Alter a change table.
   */
  public static void alterChangeTable(
                                      String alterOwner,
                                      String alterChange_Table_Name,
                                      String alterOperation,
                                      String alterColumn_List,
                                      String alterRs_ID,
                                      String alterRow_ID,
                                      String alterUser_ID,
                                      String alterTimestamp,
                                      String alterObject_ID,
                                      String alterSource_Colmap,
                                      String alterTarget_Colmap
                                      )
    throws SQLException
  {
      int error_code = 0;
      try {
          ChangeTable ct = new ChangeTable();
          // All eleven arguments pass straight through in the same order as this method's
          // parameters. Validation of the column list and the control-column flags is left to
          // ChangeTable.alter.
          ct.alter(alterOwner, alterChange_Table_Name, alterOperation, alterColumn_List,
		   alterRs_ID, alterRow_ID, alterUser_ID, alterTimestamp, alterObject_ID,
		   alterSource_Colmap, alterTarget_Colmap);
      } catch (SQLException e) {
          error_code = e.getErrorCode();
          e.printStackTrace();
          OracleRuntime.exitCall(error_code);
      }
  }

  /**
   * Fire the trigger for the change table.
   */
  public static void changeTableTrigger (String schema,
                                  String tableName,
                                  String operation
                                  )
    throws SQLException
  {
      int error_code = 0;
      try {
          // The trigger object is fetched through getInstance() instead of being constructed, so
          // every call shares one ChangeTableTrigger.
          ChangeTableTrigger ctt = ChangeTableTrigger.getInstance();
          ctt.fire(schema,tableName,operation);
      } catch (SQLException e) {
          // Failures while firing are reported only by error code. Like advance, this path prints
          // no stack trace.
          error_code = e.getErrorCode();
          OracleRuntime.exitCall(error_code);
      }
  }

  /*
   * Create a change set with null SCN values and valid date values for the
   * begin and end.
   */
  public static void createChangeSet(
                               String newSet_Name,
                               String newChange_Source_Name,
                               DATE newBegin_Date,
                               DATE newEnd_Date,
                               String newTablespace_Name,
                               String newIgnore_Ddl_Events,
                               String newRollback_Seg_Name
                               )
    throws SQLException
  {
      int error_code = 0;
      try {
          // SCN's are null
          NUMBER begin_scn = null;
          NUMBER end_scn = null;

          // The final argument 1 marks the begin-date/end-date form: both SCN arguments are null
          // here, and only the two DATE values are supplied.
          ChangeSet cs = new ChangeSet( newSet_Name,
					newChange_Source_Name,
					newBegin_Date,
					newEnd_Date,
					begin_scn,
					end_scn,
					newTablespace_Name,
					newIgnore_Ddl_Events,
					newRollback_Seg_Name,
					1);
          // create() runs only after the constructor has accepted the arguments, so a constructor
          // failure skips creation and goes straight to the catch.
          cs.create();
      } catch (SQLException e) {
          error_code = e.getErrorCode();
          e.printStackTrace();
          OracleRuntime.exitCall(error_code);
      }
  }


  /**
   * Overload for a begin date paired with an end SCN. The unused begin SCN and end date are passed
   * as null.
   */
  public static void createChangeSet(
                               String newSet_Name,
                               String newChange_Source_Name,
                               DATE newBegin_Date,
                               NUMBER newEnd_Scn,
                               String newTablespace_Name,
                               String newIgnore_Ddl_Events,
                               String newRollback_Seg_Name
                               )
      throws SQLException
  {
      int error_code = 0;
      try {
          // begin SCN and end date are null
          NUMBER begin_scn = null;
          DATE end_date = null;
          // Mode 2 marks the begin-date/end-SCN combination. The overloads map to modes 1 to 4 as
          // date/date, date/SCN, SCN/date and SCN/SCN.
          ChangeSet cs = new ChangeSet( newSet_Name,
                                        newChange_Source_Name,
                                        newBegin_Date, end_date, begin_scn,
					newEnd_Scn, newTablespace_Name,
					newIgnore_Ddl_Events,
					newRollback_Seg_Name,
					2);
          cs.create();
      } catch (SQLException e) {
          error_code = e.getErrorCode();
          e.printStackTrace();
          OracleRuntime.exitCall(error_code);
      }
  }

  /**
   * Overload for a begin SCN paired with an end date. The begin date and end SCN are passed as
   * null.
   */
  public static void createChangeSet(
                               String newSet_Name,
                               String newChange_Source_Name,
                               NUMBER newBegin_Scn,
                               DATE newEnd_Date,
                               String newTablespace_Name,
                               String newIgnore_Ddl_Events,
                               String newRollback_Seg_Name
                               )
      throws SQLException
  {
      int error_code = 0;
      try {
          // begin date and end SCN are null
          DATE begin_date = null;
          NUMBER end_scn = null;
          // Mode 3 marks the begin-SCN/end-date combination. The nulls in begin_date and end_scn
          // fill the unused slots of the shared constructor.
          ChangeSet cs = new ChangeSet( newSet_Name,
                                        newChange_Source_Name,
                                        begin_date, newEnd_Date,
					newBegin_Scn, end_scn, newTablespace_Name,
					newIgnore_Ddl_Events,
					newRollback_Seg_Name,
					3);
          cs.create();
      } catch (SQLException e) {
          error_code = e.getErrorCode();
          e.printStackTrace();
          OracleRuntime.exitCall(error_code);
      }
  }

  /**
   * Overload for a begin SCN and an end SCN. Both date slots are null.
   */
  public static void createChangeSet(
                               String newSet_Name,
                               String newChange_Source_Name,
                               NUMBER newBegin_Scn,
                               NUMBER newEnd_Scn,
                               String newTablespace_Name,
                               String newIgnore_Ddl_Events,
                               String newRollback_Seg_Name
                               )
      throws SQLException
  {
      int error_code = 0;
      try {
          // begin and end date are null
          DATE begin_date = null;
          DATE end_date = null;
          // Mode 4 marks the SCN/SCN form. Only newBegin_Scn and newEnd_Scn carry bounds here.
          ChangeSet cs = new ChangeSet( newSet_Name,
                                        newChange_Source_Name,
                                        begin_date, end_date, newBegin_Scn,
					newEnd_Scn, newTablespace_Name,
					newIgnore_Ddl_Events,
					newRollback_Seg_Name,
					4);
          cs.create();
      } catch (SQLException e) {
          error_code = e.getErrorCode();
          e.printStackTrace();
          OracleRuntime.exitCall(error_code);
      }
  }

  /**
   * Create a change source from logfile location and suffix, with no dbid.
   */
  public static void createChangeSource(
                                        String newSource_Name,
                                        String newSource_Description,
                                        String newLogfile_Suffix,
                                        String newLogfile_Location
                                        )
      throws SQLException
  {
      int error_code = 0;
      try {
          // The constructor takes location, then suffix, then description, a different order from
          // this method's parameters. This form supplies no dbid.
          ChangeSource cs = new ChangeSource( newSource_Name,
                                              newLogfile_Location,
                                              newLogfile_Suffix,
                                              newSource_Description);
          cs.create();
      } catch (SQLException e) {
          error_code = e.getErrorCode();
          e.printStackTrace();
          OracleRuntime.exitCall(error_code);
      }
  }

  /**
   * Create a change source with a dbid.
   */
  public static void createChangeSource(
                                        String newSource_Name,
                                        String newSource_Description,
                                        NUMBER newDbid
                                        )
      throws SQLException
  {
      int error_code = 0;
      try {
          // The dbid form of the constructor takes the name, the dbid, then the description, with
          // no logfile location or suffix.
          ChangeSource cs = new ChangeSource( newSource_Name,
                                              newDbid,
                                              newSource_Description );
          cs.create();
      } catch (SQLException e) {
          error_code = e.getErrorCode();
          e.printStackTrace();
          OracleRuntime.exitCall(error_code);
      }
  }

  /**
   * Create a change table.
   */
  public static void createChangeTable(
                                       String newOwner,
                                       String newChange_Table_Name,
                                       String newChange_Set_Name,
                                       String newSource_Schema,
                                       String newSource_Table,
                                       String newColumn_Type_List,
                                       String newCapture_Values,
                                       String newRs_ID,
                                       String newRow_ID,
                                       String newUser_ID,
                                       String newTimestamp,
                                       String newObject_ID,
                                       String newSource_Colmap,
                                       String newTarget_Colmap,
                                       String newOptions_String
                                       )
      throws SQLException
  {
      int error_code = 0;
      try {
          // The fifteen-argument constructor is used, with no final int. Contrast the overload
          // below, which forwards newGCR as a sixteenth argument.
          ChangeTable ct = new ChangeTable(newOwner,
                                           newChange_Table_Name,
                                           newChange_Set_Name,
                                           newSource_Schema,
                                           newSource_Table,
                                           newColumn_Type_List,
                                           newCapture_Values,
                                           newRs_ID,
                                           newRow_ID,
                                           newUser_ID,
                                           newTimestamp,
                                           newObject_ID,
                                           newSource_Colmap,
                                           newTarget_Colmap,
                                           newOptions_String);
          ct.create();
      } catch (SQLException e) {
          error_code = e.getErrorCode();
          e.printStackTrace();
          OracleRuntime.exitCall(error_code);
      }
  }

  /**
   * Create a change table.
   */
  public static void createChangeTable(
                                       String newOwner,
                                       String newChange_Table_Name,
                                       String newChange_Set_Name,
                                       String newSource_Schema,
                                       String newSource_Table,
                                       String newColumn_Type_List,
                                       String newCapture_Values,
                                       String newRs_ID,
                                       String newRow_ID,
                                       String newUser_ID,
                                       String newTimestamp,
                                       String newObject_ID,
                                       String newSource_Colmap,
                                       String newTarget_Colmap,
                                       String newOptions_String,
                                       int newGCR
                                       )
      throws SQLException
  {
      int error_code = 0;
      try {
          // Same as the overload above, except that newGCR is forwarded as the extra final
          // argument.
          ChangeTable ct = new ChangeTable(newOwner,
                                           newChange_Table_Name,
                                           newChange_Set_Name,
                                           newSource_Schema,
                                           newSource_Table,
                                           newColumn_Type_List,
                                           newCapture_Values,
                                           newRs_ID,
                                           newRow_ID,
                                           newUser_ID,
                                           newTimestamp,
                                           newObject_ID,
                                           newSource_Colmap,
                                           newTarget_Colmap,
                                           newOptions_String,
                                           newGCR);
          ct.create();
      } catch (SQLException e) {
          error_code = e.getErrorCode();
          e.printStackTrace();
          OracleRuntime.exitCall(error_code);
      }
  }

  /**
   * Drop a change set.
   */
  public static void dropChangeSet(String dropSet_Name) throws SQLException
  {
      int error_code = 0;
      try {
          // As with alter, the ChangeSet is built empty, and the name to drop is given to drop().
          ChangeSet cs = new ChangeSet();
          cs.drop(dropSet_Name);
      } catch (SQLException e) {
          error_code = e.getErrorCode();
          e.printStackTrace();
          OracleRuntime.exitCall(error_code);
      }
  }

  /**
   * Drop a change source.
   */
  public static void dropChangeSource(String dropSource_Name) throws SQLException
  {
      int error_code = 0;
      try {
          ChangeSource cs = new ChangeSource();
          cs.drop(dropSource_Name);
      } catch (SQLException e) {
          error_code = e.getErrorCode();
          e.printStackTrace();
          OracleRuntime.exitCall(error_code);
      }
  }

  /**
   * Drop a change table.
   */
  public static void dropChangeTable(String dropOwner,
                                     String dropTable_Name,
                                     String dropForce) throws SQLException
  {
      int error_code = 0;
      try {
          // dropForce is passed through untouched, so its accepted values are decided by
          // ChangeTable.drop. Failures here print no stack trace.
          ChangeTable ct = new ChangeTable();
          ct.drop(dropOwner, dropTable_Name, dropForce);
      } catch (SQLException e) {
          error_code = e.getErrorCode();
          OracleRuntime.exitCall(error_code);
      }
  }

  /**
   * Drop a subscriber view.
   */
  public static void dropSubscriberView(NUMBER dropHandle,
                                        String dropSourceSchema,
                                        String dropSourceTable
                                        ) throws SQLException
  {
      boolean publisherDrop = true;
      int error_code = 0;
      try {
          // The new ChangeView is not kept or used afterwards, so all of the work happens inside
          // its constructor, driven by the handle, schema and table.
          new ChangeView(dropHandle, dropSourceSchema,
					 dropSourceTable);
      } catch (SQLException e) {
          error_code = e.getErrorCode();
          e.printStackTrace();
          OracleRuntime.exitCall(error_code);
      }
  }

  /**
   * Drop a subscription.
   */
  public static void dropSubscription(String newSubscriptionName) throws SQLException
  {
      int error_code = 0;
      try {
          boolean publisherDrop = true;
      
          // Both input checks throw inside the try block, so they are caught by this method's own
          // catch and reported through exitCall like any other failure.
          if ( newSubscriptionName == null ) 
              throw new CDCException(31409);

          /* The length of the subscription name    */
          /* must not exceed 30 characters          */
          if ( newSubscriptionName.length() > 30 ) 
              throw new CDCException(31511);

          // For a name that passes the checks (non-null and 30 characters or fewer), the handle is
          // looked up by name before anything is dropped. A 31-character name is stopped earlier
          // with error 31511 and never reaches this lookup.
          NUMBER dropHandle =SubscriptionHandle.querySubscriptionHandle(newSubscriptionName);
          Subscription sub = new Subscription(dropHandle);
          // Passing true tells drop() that the publisher, not the subscriber, is dropping the
          // subscription. The overload below does the same for a caller that already has a handle.
          sub.drop(publisherDrop);
      } catch (SQLException e) {
          error_code = e.getErrorCode();
          e.printStackTrace();
          OracleRuntime.exitCall(error_code);
      }
  }
  /**
   * Drop a subscription.
   */
  public static void dropSubscription(NUMBER dropHandle) throws SQLException
  {
      int error_code = 0;
      try {
          boolean publisherDrop = true;
          // No name lookup or length check is done here: the handle goes straight to Subscription,
          // and drop() runs with the publisher flag set.
          Subscription sub = new Subscription(dropHandle);
          sub.drop(publisherDrop);
      } catch (SQLException e) {
          error_code = e.getErrorCode();
          e.printStackTrace();
          OracleRuntime.exitCall(error_code);
      }
  }

  /**
   * Import a change table.
   */
  public static void importChangeTable(
                                   String newChange_Table_Type,
                                   String newMajor_Version,
                                   String newMinor_Version,
                                   String newDatabase_name,
                                   String newOwner,
                                   String newChange_Table_Name,
                                   String newChange_Set_Name,
                                   String newSource_Schema,
                                   String newSource_Table,
                                   String newCreated_SCN,
                                   String newLowest_SCN,
                                   String newHighest_SCN,
                                   String newColumn_Type_List,
                                   String newCol_Created,
                                   String newCapture_Values,
                                   String newRs_ID,
                                   String newRow_ID,
                                   String newUser_ID,
                                   String newTimestamp,
                                   String newObject_ID,
                                   String newSource_Colmap,
                                   String newTarget_Colmap,
                                   String newOpt_created
                                   ) throws SQLException
  {
      int error_code = 0;
      try {
          // The sixteen-argument constructor is used with an empty options string and 0 in the
          // slot that createChangeTable fills from newGCR, so imported tables take those fixed
          // values.
          ChangeTable ct = new ChangeTable(newOwner,
                                           newChange_Table_Name,
                                           newChange_Set_Name,
                                           newSource_Schema,
                                           newSource_Table,
                                           newColumn_Type_List,
                                           newCapture_Values,
                                           newRs_ID,
                                           newRow_ID,
                                           newUser_ID,
                                           newTimestamp,
                                           newObject_ID,
                                           newSource_Colmap,
                                           newTarget_Colmap,
                                           "",
                                           0);
          // importChangeTable is called in place of create(), passing the version, database name,
          // SCN range, column-creation and option-creation values that the constructor does not
          // take.
          ct.importChangeTable(newChange_Table_Type,
                               newMajor_Version,
                               newMinor_Version,
                               newDatabase_name,
                               newCreated_SCN,
                               newLowest_SCN,
                               newHighest_SCN,
                               newCol_Created,
                               newOpt_created);
      } catch (SQLException e) {
          error_code = e.getErrorCode();
          e.printStackTrace();
          OracleRuntime.exitCall(error_code);
      }
  }

  /**
   * Purge all change data.
   */
  public static void purge() throws SQLException
  {
      int error_code = 0;
      try {
          // purgeAll takes no arguments, so the scope of the purge is chosen entirely by Purge.
          Purge p = new Purge();
          p.purgeAll();
      } catch (SQLException e) {
          error_code = e.getErrorCode();
          e.printStackTrace();
          OracleRuntime.exitCall(error_code);
      }
  }

  /**
   * Purge a change subscription by handle.
   */
  public static void purgeMVLogLogical (NUMBER subscription_handle,
                                        String purge_this_subscription,
                                        NUMBER [] updated_something)
      throws SQLException
  {
      try {
          Purge p = new Purge();
          // The string flag is passed unchanged, so its meaning is decided by
          // Purge.purgeMVLogLogical.
          p.purgeMVLogLogical(subscription_handle, purge_this_subscription);
          // The count is written only after the purge succeeds. On failure the array slot keeps
          // whatever the caller put there. The array must have at least one element, and an
          // ArrayIndexOutOfBoundsException would not be caught by this SQLException handler.
          updated_something[0]=p.getRowsPurged();
      } catch (SQLException e) { OracleRuntime.exitCall(e.getErrorCode()); }
  }


  /**
   * Purge a change table.
   */
  public static void purgeMVLogPhysical (String schema_name,
                                         String table_name,
					 NUMBER [] rows_purged)
      throws SQLException
  {
         try {
          Purge p = new Purge();
          // The physical purge works on a schema and table pair rather than on a subscription
          // handle.
          p.purgeMVLogPhysical( schema_name,table_name);
          // As in the logical variant, rows_purged[0] is set only on success, so callers must pass
          // a non-empty array.
          rows_purged[0]=p.getRowsPurged();
      } catch (SQLException e) { OracleRuntime.exitCall(e.getErrorCode()); }
  }

}
