package com.syrorio.b2b.rt.js.rhinobinding;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunction;
import org.mozilla.javascript.IdScriptable;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.rt.GNVException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * <p>
 * <em>FOR INTERNAL USE ONLY</em>
 * </p>
 * This class is an internal implementation of IdScriptable object.
 * <p>
 */
public final class GNVRhinoRowSet extends IdScriptable
{

private transient GNVRhinoDatabase database = null;
private transient String sql = null;
private transient Statement statement = null;
private transient ResultSet resultSet = null;
private transient ResultSetMetaData resultSetMetaData = null;
private transient Vector colNames = null;
private transient boolean lastRowSeen = false;
private transient boolean firstRowSeen = false;
private transient Exception lastError = null;
private Scriptable mScope = null;
private boolean prototypeFlag;

/**
 * <p>
 * <em>FOR INTERNAL USE ONLY</em>
 * </p>
 * @param context the current javascript context.
 * @param scope the top level scope that contains the object
 * @param sealed the sealed value to be used to create the prototype.
*/
public static void init(Context context, Scriptable scope, boolean sealed)
{
	GNVRhinoRowSet prototype = 
		new GNVRhinoRowSet();
	// Marks the shared prototype, which has no SQL state; real row sets come from the other
	// constructor.
	prototype.prototypeFlag = true;
	prototype.addAsPrototype(MAX_PROTOTYPE_ID,
		context, scope, sealed);
}

GNVRhinoRowSet()
{
	setMaxId(MAX_INSTANCE_ID);
}

/**
 * Fields are assigned before the null checks; a null argument still ends construction with a
 * NullPointerException. No row is read until the first next() call.
 */
GNVRhinoRowSet(Scriptable pScope, String sql,
		GNVRhinoDatabase db,
		Statement statement,
		ResultSet resultSet) throws JavaScriptException
{
	setMaxId(MAX_INSTANCE_ID);
	mScope = pScope;
	this.sql = sql;
	database = db;
	this.statement = statement;
	this.resultSet = resultSet;

	// Required arguments
	if (sql == null)
		throw new NullPointerException(
			"sql statment is null");
	if (resultSet == null)
		throw new NullPointerException(
			"there is no result set");
	if (statement == null)
		throw new NullPointerException(
			"statement is null");
	if (db == null)
		throw new NullPointerException(
			"database is null");

	// Populate column names
	try {
		// Labels are read once here, in JDBC's 1-based order, and stored 0-based; for example,
		// label 1 sits at colNames index 0. getColumnCount and every range check use this
		// snapshot.
		resultSetMetaData = resultSet.getMetaData();
		int nCols = resultSetMetaData.getColumnCount();
		colNames = new Vector(nCols);
		for (int i = 0; i < nCols; i++) {
			String name = resultSetMetaData.getColumnLabel(i + 1);
			colNames.addElement(name);
		}
	}
	catch (SQLException e) {
		// colNames is left empty rather than null, so the object is never left with a null
		// colNames, even though construction fails.
		colNames = new Vector();
		throw new JavaScriptException("Could not get column names");
	}
	// Defer till the first call to next()
}

/**
 * <p>
 * <em>FOR INTERNAL USE ONLY</em>
 * </p>
 * 	This method gets the class name for the resultset
 * 
 * @return The String with the class name
 */
public String getClassName()
{
	return "RowSet";
}

/*
 * These are Rhino Scriptable functions that are exposed to users
 */

private static final int 
	Id_release = 1, 
	Id_next = 2,
	Id_getcolumncount = 3, 
	Id_getcolumnname = 4,
	Id_getcolumnitem = 5,
	Id_getcolumndatatypenumber = 6,
	Id_getcolumndatatypename = 7,
	Id_hasmorerows = 8,
	Id_constructor = 9, 

	MAX_PROTOTYPE_ID = 9;

  /**
   * The instance ID range reuses the prototype count of 9.
   */
  private static final int Id_length = 1, MAX_INSTANCE_ID = 9,
     ConstructorId_fromCharCode = -1;

/**
 * <p>
 * <em>FOR INTERNAL USE ONLY</em>
 * </p>
 * 	This function gives back the result of a specific method
 * @param id The id for the method 
 * @param f The invoked function
 * @param cx The context for the function
 * @param scope The scope where the function is invoked
 * @param So The object for the object to use
 * @param args The interface arguments
 * @return The value of the result or null for none
 * @throws JavaScriptException
 */
public Object execMethod(int id, IdFunction f, Context cx, Scriptable scope,
		Scriptable So, Object[] args) throws JavaScriptException	
{
	// IDs not listed here, such as Id_constructor, are handled by the superclass. Each case reads
	// args[0] without a length check, so a call with no arguments fails with an index error.
	switch (id) {
	case Id_release:
		return jsFunction_release();
	case Id_next:
		return jsFunction_next();
	case Id_getcolumncount:
		return jsFunction_getcolumncount();
	case Id_getcolumnname: {
		int iColNumber = 0;
		// Rhino hands script numbers over as Double, so 2.7 becomes column 2 by truncation. Any
		// other value goes through Integer.parseInt, which throws NumberFormatException for text
		// such as "abc".
		if (args[0] instanceof Double) {
			Double dcolNumber = (Double) args[0];
			iColNumber = dcolNumber.intValue();
		} else
			iColNumber = Integer.parseInt(args[0].toString());

		return jsFunction_getcolumnname(iColNumber);
	}
	case Id_getcolumnitem:
		return jsFunction_getcolumnitem(args[0].toString());

	case Id_getcolumndatatypenumber: {
		int iColNumber = 0;
		if (args[0] instanceof Double) {
			Double dcolNumber = (Double) args[0];
			iColNumber = dcolNumber.intValue();
		} else
			iColNumber = Integer.parseInt(args[0].toString());

		return jsFunction_getcolumndatatypenumber(iColNumber);
	}	
	case Id_getcolumndatatypename: {
		int iColNumber = 0;
		if (args[0] instanceof Double) {
			Double dcolNumber = (Double) args[0];
			iColNumber = dcolNumber.intValue();
		} else
			iColNumber = Integer.parseInt(args[0].toString());

		return jsFunction_getcolumndatatypename(iColNumber);
	}	
	case Id_hasmorerows:
		// Reports true until next() has returned false or failed once; it does not look ahead for
		// a further row.
		return new Boolean(jsFunction_hasmorerows());	
	}
	return super.execMethod(id, f, cx, scope, So, args);
}

/*
 * Implementations of the script functions, dispatched from execMethod.
 */

/**
 * 	The function returns the number of columns in the result set

 * @return The number of columns
 */
private Integer jsFunction_getcolumncount()
{
	return new Integer(colNames.size());
}

/**
 * 	The function returns the last exception being processed
 * @return The last exception
 */
private Object jsFunction_getlasterror() throws JavaScriptException
{
	if (lastError == null)
		return null;
	try {
		return GNVRhinoWrapper.normalizeValue(lastError, mScope);
	}
	catch (GNVException ge) {
		throw new JavaScriptException(ge.toString());
	}
}

/**
 * 	The function closes the statement and the result set and drops
 * the references to them.
 * 
 * @return null
 */
private Object jsFunction_release()
{
	// Close, etc.
	try {
		// The statement is closed before the result set. Any SQLException is swallowed, and the
		// references are dropped either way, so a second release is harmless and later accessors
		// report a released result set.
		if (statement != null)
			statement.close();
		if (resultSet != null)
			resultSet.close();
	}
	catch (SQLException e) {
	}
	statement = null;
	resultSet = null;
	resultSetMetaData = null;
	return null;
}

/**
 * 	The function checks if there are more rows being processed
 * @return true if it has more rows to process
 */
private boolean jsFunction_hasmorerows()
{
	return !lastRowSeen;
}

/**
 * 	This function gets the data column name from the dataset.
 * @param column The column index to retrieve
 * @return The column name 
 * @throws JavaScriptException
 */
private String jsFunction_getcolumnname(int column) 
	throws JavaScriptException
{
	if (resultSet == null)
		throw new JavaScriptException(
				"Attempt to access a released result set");

	if (column <= 0 || column > colNames.size())
		throw new JavaScriptException(
				"Column index (base 1) " + column
				+ " out of range, max: " + colNames.size());

	return (String)colNames.elementAt(column - 1);
}	
/**
 * 	This function retrieves the column type based on java.sql.Types code
 * for the database
 * @param column The column index to retrieve
 * @return The column number for the type
 * @throws JavaScriptException
 */
private Integer jsFunction_getcolumndatatypenumber(int column) 
	throws JavaScriptException
{
	if (resultSet == null)
		throw new JavaScriptException(
				"Attempt to access a released result set");

	if (column <= 0 || column > colNames.size())
		throw new JavaScriptException(
				"Column index (base 1) " + column
				+ " out of range, max: " + colNames.size());
	try {
		return new Integer(resultSetMetaData.getColumnType(column));
	}
	catch (SQLException e) {
		// A metadata failure is not thrown; the script gets -1 and the exception is kept in
		// lastError.
		lastError = e;
	}
	return new Integer(-1);
}	

/**
 * 	This function retrieves the column type name based on the database
 * type name for the database
 * @param column The column index to retrieve
 * @return The column name for the type
 * @throws JavaScriptException
 */
private String jsFunction_getcolumndatatypename(int column) 
	throws JavaScriptException
{
	if (resultSet == null)
		throw new JavaScriptException(
				"Attempt to access a released result set");

	if (column <= 0 || column > colNames.size())
		throw new JavaScriptException(
				"Column index (base 1) " + column
				+ " out of range, max: " + colNames.size());

	try {
		// Column indices are 1-based, as in JDBC, and the range has already been checked against
		// colNames, so the index is passed straight through.
		return resultSetMetaData.getColumnTypeName(column);
	}
	catch (SQLException e) {
		lastError = e;
	}
	return null;
}	
/**
 * 	This function retrieves the column value for a specifc column in
 * the current dataset row.
 * @param item The column index or name to retrieve
 * @return The column object for the column
 * @throws JavaScriptException
 */
private Object jsFunction_getcolumnitem(String item) 
	throws JavaScriptException
{
	if (resultSet == null)
		throw new JavaScriptException(
				"Attempt to access a released result set");
	if (!firstRowSeen)
		throw new JavaScriptException("Attempt to access data "
				+ "before the first row is read");

       // A leading digit means a column index, otherwise a column name
	switch (item.hashCode()) {
	default:
		int i = -1;
		try {
			// An empty string throws StringIndexOutOfBoundsException here; it is caught and the
			// item falls through to a lookup by name.
			char c = item.charAt(0);
			if ('0' <= c && c <= '9') {
				try {
					i = Integer.parseInt(item);
				} catch (NumberFormatException nfe) {
					// Not integer format, must be a double number
					i = new Double(item).intValue();
				}
			}
		} catch (NumberFormatException nfe) {
			// exception := string didn't represent number
		} catch (StringIndexOutOfBoundsException e) {
		}
		// A leading digit routes to getProperty, which passes the number as is, so "1" reads
		// column 1 and "0" reaches getObject(0). Anything else, an empty string included, leaves i
		// at -1 and is looked up as a column label.
		if (i >= 0)
			return getProperty(i);
		try {
			Object val = resultSet.getObject(item);
			Object nval = GNVRhinoWrapper.normalizeValue (val, mScope);
			lastError = null;
			return nval;
		}
		catch (GNVException ge) {
			throw new JavaScriptException(ge.toString());
		}
		catch (SQLException e) {
			lastError = e;
		}
		throw new JavaScriptException(lastError.toString());
	}
}

/**
 *  Returns a property of the dataset using the column index
 * @param index The index for the column 
 * @return The object to use
 * @throws JavaScriptException
 */
private Object getProperty(int index) throws JavaScriptException
{
	// Both column paths require that next() has returned true at least once.
	if (!firstRowSeen)
		throw new JavaScriptException("Attempt to access data "
				+ "before the first row is read");
	if (resultSet == null)
		throw new JavaScriptException(
				"Attempt to access a released result set");

	try {
		Object val = resultSet.getObject(index);
		Object nval = GNVRhinoWrapper.normalizeValue (val, mScope);
		lastError = null;
		return nval;
	}
	catch (GNVException ge) {
		throw new JavaScriptException(ge.toString());
	}
	catch (SQLException e) {
		lastError = e;
	}
	throw new JavaScriptException(lastError.toString());
}

/**
 * 	This function positions the dataset to the next row
 * @return true if a row was read
 * @throws JavaScriptException
 */
private Object jsFunction_next() throws JavaScriptException
{
	boolean val = false;
	// Only one pass over the rows is allowed; after the end there is no reset, even though the
	// result set is still open.
	if (lastRowSeen)
		throw new JavaScriptException("Attempt to access a next row "
				+ "after last row has been returned");

	if (resultSet == null)
		throw new JavaScriptException(
				"Attempt to access a released result set");
	try {
		// An SQLException is recorded in lastError and thrown to the script, so a failed read is
		// not taken for the end of the rows.
		val = resultSet.next();
		lastError = null;
	}
	catch (SQLException e) {
		lastError = e;
		lastRowSeen = true;
		throw new JavaScriptException(e.toString());
	}
	// Reaching the end and a failed read both set lastRowSeen, so any later next() call throws.
	// firstRowSeen is set only once a row is actually positioned, which unlocks column reads.
	if (val)
		firstRowSeen = true;
	else
		lastRowSeen = true;
	return new Boolean(val);
}

/**
 * 	This gets the different states for the underlying resultset
 */
public String toString()
{
	return "[RowSet: '" + sql + "'"
		+ (resultSet == null 
			?   " - released]"
			: (lastRowSeen 
				? " - at end]" 
				: (firstRowSeen 
					? "]" 
					: " - at start]")));
}	

/**
 * <p>
 * <em>FOR INTERNAL USE ONLY</em>
 * </p>
 * @param id The method index
 * @return The name for the specfic method
 */
protected String getIdName(int id)
{
switch (id) {
case Id_release: return "release";
case Id_next: return "next";
case Id_getcolumncount: return "getColumnCount";
case Id_getcolumnname: return "getColumnName";
case Id_getcolumnitem: return "getColumnItem";
case Id_getcolumndatatypenumber: return "getColumnDatatypeNumber";
case Id_getcolumndatatypename: return "getColumnDatatypeName";
case Id_hasmorerows: return "hasMoreRows";
case Id_constructor: return "constructor";
}
return null;
}

/**
 * <p>
 * <em>FOR INTERNAL USE ONLY</em>
 * </p>
 * @param s the name for the method
 * @return The id for the specfic method
 */
protected int mapNameToId(String s)
{
	int id = 0;
	String name = null;
	// Pick a candidate by length, then confirm the full name below
	switch (s.length()) {
	case 4:
		name = "next";
		id = Id_next;
		break;
	case 7:
		name = "release";
		id = Id_release;
		break;
	case 11:
		// Two 11-letter names share this length; only "constructor" starts with 'c', so one
		// character picks the candidate.
		if (s.charAt(0) == 'c') {
			name = "constructor";
			id = Id_constructor;
		}
		else {
			name = "hasMoreRows";
			id = Id_hasmorerows;
		}
		break;
	case 13:
		// Index 9 is the first letter after "getColumn", 'N' for "getColumnName" and 'I' for
		// "getColumnItem", the only two 13-letter names.
		if (s.charAt(9) == 'N') {
			name = "getColumnName";
			id = Id_getcolumnname;
		}
		else {
			name = "getColumnItem";
			id = Id_getcolumnitem;
		}
		break;
	case 14:
		name = "getColumnCount";
		id = Id_getcolumncount;
		break;
	case 21:
		name = "getColumnDatatypeName";
		id = Id_getcolumndatatypename;
		break;				
	case 23:
		name = "getColumnDatatypeNumber";
		id = Id_getcolumndatatypenumber;
		break;		
	}
	// Rejects a length match whose full name differs, so an unknown name of a known length maps to
	// 0 and is left to the superclass. The identity test only shortcuts the common case of an
	// interned literal; equals decides.
	if (name != null && name != s && !name.equals(s))
		id = 0;
	return id;
}

}
