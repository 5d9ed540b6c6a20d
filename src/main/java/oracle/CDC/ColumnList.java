package oracle.CDC;

import java.util.Vector;

/*
 * A cursor over a comma separated list of columns, each entry "name" or
 * "name type". Commas inside parentheses (NUMBER(10,2)) or double quotes
 * do not separate entries. Names are returned without their quotes;
 * unquoted names are upper-cased, as the dictionary holds them.
 */
class ColumnList {

    /**
     * The list exactly as given; getQuotedNameList and toUpperCase work from it, not from the
     * parsed entries.
     */
    private String text;
    private Vector entries = new Vector();
    /**
     * Starts before the first entry, so next() must be called before getName().
     */
    private int current = -1;

    private static final String DQUOTE = "\"";
    // column types change data capture cannot capture (ORA-31513)
    private static final String UNSUPPORTED =
        " BFILE BLOB CLOB NCLOB LONG ROWID UROWID XMLTYPE ";

    protected ColumnList(String columnList)
    {
        text = columnList;
        int depth = 0;
        boolean quoted = false;
        int start = 0;
        // Runs one step past the end with a made-up comma, so the last entry is stored like the
        // others; "A, B" gives A and B.
        for (int i = 0; i <= text.length(); i++)
        {
            char c = (i < text.length()) ? text.charAt(i) : ',';
            // Parentheses and commas inside a quoted name neither nest nor split.
            if (c == '"')
                quoted = !quoted;
            else if (!quoted && c == '(')
                depth++;
            else if (!quoted && c == ')')
                depth--;
            else if (!quoted && depth == 0 && c == ',')
            {
                String entry = text.substring(start, i).trim();
                // Blank entries are dropped: "A,,B," gives two entries.
                if (entry.length() > 0)
                    entries.add(entry);
                start = i + 1;
            }
        }
    }

    protected boolean next()
    {
        return ++current < entries.size();
    }

    protected int getCount()
    {
        return entries.size();
    }

    protected String getName()
    {
        String name = nameOf((String)entries.get(current));
        if (name.startsWith(DQUOTE))
            return name.substring(1, name.length() - 1);
        return name.toUpperCase();
    }

    // "A, B": the names as written, so that a new ColumnList reads them alike
    protected String getNameList()
    {
        StringBuffer list = new StringBuffer();
        for (int i = 0; i < entries.size(); i++)
        {
            if (i > 0)
                list.append(", ");
            list.append(nameOf((String)entries.get(i)));
        }
        return list.toString();
    }

    // "'A', 'B'", for COLUMN_NAME IN (...)
    protected String getQuotedNameList()
    {
        StringBuffer list = new StringBuffer();
        // A fresh cursor, so this one's position is left where it was.
        ColumnList cl = new ColumnList(text);
        while (cl.next())
        {
            if (list.length() > 0)
                list.append(", ");
            list.append("'").append(ChangeSet.quoteLiteral(cl.getName())).append("'");
        }
        return list.toString();
    }

    // the whole list upper-cased outside double quotes
    protected String toUpperCase()
    {
        StringBuffer upper = new StringBuffer();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == '"')
                quoted = !quoted;
            upper.append(quoted ? c : Character.toUpperCase(c));
        }
        return upper.toString();
    }

    // true if an entry's type is one change data capture cannot capture
    protected boolean unsupportedType()
    {
        for (int i = 0; i < entries.size(); i++)
        {
            String entry = (String)entries.get(i);
            // The type is the first word after the name, cut at a blank or parenthesis: "AMOUNT
            // number(10,2)" gives NUMBER.
            String type = entry.substring(nameOf(entry).length()).trim().toUpperCase();
            type = type.split("[\\s(]", 2)[0];
            // Blanks on both sides, so only a whole type name matches: ROW does not match inside
            // ROWID.
            if (type.length() > 0 && UNSUPPORTED.indexOf(" " + type + " ") >= 0)
                return true;
        }
        return false;
    }

    // the name of an entry as written: up to the closing quote or a blank
    private static String nameOf(String entry)
    {
        if (entry.startsWith(DQUOTE))
        {
            int end = entry.indexOf('"', 1);
            // With no closing quote the whole entry counts as the name.
            return (end < 0) ? entry : entry.substring(0, end + 1);
        }
        // An unquoted name ends at the first whitespace character.
        return entry.split("\\s", 2)[0];
    }
}
