package com.syrorio.b2b.ee.jdbc.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * This class will handle all the connection components to JDBC comm. nodes.
 *
 */

public class GNVJDBCConnectionComponent extends GNVConnectionComponent {

    /** Info on original autocommit flag */
    private boolean mbOriginalAutoCommit;

    /** Info on dirty flag */
    private boolean mbDirty = false;

    /** UseExecuteQuery flag */
    private boolean mbUseExecuteQuery = false;

    /**
     * Constructor
     * @param connectionComponent
     */
    public GNVJDBCConnectionComponent(GNVConnectionComponent connectionComponent) {
        // The name "connection" goes to the base constructor, and the object factory comes from
        // the wrapped component. Only the connection is taken from that component; its dirty,
        // autocommit and use-execute-query flags are not copied here.
        super(connectionComponent.getGNVXObjectFactory(), "connection");
        setConnection(connectionComponent);
    }

    /**
     * Set the original autocommit flag.
     * @param b
     */
    public void setOriginalAutoCommit(boolean b) {
        mbOriginalAutoCommit = b;
    }

    /**
     * @return the original autocommit flag
     */
    public boolean getOriginalAutoCommit() {
        return mbOriginalAutoCommit;
    }

    /**
     * Set the dirty flag.
     * @param b
     */
    public void setIsDirty(boolean b) {
        mbDirty = b;
    }

    /**
     * @return the dirty flag
     */
    public boolean getIsDirty() {
        return mbDirty;
    }


    /**
     * Sets the underlying connection object for this transaction
     * @param connectionComponent
     */
    public void setConnectionInfo(GNVConnectionComponent connectionComponent) {
        // When the source is not a JDBC component, only the dirty flag is reset. The original
        // autocommit and use-execute-query flags keep whatever value this object already had.
        setConnection(connectionComponent);
        if (connectionComponent instanceof GNVJDBCConnectionComponent){
            setIsDirty(((GNVJDBCConnectionComponent)connectionComponent).getIsDirty());
            setOriginalAutoCommit(((GNVJDBCConnectionComponent)connectionComponent).getOriginalAutoCommit());
            setUseExecuteQueryFlag(((GNVJDBCConnectionComponent)connectionComponent).isUseExecuteQueury());
        } else {
            setIsDirty(false);
        }
    }

    /**
     * @see GNVConnectionComponent#quickCopy(GNVConnectionComponent)
     */
    public void quickCopy(GNVConnectionComponent component) {
        super.quickCopy(component);
        // The base copy runs first, then the JDBC flags are copied from the same component.
        setConnectionInfo(component);
    }

    /**
     * @see GNVConnectionComponent#isTransactionSupported()
     */
    public boolean isTransactionSupported() {
        // Always true, so commit and rollback below are reached. They cast getConnectionHandler()
        // to java.sql.Connection and fail with ClassCastException for any other handler.
        return true;
    }

    /**
     * @see Connection#commit()
     */
    public void commit() throws GNVException {

        // Autocommit is restored only after a successful commit. A failure in that restore
        // surfaces as key rtJDBC000504 from setAutocommit, not as rtJDBC000501.
        try {
            ((Connection) getConnectionHandler()).commit();

            // reset the autocommit to its original value
            setAutocommit(getOriginalAutoCommit());
        } catch (SQLException sqle) {
            throw new GNVJDBCException("rtJDBC000501", sqle);
        }
    }


    /**
     * @see Connection#rollback()
     */
    public void rollback() throws GNVException {

        // Same order as commit. A failed rollback leaves autocommit as it was, and a failed
        // restore reports rtJDBC000504.
        try {
            ((Connection) getConnectionHandler()).rollback();

            // reset the autocommit to its original value
            setAutocommit(getOriginalAutoCommit());
        } catch (SQLException sqle) {
            throw new GNVJDBCException("rtJDBC000502", sqle);
        }
    }


    /**
     * @see java.sql.Connection#close()
     */
    public void close() throws GNVException {
        try {
            Connection conn = (Connection) getConnectionHandler();
            // An already closed connection is skipped, so calling close twice does not throw.
            if (!conn.isClosed()) {
                conn.close();
            }
        } catch (SQLException sqle) {
            throw new GNVJDBCException("rtJDBC000503", sqle);
        }
    }


    /**
     * @see java.sql.Connection#setAutoCommit(boolean)
     */
    public void setAutocommit(boolean autoCommit) throws GNVException {
        try {
            ((Connection) getConnectionHandler()).setAutoCommit(autoCommit);
        } catch (SQLException sqle) {
            throw new GNVJDBCException("rtJDBC000504", sqle);
        }
    }


    /**
     * Set the useExecuteQuery flag
     * @param useExecuteQueryFlag
     */
    public void setUseExecuteQueryFlag(boolean useExecuteQueryFlag) {
        mbUseExecuteQuery = useExecuteQueryFlag;
    }


    /**
     * Get the status of the useExecuteQuery flag
     * @return the useExecuteQuery flag
     */
    public boolean isUseExecuteQueury() {
        return mbUseExecuteQuery;
    }


}
