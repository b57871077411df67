package com.syrorio.jdbc.mss.odbc;

import java.sql.SQLWarning;

/**
 * An AgOdbcSQLWarning is an ODBC specific SQLWarning that also carries
 * the value returned by the call that raised it.
 */
public class AgOdbcSQLWarning extends SQLWarning {

    /**
     * This holds the result of the call that raised the warning, so a caller can catch the warning
     * and still use that result. It is null unless the code raising the warning sets it, and no
     * constructor here sets it.
     */
    Object value;

    /**
     * Constructs an AgOdbcSQLWarning object with default values.
     */
    public AgOdbcSQLWarning() {
	super();
    }
    /**
     * Constructs an AgOdbcSQLWarning object with the given reason.
     */
    public AgOdbcSQLWarning(String reason) {
	super(reason);
    }
    /**
     * Constructs an AgOdbcSQLWarning object with the given reason and SQLState.
     */
    public AgOdbcSQLWarning(String reason, String sqlState) {
	super(reason,sqlState);
    }

    /**
     * Constructs an AgOdbcSQLWarning object with the given reason, SQLState,
     * and vendorCode.
     */
    public AgOdbcSQLWarning(String reason, String sqlState, int vendorCode) {
	super(reason,sqlState,vendorCode);
    }
}
