/*
 * Configures and runs one JDBC SQL action and writes its results into the component's output
 * documents. The settings come from accessors or from a JDBCSTATEMENT element read by readFromDOM
 * and written back by writeObjectToDOM; the SQL is either the entered text or is built by
 * getSQLStatement from the table, column, value and where settings. apply() creates an inner
 * helper once, which runs the SQL as a plain, prepared or callable statement, handles rollback,
 * commit and batching, and passes each result set to processResults. Rows become generic row and
 * column elements under the result context, or go through the INTO, XMLGROUP and XMLDETAIL
 * mapping, which creates nested group elements and assigns values through script expressions
 * evaluated by the component. All of these steps share the execution log in mResultText and the
 * status variables in the script scope.
 */
package com.syrorio.b2b.ee.jdbc.rt;

import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.action.GNVDefaultAction;
import com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoElement;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.shr.codec.Base64Decoder;
import com.syrorio.shr.codec.Base64Encoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Editing and execution share each instance. Accessors and readFromDOM fill the fields,
 * getSQLStatement turns them into SQL, and the inner helper classes read the same fields while
 * executing. The helpers write their log into mResultText and the mapped values into the result
 * documents through expressions evaluated by the component.
 */
public class GNVJDBCStatementAction extends GNVDefaultAction {
	/** "action" type constant for select statement compare value. */
	public final static int SELECT_STATEMENT 	= 0;
	/** "action" type constant for insert statement compare value. */
	public final static int INSERT_STATEMENT	= 1;
	/** "action" type constant for update statement compare value. */
	public final static int UPDATE_STATEMENT	= 2;
	/** "action" type constant for delete statement compare value. */
	public final static int DELETE_STATEMENT	= 3;
	
	/**
	 * These names are accepted by setStatementType(String) and shown by getDescription. Matching
	 * is exact and case-sensitive, so the lowercase word select leaves the type unchanged.
	 */
	public static final String SELECT_STATEMENT_NAME = "SELECT";
	public static final String INSERT_STATEMENT_NAME = "INSERT";
	public static final String UPDATE_STATEMENT_NAME = "UPDATE";
	public static final String DELETE_STATEMENT_NAME = "DELETE";

	/** SQL type code of an Oracle cursor parameter. */
	public static final int jdbc_OracleTypes_CURSOR = -10;
	/** Context name that stands for the default result context. */
	public static final String DEFAULT = "---Default---";
	
	/**
	 * Holds GNVJDBCTableInfo entries. getUniqueName and hasTableInfo compare names with each
	 * entry's toString, and getColumnQualifierList walks the entries in insertion order.
	 */
	private Vector mvTables = new Vector();
	/**
	 * Holds one of the four statement constants. It decides which sections
	 * readNonCustomParamsFromDOM and writeNonCustomParamsToDOM handle and which builder
	 * getSQLStatement calls.
	 */
	private int miStatementType = SELECT_STATEMENT;

	/**
	 * For a custom statement this is the entered SQL text. For a non-custom one, getSQLStatement
	 * overwrites it with freshly built text on every call, so it holds whatever was built last,
	 * evaluated or not.
	 */
	private String  msSQLStatement = null;
	/**
	 * True exactly when the last setManualSQLStatement call received a non-null string. Otherwise
	 * getManualSQLStatement returns null, and the copy constructor copies the table and where
	 * settings.
	 */
	private boolean mbManualSQL = false;
	private GNVJDBCWhereInfo mWhereInfo = null;

	private String  msOrderBy       = null;
	/**
	 * Execution log read through getResultText, which calls toString on it, so it must be non-null
	 * when read. executeStatement clears it, and each helper's apply starts a new buffer with a
	 * dashed line before rollback, commit or result processing append to it.
	 */
	private StringBuffer  mResultText = new StringBuffer("--- NOT EXECUTED YET ---");

	/**
	 * Element chosen as the first row target by the last processResults call that wrote rows
	 * without INTO mapping.
	 */
	private Element mStmtNode;
	/**
	 * Only stored and returned by this class.
	 */
	private GNVJDBCStatementAction mParentStmt;

	/**
	 * When set, result rows go through the INTO/XMLGROUP/XMLDETAIL mapping in
	 * processSelectIntoResults instead of generic row and column elements.
	 */
	private boolean mbIntoCustom = false;
	/**
	 * When set, the prepared helper binds and registers stored procedure parameters from
	 * mIntoSPList and maps the output parameters after execution.
	 */
	private boolean mbSPMapSelected = false;
	/**
	 * When set together with stored procedure mapping, mapOutputParameters first processes the
	 * statement's own result set into the action's result context.
	 */
	private boolean mbReturnsImplicitResultSet = false;
	
	/**
	 * apply creates the helper on its first call, from the value of mbExecuteAsPrepared at that
	 * moment, and then reuses it. A later setAsPrepared call does not change the execution path
	 * unless setApplyHelper replaces the helper. Reuse also lets the prepared helper keep its
	 * cached statement.
	 */
	private ApplyHelper mApplyHelper = null;

	/**
	 * Only stored and returned by this class.
	 */
	protected int miTargetExprType = 0;
	
	/**
	 * Decides which helper apply creates; it is also shown by getDescription and written to
	 * EXEC_AS_PREPARED.
	 */
	private boolean mbExecuteAsPrepared = false;
	/**
	 * Table name used by the four statement builders. Each passes it through
	 * quoteMultiwordTableNames, so a name with a space gets its table part quoted.
	 */
	private String msTableName = null;
	/**
	 * Ordered column names: the select list for SELECT, and the column order for INSERT and
	 * UPDATE, whose values are looked up by these names in mhColumnValuePairs.
	 */
	private Vector mvSelectionColumns = new Vector();
	/**
	 * Column names of the where filter. They are stored and written to the DOM, while the SQL
	 * builders take their condition text from mWhereGroupClause.
	 */
	private Vector mvWhereClauseColumnFilter = new Vector();
	/**
	 * Maps a column name to its value expression. If the DOM repeats a column name, only the last
	 * value is kept, because Hashtable.put replaces the earlier one.
	 */
	private Hashtable mhColumnValuePairs = new Hashtable();
	/**
	 * Maps a column name to its type name, which areQuotesNeeded checks when an evaluated INSERT
	 * or UPDATE value may need quoting.
	 */
	private Hashtable mhColumnTypeLookup = new Hashtable();
	/**
	 * Condition tree that supplies the WHERE text. The copy constructor shares it by reference. It
	 * is null for INSERT and for a custom statement read from a DOM.
	 */
	private GNVJDBCWhereGroupClause mWhereGroupClause = null;

	/**
	 * Position matters. The INTO entry at index i receives the value of result column i+1 in
	 * fillIntoVarsForGroup, and the base64encode attribute stores these zero-based indexes.
	 */
	private Vector mIntoList = null;	//Vector of GNVJDBCInto objects
	private Vector mIntoSPList = null;	//Vector of GNVJDBCIntoSP Objects
	/**
	 * List order defines the nesting: setupGroups makes each group the child of the group before
	 * it, and fillInIntoSet starts at the first one.
	 */
	private Vector mXMLGroupList = null;//GNVJDBCXMLGroups defining rows & groups
	private GNVJDBCXMLGroup mXMLDetail = null;	//The XMLGroup defining details

	/**
	 * Every constructor first sets this to the name of the component's output document 0; DOM data
	 * or setResultContext may then replace it.
	 */
	private String msContextExpr = null;		// This is the context expression for the JDBC action
	/**
	 * processResults checks only whether this is non-empty, to decide whether the context is
	 * narrowed with createXPath. The row element name comes from the last slash-separated segment
	 * of the expression passed to it.
	 */
	private String msUnderResultSetExpr = "RESULTINFO/ROW";	// This is the expression under the result set expression where information will go
	
	private boolean mbCreateElementForNull = true;	/* JDBC Action Property to control creation of XML element when column value is NULL*/
	private boolean mbCreateDatatypeAttribute = false;	/**Corresponds to SQLTYPE attribute of col element. */
	/**
	 * When set, rows carry an ID attribute that counts from 1 within each processResults call.
	 */
	private boolean mbGenerateRowNumbers = false;	/* JDBC Action Property to control generation of Row Number as an attribute of Row element*/

	/**
	 * Only stored, copied and returned here.
	 */
	private Vector mProjectionColumns = null;
	/**
	 * The insert and update lists hold two-element Vectors of column name then value expression,
	 * appended in call order.
	 */
	private Vector mInsertColValues = null;
	private Vector mUpdateSetExprs = null;
	
	/**
	 * setupGroups sets this when a detail exists but no group list does. fillIntoVarsForGroup then
	 * assigns every INTO value for each row, regardless of group membership.
	 */
	private boolean mbRowLevelGrouping = false;

	/**
	 * Maps a JDBC type code (Integer) to the database's own type name. It stays null until
	 * loadColumnTypeInfo fills it, which apply does only when the SQLTYPE attribute is enabled.
	 */
	Hashtable mDbColumnTypeInfo;
	String msSQLServerInputTimestamp = "BINARY STREAM";
	/**
	 * registerParameters compares this code with the data type of input stored procedure
	 * parameters; a byte array parameter of that type is bound as a binary stream.
	 */
	int miSQLServerInputTimestamp = -3000;

	/**
	 * Defaults to custom, so a newly created action runs its entered SQL. readFromDOM treats any
	 * Custom attribute other than exactly false as custom.
	 */
	private boolean mbCustomStatement = true;
	/**
	 * When true, buildSelectStatement writes an asterisk instead of the column list.
	 */
	private boolean mbAllColumnsSelected = true;
    
    /**This member indicates whether the action was newly created rather than read from a DOM.
     */
    private boolean mbNewAction = true;

	/**
	 * Name as spelled; reports the flag that makes apply create ApplyAsPreparedStatement.
	 */
	public boolean isExcutionPrepared()
	{
		return mbExecuteAsPrepared;
	}
	
	/**
	 * Takes effect only before the first apply, since the helper is created once.
	 */
	public void setAsPrepared(boolean aval)
	{
		this.mbExecuteAsPrepared = aval;
	}
	
	/**
	 * @param asActionTypeName the type name of this action.
	 * @param aComponent the component for this action (cannot be null).
	 */
	public GNVJDBCStatementAction(String asActionTypeName, GNVActionComponent aComponent) {
		super(asActionTypeName, aComponent);
		// The component must have an output document at index 0; its name becomes the default
		// result context. Only this constructor creates the where info eagerly.
		msContextExpr = aComponent.getOutputDocument(0).getName();
		mWhereInfo = new GNVJDBCWhereInfo();
	}
	/**
	 * Use this constructur when reading action from a DOM. Calls readFromDOM to read
	 * the action component.
	 * 
	 * @param aComponent the component for this action (cannot be null).
	 * @param aNode Node from which the properties can be read from
	 */
	public GNVJDBCStatementAction(String asActionTypeName, GNVActionComponent aComponent, Element aNode) {
		super(asActionTypeName, aComponent, aNode);
		// The default context is set before readFromDOM, so a JDBCINTO_CONTEXT or JDBCINTO_RESULT
		// value read from the element replaces it.
		msContextExpr = aComponent.getOutputDocument(0).getName();
		readFromDOM(aNode);
	}
	/**
	 * Copy constructor.
	 * @param aAction The JDBC object to copy from.
	 */
	public GNVJDBCStatementAction(GNVJDBCStatementAction aAction) {
		// List and map fields are duplicated with clone, which is a shallow copy, so GNVJDBCInto,
		// GNVJDBCIntoSP and group objects are shared with the source. Table infos and the where
		// info are rebuilt through their copy constructors instead.
		super(aAction.getActionTypeName(),aAction);

		msContextExpr = aAction.getComponent().getOutputDocument(0).getName();

		mbManualSQL = aAction.mbManualSQL;
		miStatementType = aAction.miStatementType;
		if (aAction.msSQLStatement != null)
			msSQLStatement = aAction.msSQLStatement;

		mbExecuteAsPrepared = aAction.mbExecuteAsPrepared;
		mbCustomStatement = aAction.mbCustomStatement;
		mbAllColumnsSelected = aAction.mbAllColumnsSelected;
		msTableName = aAction.msTableName;
		if (aAction.mvSelectionColumns != null)
			mvSelectionColumns = (Vector)aAction.mvSelectionColumns.clone();
		if (aAction.mvWhereClauseColumnFilter != null)
			mvWhereClauseColumnFilter = (Vector)aAction.mvWhereClauseColumnFilter.clone();
		if (aAction.mhColumnValuePairs != null)
			mhColumnValuePairs = (Hashtable)aAction.mhColumnValuePairs.clone();
		if (aAction.mhColumnTypeLookup != null)
			mhColumnTypeLookup = (Hashtable)aAction.mhColumnTypeLookup.clone();
		// The where group clause is shared by reference, so changes to its conditions affect both
		// actions.
		mWhereGroupClause = aAction.mWhereGroupClause;

		// Tables, where info, sort text and the projection, insert and update lists are copied
		// only when the source has no manual SQL; otherwise they keep their initial values.
		if (aAction.mbManualSQL == false) {
			Enumeration e = aAction.mvTables.elements();
			while (e.hasMoreElements()) {
				mvTables.addElement(new GNVJDBCTableInfo((GNVJDBCTableInfo)e.nextElement()));
			}
			if (aAction.mWhereInfo != null)
				mWhereInfo = new GNVJDBCWhereInfo(aAction.mWhereInfo);
	
			if (aAction.msOrderBy != null)
				msOrderBy = aAction.msOrderBy;

			if (aAction.mProjectionColumns != null)
				mProjectionColumns = (Vector)aAction.mProjectionColumns.clone();

			if (aAction.mInsertColValues != null)
				mInsertColValues = (Vector)aAction.mInsertColValues.clone();
			if (aAction.mUpdateSetExprs != null)
				mUpdateSetExprs = (Vector)aAction.mUpdateSetExprs.clone();
		}

		if (aAction.mIntoList != null) {
			mIntoList = (Vector)aAction.mIntoList.clone();
		}
		if (aAction.mIntoSPList != null) {
			mIntoSPList = (Vector)aAction.mIntoSPList.clone();
		}
		if (aAction.mXMLGroupList != null)
			mXMLGroupList = (Vector)aAction.mXMLGroupList.clone();

		// The detail is rebuilt through the group copy constructor and flagged as a detail again.
		if (aAction.mXMLDetail != null) {
			mXMLDetail = new GNVJDBCXMLGroup(aAction.mXMLDetail);
			mXMLDetail.setDetailedGroup(true);
		}

		// These setters run last, so the source's result context replaces the default taken from
		// output document 0 above.
		setIntoCustom(aAction.isIntoCustom());
		setSPMapSelected(aAction.isSPMapSelected());
		setUnderResultSetExpr(aAction.getUnderResultSetExpr());
		setResultContext(aAction.getResultContext());
		setCreateElementForNull(aAction.isCreateElementForNull());
		setGenerateRowNumbers(aAction.isGenerateRowNumbers());
		setCreateDatatypeAttribute(aAction.isCreateDatatypeAttribute());
	}


	/**
	 * Quotes the table part of an owner-qualified table name
	 * when it contains a space, e.g. OWNER.TABLE NAME.
	 *
	 * @param asOwnerTableName	owner-qualified table name.
	 * @return	tablename, possibly quoted.
	 */
	public static String quoteMultiwordTableNames(String asOwnerTableName)
	{
		// Only names that contain a space are changed. The table part starts after the first dot,
		// so SCHEMA.MY TABLE becomes SCHEMA."MY TABLE". With no dot, indexOf gives -1 and the
		// prefix is empty, so MY TABLE becomes "MY TABLE".
		if(asOwnerTableName != null && asOwnerTableName.indexOf(' ') >= 0)
		{
			int liIndex = asOwnerTableName.indexOf('.');

			StringBuffer lQuotedName = new StringBuffer(asOwnerTableName.substring(0, liIndex+1));

			String lsTableName = asOwnerTableName.substring(liIndex+1);
			// A table part that is empty, or that already starts or ends with a double quote, is
			// returned unchanged, so quoting twice has no effect.
			if(lsTableName.length() > 0 &&
				lsTableName.charAt(0) != '"' && lsTableName.charAt(lsTableName.length()-1) != '"')
				lQuotedName.append('"').append(lsTableName).append('"');
			else
				return asOwnerTableName;	// use the one passed-in

			return lQuotedName.toString();
		}
		return asOwnerTableName;
	}

	
	/**
	 * Table name used to build the non-custom statements.
	 * 
	 * @return table name
	 */
	public String getTableName() {
		return msTableName;
		}

	/**
	 * @param asTableName the tableName to set
	 */
	public void setTableName(String asTableName) {
		this.msTableName = asTableName;
		}

	/**
	 * @return the selectionColumnsVector
	 */
	public Vector getSelectionColumnsVector() {
		return mvSelectionColumns;
		}

	/**
	 * @param avSelectionColumns the selectionColumnsVector to set
	 */
	public void setSelectionColumnsVector(Vector avSelectionColumns) {
		this.mvSelectionColumns = avSelectionColumns;
		}

	/**
	 * @return the whereClauseColumnFilterVector
	 */
	public Vector getWhereClauseColumnFilterVector() {
		return mvWhereClauseColumnFilter;
		}

	/**
	 * @param avWhereClauseColumnFilter the whereClauseColumnFilterVector to set
	 */
	public void setWhereClauseColumnFilterVector(
		Vector avWhereClauseColumnFilter) {
		this.mvWhereClauseColumnFilter = avWhereClauseColumnFilter;
		}

	/**
	 * @return the columnValuePairs
	 */
	public Hashtable getColumnValuePairs() {
		return mhColumnValuePairs;
		}

	/**
	 * @param ahColumnValuePairs the columnValuePairs to set
	 */
	public void setColumnValuePairs(Hashtable ahColumnValuePairs) {
		this.mhColumnValuePairs = ahColumnValuePairs;
		}

	/**
	 * @return the columnTypeLookup
	 */
	public Hashtable getColumnTypeLookup() {
		return mhColumnTypeLookup;
		}

	/**
	 * @param ahColumnTypeLookup the columnTypeLookup to set
	 */
	public void setColumnTypeLookup(Hashtable ahColumnTypeLookup) {
		this.mhColumnTypeLookup = ahColumnTypeLookup;
		}

	/**
	 * @return the whereGroupClause
	 */
	public GNVJDBCWhereGroupClause getWhereGroupClause() {
		return mWhereGroupClause;
		}

	/**
	 * A custom statement is taken as entered; otherwise the
	 * statement is built from the table, column and where settings.
	 * @return true if custom is enabled.
	 */
	public boolean isCustomStatement() {
		return mbCustomStatement;
	}

	/**
	 * A custom statement is taken as entered; otherwise the
	 * statement is built from the table, column and where settings.
	 * @param abCustomStatement the customStatement to set
	 */
	public void setCustomStatement(boolean abCustomStatement) {
		this.mbCustomStatement = abCustomStatement;
	}

	/**
	 * @return the allColumnsSelected
	 */
	public boolean areAllColumnsSelected() {
		return mbAllColumnsSelected;
	}

	/**
	 * @param abAllColumnsSelected the allColumnsSelected to set
	 */
	public void setAllColumnsSelected(boolean abAllColumnsSelected) {
		this.mbAllColumnsSelected = abAllColumnsSelected;
	}

	/**
	 * Set the whereGroupClause
	 */
	public void setWhereGroupClause(GNVJDBCWhereGroupClause aWhereGroupClause) {
		mWhereGroupClause = aWhereGroupClause;
	}

	/**
	 * Reads the statement settings of this action from the given element.
	 */
	protected boolean readFromDOM(Element aNode)
	{
        // A loaded action is marked as not new before anything else, even if reading fails later.
        mbNewAction = false;
		//read the query component
		Element lStatementElement = getSubElement(aNode, "JDBCSTATEMENT"); 
		// check if it is a custom statement
		String lsCustom = lStatementElement.getAttribute("Custom");
		// DOM getAttribute returns an empty string for a missing attribute, so only an explicit
		// Custom="false" selects the built statement.
		this.setCustomStatement((lsCustom == null || !lsCustom.equals("false")));
		// The type must be known before the non-custom parameters are read, because it decides
		// which sections exist.
		this.setStatementType(getSubElementInt(lStatementElement, "JDBCTYPE"));
		if(!isCustomStatement())
		{
			this.readNonCustomParamsFromDOM(lStatementElement);
		}
		// read if the statement execution flag. If true, prepared statements will be used
		String lsXMLPart = getSubElementString(lStatementElement, "EXEC_AS_PREPARED", "false");
		// The text is trimmed and lowercased before the comparison, so TRUE or true enable
		// prepared execution; any other text keeps the current setting.
		if(lsXMLPart.trim().toLowerCase().equals("true")) {
			this.mbExecuteAsPrepared = true;
		} 
		lsXMLPart = null;
		String lsBase64Encode = null;

		// JDBCSQL is required. Without it a GNVJDBCRuntimeException is thrown and nothing after
		// this point is read.
		Element lManualJDBC = (Element)GNVXMLDocument.findDescendentNode(lStatementElement, "JDBCSQL");
		if (lManualJDBC != null) {
			String lsManualSQL = getSubElementString(lManualJDBC, "JDBCQUERYPART",null);
			// No JDBCQUERYPART child means the older layout, with the SQL text directly in JDBCSQL
			// and no INTO text or base64 flags.
			if (lsManualSQL == null) {
				//Got Previous Schema
				lsManualSQL = getSubElementString(lStatementElement, "JDBCSQL",null);
				setManualSQLStatement(lsManualSQL);
			} else {
				// New Schema - got JDBCQUERYPART
				setManualSQLStatement(lsManualSQL);
				// In the newer layout, the optional JDBCXMLPART holds the INTO/XMLGROUP/XMLDETAIL
				// text and a comma-separated list of INTO positions to base64 encode.
				Element lXMLPart = getSubElement(lManualJDBC,"JDBCXMLPART");
				if (lXMLPart != null) {
					lsXMLPart = getElementString(lXMLPart,null);
					lsBase64Encode = lXMLPart.getAttribute("base64encode");
				}
			}
		} else {
            throw new GNVJDBCRuntimeException("rtJDBC000309");
		}

		//retrieve Into Custom config info 
		Element lIntoCustom = getSubElement(lStatementElement, "JDBCINTOCUSTOM");
		String lsCustomFlag = getSubElementString(lIntoCustom, "JDBCINTO_CUSTOMFLAG");
		Element lIntoSP = getSubElement(lStatementElement, "JDBCINTOSP");
		// The stored procedure flag defaults to false when the JDBCINTOSP element is absent.
		String lsSPFlag = "false";
		if (lIntoSP != null) {
			lsSPFlag = getSubElementString(lIntoSP, "JDBCINTO_SPFLAG", "false");
		}
            
		setIntoCustom(lsCustomFlag.equalsIgnoreCase("true"));
		setSPMapSelected(lsSPFlag.equalsIgnoreCase("true"));

		String lsResultContext = getSubElementString(lIntoCustom,"JDBCINTO_CONTEXT",null);
		setResultContext(lsResultContext);

		String lsUnderResultSetExpr = getSubElementString(lIntoCustom,"JDBCINTO_RESULT");
		// Without a stored context, split the result expression of the form
		// Result_Context[.Results_name]+ into the context and the
		// expression under the result set.
		if(getResultContext() == null)
		{
			// Example: with no stored context, JDBCINTO_RESULT Out.Orders.Order and JDBCINTO_ROW
			// ROW give context Out and the expression Orders/Order/ROW. Every dot after the first
			// becomes a slash.
			String lsTempResultSetExpr = lsUnderResultSetExpr;
			int liIndexOfDot = lsUnderResultSetExpr.indexOf(".");
			if(liIndexOfDot != -1)
			{
				setResultContext(lsTempResultSetExpr.substring(0, liIndexOfDot));
				lsTempResultSetExpr = lsTempResultSetExpr.substring(lsTempResultSetExpr.indexOf(".") + 1, lsTempResultSetExpr.length());
				String lsTemp = "";
				while(lsTempResultSetExpr.indexOf(".") != -1)
				{
					lsTemp += lsTempResultSetExpr.substring(0, lsTempResultSetExpr.indexOf("."));
					lsTemp += "/";
					lsTempResultSetExpr = lsTempResultSetExpr.substring(lsTempResultSetExpr.indexOf(".")+1, lsTempResultSetExpr.length());
				}
				lsTemp += lsTempResultSetExpr;
				
				lsUnderResultSetExpr = lsTemp;
				String lsRow = getSubElementString(lIntoCustom,"JDBCINTO_ROW",null);
				if(lsRow != null && lsRow.length() > 0)
				{
					lsUnderResultSetExpr += "/";
					lsUnderResultSetExpr += lsRow;
				}

			}
			else
			{
				// Without any dot, the whole value is the context and rows go directly into it.
				// The expression under the result set becomes empty, and JDBCINTO_ROW is not read.
				setResultContext(lsTempResultSetExpr);
				lsUnderResultSetExpr = "";
			}
		}
		setUnderResultSetExpr(lsUnderResultSetExpr);
		// Only exactly true enables null elements and SQLTYPE attributes. Row numbers are enabled
		// by any value other than false, and false is the default when the element is absent.
		setCreateElementForNull(getSubElementString(lIntoCustom,"JDBCINTO_NULL").equals("true"));
		setGenerateRowNumbers(!getSubElementString(lIntoCustom,"JDBCINTO_GENROWNUM", "false").equals("false"));
		setCreateDatatypeAttribute(getSubElementString(lIntoCustom,"JDBCINTO_DATATYPE").equals("true"));
			
		if (isIntoCustom()) {
			if (lsXMLPart != null) {
				// Parsing rebuilds mIntoList, so it must run before the base64 positions below
				// index into it.
				createXMLIntoObjsFromText(lsXMLPart);
			}

			// Positions are zero-based indexes into mIntoList; for example, 0,2 flags the first
			// and third INTO target. A position beyond the list throws.
			if (lsBase64Encode != null) {
				StringTokenizer lTokenizer = new StringTokenizer(lsBase64Encode,",");
				while (lTokenizer.hasMoreTokens()) {
					int i = Integer.parseInt(lTokenizer.nextToken());
					((GNVJDBCInto)mIntoList.get(i)).setBase64Encode(true);
				}
			}

		}
		if (isSPMapSelected()) {
			String lsReturnsResultSet = getSubElementString(lIntoSP,"JDBCINTO_RETURNSRESULTSET","false");
			setReturnsImplicitResultSet(lsReturnsResultSet.equalsIgnoreCase("true"));
			
			// getElementsByTagName finds the parameters in document order at any depth below
			// JDBCINTOSP. Each one becomes a GNVJDBCIntoSP appended to mIntoSPList.
			NodeList nl = lIntoSP.getElementsByTagName("JDBCINTO_SP_PARAMETER");
			int size = nl.getLength();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					String lsColumnNo = getSubElementString((Element)nl.item(i),"JDBCINTO_COLNO");
					String lsMapped = getSubElementString((Element)nl.item(i),"JDBCINTO_MAPPED");
					String lsContext = getSubElementString((Element)nl.item(i),"JDBCINTO_CONTEXT");
					String lsResult = getSubElementString((Element)nl.item(i),"JDBCINTO_RESULT");
					String lsDataType = getSubElementString((Element)nl.item(i),"JDBCINTO_DATATYPE");
					String lsScale = getSubElementString((Element)nl.item(i),"JDBCINTO_SCALE");
					String lsQualifier = getSubElementString((Element)nl.item(i),"JDBCINTO_QUALIFIER");
					// A missing or empty qualifier means an OUT parameter and forces it to be
					// mapped, whatever JDBCINTO_MAPPED said.
					if (lsQualifier == null || lsQualifier.equals("")) {
						lsQualifier = "OUT";
						lsMapped = "true";	//Default when no qualifier is stored
					}
					addToIntoSPList(lsColumnNo,lsMapped,lsContext,lsResult,lsDataType,lsScale,lsQualifier);
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Reads the table, column, where and column value settings
	 * of a non-custom statement.
	 * 
	 * @param aParentElement	Top-Level element for Query Components
	 * @return	input element
	 */
	private Element readNonCustomParamsFromDOM(Element aParentElement)
	{
		//read the table component
		Element lTableElement = getSubElement(aParentElement, "TABLE");
		// A missing Name attribute yields an empty table name, because DOM getAttribute returns an
		// empty string.
		this.setTableName(lTableElement.getAttribute("Name"));

		//no column selection for DELETE statement
		if(this.miStatementType != GNVJDBCStatementAction.DELETE_STATEMENT)
			//read the	columns selection as an XML node list
		{
			Element lColumnElement = null;
			NodeList lColumnList = lTableElement.getElementsByTagName("COLUMN");

			//get all columns selected by user
			mvSelectionColumns = new Vector();
			// getElementsByTagName returns COLUMN elements in document order, and that order
			// becomes the column order of the built SQL.
			for(int i = 0;i < lColumnList.getLength();i++)
			{
				lColumnElement = (Element )lColumnList.item(i);
				String lsColumnName = getElementString(lColumnElement);
				mvSelectionColumns.addElement(lsColumnName);
			}
			// for Select, indicate if all were selected
			if(this.miStatementType == GNVJDBCStatementAction.SELECT_STATEMENT) {
				String asAllColumnsSelected = areAllColumnsSelected() ? "true":"false";
				boolean lbAllColumnsSelected = false;
				// A missing allselected attribute counts as false, so a SELECT read from the DOM
				// lists its columns unless the attribute says true.
				if(lTableElement.getAttribute("allselected").equals("true"))
					lbAllColumnsSelected = true;
				setAllColumnsSelected(lbAllColumnsSelected);
			}
		}

		// unlike selection, not allowed for INSERT statement
		if(this.miStatementType != GNVJDBCStatementAction.INSERT_STATEMENT)
			//read the where column filter
		{
			// For SELECT, UPDATE and DELETE, the filter names and the condition tree are rebuilt.
			// The GNVJDBCWhereGroupClause constructor receives the JDBCCONDITION element and this
			// action.
			Element lWhereColumnFilterElement = getSubElement(aParentElement, "WHERECOLUMNFILTER");
			NodeList lColumnElements = lWhereColumnFilterElement.getElementsByTagName("COLUMN");

			//get all columns selected by user
			mvWhereClauseColumnFilter = new Vector();
			for(int i = 0;i < lColumnElements.getLength();i++)
			{
				Element lColumnElement = (Element )lColumnElements.item(i);
				String lsColumnName = getElementString(lColumnElement);
				mvWhereClauseColumnFilter.addElement(lsColumnName);
			}

			//read the where clause
			Element lWhereElement = getSubElement(aParentElement, "WHERECLAUSE");
			Element lCondition = getSubElement( lWhereElement, "JDBCCONDITION");
			mWhereGroupClause = new GNVJDBCWhereGroupClause(lCondition, this);
		}

		//read column value pairs
		if ((this.miStatementType == GNVJDBCStatementAction.INSERT_STATEMENT) ||
			(this.miStatementType == GNVJDBCStatementAction.UPDATE_STATEMENT))
		{
			Element lColumnValuePairsElement = getSubElement(aParentElement, "COLUMNVALUEPAIRS");
			Element lColumnValueElement = null;

			// Both maps are replaced before filling, so entries from an earlier read do not
			// survive. A COLUMN repeated by name keeps its last value and type.
			mhColumnValuePairs = new Hashtable();
			mhColumnTypeLookup = new Hashtable();

			NodeList lColumnValueElements = lColumnValuePairsElement.getElementsByTagName("COLUMN");
			for(int i = 0;i < lColumnValueElements.getLength();i++)
			{
				lColumnValueElement = (Element )lColumnValueElements.item(i);
				mhColumnValuePairs.put(lColumnValueElement.getAttribute("Name"), getElementString(lColumnValueElement));
				mhColumnTypeLookup.put(lColumnValueElement.getAttribute("Name"), lColumnValueElement.getAttribute("Type"));
			}
			return aParentElement;
		}
		return aParentElement;
	}

	/**
	 * Writes the statement settings of this action below the given element.
	 * 
	 * @param aParentElement	element to write into.
	 * @return	the created statement element.
	 */
	public Element writeObjectToDOM(Element aParentElement)
	{
		// The base class writes its part first. The statement settings then go into a new
		// JDBCSTATEMENT child, using the element names readFromDOM expects.
		super.writeObjectToDOM(aParentElement);
		Element lStatementElement = createSubElement( aParentElement, "JDBCSTATEMENT");

		createSubElement(lStatementElement, "JDBCTYPE",Integer.toString(this.getStatementType()));

		// The Custom attribute is written only as false, matching readFromDOM, which treats a
		// missing attribute as custom.
		if(!isCustomStatement())
		{
			lStatementElement.setAttribute("Custom", "false");
			this.writeNonCustomParamsToDOM(lStatementElement);
		}

		Element lManualElem = 
			createSubElement( lStatementElement, "JDBCSQL");

		// EXEC_AS_PREPARED is written as a child of JDBCSTATEMENT, not of JDBCSQL, which is where
		// readFromDOM looks for it.
		createSubElement( lStatementElement, "EXEC_AS_PREPARED", (new Boolean(this.mbExecuteAsPrepared)).toString());
		
		// The SQL text goes into a CDATA section, so characters such as < and & need no escaping.
		// Without manual SQL, getManualSQLStatement gives null here.
		createCDataSection(lManualElem, "JDBCQUERYPART", getManualSQLStatement());

		if (isIntoCustom()) {
			//build attribute which shows params to base64 encode
			Enumeration en = getIntoList();
			// Collects the zero-based positions of INTO entries flagged for base64. For example,
			// flags on entries 0 and 2 of three give the text 0,2, the format readFromDOM parses
			// back.
			StringBuffer buf = new StringBuffer();
			boolean first = true;
			int i = 0;
			while (en.hasMoreElements()) {
				GNVJDBCInto into = (GNVJDBCInto)en.nextElement();
				if (into.isBase64Encode()) {
					if (first)
						first = false;
					else
						buf.append(',');
					buf.append(i);
				}
				i++;
			}

			String lsSelectXMLPart = getXMLPartOfSelect();
			// JDBCXMLPART is written only when there is INTO or group text or at least one flag;
			// otherwise readFromDOM sees no XML part.
			if (lsSelectXMLPart.trim().length() > 0 || buf.length() > 0) {
				Element lXMLPart = createSubElement( lManualElem, "JDBCXMLPART", lsSelectXMLPart);
				lXMLPart.setAttribute("base64encode",buf.toString());
			}
		}


		// The result settings are always written, even without INTO mapping, because readFromDOM
		// reads them unconditionally.
		Element lIntoCustom = createSubElement( lStatementElement, "JDBCINTOCUSTOM");
		createSubElement(lIntoCustom, "JDBCINTO_CUSTOMFLAG", this.isIntoCustom()?"true":"false");
		createSubElement(lIntoCustom, "JDBCINTO_CONTEXT",getResultContext());	
		createSubElement(lIntoCustom, "JDBCINTO_RESULT", getUnderResultSetExpr());
		createSubElement(lIntoCustom, "JDBCINTO_NULL",this.isCreateElementForNull()?"true":"false");
		createSubElement(lIntoCustom, "JDBCINTO_GENROWNUM",this.isGenerateRowNumbers()?"true":"false");
		createSubElement(lIntoCustom, "JDBCINTO_DATATYPE",this.isCreateDatatypeAttribute()?"true":"false");

		Element lIntoSP = createSubElement( lStatementElement, "JDBCINTOSP");
		createSubElement(lIntoSP, "JDBCINTO_SPFLAG", this.isSPMapSelected()?"true":"false");
		// Parameters are written only while stored procedure mapping is on, and readFromDOM
		// likewise reads them only then.
		if (isSPMapSelected()) {
			createSubElement(lIntoSP, "JDBCINTO_RETURNSRESULTSET", (this.isReturnsImplicitResultSet()?"true":"false"));
			Enumeration en = getIntoSPList();
			int i = 0;
			while (en.hasMoreElements()) {
				GNVJDBCIntoSP lInto = (GNVJDBCIntoSP)en.nextElement();
				Element lIntoSPParam = createSubElement(lIntoSP,"JDBCINTO_SP_PARAMETER");
				createSubElement(lIntoSPParam,"JDBCINTO_COLNO",lInto.getColumnNo());
				createSubElement(lIntoSPParam,"JDBCINTO_MAPPED",lInto.isMapped()?"true":"false");
				createSubElement(lIntoSPParam,"JDBCINTO_CONTEXT",lInto.getContext());
				createSubElement(lIntoSPParam,"JDBCINTO_RESULT",lInto.getOutputExpr());
				createSubElement(lIntoSPParam,"JDBCINTO_DATATYPE",lInto.getDataType());
				createSubElement(lIntoSPParam,"JDBCINTO_SCALE", lInto.getScale());
				createSubElement(lIntoSPParam,"JDBCINTO_QUALIFIER",lInto.getQualifier());
				i++;
			}
		}
		
		return lStatementElement;
	}
	

	/**
     * Tells whether the action was newly created rather than read from a DOM.
     * 
	 * @return Returns the mbNewAction.
	 */
	public boolean isNewAction() {
	   return mbNewAction;
	}
	
	
    /**
     * Marks the action as newly created or not.
     * 
     * @param abNewAction The mbNewAction to set.
     */
    public void setNewAction(boolean abNewAction) {
        this.mbNewAction = abNewAction;
    }
    
	/**
	 * Writes the table, column, where and column value settings
	 * of a non-custom statement.
	 * 
	 * @param aParentElement the tree node for this component.
	 * @return	same Element that was passed-in, now with some 
	 * data
	 */
	private Element writeNonCustomParamsToDOM(Element aParentElement)
	{
		//write the table component
		Element lTableElement = createSubElement(aParentElement, "TABLE");
		lTableElement.setAttribute("Name", this.getTableName());

 		//no column selection for DELETE statement
		if(this.miStatementType != GNVJDBCStatementAction.DELETE_STATEMENT)
		{
	 		Element lColumnNameElement = null;

			//write the column selection
			for(int i = 0; i < this.mvSelectionColumns.size(); i++)
			{
				// Each selected column becomes its own COLUMN child, in list order.
				String lsColumnName = (String)mvSelectionColumns.elementAt(i);
				lColumnNameElement = this.createSubElement(lTableElement, "COLUMN", lsColumnName);
			}
			// for Select, indicate if all were selected
			if(this.miStatementType == GNVJDBCStatementAction.SELECT_STATEMENT) {
				// allselected is written only for SELECT, the only type that uses it.
				String asAllColumnsSelected = areAllColumnsSelected() ? "true":"false";
				lTableElement.setAttribute("allselected", asAllColumnsSelected);
			}
		}

		// unlike selection, not allowed for INSERT statement
		if(this.miStatementType != GNVJDBCStatementAction.INSERT_STATEMENT)
		{
			//write the where column filter
	 		Element lWhereColumnFilterElement = this.createSubElement(aParentElement,
	 									"WHERECOLUMNFILTER");

			for(int i = 0; i < this.mvWhereClauseColumnFilter.size(); i++)
			{
				String lsColumnName = (String)mvWhereClauseColumnFilter.elementAt(i);
				this.createSubElement(lWhereColumnFilterElement, "COLUMN", lsColumnName);
			}
			//write the where clause
			Element lWhereElement = createSubElement(aParentElement, "WHERECLAUSE");
			// The condition element is marked Group="true" and filled by the where group clause,
			// which must be non-null for any type other than INSERT.
			Element lConditionElement = createSubElement(lWhereElement, "JDBCCONDITION");
			lConditionElement.setAttribute("Group", "true");

			this.mWhereGroupClause.writeToDOM(lConditionElement);
		}

		//write column value pairs only for INSERT and UPDATE STATEMENTS
		if ((this.miStatementType == GNVJDBCStatementAction.INSERT_STATEMENT) ||
			(this.miStatementType == GNVJDBCStatementAction.UPDATE_STATEMENT))
		{
			Element lColumnValuePairsElement = createSubElement(aParentElement, "COLUMNVALUEPAIRS");
			Element lColumn = null;

	 		// Hashtable key order is not insertion order, so COLUMN elements may come out in any
	 		// order; readFromDOM does not depend on their order.
	 		for(Enumeration lsKeys = this.mhColumnValuePairs.keys(); lsKeys.hasMoreElements();)
			{
				String lsKey = (String)lsKeys.nextElement();
				String lsExpression = (String)this.mhColumnValuePairs.get(lsKey);
				String lsType = (String)this.mhColumnTypeLookup.get(lsKey);
				lColumn = this.createSubElement(lColumnValuePairsElement, "COLUMN", lsExpression);
				lColumn.setAttribute("Name", lsKey);
				lColumn.setAttribute("Type", lsType);
			}
			return aParentElement; 
		}
		return aParentElement;
	}


	
    /**
     * Used with accessing elements from Stored Procedures.
     *
     * @return	copy of the GNVJDBCIntoSP list, sorted by column number.
     */
    private Vector sortIntoSPVector() {
      GNVJDBCIntoSP lIntoSP1 = null;
      GNVJDBCIntoSP lIntoSP2 = null;
      GNVJDBCIntoSP lTemp = null;
      Vector lTempList = new Vector();
	  
	  Enumeration lList = this.getIntoSPList();
	  while (lList.hasMoreElements()) {
		  lTempList.add(lList.nextElement());
	  }
	  
      // Exchange sort by parsed column number, done on the copy so mIntoSPList itself is
      // unchanged. Trace for numbers 3,1,2: i=0 swaps in 1, giving 1,3,2; i=1 swaps in 2, giving
      // 1,2,3. A column number that is not an integer makes Integer.parseInt throw.
      for(int i=0; i<lTempList.size()-1;i++) {
        for(int j=i+1; j<lTempList.size();j++) {
          lIntoSP1 = (GNVJDBCIntoSP)lTempList.elementAt(i);
		  lIntoSP2 = (GNVJDBCIntoSP)lTempList.elementAt(j);
		  int liColNo1 = Integer.parseInt(lIntoSP1.getColumnNo());
		  int liColNo2 = Integer.parseInt(lIntoSP2.getColumnNo());
          if (liColNo1 > liColNo2) {
            lTemp = lIntoSP1;
			lTempList.setElementAt(lIntoSP2,i);
            lTempList.setElementAt(lTemp,j);
          }
        }
       }
      return lTempList; 
    }
	  
	public String getUnderResultSetExpr() {
		return msUnderResultSetExpr;
	}

	public void setUnderResultSetExpr(String asUnderResultSetExpr) {
		msUnderResultSetExpr = asUnderResultSetExpr;
	}

	public String getResultContext() {
		return msContextExpr;
	}

	public void setResultContext(String asContext) {
		msContextExpr = asContext;
	}

	public boolean isIntoCustom() {
		return mbIntoCustom;
	}
	public void setIntoCustom(boolean abIntoCustom) {
		mbIntoCustom = abIntoCustom;
	}

	public boolean isSPMapSelected() {
		return mbSPMapSelected;
	}
	public void setSPMapSelected( boolean abFlag ) {
		mbSPMapSelected = abFlag;
	}

	public boolean isReturnsImplicitResultSet() {
		return mbReturnsImplicitResultSet;
	}
	public void setReturnsImplicitResultSet( boolean abFlag ) {
		mbReturnsImplicitResultSet = abFlag;
	}

	public boolean isCreateElementForNull() {
		return mbCreateElementForNull;
	}
	
	public void setCreateElementForNull(boolean abCreateElementForNull) {
		mbCreateElementForNull = abCreateElementForNull;
	}	

	public boolean isGenerateRowNumbers() {
		return mbGenerateRowNumbers;
	}
	
	public void setGenerateRowNumbers(boolean abGenerateRowNumbers) {
		mbGenerateRowNumbers = abGenerateRowNumbers;
	}	

	public boolean isCreateDatatypeAttribute() {
		return mbCreateDatatypeAttribute;
	}
	
	public void setCreateDatatypeAttribute(boolean abCreateDatatypeAttribute) {
		mbCreateDatatypeAttribute = abCreateDatatypeAttribute;
	}	

	/**
	 * Clears the result text and executes the statement.
	 * 
	 * @throws GNVException
	 */
	public void executeStatement() throws GNVException  {
		// The helper's apply replaces the null buffer with a new one before its first logging
		// step.
		mResultText = null;
		apply();
	}

	GNVJDBCComponent getJDBCComponent() {
		return (GNVJDBCComponent)getComponent();
	}

	/**
	 * Executes the statement, either as a prepared statement
	 * or as a plain statement.
	 */
	public void apply() throws GNVException
	{
		// The helper is chosen once and reused, which lets ApplyAsPreparedStatement keep its
		// prepared statement across calls.
		if( mApplyHelper == null) {
			if( this.mbExecuteAsPrepared )
				mApplyHelper = new ApplyAsPreparedStatement();
			else
				mApplyHelper = new ApplyAsStatement();			
		}
		
		mApplyHelper.apply();
    }
    	
	/**
	 * @return	miTargetExprType
	 */
	public int getTargetExprType() {
		return miTargetExprType;
	}

	/**
	 * @param aiExprType	miTargetExprType
	 */
	public void setTargetExprType(int aiExprType) {
		miTargetExprType = aiExprType;
	}

	public String processResults( ResultSet aResultSet, Statement aStmt, String asContext, String asOutputExpr) 
		throws SQLException, GNVException {
			// Ordinal 0 makes the first row reuse the element resolved from the output expression.
			return processResults(aResultSet, aStmt, asContext, asOutputExpr, 0);
	}	
	
	/**
	 * Writes one result set into the output document and returns a tab-separated text dump of it.
	 * With INTO mapping, and either no stored procedure mapping or the DEFAULT context, the work
	 * goes to processSelectIntoResults. Otherwise each row becomes an element named after the last
	 * segment of asOutputExpr, with one child per column.
	 */
	public String processResults( ResultSet aResultSet, Statement aStmt, String asContext, String asOutputExpr, int aResultSetOrdinal) 
		throws SQLException, GNVException {
		StringBuffer lsCurrentResultText = new StringBuffer();
		Element lColumn = null;
		
	    // Add values to result document
		if (isIntoCustom() && 
			(!isSPMapSelected() || (asContext.equals(GNVJDBCStatementAction.DEFAULT)) ) &&
			getIntoList() != null && 
			getIntoList().hasMoreElements()) {
			// This branch also consumes any further result sets of aStmt through getMoreResults.
			lsCurrentResultText.append(this.processSelectIntoResults(aResultSet, aStmt));		
		} else if (aResultSet != null) {
			ResultSet lResultSet = aResultSet;
			lsCurrentResultText.append("\n");
			// Builds the script expression that resolves the target. For example, context Out and
			// output RESULTINFO/ROW give Out.createXPath("RESULTINFO/ROW"); when the stored
			// expression is empty, only the context name is evaluated.
			StringBuffer lsXPathFunction = new StringBuffer();
			lsXPathFunction.append(asContext);
			if(getUnderResultSetExpr() != null && getUnderResultSetExpr().length() >0) {
				lsXPathFunction.append(".createXPath(\"");
				lsXPathFunction.append(asOutputExpr);
				lsXPathFunction.append("\")");
			}
			Object lRootObject = getComponent().evaluateObjectExpression(lsXPathFunction.toString());

			// The expression must yield a DOM Element. Anything else, including null, throws a
			// GNVJDBCException that carries the output expression.
			if (lRootObject == null || lRootObject instanceof Element == false) {
				throw new GNVJDBCException("rtJDBC000302", new Object[]{asOutputExpr});
			}
		
			Element lStatementElement = (Element)lRootObject;
			setStatementElement(lStatementElement);

			ResultSetMetaData lMetaData = lResultSet.getMetaData();
			lsCurrentResultText.append(getResultHeader(lMetaData));
			
			int liColumnCount = lMetaData.getColumnCount();
			String[] lColumnLabels = new String[liColumnCount];
			String[] lColumnTypes = new String[liColumnCount];
			// Column labels come from getColumnName. Empty names become Column_1, Column_2 and so
			// on, and spaces become underscores, so ORDER ID gives ORDER_ID. A name that
			// createElement rejects as an XML name also falls back to Column_i.
			for(int i = 1;i <= liColumnCount;i++) 
			{
				String lsLabel = lMetaData.getColumnName(i);
				if (lsLabel == null || lsLabel.length() == 0) {
					lsLabel = "Column_"+Integer.toString(i);
				}	else {
					lsLabel = getValidDOMElementName(lsLabel);
				}
				try {
					//This is for validating the lsLabel String.
					lColumn = lStatementElement.getOwnerDocument().createElement(lsLabel);
				} catch (Exception ex) {
					lsLabel = "Column_"+Integer.toString(i);
				}
				lColumnLabels[i-1] = lsLabel;
				// Type names are fetched only when the SQLTYPE attribute is wanted.
				// getColumnTypeName relies on the type map that the helpers' apply loads
				// beforehand.
				if (this.isCreateDatatypeAttribute()) {
					lColumnTypes[i-1] = getColumnTypeName(lMetaData,i);
				}
			}

			// The first row reuses the resolved element itself. For a later result set (ordinal
			// above 0), the element is reused only if it is still its parent's only child;
			// otherwise every row, the first included, is appended as a new sibling.
			boolean lbFirstRow = true;
			if (aResultSetOrdinal > 0) {
				lbFirstRow = lStatementElement.getParentNode().getChildNodes().getLength()==1;
			}
			// Row elements are named after the last segment of the output expression, so
			// RESULTINFO/ROW gives ROW. Without a slash the whole expression is used.
			String lsUnderRow = asOutputExpr.substring(asOutputExpr.lastIndexOf("/")+1,asOutputExpr.length());
			if (lsUnderRow.length() > 0) {
				lsUnderRow = lsUnderRow.trim(); //Incase the user slips in a space accidently
			}
			int liRowNumber = 0;
		//Get the namespace if there is one
		String lsURI = GNVXMLFactory.getNameSpaceURI(lStatementElement.getParentNode());
		String lsLocalName = lsUnderRow;
		if (lsLocalName.indexOf(":") > 0)
			lsLocalName = lsLocalName.substring(lsLocalName.indexOf(":")+1);
			while (lResultSet.next())
			{
				Element lRow;
				if (lbFirstRow == false) {
					// New rows are appended to the parent of the resolved element and created in
					// the parent's namespace. A blank row name, or a resolved element that is the
					// document root and so cannot have siblings, throws instead.
					if (lsUnderRow != null && lsUnderRow.length() > 0 && lStatementElement != lStatementElement.getOwnerDocument().getDocumentElement()) {
						
						//Added namespace support
						lRow = GNVXMLFactory.createElement(lStatementElement.getOwnerDocument(),lsURI, lsUnderRow);
						lStatementElement.getParentNode().appendChild(lRow);
					} else {
					  if (lsUnderRow == null || lsUnderRow.length() == 0){
						 throw new GNVJDBCException("rtJDBC000303");
					  } else {
						 throw new GNVJDBCException("rtJDBC000304", new Object[]{lsUnderRow});
					  }
					}
				} else {
					lRow=lStatementElement;
				}
				liRowNumber++;
				// After the first row, every later row of this result set takes the sibling path.
				lbFirstRow = false;
				// The RS attribute records which result set of the execution produced the row,
				// counting from 0.
				if (getJDBCComponent().getIncludeRSOrdinals()) {
					Attr lRowRSAttr = lRow.getOwnerDocument().createAttribute("RS");
					lRowRSAttr.setValue(Integer.toString(aResultSetOrdinal));
					lRow.setAttributeNode(lRowRSAttr);
				}				
				if(isGenerateRowNumbers()) {
					Attr lRowIDAttr = lRow.getOwnerDocument().createAttribute("ID");
					lRowIDAttr.setValue(Integer.toString(liRowNumber));
					lRow.setAttributeNode(lRowIDAttr);
				}				
				for(int i = 1;i <= liColumnCount;i++)
				{
					String lsObjectString = null;
				    int liColumnType = lMetaData.getColumnType(i);
				    // Floating types and timestamps are read with typed getters. The float and
				    // double text is then expanded from scientific notation, so 1.5E-4 becomes
				    // 0.00015.
				    if (liColumnType == java.sql.Types.TIMESTAMP || liColumnType == java.sql.Types.DOUBLE || 
						liColumnType == java.sql.Types.FLOAT) {

						if (liColumnType == java.sql.Types.FLOAT) {
							float lf = lResultSet.getFloat(i);
							lsObjectString = Float.toString(lf);
						} else if (liColumnType == java.sql.Types.DOUBLE) {
							double ld = lResultSet.getDouble(i);
							lsObjectString = Double.toString(ld);
						} else if (liColumnType == java.sql.Types.TIMESTAMP) {

							Timestamp lt = lResultSet.getTimestamp(i);
							// A null timestamp leaves the value null. The expansion below is
							// reached only by the numeric types.
							if (lt != null)
								lsObjectString = lt.toString();

						}
						if (liColumnType != java.sql.Types.TIMESTAMP) {
							lsObjectString = getScientificToDecimalNum(lsObjectString);
						}

				    } else {
					// Binary values and Blobs become base64 text, Clobs their full text, and
					// everything else its toString. Any Throwable while reading leaves the value
					// null, so an unreadable column is handled like SQL NULL.
					try { 
						Object lObject = lResultSet.getObject(i);
						if (lObject != null) {
							if (lObject instanceof byte[]) {
								lsObjectString = base64Encode((byte[])lObject);
							} else if (lObject instanceof Blob) {
								Blob lBlob = (Blob)lObject;
								// JDBC Blob and Clob positions start at 1, and the length is cast
								// to int.
								lsObjectString = base64Encode(lBlob.getBytes(1,(int)lBlob.length()));
							} else if (lObject instanceof Clob) {
								Clob lClob = (Clob)lObject;
								lsObjectString = lClob.getSubString(1,(int)lClob.length());
							} else {
								lsObjectString = lObject.toString();
							}
						}
					} catch (Throwable e) {
						// a value that cannot be read is treated as null
					}

				}
				// A null value gets an empty element only when null elements are enabled. The text
				// dump shows null either way.
				if (lsObjectString != null || this.isCreateElementForNull()) {
					lColumn = lRow.getOwnerDocument().createElement(lColumnLabels[i-1]);
					lRow.appendChild(lColumn);

					if (this.isCreateDatatypeAttribute()) {
						lColumn.setAttribute("SQLTYPE",lColumnTypes[i-1]);
					}
				}
				if (lsObjectString != null) {
						lColumn.appendChild(lColumn.getOwnerDocument().createTextNode(lsObjectString));
						lsCurrentResultText.append(lsObjectString);
				} else {
					lsCurrentResultText.append("null");
				}
				lsCurrentResultText.append("\t");
				}
				lsCurrentResultText.append("\n");
			}
		}
		return lsCurrentResultText.toString();
	}

	/**
	 * Builds a line of column names, each followed by a tab, and a rule under it with a dash per
	 * character and the tabs kept. For example, ID and NAME give ID tab NAME tab, then two dashes
	 * tab four dashes tab, each line ended by a newline.
	 */
	private String getResultHeader( ResultSetMetaData aMetaData ) throws SQLException {
		String lsCurrentResultText = "";
		for(int i = 1;i <= aMetaData.getColumnCount();i++)
		{
			lsCurrentResultText += aMetaData.getColumnName(i);
			lsCurrentResultText += "\t";
		}

		String lsSecondLine = "";
		int liLen = lsCurrentResultText.length();
		for( int i = 0; i < liLen; ++i ) {
			if( lsCurrentResultText.charAt(i) != '\t' ) lsSecondLine += '-';
			else lsSecondLine += '\t';
		}

		lsCurrentResultText += '\n';
		lsCurrentResultText += lsSecondLine;
		lsCurrentResultText += '\n';
		return lsCurrentResultText;
	}

	/**
	 * Feeds every row of this and any further result sets of aStmt through the INTO mapping and
	 * returns the text dump. The first group's row counter is reset once. For each result set, the
	 * groups are then linked to its columns before its rows are read.
	 */
	private String processSelectIntoResults( ResultSet aResult, Statement aStmt ) throws GNVException, SQLException {
		StringBuffer lsResultText = new StringBuffer();
		ResultSet lResultSet = aResult;

		initializeForGroups();
		
		while( lResultSet != null ) {
			ResultSetMetaData lMetaData = lResultSet.getMetaData();
			buildGroups( lMetaData );

			lsResultText.append( getResultHeader(lMetaData) );

			// Each row is collected as a Vector indexed by column position, with null values as
			// empty strings, and handed to fillInIntoSet. The same Vector is then cleared and
			// refilled for the next row.
			Vector lVRow = new Vector();
			while (lResultSet.next()) {
				for( int i = 1; i <= lMetaData.getColumnCount(); i++ ) { 
					Object lObject = lResultSet.getObject(i);
					if (lObject != null) {
						// Column i is base64 encoded only when INTO entry i-1 exists and carries
						// the flag; columns beyond the INTO list stay as read.
						if (mIntoList.size() >= i && ((GNVJDBCInto)mIntoList.get(i-1)).isBase64Encode()) {
							if (lObject instanceof byte[]) {
								lObject = base64Encode((byte[])lObject);
							} else if (lObject instanceof Blob) {
								Blob lBlob = (Blob)lObject;
								lObject = base64Encode(lBlob.getBytes(1,(int)lBlob.length()));
							}								
                        }
						lVRow.addElement( lObject );
						lsResultText.append( lObject.toString() );
					} else {
						lVRow.addElement( "" );
						lsResultText.append( "null" );
					}
					lsResultText.append( "\t" );
				}

				lsResultText.append( '\n' );

				fillInIntoSet( lVRow );
				lVRow.removeAllElements();
			}
			// getMoreResults moves to the next result set. A false return, meaning an update count
			// or the end, stops the outer loop.
			if ( aStmt.getMoreResults() ) {
				lResultSet = aStmt.getResultSet();
			} else {
				lResultSet = null;
			}
		}

		return lsResultText.toString();
	}

	/**
	 * Passes the column names, in result order, to setupGroups so group column lists can name
	 * columns. It then attaches each INTO entry to the group named by its context.
	 */
	private void buildGroups(ResultSetMetaData aMetaData) throws SQLException, GNVException {
		Vector ColNames = new Vector();
		for (int i=1; i <= aMetaData.getColumnCount(); i++)
			ColNames.addElement(aMetaData.getColumnName(i));

		setupGroups( ColNames );
		setupForIntoExprs();
	}

	public String getResultText() {
		return mResultText.toString();
	}

	public Element getStatementElement() {
		return mStmtNode;
	}
	/**<P>Adds a column and its value expression to the insert list.</P>
	 *  
	 * @param asColumnName	name of the column
	 * @param asValueExpr	value expression of the column
	 * @see GNVJDBCStatementAction#addToUpdateSetList(String,String)
	 */
	public void addToInsertValuesList(String asColumnName, String asValueExpr) {
		// Each entry is a two-element Vector of column name then value expression; duplicates are
		// kept.
		if( mInsertColValues == null ) mInsertColValues = new Vector();
		Vector lV = new Vector();
		lV.addElement( asColumnName );
		lV.addElement( asValueExpr );
		mInsertColValues.addElement( lV );
	}

	public void clearInsertValuesList() {
		if( mInsertColValues != null )
		mInsertColValues.removeAllElements();
	}

	public Vector getInsertValuesList() { return mInsertColValues; }

	/**<P>Adds a column and its value expression to the update set list.</P>
	 *  
	 * @param asColumnName	name of the column
	 * @param asValueExpr	value expression of the column
	 * @see	GNVJDBCStatementAction#addToInsertValuesList(String,String)
	 * 
	 */
	public void addToUpdateSetList(String asColumnName, String asValueExpr) {
		if( mUpdateSetExprs == null ) mUpdateSetExprs = new Vector();
		Vector lV = new Vector();
		lV.addElement( asColumnName );
		lV.addElement( asValueExpr );
		mUpdateSetExprs.addElement( lV );
	}

	public void clearUpdateSetList() {
		if( mUpdateSetExprs != null )
			mUpdateSetExprs.removeAllElements();
	}

	public Vector getUpdateSetList() { return mUpdateSetExprs; }

	public void setStatementElement(Element aStmtNode) {
		mStmtNode = aStmtNode;
	}

	
	boolean isRowLevelGrouping() {
		return mbRowLevelGrouping;
	}
	void setRowLevelGrouping(boolean abFlag) {
		mbRowLevelGrouping = abFlag;
	}

	/**
	 * Sets the parent statement of this statement.
	 *
	 * @param aParentStmt	the parent statement.
	 * @see GNVJDBCStatementAction#getParentJDBCStmt()
	 * */
	public void setParentJDBCStmt(GNVJDBCStatementAction aParentStmt) {
		mParentStmt = aParentStmt;
	}
	/**
	 * The counterpoint to 
	 * {@link GNVJDBCStatementAction#setParentJDBCStmt(GNVJDBCStatementAction) setParentJDBCStmt(GNVJDBCStatementAction)}
	 *
	 * @return	mParentStmt, the parent statement
	 * */
	public GNVJDBCStatementAction getParentJDBCStmt() {
		return mParentStmt;
	}

	/**
	 * An empty list is created on first use, so the returned enumeration is never null.
	 */
	public Enumeration getXMLGroupList() { 
		if (mXMLGroupList == null)
			mXMLGroupList = new Vector();

		return mXMLGroupList.elements(); 
	}

	public GNVJDBCXMLGroup getXMLDetail() {
		return mXMLDetail;
	}

	/**
	 * An empty list is created on first use, so the enumeration is never null. processResults
	 * calls this as a check, so after it the list may exist but be empty.
	 */
	public Enumeration getIntoList() {
		if (mIntoList == null)
			mIntoList = new Vector();
		return mIntoList.elements();
	}

	public Enumeration getIntoSPList() {
		if (mIntoSPList == null)
			mIntoSPList = new Vector();
		return mIntoSPList.elements();
	}
	

	/***
	 * @return	msOrderBy,current String
	 * @see	GNVJDBCStatementAction#setSort(String)
	 */
	public String getSort() {
	    return msOrderBy; 
	}

	/***
	 * @param	asText the order by text
	 * @see	GNVJDBCStatementAction#getSort()
	 */
	public void setSort( String asText ) {
		msOrderBy = asText;
	}

	public void clearXMLGroupList() {
		if (mXMLGroupList != null)
			mXMLGroupList.removeAllElements();
	}
	
	public void clearXMLDetail() {
		mXMLDetail = null;
	}

	public void clearIntoList() {
		if (mIntoList != null)
			mIntoList.removeAllElements();
	}

	public void clearIntoSPList() {
		if (mIntoSPList != null)
			mIntoSPList.removeAllElements();
	}

	/***
	 * Add to XML Group.
	 * 
	 * @param asAlias
	 * @param asColList
	 * @param asContext
	 * @param asOutputExpr
	 */
	public void addToXMLGroupList(String asAlias, String asColList, String asContext,String asOutputExpr)
	{
		if (mXMLGroupList == null)
			mXMLGroupList = new Vector();

		GNVJDBCXMLGroup lXMLGroup = new GNVJDBCXMLGroup();
		lXMLGroup.setGroupAlias(asAlias);
		lXMLGroup.setColumnList(asColList);
		lXMLGroup.setContext(asContext);
		lXMLGroup.setOutputExpr(asOutputExpr);

		addToXMLGroupList(lXMLGroup);
	}
	/***
	 * Add to XML Group.
	 * 
	 * @param aXMLGroup
	 */
	public void addToXMLGroupList(GNVJDBCXMLGroup aXMLGroup) {
		if (mXMLGroupList == null)
			mXMLGroupList = new Vector();

		mXMLGroupList.addElement(aXMLGroup);
	}
	/**
	 * An existing detail object is changed in place and keeps fields not set here, such as its
	 * column list; a new one is created only when none exists.
	 */
	public void setXMLDetail(String asAlias, String asContext,String asOutputExpr) {

		if (mXMLDetail == null)
			mXMLDetail = new GNVJDBCXMLGroup();

		mXMLDetail.setGroupAlias(asAlias);
		mXMLDetail.setContext(asContext);
		mXMLDetail.setOutputExpr(asOutputExpr);
		mXMLDetail.setDetailedGroup(true);

	}
	public void setXMLDetail(GNVJDBCXMLGroup aXMLDetail) {
		// The argument is copied, so later changes to it do not reach this action.
		mXMLDetail = new GNVJDBCXMLGroup(aXMLDetail);
		mXMLDetail.setDetailedGroup(true);
	}

	public void addToIntoList(String asContext,String asOutputExpr, boolean abEncode) {
		if (mIntoList == null)
			mIntoList = new Vector();

		GNVJDBCInto lInto = new GNVJDBCInto();
		lInto.setContext(asContext);
		lInto.setOutputExpr(asOutputExpr);
		lInto.setBase64Encode(abEncode);

		addToIntoList(lInto);
	}

	public void addToIntoList(GNVJDBCInto aInto) {
		if (mIntoList == null)
			mIntoList = new Vector();
		mIntoList.addElement(aInto);
	}			

	public void addToIntoSPList(String asColumnNo,
								String asMapped,
								String asContext,
								String asOutputExpr,
								String asDataType,
								String asScale,
								String asQualifier)
	{
		// asMapped must not be null, and only true, in any case, marks the parameter as mapped.
		// Entries are appended in call order, and registerParameters sorts a copy by column
		// number.
		GNVJDBCIntoSP lIntoSP = new GNVJDBCIntoSP();
		lIntoSP.setColumnNo(asColumnNo);
		lIntoSP.setMapped(asMapped.equalsIgnoreCase("true"));
		lIntoSP.setContext(asContext);
		lIntoSP.setOutputExpr(asOutputExpr);
		lIntoSP.setDataType(asDataType);
		lIntoSP.setScale(asScale);
		lIntoSP.setQualifier(asQualifier);
		if (mIntoSPList == null)
			mIntoSPList = new Vector();
		mIntoSPList.addElement(lIntoSP);
	}

	/**
	 * @see GNVAction#getDescription()
	 */
	public String getDescription() {
		// Example: a prepared non-custom UPDATE gives Execute Prepared SQL UPDATE: followed by the
		// PROPERTY markup around the statement text. getSQLStatement rebuilds the unevaluated text
		// here, so the description shows expressions rather than their values.
		StringBuffer lBuf = new StringBuffer("Execute ");
		if( mbExecuteAsPrepared ) lBuf.append("Prepared ");
		lBuf.append("SQL");
		if( !this.isCustomStatement() ) {
			lBuf.append(' ');
			if( this.getStatementType() == GNVJDBCStatementAction.SELECT_STATEMENT ) {
				lBuf.append(GNVJDBCStatementAction.SELECT_STATEMENT_NAME);
			} else if( this.getStatementType() == GNVJDBCStatementAction.DELETE_STATEMENT ) {
				lBuf.append(GNVJDBCStatementAction.DELETE_STATEMENT_NAME);
			} else if( this.getStatementType() == GNVJDBCStatementAction.INSERT_STATEMENT ) {
				lBuf.append(GNVJDBCStatementAction.INSERT_STATEMENT_NAME);
			} else if( this.getStatementType() == GNVJDBCStatementAction.UPDATE_STATEMENT ) {
				lBuf.append(GNVJDBCStatementAction.UPDATE_STATEMENT_NAME);
			}		
		}
		lBuf.append( ":  <PROPERTY Name=SQLStatement Bold=false>" )
			.append(this.getSQLStatement())
			.append("</PROPERTY>");
		return lBuf.toString();
	}
	
	public String getSQLStatement() {
		return getSQLStatement(false);
	}

	public String getSQLStatement(boolean abEvaluated) {
		// For a non-custom statement, the builder for the type rebuilds the text and stores it in
		// msSQLStatement, and an unknown type leaves the previous text. With abEvaluated, value
		// and where expressions are evaluated through the component; otherwise they are written as
		// entered.
		if(!this.isCustomStatement())
		switch (getStatementType()) {
			case GNVJDBCStatementAction.SELECT_STATEMENT:
				msSQLStatement = buildSelectStatement(abEvaluated); 
				break;
			case GNVJDBCStatementAction.INSERT_STATEMENT:
				msSQLStatement = buildInsertStatement(abEvaluated); 
				break;
			case GNVJDBCStatementAction.UPDATE_STATEMENT:
				msSQLStatement = buildUpdateStatement(abEvaluated); 
				break;
			case GNVJDBCStatementAction.DELETE_STATEMENT:
				msSQLStatement = buildDeleteStatement(abEvaluated); 
				break;
			default: break;
		}
		
		return msSQLStatement;  
	}
	public void setSQLStatement( String aString ) {
		this.setManualSQLStatement(aString);
	}


	public String getUniqueName(String asTableName) {
		// Returns null while no table of that name exists, so the first occurrence gets no
		// correlation name. Otherwise it returns the first free suffix: with EMP and EMP_1
		// present, i=0 finds EMP_1 taken and i=1 returns EMP_2.
		if (!hasTableInfo(asTableName)) {
			return null;
		}
		String asAppend = "_";

		for(int i = 0;;i++)
		{
			String asCorrelationName = asTableName + asAppend + Integer.toString(i+1);
			if (hasTableInfo(asCorrelationName)) {
				continue;
			} else {
				return asCorrelationName;
			}
		}
	}

	private boolean hasTableInfo(String asName) {
		Enumeration lEnum = mvTables.elements();
		while (lEnum.hasMoreElements()) {
			// Names are compared with each entry's toString, exactly and case-sensitively.
			if (lEnum.nextElement().toString().equals(asName)) return true;
		}
		return false;
	}

	public GNVJDBCTableInfo addTableInfo(String asTableName){
		// The correlation name is null for the first table of a name, and EMP_1, EMP_2 and so on
		// for later ones.
		String lsCorrName = getUniqueName(asTableName);
		GNVJDBCTableInfo lTableInfo = new GNVJDBCTableInfo(asTableName,lsCorrName);
		addTableInfo(lTableInfo);

		return lTableInfo;
	}

	public void addTableInfo(GNVJDBCTableInfo aTableInfo) {
		mvTables.addElement(aTableInfo);
	}

	public void removeTableInfo(GNVJDBCTableInfo aTableInfo) {
		mvTables.removeElement(aTableInfo);
	}

	public GNVJDBCTableInfo getTableInfo(int aiIndex) {
		return (GNVJDBCTableInfo)mvTables.elementAt(aiIndex);
	}

	public int getTableCount() {
		return mvTables.size();
	}

	public Enumeration getTableInfoElements() {
		return mvTables.elements();
	}


	public String getXMLPartOfSelect() {
		// Concatenates the INTO, XMLGROUP and XMLDETAIL clauses with their spacing.
		// createXMLIntoObjsFromText parses this text back when the action is read from a DOM.
		String lsQueryBuffer = "";
		if (mIntoList != null && mIntoList.size() > 0) {
			lsQueryBuffer+="    "; //Tab Spacing
			lsQueryBuffer+=getIntoClause();
		}
		if (mXMLGroupList != null && mXMLGroupList.size() > 0) {
			lsQueryBuffer+="\n    "; //Tab Spacing
			lsQueryBuffer+=getXMLGroupClause();
		}
		if (mXMLDetail != null) {
			lsQueryBuffer+="\n    ";  //Tab Spacing
			lsQueryBuffer+=getXMLDetailClause();
		}

		return lsQueryBuffer;
	}

	/*
		SELECT Col1, Col2, Col3, Col4 FROM Table WHERE ...
	*/
	public String buildSelectStatement(boolean abEvaluated) {
		// Example: columns ID and NAME of table S.MY T, with no conditions, give SELECT ID, NAME
		// FROM S."MY T". With all columns selected, the list is replaced by a spaced asterisk.
		// WHERE is added only when the group clause has at least one condition.
		StringBuffer lsSelectStatement = new StringBuffer("SELECT ");
		if( !this.areAllColumnsSelected() ) {
			for(int i = 0; i < this.getSelectionColumnsVector().size(); i++) {
				if (i > 0) {
					lsSelectStatement.append(", ");
				}
				lsSelectStatement.append((String)this.getSelectionColumnsVector().elementAt(i));
			}
		} else {
			lsSelectStatement.append(" * ");
		}
		lsSelectStatement.append(" FROM ").append(quoteMultiwordTableNames(this.getTableName()));
		if (this.getWhereGroupClause() != null &&
			this.getWhereGroupClause().getConditions().size() > 0) {
			lsSelectStatement.append(" WHERE ");
			lsSelectStatement.append(this.getWhereGroupClause().getWhereClause(abEvaluated));
		}
		return lsSelectStatement.toString();
	}
	/*
		INSERT INTO Table (Col1, Col2, Col3, Col4) VALUES (Val1,Val2,Val3,Val4)
	*/
	public String buildInsertStatement(boolean abEvaluated) {
		StringBuffer lsInsertStatement = new StringBuffer("INSERT INTO ");
		lsInsertStatement.append(quoteMultiwordTableNames(this.getTableName())).append(" (");
		// Column order follows the selection list, and each value is looked up by the same name in
		// the column value pairs.
		for(int i = 0; i < this.getSelectionColumnsVector().size(); i++) {
			if (i > 0) {
				lsInsertStatement.append(", ");
			}
			lsInsertStatement.append((String)this.getSelectionColumnsVector().elementAt(i));
		}
		lsInsertStatement.append(") VALUES (");
		for(int i = 0; i < this.getSelectionColumnsVector().size(); i++) {
			if (i > 0) {
				lsInsertStatement.append(", ");
			}
			String lsExpr = ((String)this.getColumnValuePairs().get(this.getSelectionColumnsVector().elementAt(i)));
			String lsType = ((String)this.getColumnTypeLookup().get(this.getSelectionColumnsVector().elementAt(i)));
			// When evaluating, a non-blank expression is replaced by its evaluated value, and
			// types that need quotes get it written as a quoted literal. A failure is printed to
			// standard error and rethrown as a RuntimeException naming the expression. Without
			// evaluation, the expression is inserted as entered.
			if (abEvaluated) {
				try {
					if (!(lsExpr.toString().trim().equals("")))
						lsExpr = this.getJDBCComponent().evaluateExpression(lsExpr.toString());	
					if (areQuotesNeeded(lsType)) {
						//Write the value as a quoted string literal
						if (lsExpr != null) {
							lsExpr = quoteSQLString(lsExpr);
						}
					}
				} catch(Exception e) {
					System.err.println("** Error evaluating '" + lsExpr + "'");
					System.err.println(e.getMessage());
					throw new RuntimeException("Error evaluating '" + lsExpr + "'", e);
				}
			}
			lsInsertStatement.append(lsExpr);
		}
		lsInsertStatement.append(")");
		return lsInsertStatement.toString();
		}
	
	/**
	 * Tells whether values of the given SQL type must be
	 * quote ("'") delimited in SQL statements.<br>
	 * Case is <b>char</b>,<b>blob</b>,<b>clob</b>
	 * 
	 * @param asType	identifies type.
	 * @return	true means SQL statemnent should include quotes.
	 */
	/**
	 * Writes a value as a quote delimited SQL string literal. Enclosing
	 * quotes already present are kept as delimiters; every quote inside
	 * the value is written as a doubled quote.
	 */
	private static String quoteSQLString(String asValue) {
		// Example traces: O'Neil becomes 'O''Neil'. 'abc' loses its enclosing quotes and is
		// written as 'abc' again. O''Neil keeps a single doubled pair, because after a quote is
		// written as two, the second quote of an existing pair is skipped.
		String lsValue = asValue;
		if (lsValue.length() >= 2 && lsValue.startsWith("'") && lsValue.endsWith("'"))
			lsValue = lsValue.substring(1, lsValue.length() - 1);
		StringBuffer lBuf = new StringBuffer(lsValue.length() + 2);
		lBuf.append('\'');
		for (int i = 0; i < lsValue.length(); i++) {
			char lc = lsValue.charAt(i);
			if (lc == '\'') {
				lBuf.append("''");
				if (i + 1 < lsValue.length() && lsValue.charAt(i + 1) == '\'')
					i++;
			} else {
				lBuf.append(lc);
			}
		}
		lBuf.append('\'');
		return lBuf.toString();
	}

	public static boolean areQuotesNeeded(String asType){
		// Matches by substring after lowercasing, so VARCHAR, NCHAR, CLOB and BLOB need quotes
		// while INTEGER or DATE do not.
		String lsType = asType.toLowerCase();
		if(lsType.indexOf("char") >= 0 ||
			lsType.indexOf("blob") >= 0 || lsType.indexOf("clob") >= 0)
			{
			return true;
			}
		return false;
	}
	/*
		UPDATE Table SET Col1 = Val1, Col2 = Val2, Col3 = Val3 WHERE ...
	*/
	public String buildUpdateStatement(boolean abEvaluated) {
		// Example: columns A and B with values 1 and x, where B has a char type, give UPDATE T SET
		// A = 1, B = 'x' when evaluated. WHERE follows when conditions exist.
		StringBuffer lsUpdateStatement = new StringBuffer("UPDATE ");
		lsUpdateStatement.append(quoteMultiwordTableNames(this.getTableName())).append(" SET ");

		for(int i = 0; i < this.getSelectionColumnsVector().size(); i++) {
			if (i > 0) {
				lsUpdateStatement.append(", ");
			}
			String lsColumn = (String)this.getSelectionColumnsVector().elementAt(i);
			lsUpdateStatement.append(lsColumn).append(" = ");
			// The value expression comes from the column value pairs by column name, the same
			// lookup INSERT uses.
			String lsExpr = ((String)this.getColumnValuePairs().get(lsColumn));
			
			String lsType = ((String)this.getColumnTypeLookup().get(this.getSelectionColumnsVector().elementAt(i)));
			if (abEvaluated) {
				try {
					if (!(lsExpr.toString().trim().equals("")))
						lsExpr = this.getJDBCComponent().evaluateExpression(lsExpr.toString());
					if (areQuotesNeeded(lsType)) {
						//Write the value as a quoted string literal
						if (lsExpr != null) {
							lsExpr = quoteSQLString(lsExpr);
						}
					}
				} catch(Exception e) {
					System.err.println("** Error evaluating '" + lsExpr + "'");
					System.err.println(e.getMessage());
					throw new RuntimeException("Error evaluating '" + lsExpr + "'", e);
				}
			}
			lsUpdateStatement.append(lsExpr);
		}
		if (this.getWhereGroupClause() != null && 
			this.getWhereGroupClause().getConditions().size() > 0){
			lsUpdateStatement.append(" WHERE ");
			lsUpdateStatement.append(this.getWhereGroupClause().getWhereClause(abEvaluated));
		}
		return lsUpdateStatement.toString();
	}
	/**
	 * DELETE FROM table where ......
	 * 
	 * @param abEvaluated	the evaluated
	 * @return	SQL Statement for DELETE
	 */
	public String buildDeleteStatement(boolean abEvaluated) {
		StringBuffer lsDeleteStatement = new StringBuffer("DELETE FROM ");
		lsDeleteStatement.append(quoteMultiwordTableNames(this.getTableName()));
		// Without conditions the statement is DELETE FROM table with no WHERE, which affects every
		// row.
		if (this.getWhereGroupClause() != null && 
			this.getWhereGroupClause().getConditions().size() > 0){
			lsDeleteStatement.append(" WHERE ");
			lsDeleteStatement.append(this.getWhereGroupClause().getWhereClause(abEvaluated));
		}
		return lsDeleteStatement.toString();
	}

	public String getXMLGroupClause() {
		// Produces XMLGROUP( followed by each group's text, with later groups on new indented
		// lines, and a closing bracket. mXMLGroupList must exist; getXMLPartOfSelect checks this
		// first.
		String lsXMLGroupBuffer = "XMLGROUP(";
		boolean lbFirst = true;
		Enumeration e = mXMLGroupList.elements();
		while (e.hasMoreElements()) {
			if (!lbFirst)
				lsXMLGroupBuffer+="\n             ";	// Align with tab in line above

			GNVJDBCXMLGroup lXMLGroup = (GNVJDBCXMLGroup)e.nextElement();
			lsXMLGroupBuffer+=lXMLGroup.toString();
			lbFirst = false;
		}
		lsXMLGroupBuffer+=")";
		return lsXMLGroupBuffer;
	}

	public String getXMLDetailClause() {
		String lsXMLDetailBuffer = "";
		if (mXMLDetail != null) {
			lsXMLDetailBuffer="XMLDETAIL(";
			lsXMLDetailBuffer+=mXMLDetail.toString();
			lsXMLDetailBuffer+=")";
		}
		return lsXMLDetailBuffer;
	}

	public String getIntoClause() {
		// Each target is written as :$, then the context, a slash and the entry's text, and
		// targets are joined by commas and indented new lines. A null context is written as a
		// single space. createIntoObjFromText reads the :$ form back, splitting the context off at
		// the first slash.
		String lsIntoBuffer = " INTO ";
		boolean lbFirst = true;
		Enumeration e = mIntoList.elements();
		while (e.hasMoreElements()) {
			if (!lbFirst)
				lsIntoBuffer+=",\n             ";	// Align with tab in line above

			GNVJDBCInto lInto = (GNVJDBCInto)e.nextElement();
			lsIntoBuffer+=":$";
			if (lInto.getContext() != null) {
				lsIntoBuffer+=lInto.getContext();
			} else {
				lsIntoBuffer+=" ";
			}
			lsIntoBuffer+="/";
			lsIntoBuffer+=lInto.toString();
			lbFirst = false;
		}
		return lsIntoBuffer;
	}

	/***
	 * @return the projection columns
	 */
	public Vector getProjectionColumns(){
		return mProjectionColumns;
	}

	/***
	 * Links the groups and sets up their ordinal numbers per the
	 * given projection columns.
	 * 
	 * @param aProjectionColumns
	 * @throws GNVException
	 */
	public void setupGroups(Vector aProjectionColumns) throws GNVException {
		// Resets row-level grouping, links the groups into a chain in list order, and turns each
		// group's column list into zero-based ordinals for compareGroupValues. An entry starting
		// with a digit is a 1-based position, so 2 gives 1. A name is looked up exactly among the
		// projection columns, so DEPT at index 0 gives 0; a name that is not found throws.
		mbRowLevelGrouping = false;

		if (mXMLGroupList != null) {
			GNVJDBCXMLGroup lParent = null;
			Enumeration e = mXMLGroupList.elements();
			while (e.hasMoreElements()) {
				GNVJDBCXMLGroup lGroup = (GNVJDBCXMLGroup)e.nextElement();
				if (lParent != null) {
					lParent.setChildGroup(lGroup);
				}
				lParent = lGroup;
				if (lGroup.getColumnList() != null) {

					Vector lV = new Vector();

					Enumeration eCol = lGroup.getColumnList().elements();
					while (eCol.hasMoreElements()) {

						String lsColName = (String)eCol.nextElement();
						lsColName = lsColName.trim();

						int liIndex = -1;

						if (!Character.isDigit(lsColName.charAt(0))) {
							liIndex = aProjectionColumns.indexOf(lsColName);
						} else {
							liIndex = Integer.parseInt(lsColName)-1;
						}
						if (liIndex == -1) {
							throw new GNVJDBCException("rtJDBC000305", new Object[]{lsColName});
						}
						lV.addElement(new Integer(liIndex));
					}

					lGroup.setOrdinalNumberList(lV);
				}
			}
		}

		// The detail's context names the alias of the group it belongs under. No match while
		// groups exist throws. No match with no groups switches to row-level grouping, where every
		// row gets a detail element and all INTO values.
		if (mXMLDetail != null) {

			String ls = mXMLDetail.getContext();
			GNVJDBCXMLGroup lGroup = findGroupByAliasName(ls);

			if (lGroup == null) {
				if (mXMLGroupList != null && mXMLGroupList.elements().hasMoreElements()) {
					throw new GNVJDBCException("rtJDBC000306", new Object[]{mXMLDetail.getGroupAlias()});
				}
				mbRowLevelGrouping = true;
			}
			if (lGroup != null) {
				lGroup.setChildDetail(mXMLDetail);
			}
		}
	}

	private GNVJDBCXMLGroup findGroupByAliasName(String asAliasName) {
		// Searches the groups first and then the detail, matching aliases exactly; returns null
		// when nothing matches.
		GNVJDBCXMLGroup lGroup = null;
		if (mXMLGroupList != null) {
			Enumeration e = mXMLGroupList.elements();
			while (e.hasMoreElements()) {
				lGroup = (GNVJDBCXMLGroup)e.nextElement();
				if (lGroup.getGroupAlias().equals(asAliasName)) {
					return lGroup;
				}
			}
		}
		if (mXMLDetail != null) {
			if (mXMLDetail.getGroupAlias().equals(asAliasName)) {
				return mXMLDetail;
			}
		}

		return null;
	}

	public void setupForIntoExprs() {
		// An INTO whose context is not a group or detail alias gets a null group, which
		// fillIntoVarsForGroup treats as belonging to every group.
		if (mIntoList == null)
			return;

		Enumeration e = mIntoList.elements();
		while (e.hasMoreElements()) {
			GNVJDBCInto lInto = (GNVJDBCInto)e.nextElement();
			lInto.setGroup(findGroupByAliasName(lInto.getContext()));
		}
	}

	public void initializeForGroups() throws GNVException {
		// Reset the row number of the first group
		GNVJDBCXMLGroup lFirstGroup = null;
		// Only the first group is reset, or the detail when there are no groups. The recursive
		// fill resets children itself whenever a parent changes.
		if (mXMLGroupList != null && mXMLGroupList.size() > 0) {
			lFirstGroup = (GNVJDBCXMLGroup)mXMLGroupList.firstElement();
		}
		if (lFirstGroup == null && mXMLDetail != null) {
			lFirstGroup = mXMLDetail;
		}
		if (lFirstGroup != null) {
			lFirstGroup.resetCurrentRowNum();
		}
	}

	public void fillInIntoSet(Vector aVRow) throws GNVException {
		//Find the first XMLGroup
		GNVJDBCXMLGroup lFirstGroup = null;
		// Walks the group chain from the first group or, without groups, from the detail. With
		// neither, the row is assigned once and no group element is created.
		if (mXMLGroupList != null && mXMLGroupList.size() > 0) {
			lFirstGroup = (GNVJDBCXMLGroup)mXMLGroupList.firstElement();
		}

		if (lFirstGroup == null && mXMLDetail != null) {
			lFirstGroup = mXMLDetail;
		}

		// Go thru all variables in Into and evaluate them
		fillInIntoVariables(lFirstGroup,aVRow);
	}

	private void fillInIntoVariables(GNVJDBCXMLGroup aCurrentGroup, Vector aVRow) throws GNVException {

		// A non-detail group creates a new element only for the first row after a reset, or when
		// any of its key columns differ from the previous row; it then resets and refills its
		// child group and detail. An unchanged key only recurses. A detail, or no group, creates
		// an element for every row. Example: group DEPT keyed on column 1 with detail EMP and rows
		// (10,A), (10,B), (20,C) give two DEPT elements and three EMP elements.
		if (aCurrentGroup != null && !aCurrentGroup.isDetailedGroup()) {

			if (aCurrentGroup.getCurrentValues() == null  || aCurrentGroup.getCurrentValues().size() == 0) {
				//Create a child XML Element 
				createXMLElement(aCurrentGroup);

				//Substitute values in the variables for the current group
				fillIntoVarsForGroup(aCurrentGroup,aVRow);

				// The row is stored as the group's current values for comparison with the next
				// row.
				aCurrentGroup.setCurrentValues(aVRow);

				if (aCurrentGroup.getChildGroup() != null) {
					aCurrentGroup.getChildGroup().resetCurrentRowNum();
					// The child's stored values are cleared, so its first row under the new parent
					// always opens a new child element.
					aCurrentGroup.getChildGroup().resetCurrentRowValues();
					fillInIntoVariables(aCurrentGroup.getChildGroup(),aVRow);
				}

				if (aCurrentGroup.getChildDetail() != null) {
					aCurrentGroup.getChildDetail().resetCurrentRowNum();
					fillInIntoVariables(aCurrentGroup.getChildDetail(),aVRow);
				}
				
			} else {

				//Compare values with lastValues elements in the corresponding positions
				boolean lbSameGroup = compareGroupValues(aCurrentGroup,aVRow);
				
				if (!lbSameGroup) {
					//Create a child XML Element 
					createXMLElement(aCurrentGroup);

					//Substitute values in the variables for the current group
					fillIntoVarsForGroup(aCurrentGroup,aVRow);
					aCurrentGroup.setCurrentValues(aVRow);

					if (aCurrentGroup.getChildGroup() != null) {
						aCurrentGroup.getChildGroup().resetCurrentRowNum();
						aCurrentGroup.getChildGroup().resetCurrentRowValues();
						fillInIntoVariables(aCurrentGroup.getChildGroup(),aVRow);
					}
					if (aCurrentGroup.getChildDetail() != null) {
						aCurrentGroup.getChildDetail().resetCurrentRowNum();
						fillInIntoVariables(aCurrentGroup.getChildDetail(),aVRow);
					}
				} else {
					if (aCurrentGroup.getChildGroup() != null) {
						fillInIntoVariables(aCurrentGroup.getChildGroup(),aVRow);
					}
					if (aCurrentGroup.getChildDetail() != null) {
						fillInIntoVariables(aCurrentGroup.getChildDetail(),aVRow);
					}

				}
			}
		} else {
			//Created a child XML Element 
			createXMLElement(aCurrentGroup);
			
			//Substitute values in the variables for the current group
			fillIntoVarsForGroup(aCurrentGroup,aVRow);
		}
	}

	private void fillIntoVarsForGroup(GNVJDBCXMLGroup aCurrentGroup, Vector aVRow) throws GNVException {
		// Pairs INTO entries with row values by position, so there must be at least as many values
		// as entries or a GNVJDBCException is thrown. Each value is turned into a script literal
		// and assigned through createXPath(...).setValue(...).
		Enumeration eValues = aVRow.elements();

		try {

			Enumeration eInto = mIntoList.elements();
			while (eInto.hasMoreElements()) {
				GNVJDBCInto lInto = (GNVJDBCInto)eInto.nextElement();

				// Evaluate the expression and assign the resulting value
				// to the variable. 
				if (!eValues.hasMoreElements()) {
					throw new GNVJDBCException("rtJDBC000310");
				}
				Object lo = eValues.nextElement();

				String lsFormattedStr = GNVXObject.formatStringForExpr(lo.toString()).trim();

				//We are evaluating if the group to which this into belongs
				//is the current group
				boolean lbCreateValue = false;
				// A value is written only at the level of the group it belongs to. When grouping
				// by groups, an INTO attached to another group is skipped. An INTO with no group,
				// a null current group, or row-level grouping always writes.
				if (aCurrentGroup != null && !isRowLevelGrouping()) {
					if (lInto.getGroup() != null) {

						String lsName = aCurrentGroup.getGroupAlias(); 
						if (lInto.getGroup().getGroupAlias().equals(lsName)) {
							lbCreateValue = true;
						}
					} else {
						lbCreateValue = true;
					}
				} else {
					lbCreateValue = true;
				}

				if (lbCreateValue) {
					// JavaScript expression to create a value node
					//Expr = <context>.createXPath("<inoutput value name>").setValue(<expression>)
					//Example:
					//   Expr = ActionInput.x1.createXPath("TEST/CITY").setValue("Santa Clara") 
					String lsXPathExpr = lInto.getContext();
					lsXPathExpr += ".createXPath(\"";
					lsXPathExpr += lInto.getOutputExpr();
					lsXPathExpr += "\")";
					lsXPathExpr += ".setValue(";
					lsXPathExpr += lsFormattedStr;
					lsXPathExpr += ")";
					getJDBCComponent().evaluateExpression(lsXPathExpr);
				}
			}
		} catch(GNVException ex) {
			// The error is printed and rethrown unchanged.
			System.err.println(ex.getMessage());
			ex.printStackTrace();
			throw ex;
		}
	}

	private boolean compareGroupValues(GNVJDBCXMLGroup aCurrentGroup,Vector aVRow) {
		// Compares the previous and current row at each key ordinal by their toString text, so 10
		// and 10.0 count as different. Any mismatch means a new group instance.
		Enumeration e = aCurrentGroup.getOrdinalNumberList().elements();
		while (e.hasMoreElements()) {
			int i = ((Integer)e.nextElement()).intValue();
			
			Object lo1 = aCurrentGroup.getCurrentValues().elementAt(i);
			Object lo2 = aVRow.elementAt(i);

			if (!(lo1.toString().equals(lo2.toString()))) {
				return false;
			}
		}
		return true;
	}

	private void createXMLElement(GNVJDBCXMLGroup aGroup) throws GNVException {
		try {
			// Adds a new element for the group and binds the group alias in the script scope to
			// it, so later INTO expressions whose context is that alias write into this element. A
			// null group or a blank alias does nothing.
			if (aGroup == null || aGroup.getGroupAlias().trim().length() == 0) 
				return;

			String lsParentElement;
			String lsElement;
			

			// The output expression is split at its last slash: A/B/C gives parent A/B and element
			// C. Without a slash, the parent is . (the context itself) and the element is the
			// whole expression.
			if (aGroup.getOutputExpr().lastIndexOf("/") == -1) {
				//The group is assumed to be a child of the context here
				lsParentElement = ".";   	lsElement = aGroup.getOutputExpr();
			} else {
				lsParentElement = aGroup.getOutputExpr().substring(0,aGroup.getOutputExpr().lastIndexOf("/"));
				lsElement = aGroup.getOutputExpr().substring(aGroup.getOutputExpr().lastIndexOf("/")+1,aGroup.getOutputExpr().length());
			}
		
			StringBuffer lsXPathExpr = new StringBuffer("");

			// JavaScript expression locating the parent element:
			// Expr = <context>.createXPath("<parent of the group output value>")
			// Example:
			//    Expr = ActionInput.x1.createXPath(.) => the current context
			//    Expr = ActionInput.x1.createXPath(C/D) => the child element D which is a child of C
			
			lsXPathExpr.append(aGroup.getContext());
			lsXPathExpr.append(".createXPath(\"");
			lsXPathExpr.append(lsParentElement);
			lsXPathExpr.append("\")");


			// Evaluate the JavaScript expression
			Object lParentObject = getComponent().evaluateObjectExpression(lsXPathExpr.toString());
			// The parent path must resolve to a DOM Element. Otherwise a GNVJDBCException naming
			// the element and parent is thrown, and the catch below wraps it again.
			if (lParentObject == null || lParentObject instanceof Element == false) {
				throw new GNVJDBCException("rtJDBC000307", new Object[]{lsElement,lsParentElement});
			}
			Element lParentElement = (Element)lParentObject;
			
			Element lElement = lParentElement.getOwnerDocument().createElement(lsElement);
			lParentElement.appendChild(lElement);
			
			//Create context for the new element using the Group Alias
			if( !GNVXObject.evaluateViaRhino() ) {
				// With the non-Rhino binding, the alias becomes a dynamic property of the
				// component. With Rhino, a GNVRhinoElement wrapping the new element is put into
				// the script scope and replaces whatever that alias was bound to before.
				GNVESWrapper.setDynamicProperty(getJDBCComponent(), aGroup.getGroupAlias(), lElement);
			} else {
				Scriptable lScope = (Scriptable)getJDBCComponent().getRhinoScriptScope();
				GNVRhinoElement lrElem = new GNVRhinoElement(lScope, lElement);
				lScope.put(aGroup.getGroupAlias(), lScope, lrElem);
			}

		} catch(Exception e) {
			throw new GNVJDBCException("rtJDBC000308", e);
		}
	}

	public void createXMLIntoObjsFromText(String asSQLText) {
		// Splits the text at the first INTO, XMLGROUP and XMLDETAIL (exact case) and parses each
		// part; the added lengths 4, 8 and 9 skip the keywords themselves. The INTO part ends at
		// XMLGROUP or at the end of the text, and the group part ends at XMLDETAIL. The INTO and
		// group lists are emptied first, and a detail object is created if none exists.
		int liIndex1 = asSQLText.indexOf("INTO");
		int liIndex2 = asSQLText.indexOf("XMLGROUP");
		int liIndex3 = asSQLText.indexOf("XMLDETAIL");

		if (mIntoList != null) {
			mIntoList.removeAllElements();
		} else {
			mIntoList = new Vector();
		}
		if (mXMLDetail == null) {
			mXMLDetail = new GNVJDBCXMLGroup();
		}

		if (mXMLGroupList != null) {
			mXMLGroupList.removeAllElements();
		}else {
			mXMLGroupList = new Vector();
		}

		if (liIndex1 > -1) {
			int liEnd;
			liEnd = asSQLText.length();
			if (liIndex2 > -1)
				liEnd = liIndex2;
			createIntoObjFromText(asSQLText.substring(liIndex1+4,liEnd));
		}
		if (liIndex2 > -1) {
			int liEnd;
			liEnd = asSQLText.length();
			if (liIndex3 > -1)
				liEnd = liIndex3;
			createXMLGroupObjFromText(asSQLText.substring(liIndex2+8,liEnd));
		}
		if (liIndex3 > -1) {
			createXMLGroupObjFromText(asSQLText.substring(liIndex3+9));
		}
	
	}

	private void createIntoObjFromText(String asSQLText) {
		
		// Each target starts at a colon. The expression then runs over identifier characters and /
		// . [ ] $ @, and an opening bracket takes every character up to its closing bracket.
		// Example: :$Out/ORDERS/ID gives context Out and output ORDERS/ID.
		char[] laChars = asSQLText.toCharArray();
		int liOffset = 0;

		int liParamOffset;
		while (liOffset < laChars.length) {
			
			liParamOffset = asSQLText.indexOf(':',liOffset);
			// When no further colon is found, the scan ends.
			if (liParamOffset<0)
				break;
			String lsExpr = "";
			int liBracketCount = 0;				
			liOffset = liParamOffset + 1;
			// collect the expression, including any bracketed parts
			while( liOffset < laChars.length)
			{
				if( liBracketCount > 0 )
				{
					if (laChars[liOffset] == ')')
						--liBracketCount;
					lsExpr += laChars[liOffset++];
				} else if(
					Character.isJavaIdentifierPart(laChars[liOffset]) ||
					laChars[liOffset] == '/' ||
					laChars[liOffset] == '.' ||
					laChars[liOffset] == '['||
					laChars[liOffset] == '$'||
					laChars[liOffset] == ']'||
					laChars[liOffset] == '@' )
				{
					lsExpr += laChars[liOffset++];
				}
				else if (laChars[liOffset] == '(') {
					liBracketCount = liBracketCount + 1;
					lsExpr += laChars[liOffset++];
				}
				else
					break;
			}

			if (!lsExpr.trim().equals("")) {
				GNVJDBCInto lInto = new GNVJDBCInto();
				mIntoList.addElement(lInto);
				
				String lsContext = "";
				String lsNewExpr = "";

				// In the $ form, only the first slash separates the context. Without a slash, the
				// context is empty and the output keeps the leading $.
				if (lsExpr.charAt(0) == '$') {

					if (lsExpr.indexOf("/") != -1) {
						lsContext = lsExpr.substring(1,lsExpr.indexOf("/"));
						lsNewExpr = lsExpr.substring(lsExpr.indexOf("/")+1,lsExpr.length());
					} else {
						lsNewExpr = lsExpr;
					}
					lInto.setContext(lsContext);
					lInto.setOutputExpr(lsNewExpr);

				} else {

					// In the dotted form, the first segment becomes the context while the INTO has
					// none, and the other segments are joined by slashes: Out.ORDERS.ID gives
					// context Out and output ORDERS/ID.
					int liIndex;
					while (true) {
						liIndex = lsExpr.indexOf(".");
						if (liIndex != -1) {
							if (lInto.getContext() == null) {
								lInto.setContext(lsExpr.substring(0,liIndex));
							} else {
								if ((lsNewExpr.length() > 0))
									lsNewExpr+="/";
								lsNewExpr+=lsExpr.substring(0,liIndex);
							}
							lsExpr = lsExpr.substring(liIndex+1);
						} else {
							break;
						}
					}
					if (lsNewExpr.length() > 0)
						lsNewExpr+="/";

					lsNewExpr+=lsExpr;
					lInto.setOutputExpr(lsNewExpr);

				}
			}
		}
	}

	private void createXMLGroupObjFromText(String asSQLText) {
		// Skips the clause's own opening bracket, then reads each inner bracketed entry as fields
		// separated by semicolons, dropping all whitespace. Two fields define the detail (alias;
		// output) and three define a group (alias; columns; output), e.g.
		// (DEPT;1;$Out/DEPTS/DEPT). The output is split into context and path as in
		// createIntoObjFromText.
		char[] laChars = asSQLText.toCharArray();
		int liOffset;

		// skip the opening bracket of the clause itself
		for (liOffset = 0; liOffset < laChars.length; liOffset++) {
			if (laChars[liOffset] == '(') {
				liOffset++;
				break;
			}
		}

		for ( ; liOffset < laChars.length; liOffset++) {
			
			if (laChars[liOffset] != '(') 
				continue;
			liOffset++;

			Vector lStrings = new Vector();
			String ls = "";
			while (liOffset < laChars.length) {
				if (laChars[liOffset] == ';') {
					liOffset = liOffset + 1;
					lStrings.addElement(ls);
					ls = "";
					continue;
				} else if (laChars[liOffset] == ')') { 
					liOffset = liOffset + 1;
					lStrings.addElement(ls);
					ls="";
					break;
				} else if (!Character.isWhitespace(laChars[liOffset])) {
					ls += laChars[liOffset];
				}
				liOffset = liOffset + 1;
			}
			
			int liIndex;
			String lsContext = "";
			String lsNewExpr = "";
			String lsExpr = "";

			GNVJDBCXMLGroup lGroup = new GNVJDBCXMLGroup();

			// A detail entry replaces mXMLDetail with a new object. A group entry is appended to
			// mXMLGroupList in text order, which sets the nesting.
			if (lStrings.size() == 2) {
				// Detail element found
				mXMLDetail = new GNVJDBCXMLGroup();
				mXMLDetail.setDetailedGroup(true);
				mXMLDetail.setGroupAlias((String)lStrings.elementAt(0));
				lsExpr = (String)lStrings.elementAt(1);
				lGroup = mXMLDetail;
			} else if (lStrings.size() == 3) {
				lGroup = new GNVJDBCXMLGroup();
				lGroup.setGroupAlias((String)lStrings.elementAt(0));
				lGroup.setColumnList((String)lStrings.elementAt(1));
				lsExpr = (String)lStrings.elementAt(2);
				
				mXMLGroupList.addElement(lGroup);
			}
			
			if (lsExpr.charAt(0) == '$') {

				 if (lsExpr.indexOf("/") != -1) {
					 lsContext = lsExpr.substring(1,lsExpr.indexOf("/"));
					 lsNewExpr = lsExpr.substring(lsExpr.indexOf("/")+1,lsExpr.length());
				 }else{
					 lsNewExpr = lsExpr;
				 }
				 lGroup.setContext(lsContext);
				 lGroup.setOutputExpr(lsNewExpr);

			 } else {
			
				 while (true) {
					 liIndex = lsExpr.indexOf(".");
					 if (liIndex != -1) {
						 if (lGroup.getContext() == null) {
							 lGroup.setContext(lsExpr.substring(0,liIndex));
						 } else {
							 if ((lsNewExpr.length() > 0))
								 lsNewExpr+="/";
							 lsNewExpr+=lsExpr.substring(0,liIndex);
						 }
						 lsExpr = lsExpr.substring(liIndex+1);
					 } else {
						 break;
					 }
				 }
				 if (lsNewExpr.length() > 0)
					 lsNewExpr+="/";

				 lsNewExpr += lsExpr;
				 lGroup.setOutputExpr(lsNewExpr);
			 }
		}
	}
	
    /**
      * Returns the projected columns of all tables, qualified by
      * the correlation name, or by the table name when there is
      * more than one table.
      * 
      * @return list of qualified column names
      */
	public Vector getColumnQualifierList() {
		// Example: EMP without a correlation name and EMP again as EMP_1, each projecting ID, give
		// EMP.ID and EMP_1.ID. A single table without a correlation name gives a bare ID.
		Vector lPickList = new Vector();

		Enumeration lEnum = mvTables.elements();
		while (lEnum.hasMoreElements()) {
			GNVJDBCTableInfo lTableInfo = (GNVJDBCTableInfo)lEnum.nextElement();
			Enumeration lEnumCols = lTableInfo.getProjectedColumns();
			while (lEnumCols.hasMoreElements()) {
				String lsColumn = "";
				if (lTableInfo.getCorrelationName() != null) {
					lsColumn+=lTableInfo.getCorrelationName()+".";
				} else if (mvTables.size() > 1) {
					lsColumn+=lTableInfo.getTableName()+".";
				}
				lsColumn+=lEnumCols.nextElement().toString();
				lPickList.addElement(lsColumn);
			}
		}

		return lPickList;
	}
	public void setManualSQLStatement(String asSQLStatement) {
		// Passing null clears the manual flag, so getManualSQLStatement then returns null.
		msSQLStatement = asSQLStatement;
		mbManualSQL = msSQLStatement != null;
	}

	/**
	 * @return	the manually entered SQL statement, or null if there is none.
	 */
	public String getManualSQLStatement() {
		return mbManualSQL?msSQLStatement:null;
	}

	public int getStatementType() {
		return miStatementType;
	}

	public void setStatementType(int aiStatementType) {
		miStatementType = aiStatementType;
	}
	/**
	 * Sets the statement type from its name. An unknown name
	 * leaves the type unchanged.
	 *
	 * @param asStatementType	name of the statement type
	 * @see	GNVJDBCStatementAction#SELECT_STATEMENT_NAME
	 * @see	GNVJDBCStatementAction#INSERT_STATEMENT_NAME
	 * @see	GNVJDBCStatementAction#UPDATE_STATEMENT_NAME
	 * @see	GNVJDBCStatementAction#DELETE_STATEMENT_NAME
	 */
	public void setStatementType(String asStatementType) {
		// The comparison is exact and case-sensitive, so select or Select leaves the type
		// unchanged.
		if (asStatementType.equals(GNVJDBCStatementAction.SELECT_STATEMENT_NAME)){
			miStatementType = GNVJDBCStatementAction.SELECT_STATEMENT;
		}else if(asStatementType.equals(GNVJDBCStatementAction.DELETE_STATEMENT_NAME)){
			miStatementType = GNVJDBCStatementAction.DELETE_STATEMENT;
		}else if(asStatementType.equals(GNVJDBCStatementAction.INSERT_STATEMENT_NAME)){
			miStatementType = GNVJDBCStatementAction.INSERT_STATEMENT;
		}else if(asStatementType.equals(GNVJDBCStatementAction.UPDATE_STATEMENT_NAME)){
			miStatementType = GNVJDBCStatementAction.UPDATE_STATEMENT;
	}
	}

	public GNVJDBCWhereInfo getWhereInfo() {
		// Created on demand, because only the first constructor and the copy constructor create
		// it.
		if (mWhereInfo == null)
			mWhereInfo = new GNVJDBCWhereInfo();

		return mWhereInfo;
	}

	public Object clone() { 
		// Uses the copy constructor, with its mix of shallow and deep copies, rather than
		// Object.clone.
		return new GNVJDBCStatementAction(this);
	}

	/**
	 * If the string includes a letter E, indicating
	 * scientific notation, it converts the string,
	 * otherwise it passes it back unchanged.<br>
	 * Supports both positive and negative numbers,
	 * and negative/positive exponents.
	 * 
	 * @param asObjectString	numeric string
	 * @return	converted string
	 */
	public static String getScientificToDecimalNum(String asObjectString) {
		// Rewrites text with an exponent into plain decimal form by moving the decimal point.
		// Traces: 1.5E3 has mantissa 1.5 and target point position 1+3=4, giving 1500. 1.5E-4
		// gives position 1-4=-3, so 0. and three zeros are written before 15, giving 0.00015. A
		// leading minus is kept. Text without E or e is returned unchanged.
		if(asObjectString.indexOf("E") !=-1 || asObjectString.indexOf("e") !=-1){
			boolean lbNegativeNumber = false;
			if(asObjectString.charAt(0) =='-'){
				lbNegativeNumber = true;
				asObjectString = asObjectString.substring(1, asObjectString.length());
			}
			String lsMantissa = asObjectString.substring(0, asObjectString.indexOf("E"));
			String lsExponent = asObjectString.substring(asObjectString.indexOf("E")+1,asObjectString.length());

			boolean lbFraction = false;
			// For a negative exponent, the digits after E- are parsed and the point moves left
			// instead of right.
			if(lsExponent.charAt(0) == '-'){//negative exponent
				lbFraction = true;
				lsExponent = asObjectString.substring(asObjectString.indexOf("E")+2,asObjectString.length());
			}
			int liDecimalIndex = asObjectString.indexOf(".");
			int liNewIndex = 0;
            
			int liFactor = Integer.parseInt(lsExponent);
			if(liDecimalIndex != -1){
				if(lbFraction)
					liNewIndex = liDecimalIndex-liFactor;//move left hand side
				else 	
					liNewIndex = liDecimalIndex+liFactor;
			} else {
				liNewIndex = liFactor;
			}
			StringBuffer lsNewBuffer = new StringBuffer();
			if(lbNegativeNumber)
				lsNewBuffer.append("-");
			// A position of zero or below means the value is below one, so 0. is written followed
			// by one zero per step below zero.
			if(liNewIndex <=0) {//the number is below one
				lsNewBuffer.append("0.");
				for ( ;liNewIndex <0 ; ++liNewIndex) 
					lsNewBuffer.append("0");
			}
			int j =0;
			for(j = 0; j < lsMantissa.length(); ++j){
				// The mantissa's own point is skipped, and the target position grows by one
				// because the point took up an index without being written. For example, 1.2345E2
				// targets 3, which becomes 4 at the point, and 123.45 results.
				if(lsMantissa.charAt(j) == '.')
					++liNewIndex ;
				else {
					if(liNewIndex > 0 && liNewIndex == j)
						lsNewBuffer.append(".");
					lsNewBuffer.append(lsMantissa.charAt(j));
				}
			}
			// Zeros pad the digits out to the point position, so 15 becomes 1500.
			for( ;j < liNewIndex; ++j) 
				lsNewBuffer.append("0");
					
			asObjectString = lsNewBuffer.toString();
		}
		return asObjectString;
	}
	private String getColumnTypeName(ResultSetMetaData aMetaData, int aiColumnPos) throws GNVException {
		// Prefers the database's own name for the JDBC type code from the loaded type map, and
		// falls back to the driver's column type name. A SQLException is printed and leaves
		// UNKNOWN. The result is upper-cased.
		String lsType = "UNKNOWN";
		try {
			// Prefer the type name loaded from the database type info
			Integer lColType = new Integer(aMetaData.getColumnType(aiColumnPos));
			lsType = (String)mDbColumnTypeInfo.get(lColType);
			if (lsType == null) {
				lsType = aMetaData.getColumnTypeName(aiColumnPos);
			}
		} catch (SQLException ex) {
			System.err.println("Error getting column type: "+ex.getMessage());
		}
		return lsType.toUpperCase();
	}
	protected void loadColumnTypeInfo() throws GNVException {
		//Load a lookup once as the data source types are specific to the data source technology
		DatabaseMetaData lDbMeta = null;
		ResultSet lTypeSet = null;
		// Fills the type map once per action from DatabaseMetaData.getTypeInfo. When several rows
		// share a JDBC type code, the later TYPE_NAME replaces the earlier one. SQL errors are
		// printed rather than thrown, and the type result set is always closed.
		try {
			if (mDbColumnTypeInfo == null) {
				mDbColumnTypeInfo = new Hashtable(30,1);
				lDbMeta = getJDBCComponent().getConnection().getMetaData();
				lTypeSet = lDbMeta.getTypeInfo();
				while (lTypeSet.next()) {
					String lsType = lTypeSet.getString("TYPE_NAME");
					Integer lDbType = new Integer(lTypeSet.getShort("DATA_TYPE"));
					mDbColumnTypeInfo.put(lDbType,lsType);
				}
			}
		} catch (SQLException ex) {
			System.err.println("Error loading database column info: "+ex.getMessage());
		} finally {
			try {
				if( lTypeSet != null ) lTypeSet.close();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static String getValidDOMElementName(String asElementName) {
		// Exactly xml becomes xml_column, and spaces become underscores, so Unit Price gives
		// Unit_Price. Other characters are kept; processResults then checks the result with
		// createElement.
		StringBuffer lsReturn = new StringBuffer();
		if (!(asElementName.equals("xml"))) {
			for (int i=0; i<asElementName.length(); i++) {
			   if (asElementName.charAt(i) == ' ') {
				   lsReturn.append('_');
			   } else {
				   lsReturn.append(asElementName.charAt(i));
			   }

			}

		}
		else {
			lsReturn.append("xml_column");          
		}
		return lsReturn.toString();
	}
		
	/**
	 * Holds the steps shared by both execution paths: transaction keywords, result processing, and
	 * publishing status values to the script scope. All of them write to the enclosing action's
	 * mResultText.
	 */
	abstract class DefaultApplyHelper implements ApplyHelper {

		public boolean applyRollBack( String aSQLStmt, boolean abAllowSqlTransactions, boolean abDirty, boolean abResults ) throws SQLException, GNVException {
			// Handles a statement that starts with rollback, in any case, and only when no batch
			// is running. With SQL transactions allowed it rolls back the connection; otherwise it
			// executes the text as a plain statement. A true return tells apply the statement was
			// fully handled.
			boolean result = false;
			if( getJDBCComponent().getBatchHandle() == null ||
				getJDBCComponent().getBatchHandle().isBatchStarted() == false ) {
				
				if( aSQLStmt.toLowerCase().trim().startsWith("rollback") ) {

					if( abAllowSqlTransactions ) {
						getJDBCComponent().getConnection().rollback();
						mResultText.append("EXECUTED JDBC: \n")
						   .append( aSQLStmt )
						   .append("\n\n");
					} else {
						Statement lStatement = getJDBCComponent().createJDBCStatement();
						abResults = lStatement.execute(aSQLStmt);
						mResultText.append("EXECUTED: \n")
						   .append( aSQLStmt )
						   .append("\n\n");
					}
					abDirty = false;
					result = true;
				}
			}
			return result;
		}
		
		public boolean applyCommit( String aSQLStmt, boolean abAllowSqlTransactions, boolean abDirty, boolean abResults ) throws SQLException, GNVException {
			// Follows the same rule as applyRollBack, for statements that start with commit.
			boolean result = false;
			if( getJDBCComponent().getBatchHandle() == null ||
				getJDBCComponent().getBatchHandle().isBatchStarted() == false ) {
				
				if( aSQLStmt.toLowerCase().trim().startsWith("commit") ) {
					if( abAllowSqlTransactions ) {
						getJDBCComponent().getConnection().commit();
						mResultText.append("EXECUTED JDBC: \n")
						   .append( aSQLStmt )
						   .append("\n\n");
					} else {
						Statement lStatement = getJDBCComponent().createJDBCStatement();
						abResults = lStatement.execute(aSQLStmt);
						mResultText.append("EXECUTED: \n")
						   .append( aSQLStmt )
						   .append("\n\n");
					}
					abDirty = false;
					result = true;
				}
			}
			return result;
		}
		
		public int doPostProcessing( boolean abResults, ResultSet aResultSet, PreparedStatement aStmt, String aSQLStmt, boolean abCallableStatement )
			throws SQLException, GNVException {
			// Clears each group's stored row so grouping starts afresh for this execution, then
			// processes results in a loop. Without a result set it logs the update count. With
			// one, it writes rows with an increasing result set ordinal and closes the set unless
			// the component's driver compatibility check says otherwise. Only callable statements
			// loop, while getMoreResults reports a result set or the last update count is not -1.
			// The last update count is returned.
			int rsnum = 0;
			boolean lbFirstTime = true;
			int liUpdateCount = -1;

			if (mXMLGroupList != null) {
				for (int i = 0; i < mXMLGroupList.size(); i++) {
					GNVJDBCXMLGroup lGroup = (GNVJDBCXMLGroup)mXMLGroupList.get(i);
					lGroup.resetCurrentRowValues();
				}
			}
			// now process the results
			int liResultSet = 0;
			do {
				if (abResults == false && aResultSet == null) {
					liUpdateCount = aStmt.getUpdateCount();

					// The executed SQL is logged only once, before the first result.
					if (lbFirstTime)
						mResultText.append("EXECUTED: \n")
								.append( aSQLStmt )
								.append("\n\n");

					lbFirstTime = false;
					mResultText.append("SQLCODE = 0\n");
					mResultText.append("UPDATECOUNT = ")
							.append( Integer.toString(liUpdateCount) )
							.append("\n");
				} else {
					if( aResultSet == null ) aResultSet = aStmt.getResultSet();
					String ls = processResults(aResultSet,aStmt,getResultContext(), getUnderResultSetExpr(), liResultSet++);
					if (lbFirstTime)
						mResultText.append("EXECUTED: \n")
								.append( aSQLStmt )
								.append("\n\n");
	 
					lbFirstTime = false;
	
					mResultText.append(ls);
					if( getJDBCComponent() != null  && !getJDBCComponent().isAttunityJDBCDriverCompatible() ) {
						aResultSet.close();
					}
					aResultSet = null;
				}
				abResults = aStmt.getMoreResults();
			} while( abCallableStatement && (abResults || liUpdateCount != -1) );

			return liUpdateCount;
		}
		
		public int doPostProcessingForSP( ResultSet aResultSet, PreparedStatement aStmt, String aSQLStmt,
				boolean abCallableStatement, String asContext, String asOutputExpr ) throws SQLException, GNVException {

			// Works like doPostProcessing but with the caller's context and output expression. The
			// update count stays -1 here, so a callable statement loops only while getMoreResults
			// reports another result set, and -1 is returned.
			boolean lbResults = true;
			int liUpdateCount = -1;
			int liResultSetCount = 0;
			do {

				if( lbResults || aResultSet != null ) {
					if( aResultSet == null ) aResultSet = aStmt.getResultSet();
					String ls = processResults( aResultSet, aStmt, asContext, asOutputExpr, liResultSetCount++ );
					mResultText.append(ls);
					if( aResultSet != null && getJDBCComponent() != null  && !getJDBCComponent().isAttunityJDBCDriverCompatible() ) {
						aResultSet.close();
					}
					aResultSet = null;
				}
				lbResults = aStmt.getMoreResults();
				
				// fetch as many return sets from SP as there are
			} while( abCallableStatement && (lbResults || liUpdateCount != -1) );

			return liUpdateCount;
		}
		
		/**
		 * Assigns SQLSTATE, UPDATECOUNT, LASTSQL and SQLCODE in the
		 * script scope after a successful execution. Characters above
		 * 255 in the statement are replaced by '?'.
		 * 
 		 * @param aiUpdateCount	update count of the statement
 		 * @param asSQLStmt		related statement
 		 * @throws GNVException
 		 * @see	GNVJDBCStatementAction.DefaultApplyHelper#handleSQLException(SQLException,String)
		 */
		public void assignSQLVariablesForProcessing( int aiUpdateCount, String asSQLStmt ) throws GNVException {
			// Characters above 255 are replaced by ?. The script then gets SQLSTATE as an empty
			// string, UPDATECOUNT, LASTSQL as a literal and SQLCODE 0, and evaluation errors are
			// ignored. Outside the runtime, the result text is also appended to the component's.
			char[] lchStm = asSQLStmt.toCharArray();
			boolean lbModified = false;
			for( int i = 0; i < lchStm.length; ++i ) {
				if( lchStm[i] > 255 ) {
					lchStm[i] = '?';	// hide what is probably a wide char
					lbModified = true;
				}
			}

			if( lbModified ) asSQLStmt = new String(lchStm);
			String lsExpr = "SQLSTATE = \"\"\n";
			lsExpr += "UPDATECOUNT = ";
			lsExpr += Integer.toString(aiUpdateCount);
			lsExpr += "\n";
			lsExpr += "LASTSQL = ";
			lsExpr += GNVXObject.formatStringForExpr(asSQLStmt);
			lsExpr += "\n\n\n";
			lsExpr += "SQLCODE = 0\n";
			try {
				getJDBCComponent().evaluateExpression(lsExpr,false);
			} catch( Throwable e ) {
			}	// this is a best effort

			if( !GNVXObjectFactory.isRuntime() )
				getJDBCComponent().appendToResultText( getResultText() );

			return;
		}
		
		/**
		 * Records a failed execution, including;
		 * <li>SQLState</li>
		 * <li>LASTSQL</li>
		 * <li>SQLCODE</li>
		 * <li>UPDATECOUNT</li>
		 * <p>
		 * The values are appended to the result text and
		 * assigned in the script scope.
		 * 
		 * @param ex	the exception that occurred
		 * @param asSQLStmt	the statement that failed
		 * @see	GNVJDBCStatementAction.DefaultApplyHelper#assignSQLVariablesForProcessing(int,String)
		 * @see	GNVXObject#formatStringForExpr(String)
		 */
		public void handleSQLException( SQLException ex, String asSQLStmt ) { 
			// Replaces the log with the exception, the statement, SQLSTATE (empty when null), the
			// error code and an update count of 0, and appends it to the component's result text.
			// The same values are assigned in the script scope, and any evaluation error is
			// printed.
			String lsSQLState = (ex.getSQLState() == null? "": ex.getSQLState());
			mResultText = new StringBuffer("--------------------------------------------------\n");
			mResultText.append("EXCEPTION: ")
			    .append( ex.toString() )
				.append("\n");
			mResultText.append("LASTSQL = ")
				.append( asSQLStmt )
				.append("\n\n\n");
			mResultText.append("SQLSTATE = ")
				.append( lsSQLState )
				.append("\n");
			mResultText.append("SQLCODE = ")
				.append( Integer.toString(ex.getErrorCode()) )
				.append("\n");
			mResultText.append("UPDATECOUNT = 0\n\n");
			getJDBCComponent().setResultText(getJDBCComponent().getResultText() + getResultText());

			StringBuffer lBuffer = new StringBuffer(100);
			lBuffer.append("SQLSTATE = ")
				.append( GNVXObject.formatStringForExpr(lsSQLState) )
				.append("\n");				
			lBuffer.append("UPDATECOUNT = 0\n");
			lBuffer.append("SQLCODE = ")
				.append( Integer.toString(ex.getErrorCode()) )
				.append("\n");
			lBuffer.append("LASTSQL = ")
				.append( GNVXObject.formatStringForExpr(asSQLStmt) )
				.append("\n");
			try {
				getJDBCComponent().evaluateExpression(lBuffer.toString());
			} catch(Exception exprException) {
				exprException.printStackTrace();
			}
		}		
		
	} // class DefaultApplyHelper

	/**
	 * Executes the SQL as a plain statement.
	 */
	class ApplyAsStatement extends DefaultApplyHelper {
		public void apply() throws GNVException
		{
			// Builds the evaluated SQL, lets the component process it, and runs it without bound
			// parameters. An exec or execute prefix marks it callable, which lets result
			// processing loop over further results.
			boolean lbAllowSqlTransactions = false;
			boolean lbDirty = true;
	
			String lsSQLStmt = getJDBCComponent().getProcessedSQL(getSQLStatement(true));
			lsSQLStmt = lsSQLStmt.trim();
			int liUpdateCount = -1;
			try {
				// Type names are loaded before execution because processResults needs them for
				// SQLTYPE attributes.
				if (isCreateDatatypeAttribute()) {
					loadColumnTypeInfo();
				}
	
				ResultSet lResultSet = null;
				PreparedStatement lStmt = null;
				boolean lbCallableStatement = false;
				boolean lbResults = false;
	
				if (lsSQLStmt.toLowerCase().startsWith("exec ") == true || 
					lsSQLStmt.toLowerCase().startsWith("execute ") == true)
					lbCallableStatement = true;
	
				// SQL transactions are allowed only when the connection variable SQL Transactions
				// is exactly true.
				lbAllowSqlTransactions = 
					"true".equals(getJDBCComponent().getConnectionInfo().getVar("SQL Transactions")); 
	
				// The new buffer must exist before rollback, commit or result processing append to
				// it.
				mResultText = new StringBuffer("--------------------------------------------------\n");
	
				// A rollback or commit is handled on its own and skips normal execution; anything
				// else runs normally.
				if( !super.applyRollBack(lsSQLStmt, lbAllowSqlTransactions,lbDirty,lbResults) )
					if( !super.applyCommit(lsSQLStmt, lbAllowSqlTransactions,lbDirty,lbResults) )
					{
						//If within a batch, just add to batch
						if (getJDBCComponent().getBatchHandle() != null &&
							getJDBCComponent().getBatchHandle().isBatchStarted() &&
							(lsSQLStmt.toLowerCase().trim().startsWith("select") == false)) 
						{
							// Inside a started batch, anything but a SELECT is only queued. apply
							// then returns without result processing or script variables, though
							// the finally block still runs.
							getJDBCComponent().getBatchHandle().addToBatch(lsSQLStmt);
							return;
						}
					
						lStmt = getJDBCComponent().prepareJDBCStatement(lsSQLStmt);
	
						// executeQuery is used for a SELECT only when the connection asks for it;
						// otherwise execute reports whether a result set came back.
						if (isUseExecuteQuery() && lsSQLStmt.toLowerCase().startsWith("select")) {
			        		lResultSet = lStmt.executeQuery();
		        			
		        		} else {
		        			lbResults = lStmt.execute();
		        		}
	
	
						liUpdateCount = super.doPostProcessing(lbResults, lResultSet, lStmt, lsSQLStmt, lbCallableStatement);
					}
				super.assignSQLVariablesForProcessing(liUpdateCount, lsSQLStmt);
			} catch( SQLException ex ) {
				// The failure is logged and published, then wrapped in a GNVJDBCException with the
				// statement text.
				super.handleSQLException(ex, lsSQLStmt);
				throw new GNVJDBCException("rtJDBC000301",
							new Object[]{lsSQLStmt}, ex);
			} finally{
				// The component's statement is released in every case. With SQL transactions
				// allowed, a non-SELECT marks the connection dirty.
				getJDBCComponent().releaseStatement();
	 			if(lbAllowSqlTransactions && !lsSQLStmt.toLowerCase().trim().startsWith("select")) 
				{
					GNVJDBCConnectionComponent lJDBCConnectionInfo=
						(GNVJDBCConnectionComponent) getJDBCComponent().getConnectionInfo();
					if(lJDBCConnectionInfo != null)	
						lJDBCConnectionInfo.setIsDirty(lbDirty);
				}
			}
		}
	}

	/**
	 * Executes the SQL as a prepared or callable statement.
	 */
	class ApplyAsPreparedStatement extends DefaultApplyHelper {
	
		/**
		 * Cached across apply calls, together with the parameter expressions that
		 * createPreparedStatement extracted in placeholder order.
		 */
		PreparedStatement mPStmt = null;
		Vector mStmtParams = new Vector();
	
		public void finalize() {
			mPStmt = null;
			mStmtParams = null;
		}
	
		public void apply() throws GNVException
		{
			// Prepared path: a statement that starts with { and contains call is a callable call.
			// ocp: followed by digits marks a cursor parameter, which is replaced by ? and
			// registered with jdbc_OracleTypes_CURSOR. Example: {call P(?, ocp:2)} becomes {call
			// P(?, ?)}, with parameter 2 as the cursor.
			boolean lbAllowSqlTransactions = false;
			boolean lbDirty = true;
	
			String lsSQLStmt = getSQLStatement(true);
			lsSQLStmt = lsSQLStmt.trim();
			int liUpdateCount = -1;
			try {
				if (isCreateDatatypeAttribute()) {
					loadColumnTypeInfo();
				}
	
				ResultSet lResultSet = null;
				PreparedStatement lStmt = null;
				boolean lbCallableStatement = false;
				boolean lbResults = false;
				int liOracleCursorParam	= -1;
	
				if( lsSQLStmt.startsWith("{") && lsSQLStmt.toLowerCase().indexOf("call ") > -1)
				{
					lbCallableStatement = true;
					liOracleCursorParam = getOracleCursorParam(lsSQLStmt);
					if( liOracleCursorParam > 0 )
						lsSQLStmt = GNVStringUtil.replaceText( new StringBuffer(lsSQLStmt), "ocp:" + liOracleCursorParam, "?").toString();
				}
				else
				{
					if (lsSQLStmt.toLowerCase().startsWith("exec ") == true || 
						lsSQLStmt.toLowerCase().startsWith("execute ") == true)
						lbCallableStatement = true;
				}
	
				lbAllowSqlTransactions = 
					"true".equals(getJDBCComponent().getConnectionInfo().getVar("SQL Transactions")); 
	
				mResultText = new StringBuffer("--------------------------------------------------\n");
	
				if( !super.applyRollBack(lsSQLStmt,lbAllowSqlTransactions,lbDirty,lbResults) )
					if( !super.applyCommit(lsSQLStmt,lbAllowSqlTransactions,lbDirty,lbResults) )
					{
						//If within a batch, just add to batch
						if(getJDBCComponent().getBatchHandle() != null && 
							getJDBCComponent().getBatchHandle().isBatchStarted() &&
							(lsSQLStmt.toLowerCase().startsWith("select") == false) &&
							liOracleCursorParam <=0 &&
							getJDBCComponent().getBatchHandle().getBatchType().equals(GNVProcessBatch.StatementType.PROCESS_BATCH_AS_STATEMENT))
						{
							// In a statement-type batch, the processed SQL text is queued instead
							// of a prepared statement.
							getJDBCComponent().getBatchHandle().addToBatch(getJDBCComponent().getProcessedSQL(lsSQLStmt));
							return;
						}
						else {
							// The cached statement is reused only while the component still lists
							// it among the connection's prepared statements. Otherwise the
							// parameter list is rebuilt and a new statement is prepared.
							if (mPStmt == null || !getJDBCComponent().getPreparedStatementsForConnection().contains(mPStmt)) {
								mStmtParams.clear();
								String lsPreparedStmt = getJDBCComponent().createPreparedStatement(lsSQLStmt,mStmtParams);
								if( lbCallableStatement )
								{
									mPStmt = getJDBCComponent().prepareNewCallJDBCStatement(lsPreparedStmt);
	
									if( liOracleCursorParam > 0 )
										((CallableStatement)mPStmt).registerOutParameter( liOracleCursorParam, jdbc_OracleTypes_CURSOR );
	
									// With stored procedure mapping, inputs are bound and outputs
									// registered from mIntoSPList; otherwise only the extracted
									// input expressions are bound.
									if( isSPMapSelected() )
									{
										this.registerParameters( mPStmt, true );
									}
									else
									{
										registerInputParameters(mPStmt);
									}
								} else {
									mPStmt = getJDBCComponent().prepareNewJDBCStatement(lsPreparedStmt);
									registerInputParameters(mPStmt);
								}
							} else {
								// A reused statement gets its inputs bound again for this
								// execution. Its output parameters stay registered, so
								// registration is skipped.
								if( isSPMapSelected() )
								{
									this.registerParameters(mPStmt,false);
								}
								else
								{
									registerInputParameters(mPStmt);
								}
							}
						}
						
						//If within a batch, just add to batch
						if( getJDBCComponent().getBatchHandle() != null &&
							getJDBCComponent().getBatchHandle().isBatchStarted() &&
							(lsSQLStmt.toLowerCase().startsWith("select") == false) &&
							liOracleCursorParam <= 0) 
						{	
							// In an as-encountered batch, the bound statement itself is queued and
							// apply returns.
							if (getJDBCComponent().getBatchHandle().getBatchType().
									equals(GNVProcessBatch.StatementType.PROCESS_BATCH_AS_ENCOUNTERED)) {
										getJDBCComponent().getBatchHandle().addToBatch(mPStmt);
										return;
							}
						} else {
	
						if (isUseExecuteQuery() && lsSQLStmt.toLowerCase().startsWith("select")) {
			        		lResultSet = mPStmt.executeQuery();
		        			
		        		} else {
							lbResults = mPStmt.execute();
	
		        		}
	
	
						// The cursor parameter's value is read back as the result set to process.
						if( liOracleCursorParam > 0 )
							lResultSet = (ResultSet)((CallableStatement)mPStmt).getObject(liOracleCursorParam);
						}
	
						// Result processing runs unless stored procedure mapping handles the
						// output without a cursor parameter. With mapping on, the output
						// parameters are written afterwards.
						if( !isSPMapSelected() || liOracleCursorParam > 0 )
							liUpdateCount = super.doPostProcessing(lbResults, lResultSet, mPStmt, lsSQLStmt, lbCallableStatement);
	
						if( isSPMapSelected() )
						{
							mapOutputParameters( mPStmt, lsSQLStmt, lbCallableStatement );
						}
					}
				super.assignSQLVariablesForProcessing(liUpdateCount, lsSQLStmt);
			} catch( SQLException ex ) {
				super.handleSQLException(ex, lsSQLStmt);
				throw new GNVJDBCException("rtJDBC000301",
							new Object[]{lsSQLStmt}, ex);
			} finally {
				getJDBCComponent().releaseStatement();
	 			if(lbAllowSqlTransactions && !lsSQLStmt.toLowerCase().trim().startsWith("select")) 
				{
					GNVJDBCConnectionComponent lJDBCConnectionInfo=
						(GNVJDBCConnectionComponent) getJDBCComponent().getConnectionInfo();
					if(lJDBCConnectionInfo != null)	
						lJDBCConnectionInfo.setIsDirty(lbDirty);
				}
	
			}
		}

		protected Statement getStatement() {
			return mPStmt;
		}
		
		protected void resetStatement() {
			mPStmt = null;
			mStmtParams.clear();
		} 
	
		public void releaseStatement() {
			// Closes the cached statement without clearing the reference; close errors are
			// printed.
			if( mPStmt != null )
				try {
					mPStmt.close();
				} catch(Exception ex) {
					ex.printStackTrace();
				}
		}
		
		protected void registerInputParameters( PreparedStatement aStmt ) throws GNVJDBCException {
			// Evaluates each extracted expression in order and binds it at positions 1, 2 and so
			// on: byte arrays as bytes, everything else as its string form in the Rhino scope. Any
			// failure stops binding with a GNVJDBCException naming the message, the position and
			// the expression.
			Enumeration eParams = mStmtParams.elements();
			int liParam = 1;
			while( eParams.hasMoreElements() ) {
				String lsExpr = eParams.nextElement().toString();
				try {
					Object lRes = getComponent().evaluateObjectExpression(lsExpr);
					if( lRes instanceof byte[] ) {
						aStmt.setBytes(liParam, (byte[])lRes);
					} else {
						aStmt.setString(liParam, GNVXObject.objectToString(lRes,getComponent().getRhinoScriptScope()));
					}
					++liParam;
				} catch( Exception eet ) {
					throw new GNVJDBCException("rtJDBC000311",
							 new Object[]{eet.getMessage(), Integer.toString(liParam), lsExpr} );
				}
			}
		}
		 /**
         * Sets the input parameters of the stored procedure call and,
         * if requested, registers its output parameters.
         *
         * @param aPStmt the callable statement
         * @param abProcessOutputParams whether output parameters are registered
         * @throws SQLException
         * @throws GNVException
		 * @see GNVJDBCStatementAction#sortIntoSPVector()
         */
		protected void registerParameters( Statement aPStmt, boolean abProcessOutputParams ) throws SQLException, GNVException {
			// Works on a copy sorted by column number. IN and IN OUT entries take the next
			// extracted expression in that sorted order and bind it at the entry's column number;
			// more inputs than expressions throws. Qualifiers are matched exactly, so any other
			// value counts as output only.
			Vector lIntoSPList = sortIntoSPVector();
			int liParam = 0;
			Enumeration e = lIntoSPList.elements();
			while( e.hasMoreElements() ) {
				GNVJDBCIntoSP lIntoSP = (GNVJDBCIntoSP)e.nextElement();
				int liColumnNo = Integer.parseInt(lIntoSP.getColumnNo());
				int liDataType = Integer.parseInt(lIntoSP.getDataType());
				String lsScale = lIntoSP.getScale();
				String lsQualifier = lIntoSP.getQualifier();
				if( lsQualifier.equals("IN") || lsQualifier.equals("IN OUT")) {
					Object lRes = null;
					if( liParam >= mStmtParams.size() )
						throw new GNVJDBCException("rtJDBC000315");
					
					try {
						lRes = getComponent().evaluateObjectExpression( mStmtParams.elementAt(liParam++).toString() );
					}
					catch( Exception ex ) {
						throw new GNVJDBCException( "rtJDBC000316" );
					}

					try {
						if( lRes instanceof byte[] ) {
							// Byte arrays of the type code held in miSQLServerInputTimestamp are
							// sent as a stream of their full length.
							if( liDataType == miSQLServerInputTimestamp ) {
								byte[] lBytes = (byte[])lRes;
								ByteArrayInputStream lStream = new ByteArrayInputStream( lBytes );
								mPStmt.setBinaryStream(liColumnNo, lStream, lBytes.length );
							} else {
								mPStmt.setBytes(liColumnNo, (byte[])lRes);
							}
						} else {
							// DECIMAL values go through BigDecimal. DATE and TIMESTAMP text has
							// its dashes replaced by slashes and is parsed by the java.util.Date
							// string constructor, so a Y-M-D form is read as Y/M/D. Anything else
							// is bound as a string.
							if( liDataType == java.sql.Types.DECIMAL ) {
								mPStmt.setBigDecimal(liColumnNo,
									new BigDecimal(GNVXObject.objectToString(lRes,getComponent().getRhinoScriptScope())));
							} else if( liDataType == java.sql.Types.DATE ) {
								String lsTempDate = GNVXObject.objectToString(lRes,getComponent().getRhinoScriptScope());
								java.util.Date lDate = new java.util.Date(lsTempDate.replace('-','/'));
								java.sql.Date lSQLDate = new java.sql.Date(lDate.getTime());
								mPStmt.setDate(liColumnNo, lSQLDate);
							} else if( liDataType == java.sql.Types.TIMESTAMP ) {
								String lsTempDate = GNVXObject.objectToString(lRes,getComponent().getRhinoScriptScope());
								java.util.Date lDate = new java.util.Date(lsTempDate.replace('-','/'));
								java.sql.Timestamp lTimestamp = new java.sql.Timestamp(lDate.getTime());
								mPStmt.setTimestamp(liColumnNo,lTimestamp);
							} else {
								mPStmt.setString(liColumnNo, GNVXObject.objectToString(lRes,getComponent().getRhinoScriptScope()));
							}
						}
					} catch( Exception ex ) {
						throw new GNVJDBCException( "rtJDBC000314",
					 	new Object[]{ex.getMessage(), Integer.toString(liParam)} );
					}
				}
				// When asked, every non-IN entry is registered as an output; a DECIMAL with a
				// non-blank scale uses the scale form.
				if( abProcessOutputParams && !lsQualifier.equals("IN") ) {
					if( liDataType == java.sql.Types.DECIMAL && !lsScale.trim().equals("") ) {
						int liScale = Integer.parseInt(lsScale);
						((CallableStatement)aPStmt).registerOutParameter(liColumnNo,liDataType,liScale);
					} else {
						((CallableStatement)aPStmt).registerOutParameter(liColumnNo, liDataType);
					}
				}
			}
			return;
		}

        /**
         * Writes the mapped output parameters and result sets of an
         * executed stored procedure into the result documents.
         *
         * @param aPStmt the executed callable statement
         * @param asSQLStmt the executed SQL text
         * @param abCallableStatement whether the statement is callable
         * @throws SQLException
         * @throws GNVException
         */
		protected void mapOutputParameters( PreparedStatement aPStmt, String asSQLStmt, boolean abCallableStatement ) throws SQLException, GNVException
		{
			aPStmt.getUpdateCount();

			// Logs the call, processes the statement's own result set first when one is expected,
			// and then handles each mapped parameter in stored order.
			mResultText.append("EXECUTED STORED PROCEDURE: \n")
					.append( asSQLStmt )
					.append("\n\n");

			mResultText.append("SQLCODE = 0\n\n");
			if (isReturnsImplicitResultSet()) {
				doPostProcessingForSP(aPStmt.getResultSet(), aPStmt, asSQLStmt, abCallableStatement, getResultContext(), getUnderResultSetExpr());
			}

			Enumeration e = getIntoSPList();
			while( e.hasMoreElements() ) {
				GNVJDBCIntoSP lIntoSP = (GNVJDBCIntoSP)e.nextElement();

				if( lIntoSP.isMapped() == false )
					continue;

				int liColumnNo = Integer.parseInt(lIntoSP.getColumnNo());
				String lsContext = lIntoSP.getContext();
				String lsOutput = lIntoSP.getOutputExpr();
				int liDataType = Integer.parseInt(lIntoSP.getDataType());
				String lsValue = null;

				// Cursor and OTHER parameters are result sets: a cursor comes from the parameter
				// value, and OTHER from the statement's current result set.
				if (liDataType == jdbc_OracleTypes_CURSOR || liDataType == java.sql.Types.OTHER) {
					ResultSet lResultSet = null;
					if (liDataType == jdbc_OracleTypes_CURSOR)
					{
						lResultSet = (ResultSet)((CallableStatement)aPStmt).getObject(liColumnNo);
					}
					else
					{
						lResultSet = aPStmt.getResultSet();
					}
					// The condition reduces to: the context is DEFAULT and INTO mapping is off. In
					// that case the action's own context and expression are used. Otherwise the
					// entry's context and output are passed, and a DEFAULT context with INTO
					// mapping on sends the rows through processSelectIntoResults.
					if(lsContext.equals(GNVJDBCStatementAction.DEFAULT) && 
						(!lsContext.equals(GNVJDBCStatementAction.DEFAULT) || !isIntoCustom()))
					doPostProcessingForSP(lResultSet, aPStmt, asSQLStmt, abCallableStatement, getResultContext(), getUnderResultSetExpr());

					else
					doPostProcessingForSP(lResultSet, aPStmt, asSQLStmt, abCallableStatement, lsContext, lsOutput);										
				} else {
					// Scalar outputs: null becomes empty, byte arrays become base64, and anything
					// else its string. The log shows at most the first 40 characters, and the
					// value is written through createXPath(...).setValue(...).
					Object lObjValue = ((CallableStatement)aPStmt).getObject(liColumnNo);
					if( lObjValue == null ) lsValue = "";
					else if( lObjValue instanceof byte[] ) {
						lsValue = base64Encode( (byte[])lObjValue );
					} else {
					   	lsValue = lObjValue.toString();
					}
					String lsPrint = lsValue.length() > 40 ? lsValue.substring(0,40) : lsValue;
					mResultText.append( "OUT PARAM " ).append(lIntoSP.getColumnNo()).append(": ")
							.append( lsPrint )
							.append("\n");

					String lsExpr = lsContext + ".createXPath(\"" +
							lsOutput + "\").setValue(" + GNVXObject.formatStringForExpr(lsValue) + ")";
					getComponent().evaluateObjectExpression( lsExpr );
				}
			}
			mResultText.append("--------------------------------------------------\n");
		}
	}	

	public void setApplyHelper( ApplyHelper aApplyHelper ){
		// Replaces the cached helper, so the next apply uses it whatever the prepared flag says.
		mApplyHelper = aApplyHelper;
	}

	
	public boolean isUseExecuteQuery() {
		// Reads the connection component's executeQuery preference (method name as spelled); the
		// connection info must be a GNVJDBCConnectionComponent.
		GNVJDBCConnectionComponent lConnComp =
			(GNVJDBCConnectionComponent)getJDBCComponent().getConnectionInfo();
		return lConnComp.isUseExecuteQueury();
	}

	public static byte[] base64Decode(String asBase64) throws GNVJDBCException {
		// Decodes ASCII base64 text to bytes; any failure is wrapped in a GNVJDBCException.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(asBase64.getBytes("ASCII"));
			Base64Decoder lDecoder = new Base64Decoder(is,os);
			lDecoder.process();
		} catch(Exception ex) {
			throw new GNVJDBCException( "rtJDBC000312", ex );
		}
		return os.toByteArray();
	}


	public static String base64Encode(byte[] aData) throws GNVJDBCException {
		// Encodes bytes as base64 text read back as ASCII; any failure is wrapped in a
		// GNVJDBCException. Binary and Blob columns and binary output parameters use it.
		String lsResult = "";
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(aData);
			ByteArrayOutputStream os = new ByteArrayOutputStream();

			Base64Encoder lEncoder = new Base64Encoder(is, os, false);
			lEncoder.process();

			lsResult = new String( os.toByteArray(), "ASCII" );
		} catch(Exception ex) {
			throw new GNVJDBCException( "rtJDBC000313", ex );
		}
		
		return lsResult;
	}
	/*
	 * Returns the position of the Oracle cursor parameter if there is one.
	 */
	private int getOracleCursorParam( String asSQLStmt )
	{
		// Finds ocp: case-insensitively and reads the digits after it, so {call P(ocp:12)} gives
		// 12. A marker at position 0, or one without digits, yields -1.
		int liOracleCursorParam	= -1;
		StringBuffer lsbOracleCursorPosition = new StringBuffer();

		int liIndex = asSQLStmt.toLowerCase().indexOf("ocp:");
		if( liIndex > 0 )
		{
			liIndex += 4; // skip past the "ocp:"
			while( liIndex < asSQLStmt.length() && Character.isDigit(asSQLStmt.charAt(liIndex)) )
			{
				lsbOracleCursorPosition.append(asSQLStmt.charAt(liIndex++));
			}

			if( lsbOracleCursorPosition.length() > 0 )
				liOracleCursorParam = Integer.parseInt( lsbOracleCursorPosition.toString());
		}

		return liOracleCursorParam;
	}

  }
