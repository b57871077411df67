package com.syrorio.b2b.ee.jdbc.dt;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The tables of the window's database and their columns, read from the connection's metadata.
 * A table is listed as SCHEMA.TABLE when it has a schema.
 */
public class GVJDBCTableDataHelper
{
	private final GVJDBCComponentWindow mWindow;

	public GVJDBCTableDataHelper(GVJDBCComponentWindow aWindow)
	{
		mWindow = aWindow;
	}

	/** The names of the tables (and, if the menu says so, of the system tables). */
	public Vector getTableList()
	{
		Vector lTables = new Vector();
		Connection lConn = mWindow.getConnection();
		// TABLE, VIEW and SYSTEM TABLE are standard JDBC table types. System tables are asked for
		// only when the window says so.
		String[] lTypes = mWindow.showSystemTables() ? new String[] {"TABLE", "VIEW", "SYSTEM TABLE"} : new String[] {"TABLE", "VIEW"};
		try
		{
			// With no connection, the list is empty. Null catalog and schema and the "%" pattern
			// ask for every table.
			ResultSet rs = lConn == null ? null : lConn.getMetaData().getTables(null, null, "%", lTypes);
			try
			{
				while (rs != null && rs.next())
					lTables.addElement(rs.getString(2) == null ? rs.getString(3) : rs.getString(2) + "." + rs.getString(3));
			}
			finally
			{
				if (rs != null)
					rs.close();
			}
		}
		catch (SQLException e)
		{
			// On a metadata failure, the trace is printed and the tables read so far are returned.
			e.printStackTrace();
		}
		return lTables;
	}

	/** The helper, as the place table names are looked up in. */
	public GVJDBCTableDataHelper getColumnInfo()
	{
		return this;
	}

	/** The name of a listed table as the database knows it (its schema part dropped). */
	public String getTableName(String asListedName)
	{
		// Drops everything up to the last dot: HR.EMP gives EMP, and EMP stays EMP.
		return asListedName.substring(asListedName.lastIndexOf('.') + 1);
	}

	/** The columns (GNVColumnInfoDetail) of the table. */
	public Vector getColumnList(String asTableName)
	{
		Vector lColumns = new Vector();
		Connection lConn = mWindow.getConnection();
		try
		{
			// The schema is not given, so columns of same-named tables in every schema are listed.
			// The name is a JDBC pattern, where _ and % match other characters.
			ResultSet rs = lConn == null ? null : lConn.getMetaData().getColumns(null, null, asTableName, "%");
			try
			{
				while (rs != null && rs.next())
					lColumns.addElement(new GNVColumnInfoDetail(asTableName + "." + rs.getString(4), rs.getString(6)));
			}
			finally
			{
				if (rs != null)
					rs.close();
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return lColumns;
	}

	/** A column: TABLE.COLUMN and its type. */
	public static class GNVColumnInfoDetail
	{
		private final String msName, msType;

		GNVColumnInfoDetail(String asName, String asType)
		{
			msName = asName;
			msType = asType;
		}

		public String getColumnName()
		{
			return msName;
		}

		public String toString()
		{
			return msName.substring(msName.lastIndexOf('.') + 1) + " (" + msType + ")";
		}
	}
}
