package com.syrorio.jdbc.mss.odbc;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The parameter values of one batch entry of a prepared statement, kept by addBatch() until
 * executeBatch() binds them to the statement.
 */
class PvBindVariableHelper
{
	/**
	 * Each binding keeps the arguments of one setter call and replays them on a statement later.
	 */
	private interface Binding { void bind(AgOdbcPreparedStatement ps) throws SQLException; }

	/**
	 * Bindings are kept in call order. Setting the same parameter twice keeps both, and the later
	 * one is bound last.
	 */
	private final ArrayList m_bindings = new ArrayList();

	/**
	 * The array reference is captured, not copied here, so changes made to it before
	 * preparedBindAll are what gets bound.
	 */
	void setValue(int a_paramNumber, int a_dataType, byte[] a_data) { m_bindings.add(new Binding() { public void bind(AgOdbcPreparedStatement ps) throws SQLException { ps.bindBinary(a_paramNumber, a_dataType, a_data); } }); }

	void setValue(int a_paramNumber, int a_dataType, int a_scale, String a_data) { m_bindings.add(new Binding() { public void bind(AgOdbcPreparedStatement ps) throws SQLException { ps.bindChar(a_paramNumber, a_dataType, a_scale, a_data); } }); }

	void setValue(int a_paramNumber, java.sql.Date a_date) { m_bindings.add(new Binding() { public void bind(AgOdbcPreparedStatement ps) throws SQLException { ps.bindDate(a_paramNumber, a_date); } }); }

	void setValue(int a_paramNumber, double a_double) { m_bindings.add(new Binding() { public void bind(AgOdbcPreparedStatement ps) throws SQLException { ps.bindDouble(a_paramNumber, a_double); } }); }

	void setValue(int a_paramNumber, float a_float) { m_bindings.add(new Binding() { public void bind(AgOdbcPreparedStatement ps) throws SQLException { ps.bindFloat(a_paramNumber, a_float); } }); }

	void setValue(int a_paramNumber, int a_ODBCType, int a_int) { m_bindings.add(new Binding() { public void bind(AgOdbcPreparedStatement ps) throws SQLException { ps.bindInt(a_paramNumber, a_ODBCType, a_int); } }); }

	void setValue(int a_paramNumber, long a_long) { m_bindings.add(new Binding() { public void bind(AgOdbcPreparedStatement ps) throws SQLException { ps.bindLong(a_paramNumber, a_long); } }); }

	void setNull(int a_paramNumber, int a_datatype) { m_bindings.add(new Binding() { public void bind(AgOdbcPreparedStatement ps) throws SQLException { ps.bindNull(a_paramNumber, a_datatype); } }); }

	void setValue(int a_paramNumber, InputStream a_inputStream, int a_length, int a_dataType, int a_streamType)
	{
		// The stream is handed to the statement only when preparedBindAll runs, not when this
		// setter is called.
		m_bindings.add(new Binding() { public void bind(AgOdbcPreparedStatement ps) throws SQLException { ps.bindStream(a_paramNumber, a_inputStream, a_length, a_dataType, a_streamType); } });
	}

	void setValue(int a_paramNumber, java.sql.Time a_time) { m_bindings.add(new Binding() { public void bind(AgOdbcPreparedStatement ps) throws SQLException { ps.bindTime(a_paramNumber, a_time); } }); }

	void setValue(int a_paramNumber, java.sql.Timestamp a_timestamp) { m_bindings.add(new Binding() { public void bind(AgOdbcPreparedStatement ps) throws SQLException { ps.bindTimestamp(a_paramNumber, a_timestamp); } }); }

	/** Binds the kept values to the statement, in the order they were set. */
	void preparedBindAll(AgOdbcPreparedStatement ps) throws SQLException
	{
		// With no bindings this binds nothing. The first SQLException stops the loop and leaves
		// the earlier bindings applied.
		for (int i = 0; i < m_bindings.size(); i++)
			((Binding) m_bindings.get(i)).bind(ps);
	}
}
