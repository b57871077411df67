/*
 * Chooses a WSDL generator by the use argument, not by style: document gives a
 * GNVDocWSDLGenerator, rpc gives a GNVRpcWSDLGenerator, and any other value returns null.
 */
package com.syrorio.b2b.rt.wsdl;

public class GNVWSDLGeneratorFactory {
    public static final String DOCUMENT_BINDING_TYPE = "document";
    public static final String RPC_BINDING_TYPE = "rpc";

    public static IGNVWSDLGenerator createGenerator(String style, String use)
        throws GNVWSDLException
    {
        IGNVWSDLGenerator generator = null;
        try
        {
            if(DOCUMENT_BINDING_TYPE.equals(use))
            {
                generator = new GNVDocWSDLGenerator();
                // A null or empty style turns off binding generation on the chosen generator.
                if(style == null || style.length() == 0)
                    ((GNVDocWSDLGenerator)generator).setGenerateBindingInd(false);
            }
            if(RPC_BINDING_TYPE.equals(use))
            {
                generator = new GNVRpcWSDLGenerator();
                if(style == null || style.length() == 0)
                    ((GNVRpcWSDLGenerator)generator).setGenerateBindingInd(false);
            }
        }
        catch(Throwable e)
        {
            // Any failure while building is reported as rt006801, carrying the cause's class name
            // and message.
            throw new GNVWSDLException("rt006801", new Object[] {
                e.getClass().getName(), e.getMessage()
            }, e);
        }
        return generator;
    }
}
