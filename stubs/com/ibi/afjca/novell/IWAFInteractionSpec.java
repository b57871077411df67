/* Stand-in for iWay's com.ibi.afjca.novell.IWAFInteractionSpec (iWay can't be had): PROCESS runs a request, IWAE a metadata request. */
package com.ibi.afjca.novell;

public class IWAFInteractionSpec implements javax.resource.cci.InteractionSpec
{
    String functionName;

    public void setFunctionName(String name) { functionName = name; }
}
