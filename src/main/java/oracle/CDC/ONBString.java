package oracle.CDC;

import java.sql.SQLException;

/*
 * A class that turn valid input strings into OLD, NEW or BOTH.
 * 
 * Comparisons are case-insensitive.
 * It can only be one of them, none of them is not a valid input.
 * The input value for each parameter is stored as a single character
 * type string.
 *
 */
class ONBString {
 
    private String string; /* 
			    * This is either "O", "N" or "B"
			    */ 
    
    /* 
     * These constant strings are to formulate error messages.
     */
    private static final String OLD="OLD";
    private static final String NEW="NEW";
    private static final String BOTH="BOTH";
    private static final String O="O";
    private static final String N="N";
    private static final String B="B";
    private static final String NULL="null";
    private static final String EMPTYSTRING="''";
    private static final String VALUES="OLD, NEW, or BOTH";

    /**
     * Leaves the code unset, so value() returns null until one is assigned.
     */
    protected ONBString()
    {
    }
    
    /**
     * The match is case-insensitive, so "old" and "Old" both store "O". Null is reported as "null"
     * in error 31451, an empty value as '', and any other value as given.
     */
    protected ONBString(String parameterValue, String parameterName)
        throws SQLException
    {
        if (parameterValue == null)
            throw new CDCException(31451, NULL);
        if (parameterValue.length()==0)
            throw new CDCException(31451, EMPTYSTRING);
        
        if (parameterValue.equalsIgnoreCase(OLD))
            this.string=O;
        else if (parameterValue.equalsIgnoreCase(NEW))
            this.string=N;
        else if (parameterValue.equalsIgnoreCase(BOTH))    
            this.string=B;
        else
            throw new CDCException(31451, 
                                   parameterValue);
    }
    
    protected static String decode(String code)
        throws SQLException
    {
        String captured=null;
        
        // This is the reverse of the constructor, but the match is case-sensitive. "o" throws
        // 31451, and a null code throws before any check is made.
        if (code.equals("O"))
            captured=OLD;
        else if (code.equals("N"))
            captured=NEW;
        else if (code.equals("B"))
            captured=BOTH;
        else
            throw new CDCException(31451,
                                   code);
        return captured;
    }    

    protected String value()
    {
        return this.string;
    }

    
}
