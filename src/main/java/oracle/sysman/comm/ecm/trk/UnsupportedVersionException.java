package oracle.sysman.comm.ecm.trk;

/**
 * Raised when operator is presented with a version
 * Which is not supported.
 */
public class UnsupportedVersionException extends NLSException
{
    /**
     * Default constructor.
     */
    public UnsupportedVersionException()
    {
        // This constructor and the String one bypass the bundle lookup; only the message text, if
        // any, is kept.
        super();
    }

    /**
     * Constructor.
     * @param s Body of exception.
     */
    public UnsupportedVersionException(String s)
    {
        super(s);
    }


    /**
     * This is for NLSEngine reuse, specially when it is invoked by
     * another class.
     * @param className a name of a main message bundle
     * @param resId a message resource Id
     * @param args arguments to be replaced {1} etc. in the resource string
     * @param cause a Throwable cause
     */
    public UnsupportedVersionException(String s, String className, String resId, Object[] args, Throwable cause)
    {
        // Full form. The shorter bundle overloads all forward here, passing null for arguments or
        // cause they lack.
        super(s, className, resId, args, cause);
    }

    /**
     * This is for NLSEngine reuse, specially when it is invoked by
     * another class.
     * @param className a name of a main message bundle
     * @param resId a message resource Id
     * @param args arguments to be replaced {1} etc. in the resource string
     */
    public UnsupportedVersionException(String s, String className, String resId, Object[] args)
    {
        // No cause is attached.
        this(s, className, resId, args, null);
    }


    /**
     * This is for NLSEngine reuse, specially when it is invoked by
     * another class
     * @param className a name of a main message bundle
     * @param resId a message resource Id
     */
    public UnsupportedVersionException(String s, String className, String resId)
    {
        // No message arguments and no cause.
        this(s, className, resId, null, null);
    }


    /**
     * This is for NLSEngine reuse, specially when it is invoked by
     * another class
     * @param className a name of a main message bundle
     * @param resId a message resource Id
     * @param cause  a Throwable cause
     */
    public UnsupportedVersionException(String s, String className, String resId, Throwable cause)
    {
        // No message arguments; only the cause is passed on.
        this(s, className, resId, null, cause);
    }


} // end class UnsupportedVersionException
