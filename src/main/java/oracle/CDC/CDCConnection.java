/*
 * Provides one shared database connection and static helpers that commit, roll back or close
 * statements and result sets on it. The connection is taken from the SQLJ default context once,
 * when the class is first loaded. Each helper catches the SQLException itself and prints its error
 * code, message and stack trace instead of throwing. Callers elsewhere use these helpers in
 * finally and catch blocks, so a failed close does not replace the exception already being
 * handled.
 */
package oracle.CDC;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.jdbc.driver.OracleResultSet;

import sqlj.runtime.ref.ConnectionContextImpl;
import sqlj.runtime.ref.DefaultContext;

class CDCConnection
{
   /**
    * Shared by tryCommit and tryRollback; because it is set only in the static initializer, both
    * act on whatever connection the default context held when the class was loaded.
    */
   protected static Connection conn;

   static
   {
     // The cast requires the default context to be a ConnectionContextImpl; otherwise class
     // initialization fails with a ClassCastException.
     conn = ((ConnectionContextImpl)
             DefaultContext.getDefaultContext()).getConnection();
   }


   protected static void tryCallablestmtClose(
                             OracleCallableStatement ocstmt)
   {
     //exception processing
     try
     {
       ocstmt.close();
     }
     catch (SQLException e)
     {
       System.out.println("CDCConnection: CallableStatement close failed " +
                        e.getErrorCode() + " " + e.getMessage());
       e.printStackTrace();
     }
   }

   protected static void tryCommit()
   {
     //exception processing
     try
     {
       conn.commit();
     }
     catch (SQLException e)
     {
       System.out.println("CDCConnection: commit failed: " +
                        e.getErrorCode() + e.getMessage());
       e.printStackTrace();
     }
   }

   /**
    * Unlike the other close helpers, this one also tolerates a null argument, so callers can pass
    * a result set that was never assigned because the query failed.
    */
   protected static void tryOrsetClose(OracleResultSet orset)
   {
     //exception processing
     try
     {
       orset.close();
     }
     catch (NullPointerException e)
     {
       //ignore error, orset was never used
     }
     catch (SQLException e)
     {
       System.out.println("CDCConnection: ResultSet close failed " +
                        e.getErrorCode() + " " + e.getMessage());
       e.printStackTrace();
     }
   }

   protected static void tryPstmtClose(OraclePreparedStatement pstmt)
   {
     //exception processing
     try
     {
       pstmt.close();
     }
     catch (SQLException e)
     {
       System.out.println("CDCConnection: PreparedStatement close failed " +
                        e.getErrorCode() + " " + e.getMessage());
       e.printStackTrace();
     }
   }

   /**
    * Undoes the uncommitted work on the shared connection; a failure is only printed, so callers
    * cannot tell whether the rollback took effect.
    */
   protected static void tryRollback()
   {
     try
     {
       conn.rollback();
     }
     catch (SQLException e)
     {
       System.out.println("CDCConnection: rollback failed: " +
                        e.getErrorCode() + e.getMessage());
       e.printStackTrace();
     }
   }

   protected static void tryStmtClose(Statement stmt)
   {
     //exception processing
     try
     {
       stmt.close();
     }
     catch (SQLException e)
     {
       System.out.println("CDCConnection: Statement close failed " +
                        e.getErrorCode() + " " + e.getMessage());
       e.printStackTrace();
     }
   }
};
