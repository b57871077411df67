// Stands in for the version report of the jBroker Web toolkit (com.syrorio.jbroker.web.Version).
// No jBroker Web build is installed here (its SOAP classes are stand-ins), so there is no
// version or build to report and both calls say so.
package com.syrorio.jbroker.web;

public class Version
{
    public static String getVersion()
    {
        throw new IllegalStateException("no jBroker Web build is installed");
    }

    public static String getBuild()
    {
        return getVersion();
    }
}
