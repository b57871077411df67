/* Stand-in for iWay's com.ibi.afjca.novell.IWAFConnectionSpec (iWay can't be had): which adapter and which of its target configurations a connection is for. */
package com.ibi.afjca.novell;

public class IWAFConnectionSpec implements javax.resource.cci.ConnectionSpec
{
    String adapterName, config;

    public void setAdapterName(String name) { adapterName = name; }

    public void setConfig(String name) { config = name; }
}
