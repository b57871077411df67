/*
 * Stand-in for iWay's com.ibi.afjca.novell.ExtendConnectionFactory (iWay can't be had): the CCI
 * connection factory of the iWay container. A connection is opened for one installed adapter
 * (StandInAdapters) and one of its target configurations, which the container reads from the
 * storage made by the factory class the system property iwaf.storage.factory names (a class with
 * a static createStorage(Map adapters, IFactory, String composerContext, ILogger)).
 */
package com.ibi.afjca.novell;

import com.ibi.common.IDocument;
import com.iwaysoftware.af.container.IFactory;
import com.iwaysoftware.af.container.IStorage;
import com.iwaysoftware.af.container.IWAFFactory;

import java.util.Map;

import javax.naming.Reference;
import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.IndexedRecord;
import javax.resource.cci.Interaction;
import javax.resource.cci.InteractionSpec;
import javax.resource.cci.LocalTransaction;
import javax.resource.cci.Record;
import javax.resource.cci.RecordFactory;
import javax.resource.cci.ResourceAdapterMetaData;
import javax.resource.cci.ResultSetInfo;
import javax.resource.cci.ResourceWarning;

public class ExtendConnectionFactory implements javax.resource.cci.ConnectionFactory
{
    private final ExtendManagedConnectionFactory mcf;
    private Reference reference;
    private boolean destroyed;

    ExtendConnectionFactory(ExtendManagedConnectionFactory mcf) { this.mcf = mcf; }

    public Connection getConnection() throws ResourceException
    {
        throw new ResourceException("an IWAF connection needs an IWAFConnectionSpec");
    }

    public Connection getConnection(ConnectionSpec spec) throws ResourceException
    {
        if (destroyed)
            throw new ResourceException("connection factory destroyed");
        IWAFConnectionSpec s = (IWAFConnectionSpec) spec;
        StandInAdapters.Adapter adapter = (StandInAdapters.Adapter) StandInAdapters.installed.get(s.adapterName);
        if (adapter == null)
            throw new ResourceException("adapter " + s.adapterName + " is not installed");
        return new Conn(s, adapter, config(s));
    }

    /** The adapter's target configuration whose name ends with the spec's config name, or null without storage. */
    private IDocument config(IWAFConnectionSpec s) throws ResourceException
    {
        String factory = System.getProperty("iwaf.storage.factory");
        if (factory == null || s.config == null)
            return null;
        IStorage storage;
        try
        {
            storage = (IStorage) Class.forName(factory).getMethod("createStorage", Map.class, IFactory.class, String.class,
                    com.ibi.common.ILogger.class).invoke(null, StandInAdapters.installed, IWAFFactory.INSTANCE, mcf.composerContext, null);
        }
        catch (Exception e)
        {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            ResourceException re = new ResourceException("no storage: " + cause);
            re.initCause(cause);
            throw re;
        }
        String[] names = storage == null ? new String[0] : storage.listConfigurations(s.adapterName);
        for (int i = 0; i < names.length; i++)
            if (names[i].endsWith(s.config))
                return storage.loadConfiguration(s.adapterName, names[i]);
        throw new ResourceException("no target configuration " + s.config + " for adapter " + s.adapterName);
    }

    public RecordFactory getRecordFactory() { return new IWAFRecordFactory(); }

    public ResourceAdapterMetaData getMetaData() throws ResourceException
    {
        throw new NotSupportedException("no resource adapter metadata");
    }

    public void setReference(Reference ref) { reference = ref; }

    public Reference getReference() { return reference; }

    public void destroy() { destroyed = true; }

    private static class Conn implements Connection, ConnectionMetaData
    {
        final IWAFConnectionSpec spec;
        final StandInAdapters.Adapter adapter;
        final IDocument config;
        boolean closed;

        Conn(IWAFConnectionSpec spec, StandInAdapters.Adapter adapter, IDocument config)
        {
            this.spec = spec;
            this.adapter = adapter;
            this.config = config;
        }

        public Interaction createInteraction() throws ResourceException
        {
            if (closed)
                throw new ResourceException("connection closed");
            return new Inter(this);
        }

        public LocalTransaction getLocalTransaction() throws ResourceException
        {
            throw new NotSupportedException("IWAF adapters have no local transactions");
        }

        public ConnectionMetaData getMetaData() { return this; }

        public ResultSetInfo getResultSetInfo() throws ResourceException
        {
            throw new NotSupportedException("no result sets");
        }

        public void close() { closed = true; }

        public String getEISProductName() { return spec.adapterName; }

        public String getEISProductVersion() { return "stand-in"; }

        public String getUserName() { return null; }
    }

    private static class Inter implements Interaction
    {
        private final Conn conn;

        Inter(Conn conn) { this.conn = conn; }

        public Record execute(InteractionSpec spec, Record input) throws ResourceException
        {
            String function = ((IWAFInteractionSpec) spec).functionName;
            String request = input instanceof IWAFRecord ? ((IWAFRecord) input).getRootXML() : (String) ((IndexedRecord) input).get(0);
            String response;
            try
            {
                response = conn.adapter.process(function, conn.config, request);
            }
            catch (Exception e)
            {
                ResourceException re = new ResourceException(conn.spec.adapterName + " failed: " + e.getMessage());
                re.initCause(e);
                throw re;
            }
            if (input instanceof IWAFRecord)
            {
                IWAFRecord out = new IWAFRecord("output");
                out.setRootXML(response);
                return out;
            }
            IndexedRecord out = new IWAFRecordFactory().createIndexedRecord("output");
            out.add(response);
            return out;
        }

        public boolean execute(InteractionSpec spec, Record input, Record output) throws ResourceException
        {
            throw new NotSupportedException("IWAF interactions return their output record");
        }

        public void close() {}

        public Connection getConnection() { return conn; }

        public ResourceWarning getWarnings() { return null; }

        public void clearWarnings() {}
    }
}
