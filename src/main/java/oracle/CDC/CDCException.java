/*
 * Unchecked exception that carries a numeric error code and an optional chained exception. The
 * constructors taking zero to three string arguments also report the error to the database at
 * once: passErrorToUser binds the negated code and the strings to a procedure call on the SQLJ
 * default connection. The constructor that takes an Exception only records the code, message and
 * cause, and makes no database call. Because the call runs during construction, a SQLException
 * from it escapes the constructor, and no CDCException is produced.
 */
package oracle.CDC;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import sqlj.runtime.ref.ConnectionContextImpl;
import sqlj.runtime.ref.DefaultContext;

public class CDCException extends RuntimeException
{
   private int error_code;
   private String arg1, arg2, arg3;
   private Exception next_ex;
   /**
    * Kept as fields only because passErrorToUser prepares and closes the statement on them;
    * nothing else reads them.
    */
   private CallableStatement err_stmt;
   private Connection db_conn;

   CDCException(int err_code) throws SQLException
   {
     this.error_code = err_code;
     next_ex = null;
     passErrorToUser(0);
   }

   CDCException(int err_code, String msg1) throws SQLException
   {
     this.arg1 = msg1;
     this.error_code = err_code;
     next_ex = null;
     passErrorToUser(1);
   }

   /**
    * This is the only constructor that sets a message; the others call the no-argument super
    * constructor, so getMessage returns null for them.
    */
   CDCException(int err_code, String message, Exception exc)
   {
     super(message + "\n");
     this.error_code = err_code;
     this.next_ex = exc;
   }

   CDCException(int err_code, String msg1, String msg2) throws SQLException
   {
     this.arg1 = msg1;
     this.arg2 = msg2;
     this.error_code = err_code;
     next_ex = null;
     passErrorToUser(2);
   }

   CDCException(int err_code, String msg1, String msg2, String msg3)
                                                   throws SQLException
   {
     this.arg1 = msg1;
     this.arg2 = msg2;
     this.arg3 = msg3;
     this.error_code = err_code;
     next_ex = null;
     passErrorToUser(3);
   }

   public int getErrorCode()
   {
     return error_code;
   }

   public Exception getNextException()
   {
     return next_ex;
   }

   /**
    * The argument count chooses how many placeholders the call has. For example, new
    * CDCException(31442, "X") calls raise_system_error(-31442, 'X'). The constructors pass only 0
    * to 3, so the default branch is never reached from them.
    */
   private void passErrorToUser(int arg_cnt) throws SQLException
   {
       db_conn = ((ConnectionContextImpl)
                      DefaultContext.getDefaultContext()).getConnection();

       switch (arg_cnt)
       {
         case 0: err_stmt = db_conn.prepareCall(
                          "{CALL dbms_cdc_sys_ipublish.raise_system_error(?)}");
                 // The code is passed negated, so a positive code such as 31442 arrives as -31442.
                 err_stmt.setInt(1, -error_code);
                 break;
         case 1: err_stmt = db_conn.prepareCall(
                       "{CALL dbms_cdc_sys_ipublish.raise_system_error(?,?)}");
                 err_stmt.setInt(1, -error_code);
                 err_stmt.setString(2, arg1);
                 break;
         case 2: err_stmt = db_conn.prepareCall(
                     "{CALL dbms_cdc_sys_ipublish.raise_system_error(?,?,?)}");
                 err_stmt.setInt(1, -error_code);
                 err_stmt.setString(2, arg1);
                 err_stmt.setString(3, arg2);
                 break;
         case 3: err_stmt = db_conn.prepareCall(
                "{CALL dbms_cdc_sys_ipublish.raise_system_error(?,?,?,?)}");
                 err_stmt.setInt(1, -error_code);
                 err_stmt.setString(2, arg1);
                 err_stmt.setString(3, arg2);
                 err_stmt.setString(4, arg3);
                 break;
         default: throw new SQLException("too many parameters");
       }
       // The statement is closed in finally, so it is released whether execute succeeds or throws.
       try
       {
         err_stmt.execute();
       }
       finally
       {
         if (err_stmt != null)
           err_stmt.close();
       }
   }

   /**
    * Lets package code attach a cause after construction, which the database-reporting
    * constructors cannot take as an argument.
    */
   void setNextException(Exception exc)
   {
      next_ex = exc;
   }
};
