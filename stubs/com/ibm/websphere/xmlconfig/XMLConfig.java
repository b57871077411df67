// Stand-in for WebSphere 4's XML configuration tool (com.ibm.websphere.xmlconfig.XMLConfig): it
// exports the admin repository of a node as a DOM and imports changes back, through the node's
// admin server (reached through its name server). No admin server can be had here, so the
// connection is refused as when none answers.
package com.ibm.websphere.xmlconfig;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLConfig
{
    private final Vector mWarnings = new Vector();
    private final Vector mErrors = new Vector();

    public XMLConfig(String adminNode, boolean substitute) throws Exception
    {
        this(adminNode, substitute, "localhost", 900);
    }

    public XMLConfig(String adminNode, boolean substitute, String nameServer, int port) throws Exception
    {
        // Every constructor throws here, so the export and import methods are never reached.
        throw new java.rmi.ConnectException("no WebSphere admin server for node " + adminNode + " at " + nameServer + ":" + port);
    }

    public Document executeFullExport() throws Exception
    {
        throw new IllegalStateException("not connected");
    }

    public void importDOM(Element config) throws Exception
    {
        throw new IllegalStateException("not connected");
    }

    public int getNoOfWarnings()
    {
        return mWarnings.size();
    }

    public int getNoOfErrors()
    {
        return mErrors.size();
    }

    public Vector getWarnings()
    {
        return mWarnings;
    }

    public Vector getErrors()
    {
        return mErrors;
    }
}
