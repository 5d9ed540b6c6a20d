/*
 * Turns a yes/no parameter into a boolean once, at construction; isY and isN then always return
 * opposite values. A null or empty value, or one not starting with Y or N, throws CDCException
 * 31452 naming that value.
 */
package oracle.CDC;

import java.sql.SQLException;

class YNString {
    private boolean yes;
    private static final String Y = "Y"; 
    private static final String N = "N";
    private static final String YORN = "Y or N";
    private static final String NULL = "null";
    private static final String EMPTYSTRING = "''";
    protected YNString(String parameterValue, String parameterName) throws SQLException {
        // String value must not be null or empty
        if (parameterValue == null) throw new CDCException(31452, NULL);
        if (parameterValue.length() == 0) throw new CDCException(31452, EMPTYSTRING);
        // Only the first letter counts, in any case, so "yes" and "y" give true and "No" gives
        // false.
        if ((parameterValue.toUpperCase()).startsWith(Y))
            yes = true;
        else if ((parameterValue.toUpperCase()).startsWith(N))
            yes = false;
        else
            throw new CDCException(31452, parameterValue);
    }

    protected boolean isN() {
        return !yes;
    }

    protected boolean isY() {
        return yes;
    }

}
