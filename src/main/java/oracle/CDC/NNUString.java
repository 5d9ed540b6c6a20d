package oracle.CDC;

import java.sql.SQLException;

/*
 * A class that rejects input string if null,
 * null string, empty string.
 *
 * Also, it turns to uppercase if not already using/quoted.
 *
 */
class NNUString {

    private String string;

    /*
     * These constant strings are to formulate error messages.
     */
    private static final String NULL="null";
    private static final String EMPTYSTRING="''";
    private static final String IDENTIFIER="identifier";
 
    
    /**
     * Null and empty values are both rejected with 31409.
     */
    protected NNUString(String parameterValue, 
                        String parameterName)
            throws SQLException
    {
        if (parameterValue == null) 
            throw new CDCException(31409);

        if (parameterValue.length()==0)
            throw new CDCException(31409);

        // "emp" is stored as "EMP". A value starting with a double quote keeps its case.
        if (parameterValue.startsWith("\""))
            // If starts with a quote, it means it is already properly quoted.
            this.string = parameterValue;
        else
            this.string = parameterValue.toUpperCase();
    }

    protected String value()
    {
        return this.string;
    }
      
}
