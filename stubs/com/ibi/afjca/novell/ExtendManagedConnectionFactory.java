/*
 * Stand-in for iWay's com.ibi.afjca.novell.ExtendManagedConnectionFactory (iWay can't be had): the
 * resource adapter's managed connection factory, used outside a J2EE server to make the
 * connection factory of the container.
 */
package com.ibi.afjca.novell;

import java.io.PrintWriter;
import java.util.Set;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.security.auth.Subject;

public class ExtendManagedConnectionFactory implements javax.resource.spi.ManagedConnectionFactory
{
    String composerContext, adapterList, logLevel;
    private PrintWriter logWriter;

    /** The base64 connection description the container's storage reads the target configuration from. */
    public void setComposerContext(String context) { composerContext = context; }

    public void setAdapterList(String adapters) { adapterList = adapters; }

    public void setLogLevel(String level) { logLevel = level; }

    public Object createConnectionFactory() { return new ExtendConnectionFactory(this); }

    public Object createConnectionFactory(ConnectionManager manager) { return createConnectionFactory(); }

    public ManagedConnection createManagedConnection(Subject subject, ConnectionRequestInfo info) throws ResourceException
    {
        throw new NotSupportedException("the stand-in container makes unmanaged connections only");
    }

    public ManagedConnection matchManagedConnections(Set connections, Subject subject, ConnectionRequestInfo info)
    {
        return null;
    }

    public void setLogWriter(PrintWriter out) { logWriter = out; }

    public PrintWriter getLogWriter() { return logWriter; }
}
