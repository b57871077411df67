package com.syrorio.b2b.rt;

/**
 * Runtime exception whose messages are looked up in the RTMessages
 * resource bundle.
 */
public class GNVRuntimeException extends GNVBaseRuntimeException
{
    public GNVRuntimeException(String disname,Object[] args)
    {
        super(disname,args);
    }

    public GNVRuntimeException(String disname)
    {
        super(disname);
    }

    public GNVRuntimeException(String disname,Exception e)
    {
        super(disname,e);
    }

    /**
     * Constructs a GNVRuntimeException
     * @param disname The displayname of the exception within the RTMessages.properties file
     * @param args Objects that are referenced by the displayname
     */
    public GNVRuntimeException(String disname, Object[] args, Exception e)
    {
        super(disname, args, e);
    }

    /**
     * Messages for this exception are looked up in com.syrorio.b2b.rt.RTMessages with the default
     * locale. The shadow bundle is com.syrorio.b2b.rt.nontransRTMessages.
     */
    public GNVResourceBundle getBundle()
    {
        return GNVResourceBundle.getBundle("com.syrorio.b2b.rt.RTMessages");
    }

}
