/*
 * Stores and runs one configured SQL statement for the action framework, writing its results into
 * XML documents and script variables. A statement is either custom text or is built from a table,
 * columns, a where clause and column-value pairs as SELECT, INSERT, UPDATE or DELETE; both forms
 * round-trip through DOM via readFromDOM and writeObjectToDOM. apply() picks a helper once per
 * action: one runs the text as an unbound statement, the other prepares it with bound parameters,
 * and both handle commit, rollback and batches before passing result sets to processResults.
 * Results become either one row element per record under the context path or, with INTO custom on,
 * values assigned through INTO targets nested in XMLGROUP and XMLDETAIL groups parsed from the
 * statement's XML part. Each run logs into mResultText and sets SQLSTATE, SQLCODE, UPDATECOUNT and
 * LASTSQL in the script.
 */
package com.syrorio.b2b.ee.jdbc.rt;

import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVJDBCStatementAction extends GNVDefaultAction {

    /**
     * Statement type codes; the number is stored as JDBCTYPE and read back by readFromDOM, so
     * these values must stay fixed for stored definitions to load with the same type.
     */
    public static final int SELECT_STATEMENT = 0;
    public static final int INSERT_STATEMENT = 1;
    public static final int UPDATE_STATEMENT = 2;
    public static final int DELETE_STATEMENT = 3;

    /**
     * Keywords matched case-sensitively by setStatementType(String) and printed by getDescription.
     */
    public static final String SELECT_STATEMENT_NAME = "SELECT";
    public static final String INSERT_STATEMENT_NAME = "INSERT";
    public static final String UPDATE_STATEMENT_NAME = "UPDATE";
    public static final String DELETE_STATEMENT_NAME = "DELETE";

    /**
     * SQL type code registered for a cursor OUT parameter in prepared call statements;
     * mapOutputParameters reads a parameter of this type as a ResultSet instead of a scalar.
     */
    public static final int jdbc_OracleTypes_CURSOR = -10;
    /**
     * Context value on a stored-procedure parameter meaning that the action's own result context
     * and row path are used; processResults treats any other context under SP mapping as row
     * output.
     */
    public static final String DEFAULT = "---Default---";

    /**
     * GNVJDBCTableInfo entries for a built statement; getUniqueName keeps their correlation names
     * distinct, and the copy constructor deep-copies them only when the SQL is not manual.
     */
    private Vector mvTables = new Vector();

    /**
     * Decides which builder getSQLStatement uses and which parts the non-custom DOM reader and
     * writer handle.
     */
    private int miStatementType = SELECT_STATEMENT;

    /**
     * Holds either the manually set SQL or, for non-custom statements, the last text built by
     * getSQLStatement, which overwrites it on each call.
     */
    private String msSQLStatement = null;
    private boolean mbManualSQL = false;

    /**
     * Created by the first constructor and by the copy constructor; the DOM constructor leaves it
     * null and getWhereInfo creates it on demand.
     */
    private GNVJDBCWhereInfo mWhereInfo = null;

    private String msOrderBy = null;

    /**
     * Execution log; executeStatement nulls it and each apply helper installs a fresh buffer once
     * the SQL text is computed, so getResultText shows only the latest run.
     */
    private StringBuffer mResultText = new StringBuffer("--- NOT EXECUTED YET ---");

    // References for "INTO" keyword
    private Element mStmtNode;
    /**
     * Optional owning statement, only stored and returned here.
     */
    private GNVJDBCStatementAction mParentStmt;

    // Data members for custom type statement properties
    private boolean mbIntoCustom = false;
    /**
     * When set, the stored-procedure mappings in mIntoSPList drive parameter binding and the
     * assignment of OUT values.
     */
    private boolean mbSPMapSelected = false;
    /**
     * With SP mapping, makes mapOutputParameters process the statement's own result set before
     * reading OUT parameters.
     */
    private boolean mbReturnsImplicitResultSet = false;

    /**
     * Created on the first apply() from mbExecuteAsPrepared and then kept, so later changes to the
     * prepared flag take effect only through setApplyHelper; keeping it lets the prepared helper
     * reuse its PreparedStatement.
     */
    private ApplyHelper mApplyHelper = null;
    protected int miTargetExprType = 0;
    private boolean mbExecuteAsPrepared = false;

    public boolean isExcutionPrepared() {
        return mbExecuteAsPrepared;
    }

    public void setAsPrepared(boolean executeAsPrepared) {
        this.mbExecuteAsPrepared = executeAsPrepared;
    }

    /**
     * Starts a new action whose result context is the name of the component's first output
     * document, with an empty where info; the statement starts as custom SQL.
     */
    public GNVJDBCStatementAction(String actionTypeName, GNVActionComponent component) {

        super(actionTypeName, component);
        msContextExpr = component.getOutputDocument(0).getName();
        mWhereInfo = new GNVJDBCWhereInfo();
    }

    /**
     * Restores an action from its DOM definition; the result context defaults to the first output
     * document's name before readFromDOM may replace it.
     */
    public GNVJDBCStatementAction(String name, GNVActionComponent comp, Element domElement) {

        super(name, comp, domElement);
        msContextExpr = comp.getOutputDocument(0).getName();
        
        readFromDOM(domElement);
    }

    /**
     * Lists and hashtables are cloned as containers, so their elements stay shared with the
     * source; the where group clause is shared outright, and no apply helper is copied, so the
     * copy creates its own on first apply.
     */
    public GNVJDBCStatementAction(GNVJDBCStatementAction action) {

        super(action.getActionTypeName(), action);

        msContextExpr = action.getComponent().getOutputDocument(0).getName();

        mbManualSQL = action.mbManualSQL;

        miStatementType = action.miStatementType;

        if (action.msSQLStatement != null) {
            msSQLStatement = action.msSQLStatement;
        }

        mbExecuteAsPrepared = action.mbExecuteAsPrepared;
        mbCustomStatement = action.mbCustomStatement;
        mbAllColumnsSelected = action.mbAllColumnsSelected;
        msTableName = action.msTableName;
        if (action.mvSelectionColumns != null) {
            mvSelectionColumns = (Vector) action.mvSelectionColumns.clone();
        }
        if (action.mvWhereClauseColumnFilter != null) {
            mvWhereClauseColumnFilter = (Vector) action.mvWhereClauseColumnFilter.clone();
        }
        if (action.mhColumnValuePairs != null) {
            mhColumnValuePairs = (Hashtable) action.mhColumnValuePairs.clone();
        }
        if (action.mhColumnTypeLookup != null) {
            mhColumnTypeLookup = (Hashtable) action.mhColumnTypeLookup.clone();
        }
        mWhereGroupClause = action.mWhereGroupClause;

        // These parts are copied only when the source SQL is not manual; table and where infos go
        // through their copy constructors.
        if (!action.mbManualSQL) {
            Enumeration tables = action.mvTables.elements();
            while (tables.hasMoreElements()) {
                mvTables.addElement(new GNVJDBCTableInfo((GNVJDBCTableInfo)tables.nextElement()));
            }
            if (action.mWhereInfo != null) {
                mWhereInfo = new GNVJDBCWhereInfo(action.mWhereInfo);
            }

            if (action.msOrderBy != null) {
                msOrderBy = action.msOrderBy;
            }

            if (action.mProjectionColumns != null) {
                mProjectionColumns = (Vector) action.mProjectionColumns.clone();
            }

            if (action.mInsertColValues != null) {
                mInsertColValues = (Vector) action.mInsertColValues.clone();
            }

            if (action.mUpdateSetExprs != null) {
                mUpdateSetExprs = (Vector) action.mUpdateSetExprs.clone();
            }

        }

        // INTO and SP mapping lists are copied in either SQL mode; their entries stay shared with
        // the source.
        if (action.mIntoList != null) {
            mIntoList = (Vector) action.mIntoList.clone();
        }

        if (action.mIntoSPList != null) {
            mIntoSPList = (Vector) action.mIntoSPList.clone();

        }

        if (action.mXMLGroupList != null) {
            mXMLGroupList = (Vector) action.mXMLGroupList.clone();
        }

        // Copied through the group copy constructor and flagged as the detail group again.
        if (action.mXMLDetail != null) {
            mXMLDetail = new GNVJDBCXMLGroup(action.mXMLDetail);
            mXMLDetail.setDetailedGroup(true);
        }
        // Result-shaping flags and paths are copied last; setResultContext here replaces the
        // default context set above.
        setIntoCustom(action.isIntoCustom());
        setSPMapSelected(action.isSPMapSelected());
        setUnderResultSetExpr(action.getUnderResultSetExpr());
        setResultContext(action.getResultContext());

        setCreateElementForNull(action.isCreateElementForNull());
        setGenerateRowNumbers(action.isGenerateRowNumbers());
        setCreateDatatypeAttribute(action.isCreateDatatypeAttribute());
    }

    /**
     * When the name contains a space, the part after the first dot is wrapped in double quotes,
     * e.g. dbo.Order Items becomes dbo."Order Items"; null, names without spaces and names whose
     * last part already starts or ends with a quote come back unchanged.
     */
    public static String quoteMultiwordTableNames(String sTableName) {

        if (sTableName != null && sTableName.indexOf(' ') >= 0) {

            // With no dot iIdx is -1, so the prefix is empty and the whole name is quoted, e.g.
            // Order Items becomes "Order Items".
            int iIdx = sTableName.indexOf('.');
            StringBuffer buf = new StringBuffer(sTableName.substring(0, iIdx + 1));
            String sName = sTableName.substring(iIdx + 1);
            if (sName.length() > 0 && sName.charAt(0) != '"' && sName.charAt(sName.length() - 1) != '"') {
            	buf.append('"').append(sName).append('"');
            	return buf.toString();
            }
        }

        return sTableName;

    }

    // Accessors/mutator methods for custom type statements attributes
    private String msTableName = null;
    /**
     * Column names in order: the selected columns for SELECT and the target columns for the INSERT
     * and UPDATE builders.
     */
    private Vector mvSelectionColumns = new Vector();
    /**
     * Column names listed under WHERECOLUMNFILTER; only read, written and copied here.
     */
    private Vector mvWhereClauseColumnFilter = new Vector();
    /**
     * Column name to value expression for INSERT and UPDATE; values are evaluated only when
     * building with bReplaceExpressions.
     */
    private Hashtable mhColumnValuePairs = new Hashtable();
    /**
     * Column name to declared type text, passed to areQuotesNeeded to decide whether a value is
     * quoted.
     */
    private Hashtable mhColumnTypeLookup = new Hashtable();
    /**
     * Root of the where condition tree; the builders add WHERE only when it exists and has
     * conditions.
     */
    private GNVJDBCWhereGroupClause mWhereGroupClause = null;
    /**
     * True unless the DOM says Custom="false"; a custom statement runs its stored text instead of
     * a built one.
     */
    private boolean mbCustomStatement = true;
    private boolean mbAllColumnsSelected = true;
    /**
     * True until readFromDOM loads a definition.
     */
    private boolean mbNewAction = true;
    
    public String getTableName() {
        return msTableName;
    }

    public void setTableName(String tableName) {
        this.msTableName = tableName;
    }

    public Vector getSelectionColumnsVector() {
        return mvSelectionColumns;
    }

    public void setSelectionColumnsVector(Vector selectionColumns) {
        this.mvSelectionColumns = selectionColumns;
    }

    public Vector getWhereClauseColumnFilterVector() {
        return mvWhereClauseColumnFilter;
    }

    public void setWhereClauseColumnFilterVector(Vector whereClauseColumnFilter) {
        this.mvWhereClauseColumnFilter = whereClauseColumnFilter;
    }

    public Hashtable getColumnValuePairs() {
        return mhColumnValuePairs;
    }

    public void setColumnValuePairs(Hashtable columnValuePairs) {
        this.mhColumnValuePairs = columnValuePairs;
    }

    public Hashtable getColumnTypeLookup() {
        return mhColumnTypeLookup;
    }

    public void setColumnTypeLookup(Hashtable columnTypeLookup) {
        this.mhColumnTypeLookup = columnTypeLookup;
    }

    public GNVJDBCWhereGroupClause getWhereGroupClause() {
        return mWhereGroupClause;
    }

    public boolean isCustomStatement() {
        return mbCustomStatement;
    }

    public void setCustomStatement(boolean customStatement) {
        this.mbCustomStatement = customStatement;
    }

    public boolean areAllColumnsSelected() {
        return mbAllColumnsSelected;
    }

    public void setAllColumnsSelected(boolean allColumnsSelected) {
        this.mbAllColumnsSelected = allColumnsSelected;
    }

    public void setWhereGroupClause(GNVJDBCWhereGroupClause WhereGroupClause) {
        this.mWhereGroupClause = WhereGroupClause;
    }

    /**
     * Loads the JDBCSTATEMENT child: type and built-statement parts, prepared flag, SQL text with
     * its optional XML part, INTO custom settings and SP parameter mappings; a missing JDBCSQL
     * element raises GNVJDBCRuntimeException rtJDBC000309.
     */
    protected boolean readFromDOM(Element domElement) {
        mbNewAction = false;
        Element statementElement = GNVBase.getSubElement(domElement, "JDBCSTATEMENT");

        String sbCustomStatement = statementElement.getAttribute("Custom");
        // Only the exact value false makes the statement non-custom; an absent attribute reads as
        // an empty string from DOM and keeps it custom.
        setCustomStatement(sbCustomStatement == null || !sbCustomStatement.equals("false") ? true : false);

        // The type must be set before readNonCustomParamsFromDOM, which chooses the parts to read
        // by type.
        setStatementType(GNVBase.getSubElementInt(statementElement, "JDBCTYPE"));

        if (!isCustomStatement()) {
            readNonCustomParamsFromDOM(statementElement);
        }
        
        // Defaults to false; trimmed and compared case-insensitively, and it can only switch the
        // flag on.
        String executionType = GNVBase.getSubElementString(statementElement,
        		"EXEC_AS_PREPARED", "false"); 
        if (executionType.trim().toLowerCase().equals("true")) {
        	mbExecuteAsPrepared = true;
        }

        String xmlPart = null;
        String base64 = null;

        Element sqlElement = (Element) GNVXMLDocument.findDescendentNode(statementElement,
                "JDBCSQL");
        if (sqlElement != null) {

            String queryPartElement = GNVBase
                    .getSubElementString(sqlElement, "JDBCQUERYPART", null);

            // No JDBCQUERYPART: the text of JDBCSQL itself is taken as the SQL, with no XML part.
            if (queryPartElement == null) {
                // no XML query part
                setManualSQLStatement(GNVBase.getSubElementString(statementElement,
                        "JDBCSQL", null));

            } else {

                setManualSQLStatement(queryPartElement);

                // The XML part holds the INTO, XMLGROUP and XMLDETAIL text; its base64encode
                // attribute lists INTO positions whose values are base64-encoded.
                Element xmlPartElement = GNVBase.getSubElement(sqlElement, "JDBCXMLPART");
                if (xmlPartElement != null) {
                    xmlPart = GNVBase.getElementString(xmlPartElement, null);
                    base64 = xmlPartElement.getAttribute("base64encode");
                }
            }
            Element intoCustomElement = GNVBase
                    .getSubElement(statementElement, "JDBCINTOCUSTOM");
            String sbIntoCustomFlag = GNVBase.getSubElementString(intoCustomElement,
                    "JDBCINTO_CUSTOMFLAG");

            Element intoSPElement = GNVBase.getSubElement(statementElement, "JDBCINTOSP");
            String sbSPFlag = "false";
            if (intoSPElement != null) {
            	sbSPFlag = GNVBase.getSubElementString(intoSPElement, "JDBCINTO_SPFLAG", "false");
            }
            
            // Both flags are compared case-insensitively with true; the SP flag stays false when
            // there is no JDBCINTOSP element.
            setIntoCustom(sbIntoCustomFlag.equalsIgnoreCase("true") ? true : false);
            setSPMapSelected(sbSPFlag.equalsIgnoreCase("true") ? true : false);

            String context = GNVBase.getSubElementString(intoCustomElement, "JDBCINTO_CONTEXT",
                    null);
            setResultContext(context);

            String sbResult = GNVBase.getSubElementString(intoCustomElement, "JDBCINTO_RESULT");

            // e.g. with no JDBCINTO_CONTEXT, a JDBCINTO_RESULT of OUT.RESULTINFO.ROW gives context
            // OUT and row path RESULTINFO/ROW, and a JDBCINTO_ROW of ITEM extends it to
            // RESULTINFO/ROW/ITEM.
            if (context == null) {
                // no context element: the result expression holds the context and dotted path
                StringBuffer sbUnderResultExpr = new StringBuffer(sbResult);

                int iDotIndex = sbResult.indexOf(".");
                if (iDotIndex != -1) {
                    setResultContext(sbUnderResultExpr.substring(0, iDotIndex));
                    sbResult = new StringBuffer(sbUnderResultExpr.substring(sbUnderResultExpr.indexOf(".") + 1,
                            sbUnderResultExpr.length())).toString();
                    String sMainCtxt = "";
                    // Each remaining dotted segment becomes a path step, so dots turn into
                    // slashes.
                    while (sbResult.indexOf(".") != -1) {
                        sMainCtxt = sMainCtxt + sbResult.substring(0, sbResult.indexOf("."));
                        sMainCtxt = sMainCtxt + "/";
                        sbResult = sbResult.substring(sbResult.indexOf(".") + 1, sbResult.length());
                    }
                    sMainCtxt = sMainCtxt + sbResult;
                    sbResult = sMainCtxt;

                    String rowContext = GNVBase.getSubElementString(intoCustomElement,
                            "JDBCINTO_ROW", null);

                    if (rowContext != null && rowContext.length() > 0) {
                        sbResult = sbResult + "/";
                        sbResult = sbResult + rowContext;
                    }
                } else {
                    // A result with no dot is all context and leaves an empty row path, so
                    // processResults targets the context element itself.
                    setResultContext(sbUnderResultExpr.toString());
                    sbResult = "";
                }
            }

            setUnderResultSetExpr(sbResult);

            // JDBCINTO_NULL and JDBCINTO_DATATYPE turn on only for the exact text true.
            setCreateElementForNull(GNVBase.getSubElementString(intoCustomElement,
                    "JDBCINTO_NULL").equals("true"));
            // Row numbering is on for any value other than false, which is also the default.
            setGenerateRowNumbers(GNVBase.getSubElementString(intoCustomElement,
                    "JDBCINTO_GENROWNUM", "false").equals("false") ? false : true);

            setCreateDatatypeAttribute(GNVBase.getSubElementString(intoCustomElement,
                    "JDBCINTO_DATATYPE").equals("true"));

            // read in INTO stmt
            if (isIntoCustom()) {

                // The XML part must be parsed before the base64 flags, because the flags address
                // mIntoList entries by zero-based position.
                if (xmlPart != null) {
                    createXMLIntoObjsFromText(xmlPart);
                }
                // e.g. base64encode 0,2 marks the first and third INTO entries; a position past
                // the end of the list throws from Vector.get.
                if (base64 != null) {
                    StringTokenizer st = new StringTokenizer(base64, ",");
                    while (st.hasMoreTokens()) {
                        int colNum = Integer.parseInt(st.nextToken());
                        GNVJDBCInto jdbcInto = (GNVJDBCInto) mIntoList.get(colNum);
                        jdbcInto.setBase64Encode(true);
                    }
                }

            }
            // read in INTO SP data
            if (isSPMapSelected()) {
                // JDBCINTO_RETURNSRESULTSET defaults to false and is compared case-insensitively.
                setReturnsImplicitResultSet(GNVBase.getSubElementString(
                     intoSPElement,
                     "JDBCINTO_RETURNSRESULTSET", "false").equalsIgnoreCase("true") ? true : false);
                NodeList spParams = intoSPElement.getElementsByTagName("JDBCINTO_SP_PARAMETER");
                int nParams = spParams.getLength();
                if (nParams > 0) {
                    for (int j = 0; j < nParams; j++) {
                        String sbColNo = GNVBase.getSubElementString(
                                (Element)spParams.item(j),
                                "JDBCINTO_COLNO");
                        String sbMapped = GNVBase.getSubElementString(
                                (Element)spParams.item(j),
                                "JDBCINTO_MAPPED");
                        String sbContext = GNVBase.getSubElementString(
                                (Element)spParams.item(j),
                                "JDBCINTO_CONTEXT");
                        String sbExpr = GNVBase.getSubElementString(
                                (Element)spParams.item(j),
                                "JDBCINTO_RESULT");
                        String sbType = GNVBase.getSubElementString(
                                (Element)spParams.item(j),
                                "JDBCINTO_DATATYPE");
                        String sbScale = GNVBase.getSubElementString(
                                (Element)spParams.item(j),
                                "JDBCINTO_SCALE");
                        String sbQualifier = GNVBase.getSubElementString(
                                (Element)spParams.item(j),
                                "JDBCINTO_QUALIFIER");
                        // A parameter with no qualifier is treated as a mapped OUT parameter,
                        // whatever JDBCINTO_MAPPED said.
                        if (sbQualifier == null || sbQualifier.equals("")) {
                            sbQualifier = "OUT";
                            sbMapped = "true";
                        }
                        addToIntoSPList(
                            sbColNo,
                            sbMapped,
                            sbContext,
                            sbExpr,
                            sbType,
                            sbScale,
                            sbQualifier);
                    }
                }
            }
        } else
            throw new GNVJDBCRuntimeException("rtJDBC000309");

        return true;
    }

    /**
     * Retrieves non-custom statement parameters from DOM tree.
     * 
     * @param domElement Statement element from which to read parameters.
     */
    private Element readNonCustomParamsFromDOM(Element domElement) {

        // get Table attributes
        Element tableElement = GNVBase.getSubElement(domElement, "TABLE");
        // The order of the type checks below mirrors writeNonCustomParamsToDOM.
        setTableName(tableElement.getAttribute("Name"));

        // get selection columns if not a Delete Statement
        if (miStatementType != DELETE_STATEMENT) {

            Node columnNode = null;
            NodeList columns = tableElement.getElementsByTagName("COLUMN");

            // Replaces the list rather than appending, so reloading does not duplicate columns;
            // columns keep document order.
            mvSelectionColumns = new Vector();

            for (int j = 0; j < columns.getLength(); j++) {

                columnNode = columns.item(j);
                String columnName = GNVBase.getElementString((Element) columnNode);

                mvSelectionColumns.addElement(columnName);
            }

            // Only SELECT uses allselected; any value but true means the column list is used.
            if (miStatementType == SELECT_STATEMENT) {
                String allSelectedString = areAllColumnsSelected() ? "true" : "false";
                boolean selectAll = false;
                if (tableElement.getAttribute("allselected").equals("true")) {
                    selectAll = true;
                }
                setAllColumnsSelected(selectAll);
            }

        }

        // get Where Clause if not an Insert Statement
        if (miStatementType != INSERT_STATEMENT) {

            // Every type except INSERT needs WHERECOLUMNFILTER and WHERECLAUSE/JDBCCONDITION
            // children to be present.
            Element columnFilterElement = GNVBase.getSubElement(domElement, "WHERECOLUMNFILTER");
            NodeList columns = columnFilterElement.getElementsByTagName("COLUMN");

            Node columnNode = null;
            mvWhereClauseColumnFilter = new Vector();
            for (int j = 0; j < columns.getLength(); j++) {
                columnNode = columns.item(j);
                String columnName = GNVBase.getElementString((Element) columnNode);
                mvWhereClauseColumnFilter.addElement(columnName);
            }

            Element whereElement = GNVBase.getSubElement(domElement, "WHERECLAUSE");
            Element condition = GNVBase.getSubElement(whereElement, "JDBCCONDITION");
            // The condition tree is rebuilt from the DOM with this action passed as its owner.
            mWhereGroupClause = new GNVJDBCWhereGroupClause(condition, this);

        }

        // Get ColumnValuePairs Elements if an Insert Statement
        // or UpdateStatement
        if (miStatementType == INSERT_STATEMENT || miStatementType == UPDATE_STATEMENT) {

            Element columnValuePairsElement = GNVBase.getSubElement(domElement, "COLUMNVALUEPAIRS");
            Node columnNode = null;
            String columnName = null;
            String columnValue = null;
            String columnType = null;
            // Fresh tables on each load; a repeated column name keeps the last value and type
            // read.
            mhColumnValuePairs = new Hashtable();
            mhColumnTypeLookup = new Hashtable();
            NodeList columns = columnValuePairsElement.getElementsByTagName("COLUMN");
            for (int j = 0; j < columns.getLength(); j++) {

                columnNode = columns.item(j);
                columnName = ((Element) columnNode).getAttribute("Name");
                columnValue = GNVBase.getElementString((Element) columnNode);
                columnType = ((Element) columnNode).getAttribute("Type");
                mhColumnValuePairs.put(columnName, columnValue);
                mhColumnTypeLookup.put(columnName, columnType);
            }
        }

        return domElement;
    }

    /**
     * Writes the base action data, then a JDBCSTATEMENT element in the shape readFromDOM loads,
     * and returns that element rather than docElm.
     */
    public Element writeObjectToDOM(Element docElm) {

        super.writeObjectToDOM(docElm);
        Element statementElement = GNVBase.createSubElement(docElm, "JDBCSTATEMENT");

        Element tempElement = GNVBase.createSubElement(statementElement, "JDBCTYPE", Integer
                .toString(getStatementType()));

        // add custom statement parameters to DOM tree
        if (!isCustomStatement()) {
            // Custom is written only for built statements; the reader treats its absence as
            // custom.
            statementElement.setAttribute("Custom", "false");

            writeNonCustomParamsToDOM(statementElement);
        }

        Element sqlElement = GNVBase.createSubElement(statementElement, "JDBCSQL");

        // Written as true or false, the text readFromDOM compares.
        tempElement = GNVBase.createSubElement(statementElement, "EXEC_AS_PREPARED", new Boolean(
                mbExecuteAsPrepared).toString());
        
        // For built statements this passes null, since getManualSQLStatement returns text only in
        // manual mode.
        tempElement = GNVBase.createCDataSection(sqlElement, "JDBCQUERYPART", getManualSQLStatement());

        if (isIntoCustom()) {

            Enumeration intoList = getIntoList();

            // Collects zero-based positions of base64-encoded INTO entries as a comma list, e.g.
            // flagged entries 0 and 2 give 0,2, the form readFromDOM parses.
            StringBuffer base64encodeCols = new StringBuffer();
            boolean firstTime = true;

            int col = 0;
            while (intoList.hasMoreElements()) {
                GNVJDBCInto temp = (GNVJDBCInto) intoList.nextElement();
                if (temp.isBase64Encode()) {
                    if (firstTime) {
                        firstTime = false;
                    } else {
                        base64encodeCols.append(',');
                    }
                    base64encodeCols.append(col);
                }
                col++;
            }

            String xmlPart = getXMLPartOfSelect();

            // A statement with neither XML text nor base64 columns gets no JDBCXMLPART element.
            if (xmlPart.trim().length() > 0 || base64encodeCols.length() > 0) {
                tempElement = GNVBase.createSubElement(sqlElement, "JDBCXMLPART", xmlPart);
                tempElement.setAttribute("base64encode", base64encodeCols.toString());
            }

        }

        // INTO custom settings are written for every statement; storing JDBCINTO_CONTEXT lets the
        // reader skip the dotted-path split.
        Element intoCustomElement = GNVBase.createSubElement(statementElement, "JDBCINTOCUSTOM");
        tempElement = GNVBase.createSubElement(intoCustomElement, "JDBCINTO_CUSTOMFLAG", isIntoCustom()
                ? "true"
                : "false");
        tempElement = GNVBase.createSubElement(intoCustomElement, "JDBCINTO_CONTEXT",
                getResultContext());
        tempElement = GNVBase.createSubElement(intoCustomElement, "JDBCINTO_RESULT",
                getUnderResultSetExpr());
        tempElement = GNVBase.createSubElement(intoCustomElement, "JDBCINTO_NULL",
                isCreateElementForNull() ? "true" : "false");
        tempElement = GNVBase.createSubElement(intoCustomElement, "JDBCINTO_GENROWNUM",
                isGenerateRowNumbers() ? "true" : "false");
        tempElement = GNVBase.createSubElement(intoCustomElement, "JDBCINTO_DATATYPE",
                isCreateDatatypeAttribute() ? "true" : "false");
        Element intoSPElement = GNVBase.createSubElement(statementElement, "JDBCINTOSP");
        tempElement = GNVBase.createSubElement(intoSPElement, "JDBCINTO_SPFLAG", isSPMapSelected()
                ? "true"
                : "false");
        // The implicit result set flag and parameter entries are written only while SP mapping is
        // on, matching what the reader expects.
        if (isSPMapSelected()) {
            tempElement = GNVBase.createSubElement(intoSPElement, "JDBCINTO_RETURNSRESULTSET", isReturnsImplicitResultSet()
                    ? "true"
                    : "false");
            Element tempParam;
            Enumeration spMapping = getIntoSPList();
            int count = 0;
            while (spMapping.hasMoreElements()) {
                GNVJDBCIntoSP param = (GNVJDBCIntoSP)spMapping.nextElement();
                tempParam = GNVBase.createSubElement(intoSPElement,
                                    "JDBCINTO_SP_PARAMETER");
                tempElement = GNVBase.createSubElement(tempParam,
                                    "JDBCINTO_COLNO",
                                    param.getColumnNo());
                tempElement = GNVBase.createSubElement(tempParam,
                                    "JDBCINTO_MAPPED",
                                    param.isMapped() ? "true" : "false");
                tempElement = GNVBase.createSubElement(tempParam,
                                    "JDBCINTO_CONTEXT",
                                    param.getContext());
                tempElement = GNVBase.createSubElement(tempParam,
                                    "JDBCINTO_RESULT",
                                    param.getOutputExpr());
                tempElement = GNVBase.createSubElement(tempParam,
                                    "JDBCINTO_DATATYPE",
                                    param.getDataType());
                tempElement = GNVBase.createSubElement(tempParam,
                                    "JDBCINTO_SCALE",
                                    param.getScale());
                tempElement = GNVBase.createSubElement(tempParam,
                                    "JDBCINTO_QUALIFIER",
                                    param.getQualifier());
                ++count;
            }
        }
            
        return statementElement;
        
    }

    /**
     * False once the action has been loaded from DOM; setNewAction can change it.
     */
    public boolean isNewAction() {
    	return mbNewAction;
    }

    public void setNewAction(boolean newAction) {
    	mbNewAction = newAction;
    }
    
    /**
     * Writes non-custom statement parameters to DOM tree.
     * 
     * @param statementElement Statement element to which parameters are added.
     */
    private Element writeNonCustomParamsToDOM(Element statementElement) {

        // Mirror of readNonCustomParamsFromDOM: TABLE with its columns, then WHERECOLUMNFILTER and
        // WHERECLAUSE for every type but INSERT, then COLUMNVALUEPAIRS for INSERT and UPDATE.
        Element tableElement = GNVBase.createSubElement(statementElement, "TABLE");
        tableElement.setAttribute("Name", getTableName());

        // add selection columns if not a Delete Statement
        if (miStatementType != DELETE_STATEMENT) {
            Element colElement = null;

            for (int j = 0; j < mvSelectionColumns.size(); j++) {
                colElement = GNVBase.createSubElement(tableElement, "COLUMN", (String) mvSelectionColumns.elementAt(j));
            }
            if (miStatementType == SELECT_STATEMENT) {
                tableElement.setAttribute("allselected", areAllColumnsSelected() ? "true" : "false");
            }
        }

        // add where filter if not an Insert Statement
        if (miStatementType != INSERT_STATEMENT) {

            Element columnFilterElement = GNVBase.createSubElement(statementElement, "WHERECOLUMNFILTER");

            Element colElement = null;

            for (int j = 0; j < mvWhereClauseColumnFilter.size(); j++) {
                colElement = GNVBase.createSubElement(columnFilterElement, "COLUMN", (String) mvWhereClauseColumnFilter
                        .elementAt(j));
            }

            Element whereElement = GNVBase.createSubElement(statementElement, "WHERECLAUSE");
            Element condition = GNVBase.createSubElement(whereElement, "JDBCCONDITION");
            condition.setAttribute("Group", "true");

            // Needs a where group clause for every type but INSERT; it writes its conditions under
            // a JDBCCONDITION marked as a group.
            mWhereGroupClause.writeToDOM(condition);
        }

        // get ColumnValuePairs elements if an Insert Statement or UpdateStatement
        if (miStatementType == INSERT_STATEMENT || miStatementType == UPDATE_STATEMENT) {

            Element columnValuePairsElement = GNVBase.createSubElement(statementElement, "COLUMNVALUEPAIRS");
            Element colElement = null;

            // Hashtable key order is unspecified, so COLUMNVALUEPAIRS order may differ between
            // writes; the reader keys entries by Name, so order does not matter.
            Enumeration columnNames = mhColumnValuePairs.keys();
            String columnName = null;
            String columnValue = null;
            String columnType = null;
            while (columnNames.hasMoreElements()) {
                columnName = (String) columnNames.nextElement();
                columnValue = (String) mhColumnValuePairs.get(columnName);

                columnType = (String) mhColumnTypeLookup.get(columnName);

                colElement = GNVBase.createSubElement(columnValuePairsElement, "COLUMN", columnValue);
                colElement.setAttribute("Name", columnName);
                colElement.setAttribute("Type", columnType);

            }
        }

        return statementElement;
    }

    /**
     * Returns a new Vector of SP mappings sorted by numeric column number, leaving mIntoSPList in
     * entry order; registerParameters consumes input expressions in this sorted order.
     */
    private Vector sortIntoSPVector() {
        GNVJDBCIntoSP iso1 = null, iso2 = null, iso1Temp = null;
        Vector result = new Vector();

        Enumeration spMapping = getIntoSPList();
        while (spMapping.hasMoreElements()) {
            result.add(spMapping.nextElement());
        }

        // Exchange sort: each position i ends with the smallest remaining column number, e.g.
        // 3,1,2 becomes 1,2,3; a non-numeric column number throws NumberFormatException.
        for (int i = 0; i < result.size() - 1; i++) {
            for (int j = i + 1; j < result.size(); j++) {
                iso1 = (GNVJDBCIntoSP) result.elementAt(i);
                iso2 = (GNVJDBCIntoSP) result.elementAt(j);
                if (Integer.parseInt(iso1.getColumnNo()) > Integer.parseInt(iso2.getColumnNo())) {
                    iso1Temp = iso1;
                    result.setElementAt(iso2, i);
                    result.setElementAt(iso1Temp, j);
                }
            }
        }
        return result;
    }

    // Under result set attribute
    private String msUnderResultSetExpr = "RESULTINFO/ROW";

    /**
     * Row path under the result context, RESULTINFO/ROW by default; an empty value makes
     * processResults write rows to the context element itself.
     */
    public String getUnderResultSetExpr() {
        return msUnderResultSetExpr;
    }

    public void setUnderResultSetExpr(String underResultSetExpr) {
        this.msUnderResultSetExpr = underResultSetExpr;
    }

    // Context attribute
    private String msContextExpr = null;

    /**
     * Script expression naming the target document or element; defaults to the first output
     * document's name.
     */
    public String getResultContext() {
        return msContextExpr;
    }

    public void setResultContext(String context) {
        this.msContextExpr = context;
    }

    // Into Custom

    public boolean isIntoCustom() {
        return mbIntoCustom;
    }

    public void setIntoCustom(boolean into) {
        this.mbIntoCustom = into;
    }

    // Map selection

    public boolean isSPMapSelected() {
        return mbSPMapSelected;
    }

    public void setSPMapSelected(boolean into) {
        this.mbSPMapSelected = into;
    }

    // SP Returns Implicit Result Set

    public boolean isReturnsImplicitResultSet() {
        return mbReturnsImplicitResultSet;
    }

    public void setReturnsImplicitResultSet(boolean impl) {
        this.mbReturnsImplicitResultSet = impl;
    }

    // Create empty element for NULL column

    private boolean mbCreateElementForNull = true;

    /**
     * When true, which is the default, a NULL column still gets an empty element.
     */
    public boolean isCreateElementForNull() {
        return mbCreateElementForNull;
    }

    public void setCreateElementForNull(boolean elementForNull) {
        this.mbCreateElementForNull = elementForNull;
    }

    // Generate row number

    private boolean mbGenerateRowNumbers = false;

    /**
     * Adds an ID attribute holding the 1-based row number within each result set.
     */
    public boolean isGenerateRowNumbers() {
        return mbGenerateRowNumbers;
    }

    public void setGenerateRowNumbers(boolean genRowNum) {
        this.mbGenerateRowNumbers = genRowNum;
    }

    // Datatype attribute

    private boolean mbCreateDatatypeAttribute = false;

    /**
     * Adds SQLTYPE attributes; the apply helpers load the type map through loadColumnTypeInfo when
     * this is on.
     */
    public boolean isCreateDatatypeAttribute() {
        return mbCreateDatatypeAttribute;
    }

    public void setCreateDatatypeAttribute(boolean datatype) {
        this.mbCreateDatatypeAttribute = datatype;
    }

    /**
     * Clears the log before running; the helper installs a fresh buffer once it has the SQL text.
     */
    public void executeStatement() throws GNVException {
        mResultText = null;
        apply();
    }

    /**
     * The owning component must be a GNVJDBCComponent, or the cast throws.
     */
    GNVJDBCComponent getJDBCComponent() {
        return (GNVJDBCComponent) getComponent();
    }

    /**
     * The prepared helper keeps its PreparedStatement between calls and prepares again only when
     * the connection no longer lists it.
     */
    public void apply() throws GNVException {
    	if (mApplyHelper == null) {
    		if (mbExecuteAsPrepared) {
    			mApplyHelper = new ApplyAsPreparedStatement();
    		} else {
    			mApplyHelper = new ApplyAsStatement();
    		}
        }
    	
    	mApplyHelper.apply();
    }
    
    public int getTargetExprType() {
        return miTargetExprType;
    }

    public void setTargetExprType(int miTargetExprType) {
        this.miTargetExprType = miTargetExprType;
    }

    /**
     * Treats the result set as number 0, the first of the statement.
     */
    public String processResults(ResultSet resultSet, Statement stmt, String context, String xpath) throws SQLException,
            GNVException {
        return processResults(resultSet, stmt, context, xpath, 0);
    }

    /**
     * Returns a tab-separated text dump of the rows while writing them into XML. In row mode each
     * record becomes an element named after the last step of xpath, with one child per column; in
     * INTO custom mode processSelectIntoResults takes over and walks the remaining result sets
     * itself.
     */
    public String processResults(ResultSet resultSet, Statement stmt, String context, String xpath, int resultSetNumber)
            throws SQLException, GNVException {

        StringBuffer fillResultStr = new StringBuffer();
        Element destNode = null; // Target Node
        Element originalElement = null;

        // Row mode is used when INTO custom is off, when there are no INTO targets, or for SP
        // output with a context other than DEFAULT.
        if (!isIntoCustom() || (isSPMapSelected() && !context.equals(DEFAULT))
        || !getIntoList().hasMoreElements()) {
            if (resultSet != null) {
                ResultSet rs = resultSet;

                fillResultStr.append("\n");
                StringBuffer contextsb = new StringBuffer();
                contextsb.append(context);
                String sContext = "";

                // e.g. context OUT and xpath RESULTINFO/ROW evaluate
                // OUT.createXPath("RESULTINFO/ROW"); the check reads the action's own row path
                // while the text uses the xpath argument.
                if (getUnderResultSetExpr() != null && getUnderResultSetExpr().length() > 0) {
                    contextsb.append(".createXPath(\"");
                    contextsb.append(xpath);
                    contextsb.append("\")");
                    sContext = contextsb.toString();
                } else {
                    sContext = contextsb.toString();
                }

                Object targetNode;

                // The expression must yield a DOM Element, otherwise GNVJDBCException rtJDBC000302
                // reports the path.
                targetNode = (Object) getComponent().evaluateObjectExpression(sContext);

                Element element = null;
                if (targetNode != null && targetNode instanceof Element) {
                    element = (Element) targetNode;
                    // Remembers the first row's target element for getStatementElement.
                    setStatementElement(element);
                } else {
                    throw new GNVJDBCException("rtJDBC000302", new Object[] { xpath });
                }

                ResultSetMetaData rsmd = rs.getMetaData();

                fillResultStr.append(getResultHeader(rsmd));

                // Column element names are worked out once per result set, before any row is read.
                int numCols = rsmd.getColumnCount();
                String[] columnNames = new String[numCols];
                String[] columnTypes = new String[numCols];
                for (int i = 1; i <= numCols; i++) {

                    String colName = rsmd.getColumnName(i);
                    String newColName;
                    // e.g. an unnamed third column becomes Column_3; other names have spaces
                    // turned to underscores by getValidDOMElementName.
                    if (colName == null || colName.length() == 0) {
                        newColName = new StringBuffer().append("Column_").append(Integer.toString(i)).toString();
                    } else {
                        newColName = getValidDOMElementName(colName);
                    }

                    // we don't have any further checks for duplicate column name

                    try {
                        // A trial element checks the name against the DOM; if creation throws, the
                        // column falls back to Column_i.
                        destNode = element.getOwnerDocument().createElement(newColName);
                    } catch (Exception e) {
                        newColName = new StringBuffer().append("Column_").append(Integer.toString(i)).toString();
                    }
                    columnNames[i - 1] = newColName;
                    if (isCreateDatatypeAttribute()) {
                        columnTypes[i - 1] = getColumnTypeName(rsmd, i);
                    }
                }

                // The first row fills the element the xpath found; later rows append sibling
                // elements.
                boolean mDocAvailable = true;

                if (resultSetNumber > 0) {
                    // This is not the first result set, so the target element is
                    // reused only if it is the only child of its parent;
                    // otherwise new row elements are created
                    mDocAvailable = (element.getParentNode().getChildNodes().getLength() == 1 ? true : false);
                }

                // Name for extra row elements, e.g. ROW from RESULTINFO/ROW; an empty name is
                // rejected by the row loop once a second element is needed.
                String lastElement = xpath.substring(xpath.lastIndexOf("/") + 1, xpath.length());

                if (lastElement.length() > 0) {
                    lastElement = lastElement.trim();
                }

                int iRowCount = 0;

                // Populate row levels
                String rsNS = GNVXMLFactory.getNameSpaceURI(element.getParentNode());
                // Extra row elements are created in the namespace of the first row's parent, so
                // they match the first row.
                String resultSetLevel = lastElement;
                if (resultSetLevel.indexOf(":") > 0) {
                    resultSetLevel = resultSetLevel.substring(resultSetLevel.indexOf(":") + 1);
                }
                
                while (rs.next()) {

                    // New row elements go under the parent of the first row element, with the same
                    // name.
                    if (!mDocAvailable) {
                        // Fails with rtJDBC000303 when there is no element name, or with
                        // rtJDBC000304 when the target is the document root, since a document
                        // cannot take a second root.
                        if (lastElement == null || lastElement.length() == 0 || element == element.getOwnerDocument().getDocumentElement()) {
                            if (lastElement == null || lastElement.length() == 0) {
                                throw new GNVJDBCException("rtJDBC000303");
                            }
                            throw new GNVJDBCException("rtJDBC000304", new Object[] { lastElement });
                        }

                        destNode = GNVXMLFactory.createElement(element.getOwnerDocument(), rsNS, lastElement);                        
                        originalElement = (Element)element.getParentNode().appendChild(destNode);
                    } else {
                        originalElement = element;
                    }

                    destNode = originalElement;

                    iRowCount++;
                    // From here on each row gets its own new element.
                    mDocAvailable = false;

                    // set result set no attribute if request.
                    if (getJDBCComponent().getIncludeRSOrdinals()) {
                        // RS holds the zero-based result set number when the component asks for
                        // ordinals.
                        Attr resultOrdinal = destNode.getOwnerDocument().createAttribute("RS");
                        resultOrdinal.setValue(Integer.toString(resultSetNumber));
                        destNode.setAttributeNode(resultOrdinal);
                    }
                    // IDs restart at 1 for each result set, because iRowCount is local to this
                    // call.
                    if (isGenerateRowNumbers()) {
                        Attr rowAttr = destNode.getOwnerDocument().createAttribute("ID");
                        rowAttr.setValue(Integer.toString(iRowCount));
                        destNode.setAttributeNode(rowAttr);
                    }
                    for (int i = 1; i <= numCols; i++) {

                        String colVal = null;

                        int colType = rsmd.getColumnType(i);
                        // FLOAT and DOUBLE go through getScientificToDecimalNum, so a value
                        // printed as 1.5E7 is written as 15000000; getFloat and getDouble return 0
                        // for NULL, so such a column becomes 0.0 rather than NULL.
                        if (colType == Types.FLOAT || colType == Types.DOUBLE) {
                            String tmpS = "";
                            if (colType == Types.FLOAT)
                                tmpS = Float.toString(rs.getFloat(i));
                            else
                                tmpS = Double.toString(rs.getDouble(i));
                            colVal = getScientificToDecimalNum(tmpS);
                        } else {
                            // binary values are base64 encoded; a failure only loses this column's value
                            try
                            {
	                            	// Clobs give their whole text and other objects their
	                            	// toString; any failure, including one in the driver, leaves
	                            	// colVal null, so the column is then handled as NULL.
	                            	Object obj = rs.getObject(i);
	                            	if (obj != null) {
		                            	if (obj instanceof byte[]) {
		                            			colVal = base64Encode((byte[])obj);
		                            	} else if (obj instanceof Blob) {
		                            			Blob b = (Blob)obj; 
		                            			colVal = base64Encode(b.getBytes(1L,(int)b.length()));
		                            	} else if (obj instanceof Clob) {
		                            			Clob c = (Clob)obj; 
		                            			colVal = c.getSubString(1L,(int)c.length());
		                            	} else {
		                            		colVal = obj.toString();
		                            	}

	                            	}

                            } catch (Throwable t) {
                            	
                            }


                        }
                        // A column element is created for a value, or for a NULL when empty
                        // elements are requested.
                        if ((colVal != null) || isCreateElementForNull()) {

                            destNode = destNode.getOwnerDocument().createElement(columnNames[i - 1]);

                            originalElement.appendChild(destNode);
                            if (isCreateDatatypeAttribute()) {

                                destNode.setAttribute("SQLTYPE", columnTypes[i - 1]);
                            }
                        }
                        // A NULL with no element adds nothing to the XML, while the text dump
                        // shows null.
                        if (colVal != null) {
                            destNode.appendChild(destNode.getOwnerDocument().createTextNode(colVal));

                            fillResultStr.append(colVal);
                        } else {
                            fillResultStr.append("null");
                        }

                        fillResultStr.append("\t");
                    }

                    fillResultStr.append("\n");
                }
            }
        } else {
            fillResultStr.append(processSelectIntoResults(resultSet, stmt));
        }
        return fillResultStr.toString();
    }

    /**
     * Builds a line of tab-ended column names and an underline with one dash per name character,
     * e.g. columns ID and NAME give ID tab NAME tab, then two dashes, tab, four dashes, tab.
     */
    private String getResultHeader(ResultSetMetaData rsmd) throws SQLException {
        String resultHeader = "";
        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            resultHeader = resultHeader + rsmd.getColumnName(i);
            resultHeader += "\t";
        }
        String underline = "";
        for (int i = 0, length = resultHeader.length(); i < length; i++)
            if (resultHeader.charAt(i) != '\t')
                underline += '-';
            else
                underline += '\t';
        return resultHeader + '\n' + underline + '\n';
    }

    /**
     * INTO custom path: for each result set, resolves group key columns and INTO groups, then
     * passes each row's values to fillInIntoSet in column order; it then moves on with
     * getMoreResults until no result set remains.
     */
    private String processSelectIntoResults(ResultSet resultSet, Statement stmt) throws GNVException, SQLException {

        StringBuffer tempData = new StringBuffer();

        ResultSet rs = resultSet;
        // Resets the top group's row counter once, before the first result set.
        initializeForGroups(); // Resets the current row values

        while (rs != null) {

            ResultSetMetaData rsmd = rs.getMetaData();

            // Groups are rebuilt for each result set, because key columns may be given by name and
            // each set has its own columns.
            buildGroups(rsmd);

            // Set up headers
            tempData.append(getResultHeader(rsmd));


            Vector tempFillIntoList = new Vector();

            // Populate row levels
            while (rs.next()) {
                for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                    Object obj = rs.getObject(i);
                    if (obj != null) {
                        // Base64 applies only when the INTO entry at the same position is flagged,
                        // and only to byte arrays and Blobs.
                        if (mIntoList.size() >= i && ((GNVJDBCInto)mIntoList.get(i-1)).isBase64Encode()) {
                            if (obj instanceof byte[]) {
                                obj = base64Encode((byte[]) obj);
                            } else if (obj instanceof Blob) {
                                Blob b = (Blob)obj; 
                                obj = base64Encode(b.getBytes(1L,(int)b.length()));
                            }
                        }
                        tempFillIntoList.addElement(obj);
                        tempData.append(obj.toString());
                    } else {
                        // NULL becomes an empty string for the INTO value but null in the text
                        // dump.
                        tempFillIntoList.addElement("");
                        tempData.append("null");
                    }

                    tempData.append("\t");
                }

                tempData.append('\n');

                fillInIntoSet(tempFillIntoList);

                // The same Vector is reused for every row once fillInIntoSet returns.
                tempFillIntoList.removeAllElements();

            } // end of while

            // Per JDBC, getMoreResults closes the current result set before the next one is
            // fetched.
            if (stmt.getMoreResults()) {
                rs = stmt.getResultSet();
            } else {
                rs = null;
            }

        }
        return tempData.toString();
    }

    /**
     * Resolves group key columns to positions for these column names, then ties each INTO target
     * to the group whose alias is its context.
     */
    private void buildGroups(ResultSetMetaData rsmd) throws SQLException, GNVException {

        // Build groups
        Vector columnNamesList = new Vector();
        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            columnNamesList.addElement(rsmd.getColumnName(i));
        } // end of for

        setupGroups(columnNamesList);
        setupForIntoExprs();
    }

    /**
     * Contains the result text after execution.
     * 
     * @return Command line execution results string.
     */
    public String getResultText() {
        // Before any run this is the text --- NOT EXECUTED YET ---.
        return mResultText.toString();
    }

    public Element getStatementElement() {
        return mStmtNode;
    }

    // these methods support UPDATE/INSERT statements
    public void addToInsertValuesList(String col, String val) {
        // Creates the list on first use; each call adds a column and value pair, duplicates
        // included.
        if (mInsertColValues == null)
            mInsertColValues = new Vector();
        Vector tmpV = new Vector();
        tmpV.addElement(col);
        tmpV.addElement(val);
        mInsertColValues.addElement(tmpV);
    }

    public void clearInsertValuesList() {
        if (mInsertColValues != null)
            mInsertColValues.removeAllElements();
    }

    public Vector getInsertValuesList() {
        return mInsertColValues;
    }

    // kind of Hashtable using this vector of vectors to get the name/value pair;
    // { {column1,valuex} {column2,valuexx}}
    private Vector mInsertColValues = null; // {{column1,valuex}{column2,valuexx}}
    private Vector mUpdateSetExprs = null; // {{col1,valx},{col2,valxx}}

    /**
     * Creates the list on first use; pairs are kept in call order, duplicates included.
     */
    public void addToUpdateSetList(String colName, String expr) {
        if (mUpdateSetExprs == null)
            mUpdateSetExprs = new Vector();
        Vector tmpV = new Vector();
        tmpV.addElement(colName);
        tmpV.addElement(expr);
        mUpdateSetExprs.addElement(tmpV);
    }

    public void clearUpdateSetList() {
        if (mUpdateSetExprs != null)
            mUpdateSetExprs.removeAllElements();
    }

    public Vector getUpdateSetList() {
        return mUpdateSetExprs;
    }

    public void setStatementElement(Element el) {
        mStmtNode = el;
    }

    /**
     * True when the detail group has no parent and there are no groups; setupGroups recomputes it
     * on each call.
     */
    boolean isRowLevelGrouping() {
        return mbRowLevelGrouping;
    }

    void setRowLevelGrouping(boolean bl) {
        mbRowLevelGrouping = bl;
    }

    public void setParentJDBCStmt(GNVJDBCStatementAction parent) {
        mParentStmt = parent;
    }

    public GNVJDBCStatementAction getParentJDBCStmt() {
        return mParentStmt;
    }

    /**
     * Groups for INTO custom output; setupGroups chains them in list order.
     */
    private Vector mXMLGroupList = null;
    private GNVJDBCXMLGroup mXMLDetail = null;
    /**
     * INTO targets; the entry at position n receives result column n+1.
     */
    private Vector mIntoList = null;
    /**
     * Stored-procedure mappings in entry order; sortIntoSPVector returns them in column order.
     */
    private Vector mIntoSPList = null;
    private Vector mProjectionColumns = null; // list of projected column names
    private boolean mbRowLevelGrouping = false;

    /**
     * Creates an empty list on first use, so callers get an enumeration and not null.
     */
    public Enumeration getXMLGroupList() {
        if (mXMLGroupList == null)
            mXMLGroupList = new Vector();

        return mXMLGroupList.elements();
    }

    public GNVJDBCXMLGroup getXMLDetail() {
        return mXMLDetail;
    }

    public Enumeration getIntoList() {
        if (mIntoList == null)
            mIntoList = new Vector();

        return mIntoList.elements();
    }

    public Enumeration getIntoSPList() {
    	if (mIntoSPList == null) {
    		mIntoSPList = new Vector();
        }

        return (Enumeration)mIntoSPList.elements();
    }

    public String getSort() {
        return msOrderBy;
    }

    public void setSort(String sort) {
        msOrderBy = sort;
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

    /**
     * The keycolumns text is handed to setColumnList; setupGroups later resolves its entries to
     * column positions.
     */
    public void addToXMLGroupList(String alias, String keycolumns, String context, String output) {
        if (mXMLGroupList == null)
            mXMLGroupList = new Vector();

        GNVJDBCXMLGroup group = new GNVJDBCXMLGroup();
        group.setGroupAlias(alias);
        group.setColumnList(keycolumns);
        group.setContext(context);
        group.setOutputExpr(output);

        addToXMLGroupList(group);
    }

    public void addToXMLGroupList(GNVJDBCXMLGroup group) {
        if (mXMLGroupList == null)
            mXMLGroupList = new Vector();

        mXMLGroupList.addElement(group);
    }

    /**
     * Updates the existing detail in place or creates one; the detail flag is set either way.
     */
    public void setXMLDetail(String alias, String context, String output) {
        if (mXMLDetail == null)
            mXMLDetail = new GNVJDBCXMLGroup();

        mXMLDetail.setGroupAlias(alias);
        mXMLDetail.setContext(context);
        mXMLDetail.setOutputExpr(output);
        mXMLDetail.setDetailedGroup(true);
    }

    /**
     * Stores a copy made by the group copy constructor, flagged as the detail group.
     */
    public void setXMLDetail(GNVJDBCXMLGroup xmlDetail) {
        mXMLDetail = new GNVJDBCXMLGroup(xmlDetail);
        mXMLDetail.setDetailedGroup(true);
    }

    /**
     * Appends one INTO target; its position in the list decides which result column it receives.
     */
    public void addToIntoList(String context, String output, boolean base64encode) {
        if (mIntoList == null)
            mIntoList = new Vector();

        GNVJDBCInto into = new GNVJDBCInto();
        into.setContext(context);
        into.setOutputExpr(output);
        into.setBase64Encode(base64encode);

        addToIntoList(into);
    }

    public void addToIntoList(GNVJDBCInto into) {
        if (mIntoList == null)
            mIntoList = new Vector();

        mIntoList.addElement(into);
    }

    /**
     * mapped is compared case-insensitively with true; the other strings are stored as given and
     * parsed when used, the column number and type as integers.
     */
    public void addToIntoSPList(String colNo,
                                String mapped,
                                String context,
                                String output,
                                String type,
                                String scale,
                                String qualifier) {
        GNVJDBCIntoSP spParam = new GNVJDBCIntoSP();
        spParam.setColumnNo(colNo);
        spParam.setMapped(mapped.equalsIgnoreCase("true") ? true : false);
        spParam.setContext(context);
        spParam.setOutputExpr(output);
        spParam.setDataType(type);
        spParam.setScale(scale);
        spParam.setQualifier(qualifier);

        if (mIntoSPList == null)
        	mIntoSPList = new Vector();

        mIntoSPList.addElement(spParam);
    }

    /**
     * e.g. a prepared built SELECT reads Execute Prepared SQL SELECT:, then the SQL inside a
     * PROPERTY tag; building the SQL here also refreshes msSQLStatement.
     */
    public String getDescription() {

        StringBuffer description = new StringBuffer("Execute ");

        if (mbExecuteAsPrepared) {
        	description.append("Prepared ");
        }
        
        description.append("SQL");
        
        if (!isCustomStatement()) {
            description.append(' ');
            if (getStatementType() == SELECT_STATEMENT) {
                description.append(SELECT_STATEMENT_NAME);
            } else if (getStatementType() == DELETE_STATEMENT) {
                description.append(DELETE_STATEMENT_NAME);
            } else if (getStatementType() == INSERT_STATEMENT) {
                description.append(INSERT_STATEMENT_NAME);
            } else if (getStatementType() == UPDATE_STATEMENT) {
                description.append(UPDATE_STATEMENT_NAME);
            }
        }

        description.append(":  <PROPERTY Name=SQLStatement Bold=false>");
        description.append(getSQLStatement());
        description.append("</PROPERTY>");

        return description.toString();
    }

    public String getSQLStatement() {
        return getSQLStatement(false);
    }

    /**
     * Built statements are rebuilt on every call and cached into msSQLStatement; with
     * bReplaceExpressions the value expressions are evaluated, and an evaluation error escapes as
     * RuntimeException from the builders.
     */
    public String getSQLStatement(boolean bReplaceExpressions) {
        // Read the SQLStatement!
        if (!isCustomStatement()) {
            switch (getStatementType()) {
            case SELECT_STATEMENT:
                msSQLStatement = buildSelectStatement(bReplaceExpressions);
                break;
            case INSERT_STATEMENT:
                msSQLStatement = buildInsertStatement(bReplaceExpressions);
                break;
            case UPDATE_STATEMENT:
                msSQLStatement = buildUpdateStatement(bReplaceExpressions);
                break;
            case DELETE_STATEMENT:
                msSQLStatement = buildDeleteStatement(bReplaceExpressions);
                break;
            }
        }

        return msSQLStatement;
    }

    public void setSQLStatement(String sqlStatement) {
        setManualSQLStatement(sqlStatement);
    }

    /**
     * Returns null while no table uses the name, so the first table gets no correlation name;
     * otherwise the first free suffix, e.g. with T and T_1 taken it returns T_2.
     */
    public String getUniqueName(String name) {
        if (!hasTableInfo(name)) {
            return null;
        }

        String delim = "_";
        int count = 0;

        while (true) {
            if (!hasTableInfo(new StringBuffer().append(name).append(delim).append(Integer.toString(count + 1)).toString())) {
                return new StringBuffer().append(name).append(delim).append(Integer.toString(count + 1)).toString();
            }
            ++count;
        }
    }

    /**
     * Compares each table entry's toString with the name.
     */
    private boolean hasTableInfo(String correlationName) {
        Enumeration tables = mvTables.elements();
        while (tables.hasMoreElements()) {
            if (tables.nextElement().toString().equals(correlationName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The correlation name is null for the first table with a given name; see getUniqueName.
     */
    public GNVJDBCTableInfo addTableInfo(String tableName) {

        String correlationName = getUniqueName(tableName);
        GNVJDBCTableInfo tableInfo = new GNVJDBCTableInfo(tableName, correlationName);

        addTableInfo(tableInfo);
        return tableInfo;
    }

    public void addTableInfo(GNVJDBCTableInfo tableInfo) {
        mvTables.addElement(tableInfo);
    }

    public void removeTableInfo(GNVJDBCTableInfo tableInfo) {
        mvTables.removeElement(tableInfo);
    }

    public GNVJDBCTableInfo getTableInfo(int index) {
        return (GNVJDBCTableInfo) mvTables.elementAt(index);
    }

    public int getTableCount() {
        return mvTables.size();
    }

    public java.util.Enumeration getTableInfoElements() {
        return mvTables.elements();
    }

    // this method returns the XML portion of the SQL statement
    public String getXMLPartOfSelect() {
        // Joins the INTO, XMLGROUP and XMLDETAIL clauses on indented lines, in the order
        // createXMLIntoObjsFromText splits them; empty when none are set.
        String xmlPart = "";

        if (mIntoList != null && mIntoList.size() > 0) {
            xmlPart = xmlPart + "    "; // spacing
            xmlPart = xmlPart + getIntoClause();
        }

        if (mXMLGroupList != null && mXMLGroupList.size() > 0) {
            xmlPart = xmlPart + "\n    "; // spacing
            xmlPart = xmlPart + getXMLGroupClause();
        }

        if (mXMLDetail != null) {
            xmlPart = xmlPart + "\n    "; // spacing
            xmlPart = xmlPart + getXMLDetailClause();
        }

        return xmlPart;
    }

    /**
     * e.g. columns ID and NAME of table T with one condition give SELECT ID, NAME FROM T WHERE
     * followed by the condition text; with all columns selected a star replaces the list.
     */
    public String buildSelectStatement(boolean bReplaceExpressions) {

        StringBuffer selectString = new StringBuffer("SELECT ");
        String delimiter = ", ";

        if (!areAllColumnsSelected()) {

            for (int i = 0; i < getSelectionColumnsVector().size(); i++) {

                if (i > 0) {
                    selectString.append(delimiter);
                }
                selectString.append((String) getSelectionColumnsVector().elementAt(i));
            }
        } else {

            // The spaces around the star have no effect on the SQL.
            selectString.append(" * ");
        }

        selectString.append(" FROM ").append(quoteMultiwordTableNames(getTableName()));

        if (getWhereGroupClause() != null && getWhereGroupClause().getConditions().size() > 0) {

            selectString.append(" WHERE ");
            selectString.append(getWhereGroupClause().getWhereClause(bReplaceExpressions));
        }
        return selectString.toString();
    }

    /**
     * Columns come from the selection list in order, each value looked up by name; e.g. NAME of
     * type VARCHAR whose expression evaluates to O'Brien gives INSERT INTO T (NAME) VALUES
     * ('O''Brien'). Without bReplaceExpressions the raw expression text is inserted.
     */
    public String buildInsertStatement(boolean bReplaceExpressions) {

        StringBuffer insertString = new StringBuffer("INSERT INTO ");
        String delimiter = ", ";

        insertString.append(quoteMultiwordTableNames(getTableName())).append(" (");

        for (int i = 0; i < getSelectionColumnsVector().size(); i++) {

            if (i > 0) {
                insertString.append(delimiter);
            }
            insertString.append((String) getSelectionColumnsVector().elementAt(i));
        }
        insertString.append(") VALUES (");

        for (int i = 0; i < getSelectionColumnsVector().size(); i++) {

            if (i > 0) {
                insertString.append(delimiter);
            }

            String columnValue = (String) getColumnValuePairs().get(getSelectionColumnsVector().elementAt(i));
            String columnType = (String) getColumnTypeLookup().get(getSelectionColumnsVector().elementAt(i));

            if (bReplaceExpressions) {
                try {
                    // A blank expression is not evaluated; with a quoting type it is still quoted,
                    // so empty text becomes two single quotes.
                    if (!columnValue.toString().trim().equals("")) {
                        columnValue = getJDBCComponent().evaluateExpression(columnValue.toString());
                    }
                    if (areQuotesNeeded(columnType) && columnValue != null) {
                        columnValue = toSQLStringLiteral(columnValue);
                    }
                } catch (Exception e) {
                    System.err.println("** Error evaluating '" + columnValue + "'");
                    System.err.println(e.getMessage());
                    // Evaluation errors are printed and rethrown unchecked, ending the build.
                    throw new RuntimeException("Error evaluating '" + columnValue + "'", e);
                }
            }

            insertString.append(columnValue);
        }
        insertString.append(")");

        return insertString.toString();
    }

    /**
     * True when the type name contains char, blob or clob in any case, e.g. VARCHAR or NCLOB;
     * INTEGER and an empty type give false.
     */
    public static boolean areQuotesNeeded(String columnType) {

        boolean result = false;

        String temp = columnType.toLowerCase();

        if (temp.indexOf("char") >= 0 || temp.indexOf("blob") >= 0 || temp.indexOf("clob") >= 0) {
            result = true;
        }

        return result;
    }

    /**
     * An already quoted literal is kept when its inside has only doubled quotes, e.g. 'it''s';
     * otherwise every quote is doubled and the text wrapped, e.g. O'Brien becomes 'O''Brien' and
     * empty text becomes two single quotes.
     */
    private static String toSQLStringLiteral(String value) {
        if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
            String inner = value.substring(1, value.length() - 1);
            if (inner.replaceAll("''", "").indexOf('\'') < 0) {
                return value;
            }
        }
        return "'" + value.replaceAll("'", "''") + "'";
    }

    /**
     * Like the INSERT builder, but pairs each selected column with its value as col = value, e.g.
     * UPDATE T SET NAME = 'x', followed by any WHERE clause.
     */
    public String buildUpdateStatement(boolean bReplaceExpressions) {

        StringBuffer updateString = new StringBuffer("UPDATE ");
        String delimiter = ", ";

        updateString.append(quoteMultiwordTableNames(getTableName())).append(" SET ");

        for (int i = 0; i < getSelectionColumnsVector().size(); i++) {

            if (i > 0) {
                updateString.append(delimiter);
            }

            String columnName = (String) getSelectionColumnsVector().elementAt(i);

            updateString.append(columnName).append(" = ");

            String columnValue = (String) getColumnValuePairs().get(columnName);
            String columnType = (String) getColumnTypeLookup().get(getSelectionColumnsVector().elementAt(i));

            if (bReplaceExpressions) {
                try {
                    if (!columnValue.toString().trim().equals("")) {
                        columnValue = getJDBCComponent().evaluateExpression(columnValue.toString());
                    }
                    if (areQuotesNeeded(columnType) && columnValue != null) {
                        columnValue = toSQLStringLiteral(columnValue);
                    }
                } catch (Exception e) {
                    System.err.println("** Error evaluating '" + columnValue + "'");
                    System.err.println(e.getMessage());
                    throw new RuntimeException("Error evaluating '" + columnValue + "'", e);
                }
            }

            updateString.append(columnValue);
        }

        if (getWhereGroupClause() != null && getWhereGroupClause().getConditions().size() > 0) {

            updateString.append(" WHERE ");
            updateString.append(getWhereGroupClause().getWhereClause(bReplaceExpressions));
        }
        return updateString.toString();
    }

    /**
     * Only the table name and where clause are used.
     */
    public String buildDeleteStatement(boolean bReplaceExpressions) {

        StringBuffer deleteString = new StringBuffer("DELETE FROM ");

        deleteString.append(quoteMultiwordTableNames(getTableName()));

        if (getWhereGroupClause() != null && getWhereGroupClause().getConditions().size() > 0) {

            deleteString.append(" WHERE ");
            deleteString.append(getWhereGroupClause().getWhereClause(bReplaceExpressions));
        }
        return deleteString.toString();
    }

    /**
     * Lists each group's string form inside XMLGROUP(...), one group per indented line; callers
     * check that the group list is set and non-empty.
     */
    public String getXMLGroupClause() {

        boolean firstElem = true;
        String nameDelimiter = "             ";
        String xmlGroupString = "XMLGROUP(";

        Enumeration groups = mXMLGroupList.elements();
        while (groups.hasMoreElements()) {

            if (!firstElem) {
                xmlGroupString = xmlGroupString + "\n" + nameDelimiter;
            } else {
                firstElem = false;
            }
            GNVJDBCXMLGroup theGroup = (GNVJDBCXMLGroup) groups.nextElement();
            xmlGroupString = xmlGroupString + theGroup.toString();
        }

        xmlGroupString = xmlGroupString + ")";
        return xmlGroupString;
    }

    /**
     * Empty when there is no detail group.
     */
    public String getXMLDetailClause() {

        String xmlDetailString = "";
        if (mXMLDetail != null) {

            xmlDetailString = "XMLDETAIL(" + mXMLDetail.toString();
            xmlDetailString = xmlDetailString + ")";
        }
        return xmlDetailString;
    }

    /**
     * Writes each INTO target as a colon, a dollar sign, the context, a slash and the target text,
     * separated by commas on indented lines, so createIntoObjFromText can split it back at the
     * dollar sign and first slash.
     */
    public String getIntoClause() {
        boolean firstElem = true;
        String nameDelimiter = "             ";
        String intoString = " INTO ";
        Enumeration intos = mIntoList.elements();
        while (intos.hasMoreElements()) {

            if (!firstElem) {
                intoString = intoString + "," + "\n" + nameDelimiter;
            } else {
                firstElem = false;
            }

            GNVJDBCInto theInto = (GNVJDBCInto) intos.nextElement();
            intoString = intoString + ":$";

            // A null context is written as a single space.
            if (theInto.getContext() != null) {
                intoString = intoString + theInto.getContext();
            } else {
                intoString = intoString + " ";
            }
            intoString = intoString + "/" + theInto.toString();
        }

        return intoString;
    }

    public Vector getProjectionColumns() {
        return mProjectionColumns;
    }

    /**
     * Links groups into a chain in list order, each group's child being the next, turns each
     * group's key columns into zero-based positions, and attaches the detail group under the group
     * named by its context.
     */
    public void setupGroups(Vector columnList) throws GNVException {
        mbRowLevelGrouping = false;

        if (mXMLGroupList != null) {

            GNVJDBCXMLGroup current = null, child = null;
        
            Enumeration groups = mXMLGroupList.elements();
            while (groups.hasMoreElements()) {
                current = (GNVJDBCXMLGroup) groups.nextElement();
                if (child != null) {
                    child.setChildGroup(current);
                }
                child = current;

                Vector list = current.getColumnList();
                if (list != null) {
                    Vector numberList = new Vector();
                    Enumeration columns = current.getColumnList().elements();
                    while (columns.hasMoreElements()) {
                        String column = ((String) columns.nextElement()).trim();
                        int index = -1;
                        // Keys starting with a digit are 1-based column numbers, e.g. 2 means
                        // position 1; other keys are exact column names, and an unknown name
                        // throws rtJDBC000305.
                        if (!Character.isDigit(column.charAt(0))) {
                            index = columnList.indexOf(column);
                        } else {
                            index = Integer.parseInt(column) - 1;
                        }

                        if (index == -1) {
                            throw new GNVJDBCException("rtJDBC000305", new Object[] { column });
                        }

                        numberList.addElement(new Integer(index));
                    }

                    current.setOrdinalNumberList(numberList);
                }
            }
        }

        // A detail whose context names no group is an error while groups exist; with no groups it
        // turns on row-level grouping, where every INTO target is written for every row.
        if (mXMLDetail != null) {
            GNVJDBCXMLGroup parent = findGroupByAliasName(mXMLDetail.getContext());
            if (parent == null) {
                if (mXMLGroupList != null && mXMLGroupList.elements().hasMoreElements()) {
                    throw new GNVJDBCException("rtJDBC000306", new Object[] { mXMLDetail.getGroupAlias() });
                } else {
                    mbRowLevelGrouping = true;
                }
            }
            if (parent != null) {
                parent.setChildDetail(mXMLDetail);
            }
        }
    }

    /**
     * Searches the groups in list order, then the detail group; null when nothing matches.
     */
    private GNVJDBCXMLGroup findGroupByAliasName(String aliasName) {
        if (mXMLGroupList != null) {
            for (Enumeration groups = mXMLGroupList.elements(); groups.hasMoreElements();) {
                GNVJDBCXMLGroup xmlGroup = (GNVJDBCXMLGroup) groups.nextElement();
                if (xmlGroup.getGroupAlias().equals(aliasName)) {
                    return xmlGroup;
                }
            }
        }

        if (mXMLDetail != null && mXMLDetail.getGroupAlias().equals(aliasName)) {
            return mXMLDetail;
        }

        return null;
    }

    /**
     * Each INTO target is tied to the group whose alias equals its context, or to null;
     * fillIntoVarsForGroup uses this tie to write a target only at its group's level.
     */
    public void setupForIntoExprs() {

        if (mIntoList == null) {
            return;
        }
        Enumeration intos = mIntoList.elements();
        while (intos.hasMoreElements()) {
            GNVJDBCInto into = (GNVJDBCInto) intos.nextElement();
            into.setGroup(findGroupByAliasName(into.getContext()));
        }
    }

    /**
     * Only the top group, the first in the list or else the detail, is reset; children are reset
     * by fillInIntoVariables when their parent changes.
     */
    public void initializeForGroups() throws GNVException {

        GNVJDBCXMLGroup currentGroup = null;

        if (mXMLGroupList != null) {
            if (mXMLGroupList.size() > 0) {
                currentGroup = (GNVJDBCXMLGroup) mXMLGroupList.firstElement();
            }
        }

        if (currentGroup == null && mXMLDetail != null) {
            currentGroup = mXMLDetail;
        }

        if (currentGroup != null) {
            currentGroup.resetCurrentRowNum();
        }
    }

    /**
     * Starts the per-row walk at the top group, or with null when there are no groups and no
     * detail.
     */
    public void fillInIntoSet(Vector tempFillIntoList) throws GNVException {
        GNVJDBCXMLGroup currentGroup = null;
        if (mXMLGroupList != null) {
            if (mXMLGroupList.size() > 0) {
                currentGroup = (GNVJDBCXMLGroup) mXMLGroupList.firstElement();
            }
        }
        if (currentGroup == null && mXMLDetail != null) {
            currentGroup = mXMLDetail;
        }
        fillInIntoVariables(currentGroup, tempFillIntoList);
    }

    /**
     * Recursive per-row step. A null or detail group gets a new element every row. A group gets a
     * new element on its first row or when its key columns change, and then resets and recurses
     * into its child group and detail; with unchanged keys it only recurses. E.g. rows
     * (1,A),(1,B),(2,C) keyed on column 1 give two group elements and three detail elements.
     */
    private void fillInIntoVariables(GNVJDBCXMLGroup currentGroup, Vector tempFillIntoList) throws GNVException {
        boolean rowUnchanged = false;
        if (currentGroup == null || currentGroup.isDetailedGroup()) {
            createXMLElement(currentGroup);

            fillIntoVarsForGroup(currentGroup, tempFillIntoList);
        } else if (currentGroup.getCurrentValues() == null || currentGroup.getCurrentValues().size() == 0) {
            createXMLElement(currentGroup);

            fillIntoVarsForGroup(currentGroup, tempFillIntoList);

            currentGroup.setCurrentValues(tempFillIntoList); // current list of fillinto
                                                               // variables values

            if (currentGroup.getChildGroup() != null) {
                currentGroup.getChildGroup().resetCurrentRowNum();
                currentGroup.getChildGroup().resetCurrentRowValues();
                fillInIntoVariables(currentGroup.getChildGroup(), tempFillIntoList);
            }
            if (currentGroup.getChildDetail() != null) {
                currentGroup.getChildDetail().resetCurrentRowNum();
                fillInIntoVariables(currentGroup.getChildDetail(), tempFillIntoList);
            }
        } else {
            // compareGroupValues returns true when every key column matches the stored row.
            rowUnchanged = compareGroupValues(currentGroup, tempFillIntoList);
            if (!rowUnchanged) {
                createXMLElement(currentGroup);

                fillIntoVarsForGroup(currentGroup, tempFillIntoList);

                currentGroup.setCurrentValues(tempFillIntoList); // current list of fillinto
                                                                   // variables values

                if (currentGroup.getChildGroup() != null) {
                    currentGroup.getChildGroup().resetCurrentRowNum();
                    currentGroup.getChildGroup().resetCurrentRowValues();
                    fillInIntoVariables(currentGroup.getChildGroup(), tempFillIntoList);
                }
                if (currentGroup.getChildDetail() != null) {
                    currentGroup.getChildDetail().resetCurrentRowNum();
                    fillInIntoVariables(currentGroup.getChildDetail(), tempFillIntoList);
                }
            } else {
                // The group element stays the same, but its children still see the row so they can
                // start new elements.
                if (currentGroup.getChildGroup() != null) {
                    fillInIntoVariables(currentGroup.getChildGroup(), tempFillIntoList);
                }
                if (currentGroup.getChildDetail() != null) {
                    fillInIntoVariables(currentGroup.getChildDetail(), tempFillIntoList);
                }
            }
        }
    }

    /**
     * Takes values in INTO order and, for each target written at this level, evaluates
     * context.createXPath("path").setValue(value), e.g. with context OUT and path ROW/NAME; fewer
     * values than INTO targets throws rtJDBC000310.
     */
    private void fillIntoVarsForGroup(GNVJDBCXMLGroup currentGroup, Vector tempFillIntoList) throws GNVException {
        Enumeration values = tempFillIntoList.elements();

        try {
            Enumeration intos = mIntoList.elements();
            while (intos.hasMoreElements()) {
                GNVJDBCInto theInto = (GNVJDBCInto) intos.nextElement();
                String expr = "";
                if (!values.hasMoreElements()) {
                    throw new GNVJDBCException("rtJDBC000310");
                }
                // take the column value and set it on the INTO context/target path

                Object thisOne = values.nextElement();
                // formatStringForExpr turns the value into expression text before it is placed in
                // the setValue call.
                String value = GNVXObject.formatStringForExpr(thisOne.toString()).trim();

                // bind value onto into variable
                boolean foundIntoVariable = false;

                // With no group or with row-level grouping every target is written; a target tied
                // to a group is written only at that group's level; an untied target is written at
                // every level visited, so it can be set more than once per row.
                if (currentGroup == null || isRowLevelGrouping()) {
                    foundIntoVariable = true;
                } else if (theInto.getGroup() != null) {
                    String groupAlias = currentGroup.getGroupAlias();
                    if (theInto.getGroup().getGroupAlias().equals(groupAlias)) {
                        foundIntoVariable = true;
                    }
                } else {
                    foundIntoVariable = true;
                }

                if (foundIntoVariable == true) {
                    expr = theInto.getContext();
                    expr = expr + ".createXPath(\"";
                    expr = expr + theInto.getOutputExpr();
                    expr = expr + "\")";
                    expr = expr + ".setValue(" + value + ")";

                    getJDBCComponent().evaluateExpression(expr);
                }
            }
        } catch (GNVException je) {
            // Logged and rethrown unchanged.
            System.err.println(je.getMessage());
            je.printStackTrace();
            throw je;
        }
    }

    /**
     * Compares only the group's key positions, by string form, and stops at the first difference.
     */
    private boolean compareGroupValues(GNVJDBCXMLGroup group, Vector tempFillIntoList) {
        // Compare "fillinto" varaible value changed?
        boolean xInfoChanged = false;
        // Check if the value of the variable has changed or not
        Enumeration keys = group.getOrdinalNumberList().elements();
        while (keys.hasMoreElements()) {
            int nInfo = ((Integer)keys.nextElement()).intValue();
            Object oldObj = group.getCurrentValues().elementAt(nInfo);
            Object newObj = tempFillIntoList.elementAt(nInfo);
            if (!oldObj.toString().equals(newObj.toString())) {
                xInfoChanged = true;
                break;
            }
        }
        return !xInfoChanged;
    }

    /**
     * For a group with a non-blank alias, splits its output path at the last slash, e.g.
     * ROW/CUSTOMER gives parent path ROW and element CUSTOMER, evaluates context.createXPath on
     * the parent path, appends the new element and registers it under the alias name, so INTO
     * targets whose context is that alias write inside it.
     */
    private void createXMLElement(GNVJDBCXMLGroup currentGroup) throws GNVException {

        String name = "", context = "";
        Element newNode = null;
        try {
            if (currentGroup != null && currentGroup.getGroupAlias().trim().length() != 0) {

                String tempExpr = currentGroup.getOutputExpr();
                // With no slash the element goes directly under the context, using . as the path.
                if (tempExpr.lastIndexOf("/") == -1) {
                    context = ".";
                    name = currentGroup.getOutputExpr();
                } else {
                    context = currentGroup.getOutputExpr().substring(0, currentGroup.getOutputExpr().lastIndexOf("/"));
                    name = currentGroup.getOutputExpr().substring(currentGroup.getOutputExpr().lastIndexOf("/") + 1,
                            currentGroup.getOutputExpr().length());
                }
                StringBuffer sbExpr = new StringBuffer();

                sbExpr.append(currentGroup.getContext());
                sbExpr.append(".createXPath(\"");
                sbExpr.append(context);
                sbExpr.append("\")");
                Object targetNode = getComponent().evaluateObjectExpression(sbExpr.toString());
                if (targetNode != null && targetNode instanceof Element) {
                    Node parent = (Element) targetNode;
                    newNode = parent.getOwnerDocument().createElement(name);
                    parent.appendChild(newNode);
                    // The alias is registered through GNVESWrapper, or in the Rhino scope when
                    // GNVXObject reports Rhino evaluation.
                    if (!GNVXObject.evaluateViaRhino()) {
                        GNVESWrapper.setDynamicProperty(getJDBCComponent(), currentGroup.getGroupAlias(), newNode);
                    } else {
                        Scriptable rhinoScriptScope = getJDBCComponent().getRhinoScriptScope();
                        GNVRhinoElement rhinoElem = new GNVRhinoElement(rhinoScriptScope, newNode);

                        //use the alias name to define the context object
                        rhinoScriptScope.put(currentGroup.getGroupAlias(), rhinoScriptScope, rhinoElem);

                    }

                    return;
                }

                throw new GNVJDBCException("rtJDBC000307", new Object[] { name, context });
            }
        } catch (Exception e) {
            // Any exception raised in the block above, rtJDBC000307 included, surfaces as
            // rtJDBC000308 with the cause attached.
            throw new GNVJDBCException("rtJDBC000308", e);
        }
    }

    /**
     * Rebuilds INTO targets and groups from the stored XML text by splitting at the first INTO,
     * XMLGROUP and XMLDETAIL keywords; the INTO piece runs to XMLGROUP or the end, and the
     * XMLGROUP piece to XMLDETAIL or the end. Existing INTO and group lists are cleared first.
     */
    public void createXMLIntoObjsFromText(String xmlSelectText) {
        int intoInd = xmlSelectText.indexOf("INTO");
        int groupInd = xmlSelectText.indexOf("XMLGROUP");
        int detailInd = xmlSelectText.indexOf("XMLDETAIL");

        if (mIntoList != null)
            mIntoList.removeAllElements();
        else
            mIntoList = new Vector();

        // An empty detail group is created when none exists; a two-item entry parsed later
        // replaces it.
        if (mXMLDetail == null)
            mXMLDetail = new GNVJDBCXMLGroup();
        if (mXMLGroupList != null)
            mXMLGroupList.removeAllElements();
        else
            mXMLGroupList = new Vector();

        String partStr;
        if (intoInd > -1) {
            int tmpVal = xmlSelectText.length();
            if (groupInd > -1) {
                tmpVal = groupInd;
            }
            // The offsets 4, 8 and 9 skip the keywords INTO, XMLGROUP and XMLDETAIL.
            partStr = xmlSelectText.substring(intoInd + 4, tmpVal);

            createIntoObjFromText(partStr);
        }
        if (groupInd > -1) {
            int tmpVal = xmlSelectText.length();
            if (detailInd > -1) {
                tmpVal = detailInd;
            }
            partStr = xmlSelectText.substring(groupInd + 8, tmpVal);

            createXMLGroupObjFromText(partStr);
        }
        if (detailInd > -1) {
            partStr = xmlSelectText.substring(detailInd + 9);

            createXMLGroupObjFromText(partStr);
        }
    }

    /**
     * Reads the target after each colon: identifier characters, slash, dot, brackets, dollar and
     * at-sign, plus any parenthesised part; a comma or space ends it. Both $OUT/ROW/ID and
     * OUT.ROW.ID give context OUT and path ROW/ID.
     */
    private void createIntoObjFromText(String partStr) {
        char sqlChars[] = partStr.toCharArray();
        int startIndex = 0;
        int nested = 0;

        while (startIndex < sqlChars.length && partStr.indexOf(':', startIndex) >= 0) {

            String outputFuncStr = "";
            nested = 0;
            for (startIndex = partStr.indexOf(':', startIndex) + 1; startIndex < sqlChars.length; startIndex++) {
                // Inside parentheses every character is taken until the matching close.
                if (nested > 0) {
                    if (sqlChars[startIndex] == ')') {
                        nested--;
                    }

                } else if (Character.isJavaIdentifierPart(sqlChars[startIndex]) || (sqlChars[startIndex] == '/')
                        || (sqlChars[startIndex] == '.') || (sqlChars[startIndex] == '[') || (sqlChars[startIndex] == '$')
                        || (sqlChars[startIndex] == ']') || (sqlChars[startIndex] == '@'))

                {

                } else if (sqlChars[startIndex] == '(') {
                    nested++;
                } else
                    break;

                outputFuncStr = outputFuncStr + sqlChars[startIndex];
            }

            // An empty target is skipped; the index is already past its colon, so the scan moves
            // on.
            if (outputFuncStr.trim().equals(""))
                continue;

            GNVJDBCInto into = new GNVJDBCInto();
            mIntoList.addElement(into);

            StringBuffer contextStr = new StringBuffer("");
            StringBuffer expressionStr = new StringBuffer("");
            // Dollar form: the text between the dollar sign and the first slash is the context;
            // with no slash the whole text, dollar included, becomes the path and the context is
            // empty.
            if (outputFuncStr.charAt(0) == '$') {
                if (outputFuncStr.indexOf("/") != -1) {
                    contextStr.append(outputFuncStr.substring(1, outputFuncStr.indexOf("/")));
                    expressionStr.append(outputFuncStr.substring(
                            outputFuncStr.indexOf("/") + 1,
                            outputFuncStr.length()));
                } else {
                    expressionStr.append(outputFuncStr);
                }
                
                into.setContext(contextStr.toString());
                into.setOutputExpr(expressionStr.toString());
                continue;
            }
            contextStr = new StringBuffer("");
            expressionStr = new StringBuffer("");
            int index = 0;
            // Dotted form: while the entry has no context the first segment becomes it, and later
            // segments are joined with slashes.
            while ((index = outputFuncStr.indexOf(".")) != -1) {
                if (into.getContext() == null) {
                    into.setContext(outputFuncStr.substring(0, index));
                } else {
                    if (expressionStr.length() > 0) {
                        expressionStr.append("/");
                    }
                    expressionStr.append(outputFuncStr.substring(0, index));
                }
                outputFuncStr = outputFuncStr.substring(index + 1);
            }
            if (expressionStr.length() > 0) {
                expressionStr.append("/");
            }
            expressionStr.append(outputFuncStr);
            into.setOutputExpr(expressionStr.toString());
        }
    }

    /**
     * Parses entries of the form (alias;keys;path) as groups and (alias;path) as the detail,
     * skipping text before the first opening parenthesis and dropping whitespace inside entries;
     * paths use the same dollar or dotted forms as INTO targets.
     */
    private void createXMLGroupObjFromText(String partStr) {
        char sqlChars[] = partStr.toCharArray();

        int startIndex = 0;

        while (startIndex < sqlChars.length && sqlChars[startIndex] != '(')
            startIndex++;

        for (startIndex++; startIndex < sqlChars.length; startIndex++) {
            if (sqlChars[startIndex] == '(') {
                startIndex++;
                String item = "";
                Vector optArgList = new Vector();
                while (startIndex < sqlChars.length) {
                    // Semicolons separate items and a closing parenthesis ends the entry.
                    if (sqlChars[startIndex] == ';') {
                        startIndex++;
                        optArgList.addElement(item);
                        item = "";
                        continue;
                    }

                    if (sqlChars[startIndex] == ')') {
                        startIndex++;
                        optArgList.addElement(item);
                        break;
                    }

                    if (!Character.isWhitespace(sqlChars[startIndex]))
                        item = item + sqlChars[startIndex];
                    startIndex++;
                }

                String expressionStr = "";
                GNVJDBCXMLGroup xmlGroup = new GNVJDBCXMLGroup();

                // Two items replace the detail group; three add a group to the list.
                if (optArgList.size() == 2) {
                    mXMLDetail = new GNVJDBCXMLGroup();
                    mXMLDetail.setDetailedGroup(true);
                    mXMLDetail.setGroupAlias((String) optArgList.elementAt(0));
                    expressionStr = (String) optArgList.elementAt(1);
                    xmlGroup = mXMLDetail;
                } else if (optArgList.size() == 3) {
                    xmlGroup = new GNVJDBCXMLGroup();
                    xmlGroup.setGroupAlias((String) optArgList.elementAt(0));
                    xmlGroup.setColumnList((String) optArgList.elementAt(1));
                    expressionStr = (String) optArgList.elementAt(2);
                    mXMLGroupList.addElement(xmlGroup);
                }

                StringBuffer contextStr = new StringBuffer("");
                StringBuffer outputExprStr = new StringBuffer("");

                if (expressionStr.charAt(0) == '$') {
                    if (expressionStr.indexOf("/") != -1) {
                        contextStr.append(expressionStr.substring(1, expressionStr.indexOf("/")));
                        outputExprStr.append(expressionStr.substring(
                                expressionStr.indexOf("/") + 1, expressionStr
                                        .length()));
                    } else {
                        outputExprStr.append(expressionStr);
                    }
                    xmlGroup.setContext(contextStr.toString());
                    xmlGroup.setOutputExpr(outputExprStr.toString());
                } else {
                    int index = 0;
                    while ((index = expressionStr.indexOf(".")) != -1) {
                        if (xmlGroup.getContext() == null) {
                            xmlGroup.setContext(expressionStr.substring(0, index));
                        } else {
                            if (outputExprStr.length() > 0) {
                                outputExprStr.append("/");
                            }
                            outputExprStr.append(expressionStr.substring(0, index));
                        }
                        expressionStr = expressionStr.substring(index + 1);
                    }

                    if (outputExprStr.length() > 0) {
                        outputExprStr.append("/");
                    }

                    outputExprStr.append(expressionStr);
                    xmlGroup.setOutputExpr(outputExprStr.toString());
                }
            }
        }
    }

    // This method returns the projection columns with
    // qualifiers in front if they are present
    // for eg: T1.COL1 etc...
    public Vector getColumnQualifierList() {
        Vector result = new Vector();
        Enumeration tableInfoEnum = mvTables.elements();
        while (tableInfoEnum.hasMoreElements()) {
            GNVJDBCTableInfo tableInfo = (GNVJDBCTableInfo) tableInfoEnum.nextElement();
            Enumeration projectedColumns = tableInfo.getProjectedColumns();
            while (projectedColumns.hasMoreElements()) {
                String qualifiedName = "";
                // A correlation name takes precedence, e.g. T_1.COL1; a plain table name is
                // prefixed only when several tables are present, and a single uncorrelated table
                // gives bare column names.
                if (tableInfo.getCorrelationName() != null) {
                    qualifiedName = qualifiedName + tableInfo.getCorrelationName() + ".";
                } else if (mvTables.size() > 1) {
                    qualifiedName = qualifiedName + tableInfo.getTableName() + ".";
                }
                qualifiedName = qualifiedName + projectedColumns.nextElement().toString();

                result.addElement(qualifiedName);
            }
        }
        return result;
    }

    // Setter method to set the SQL statement manually
    public void setManualSQLStatement(String sql) {
        // Non-null text switches to manual mode; null leaves manual mode.
        this.msSQLStatement = sql;
        mbManualSQL = ((msSQLStatement != null) ? true : false);
    }

    // Getter method to retrieve the SQL statement manually entered
    public String getManualSQLStatement() {
        // Returns null for built statements even though msSQLStatement holds their last built
        // text.
        if (mbManualSQL) {
            return msSQLStatement;
        } else {
            return null;
        }
    }

    /**
     * Returns an integer indicating the current statement type.
     * 
     * @return  An integer indicating the current statement type.<br>
     * Valid types:<br>
     *			GNVJDBCStatementAction.SELECT_STATEMENT = 0;<br>
     *			GNVJDBCStatementAction.INSERT_STATEMENT = 1;<br>
     *			GNVJDBCStatementAction.UPDATE_STATEMENT = 2;<br>
     *			GNVJDBCStatementAction.DELETE_STATEMENT = 3;<br>
     */
    public int getStatementType() {
        return miStatementType;
    }

    /**
     * Sets the statement type by specifying an integer constant.
     * 
     * @param stmtType Integer statement type constant.
     * Valid types:<br>
     *			GNVJDBCStatementAction.SELECT_STATEMENT = 0;<br>
     *			GNVJDBCStatementAction.INSERT_STATEMENT = 1;<br>
     *			GNVJDBCStatementAction.UPDATE_STATEMENT = 2;<br>
     *			GNVJDBCStatementAction.DELETE_STATEMENT = 3;<br>
     */
    public void setStatementType(int stmtType) {
        this.miStatementType = stmtType;
    }

    /**
     * Sets the statement type according to the string provided.
     * 
     * @param type  String representation of the statement type.
	 * Valid types:<br>
	 * "SELECT", "DELETE", "INSERT", and "UPDATE".
     */
    public void setStatementType(String type) {
        // Exact, case-sensitive match; unknown text leaves the type unchanged.
        if (type.equals(SELECT_STATEMENT_NAME))
            miStatementType = SELECT_STATEMENT;
        else if (type.equals(DELETE_STATEMENT_NAME))
            miStatementType = DELETE_STATEMENT;
        else if (type.equals(INSERT_STATEMENT_NAME))
            miStatementType = INSERT_STATEMENT;
        else if (type.equals(UPDATE_STATEMENT_NAME))
            miStatementType = UPDATE_STATEMENT;
    }

    /**
     * Creates an empty where info on first use, as for actions loaded from DOM.
     */
    public GNVJDBCWhereInfo getWhereInfo() {
        if (mWhereInfo == null)
            mWhereInfo = new GNVJDBCWhereInfo();
        return mWhereInfo;
    }

    /**
     * Uses the copy constructor, so the copy starts without an apply helper.
     */
    public Object clone() {
        return new GNVJDBCStatementAction(this);
    }

    /**
     * Rewrites a number in E notation as plain decimal text by moving the decimal point; text
     * without an exponent comes back as is. E.g. 1.5E7 gives 15000000, 1.234E2 gives 123.4, 1.5E-3
     * gives 0.0015 and -2.5E-2 gives -0.025.
     */
    public static String getScientificToDecimalNum(String origNum) {
        String result = "";
        String mNum = "";
        String mExp = "";
        int currIndex = 0;
        int mOrigExp = 0;
        int tempIndex = 0;

        boolean positive = true;
        boolean positiveExp = true;

        if ((origNum.indexOf("E") != -1) || (origNum.indexOf("e") != -1)) {
            if (origNum.charAt(0) == '-') {
                origNum = origNum.substring(1, origNum.length());
                positive = false;
            }
            mNum = origNum.substring(0, origNum.indexOf("E"));
            mExp = origNum.substring(origNum.indexOf("E") + 1, origNum.length());

            // A negative exponent is stripped of its sign and moves the point left instead of
            // right.
            if (mExp.charAt(0) == '-') {
                positiveExp = false;
                mExp = origNum.substring(origNum.indexOf("E") + 2, origNum.length());
            }
            // currIndex is the new position of the point counted in digits of mNum, e.g. a point
            // after one digit with exponent 2 gives 3.
            int temp = origNum.indexOf(".");
        

            mOrigExp = Integer.parseInt(mExp);
            if (temp != -1) {
                if (!positiveExp) {
                    currIndex = temp - Integer.parseInt(mExp);
                } else {
                    currIndex = temp + Integer.parseInt(mExp);
                }
            } else {
                currIndex = mOrigExp;
            }

            StringBuffer sb = new StringBuffer();
            if (!positive)
                sb.append("-");
            // A point at or before the first digit gives a 0. prefix and one zero per place, e.g.
            // currIndex -2 adds two zeros.
            if (currIndex <= 0) {
                sb.append("0.");
                for (; currIndex < 0; currIndex++) {
                    sb.append("0");
                }
            }

            int n = 0;
            for (n = 0; n < mNum.length(); n++) {
                // The original point is dropped; currIndex grows by one because n still steps over
                // it.
                if (mNum.charAt(n) == '.') {
                    currIndex++;
                    continue;
                }

                // The point is written before the digit whose index equals currIndex.
                if ((currIndex > 0) && (currIndex == n)) {
                    sb.append(".");
                }
                sb.append(mNum.charAt(n));
            }
            // Pads with zeros when the point lies past the last digit.
            while (n < currIndex) {
                sb.append("0");
                n++;
            }
            result = sb.toString();
        } else {
            result = origNum;
        }

        return result;
    }

    /**
     * Looks the JDBC type code up in the map loaded by loadColumnTypeInfo and falls back to the
     * driver's type name; the result is upper-cased, and an SQLException leaves UNKNOWN.
     */
    private String getColumnTypeName(ResultSetMetaData rsmd, int index) throws GNVException {
        String className = "UNKNOWN";

        try {
            Integer type = new Integer(rsmd.getColumnType(index));
            className = (String) mDbColumnTypeInfo.get(type);
            if (className == null) {
                className = rsmd.getColumnTypeName(index);
            }
        } catch (java.sql.SQLException e) {
            System.err.println("Error getting column type: " + e.getMessage());
        }

        return className.toUpperCase();
    }

    /**
     * JDBC type code to database type name, filled once by loadColumnTypeInfo.
     */
    Hashtable mDbColumnTypeInfo = null;

    String msSQLServerInputTimestamp = "BINARY STREAM";

    /**
     * Parameter type code that makes registerParameters bind a byte array as a binary stream
     * instead of with setBytes.
     */
    int miSQLServerInputTimestamp = -3000;

    /**
     * Fills the type map from the connection's getTypeInfo once; later calls return at once. When
     * several rows share a type code the later name wins. Errors are logged and leave the map as
     * far as it got, and it is not reloaded.
     */
    protected void loadColumnTypeInfo() throws GNVException {
        ResultSet rs = null;
        try {
            // The one-pass do-while lets break skip straight to the finally block that closes the
            // result set.
            do {
                if (mDbColumnTypeInfo != null) {
                    break;
                }

                mDbColumnTypeInfo = new Hashtable(30, 1.0f);
                rs = getJDBCComponent().getConnection().getMetaData().getTypeInfo();
                while (rs.next()) {
                    String className = rs.getString("TYPE_NAME");

                    Integer dataType = new Integer(rs.getShort("DATA_TYPE"));
                    mDbColumnTypeInfo.put(dataType, className);

                }
            } while (false);
        } catch (java.sql.SQLException e) {
            System.err.println("Error loading database column info: " + e.getMessage());
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Spaces become underscores, e.g. Order Date becomes Order_Date, and a column named exactly
     * xml becomes xml_column; other characters are kept, so the DOM may still reject the name.
     */
    public static String getValidDOMElementName(String InString) {
        StringBuffer resultSB = new StringBuffer();
        if (!InString.equals("xml")) {
            for (int ii = 0; ii < InString.length(); ii++) {
                if (InString.charAt(ii) != ' ') {
                    resultSB.append(InString.charAt(ii));
                } else {
                    resultSB.append('_');
                }
            }
        } else {
            resultSB.append("xml_column");
        }
        return resultSB.toString();
    }

    /**
     * Replaces the helper apply() would create, including one already created.
     */
    public void setApplyHelper(ApplyHelper applyHelper) {
        this.mApplyHelper = applyHelper;
    }

    // Whether the connection runs SELECT statements through executeQuery
    public boolean isUseExecuteQuery() {
        // Reads the executeQuery setting from the connection component; the connection info must
        // be a GNVJDBCConnectionComponent.
        return ((GNVJDBCConnectionComponent)getJDBCComponent().getConnectionInfo()).isUseExecuteQueury();
    }

    /**
     * Decodes base64 text read as ASCII bytes; any failure becomes rtJDBC000312.
     */
    public static byte[] base64Decode(String text)
        throws GNVJDBCException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes("ASCII"));
            Base64Decoder base64Decoder = new Base64Decoder(in, baos);
            base64Decoder.process();

        } catch (Exception e) {
            throw new GNVJDBCException("rtJDBC000312", e);
        }

        return baos.toByteArray();
    }

    /**
     * Encodes bytes as base64 ASCII text for binary columns, Blobs and binary OUT values; any
     * failure becomes rtJDBC000313.
     */
    public static String base64Encode(byte[] bytes)
       throws GNVJDBCException
    {
        String temp = "";
        try {
            ByteArrayInputStream ins = new ByteArrayInputStream(bytes);
            ByteArrayOutputStream bouts = new ByteArrayOutputStream();
            Base64Encoder enc = new Base64Encoder(ins, bouts, false);
            enc.process();


            temp = new String(bouts.toByteArray(), "ASCII");
        } catch (Exception e) {
            throw new GNVJDBCException("rtJDBC000313", e);
        }
        return temp;
    }

    // Returns n for an "ocp:n" marker (Oracle cursor parameter) in the statement, -1 if absent
    private int getOracleCursorParam(String stmt) {
        // e.g. {call p(?, ocp:2)} gives 2, and the prepared helper then swaps ocp:2 for a
        // placeholder. Case is ignored; a marker at position 0 or without digits after it gives
        // -1.
        int result = -1;
        StringBuffer sb = new StringBuffer();
        String sstmt = stmt.toLowerCase();
        int extraId = sstmt.indexOf("ocp:");
        if (extraId > 0) {
            extraId += 4;
            while (extraId < stmt.length() && Character.isDigit(stmt.charAt(extraId))) {
                sb.append(stmt.charAt(extraId++));
            }
            if (sb.length() > 0) {
                result = Integer.parseInt(sb.toString());
            }
        }
        return result;
    }

    /**
     * Execution steps shared by both helpers: commit and rollback keywords, result set walking,
     * status variables and SQL error reporting, all logging into the enclosing action's
     * mResultText.
     */
    abstract class DefaultApplyHelper
    	implements ApplyHelper
    {
        /**
         * Handles a statement starting with rollback, after trimming and in any case, and returns
         * true so apply skips normal execution. With driver transactions it calls
         * Connection.rollback, otherwise it runs the text as a plain statement. During an active
         * batch it returns false.
         */
        public boolean applyRollBack(String stmtStr, boolean useDriverTrans,
        		boolean dirty, boolean mbUseExecuteQuery)
        		throws SQLException, GNVException {
            boolean result = false;
            if (getJDBCComponent().getBatchHandle() != null && getJDBCComponent().getBatchHandle().isBatchStarted()) {
                return false;
            }
            if (stmtStr.toLowerCase().trim().startsWith("rollback")) {
                if (useDriverTrans) {
                    getJDBCComponent().getConnection().rollback();
                    mResultText.append("EXECUTED JDBC: \n" + stmtStr + "\n\n");
                } else {
                    getJDBCComponent().createJDBCStatement().execute(stmtStr);
                    mResultText.append("EXECUTED: \n" + stmtStr + "\n\n");
                }

                int updateCount = 0;
                result = true;
            }

            return (result);
        }

        /**
         * Same as applyRollBack, for commit.
         */
        public boolean applyCommit(String stmtStr, boolean useDriverTrans,
        		boolean dirty, boolean mbUseExecuteQuery)
        		throws SQLException, GNVException {
            boolean result = false;
            if (getJDBCComponent().getBatchHandle() != null && getJDBCComponent().getBatchHandle().isBatchStarted()) {
                return false;
            }

            if (stmtStr.toLowerCase().trim().startsWith("commit")) {
                if (useDriverTrans) {
                    getJDBCComponent().getConnection().commit();
                    mResultText.append("EXECUTED JDBC: \n" + stmtStr + "\n\n");
                } else {
                    getJDBCComponent().createJDBCStatement().execute(stmtStr);
                    mResultText.append("EXECUTED: \n" + stmtStr + "\n\n");
                }
                int updateCount = 0;
                result = true;

            }

            return result;

        }
        
        public abstract void apply() throws GNVException;

        /**
         * Logs and processes each outcome of an executed statement. Each pass either records an
         * update count or turns a result set into output through processResults, numbering result
         * sets from 0. Non-call statements make one pass; call statements keep going while more
         * results or update counts remain. Returns the update count read in the last pass, -1 when
         * that pass had a result set.
         */
        public int doPostProcessing(boolean bMoreResults, ResultSet rs, PreparedStatement stmt, String stmtStr, boolean isCallStatement) throws SQLException, GNVException {
            boolean firstTime = true;

            int updateCount = -1;

            // reset the row level current values to empty
            if (mXMLGroupList != null) {

                // Clears each group's stored key values so the first row of this run starts new
                // group elements.
                int size = mXMLGroupList.size();

                for (int i = 0; i < size; i++) {

                    GNVJDBCXMLGroup group = (GNVJDBCXMLGroup) mXMLGroupList.get(i);

                    group.resetCurrentRowValues();
                }
            }
            int resultSetCount = 0;
            do {
                // No result flagged and none in hand: the outcome is an update count.
                if (!bMoreResults && rs == null) {
                    updateCount = stmt.getUpdateCount();
                    if (firstTime == true) {
                        mResultText.append("EXECUTED: \n" + stmtStr + "\n\n");
                    }
                    firstTime = false;
                    mResultText.append("SQLCODE = 0\n");
                    mResultText.append("UPDATECOUNT = " + Integer.toString(updateCount) + "\n");
                } else {
                    // rs arrives filled only from executeQuery or a cursor parameter; otherwise it
                    // is fetched here.
                    if (rs == null) {
                        rs = stmt.getResultSet();
                    }

                    String str = processResults(rs, stmt, getResultContext(), getUnderResultSetExpr(), resultSetCount++);
                    if (firstTime == true) {
                        mResultText.append("EXECUTED: \n" + stmtStr + "\n\n");
					}
                    firstTime = false;
                    mResultText.append(str);

	                // Closing is skipped when the component reports its driver-compatibility flag.
	                if (getJDBCComponent() != null && getJDBCComponent().isAttunityJDBCDriverCompatible() == false) {
	                		rs.close();
	                }
                    rs = null;
                }
                // Moves to the next outcome; per JDBC this closes any current result set still
                // open.
                bMoreResults = stmt.getMoreResults();

            } while (isCallStatement && (bMoreResults || updateCount != -1));

            return updateCount;
        }

        /**
         * Stored-procedure variant: processes the given result set, or the statement's current
         * one, into context and xpath. Since updateCount stays -1 here, call statements loop until
         * getMoreResults returns false and other statements make one pass.
         */
        public int doPostProcessingForSP(ResultSet rs, PreparedStatement stmt, String stmtStr, boolean isCallStatement, String context,
                String xpath) throws SQLException, GNVException {
            boolean bMoreResults = true;
            int updateCount = -1;
            int resultSetCount = 0;
            do {
                if (bMoreResults || rs != null) {
                    if (rs == null) {
                        rs = stmt.getResultSet();
                    }

                    String str = processResults(rs, stmt, context, xpath, resultSetCount++);
                    mResultText.append(str);

	        		if ((rs != null) && (getJDBCComponent() != null) && 
	        			(getJDBCComponent().isAttunityJDBCDriverCompatible() == false)) {
								rs.close();
                		
                	}
                    rs = null;
                }
                bMoreResults = stmt.getMoreResults();

            } while (isCallStatement && (bMoreResults || updateCount != -1));

            return updateCount;
        }

        /**
         * Sets SQLSTATE, UPDATECOUNT, LASTSQL and SQLCODE in the script after a successful run;
         * characters above 0xFF in the SQL are first replaced by a question mark (code 63) for
         * LASTSQL, and evaluation errors are ignored.
         */
        public void assignSQLVariablesForProcessing(int updateCount, String stmtStr) throws GNVException {
            // replace all chars > 255 with '?'
            char c[] = stmtStr.toCharArray();
            boolean replace = false;
            for (int i = 0; i < c.length; i++) {
                if (c[i] > 0xff) {
                    c[i] = 63;
                    replace = true;
                }
            }

            if (replace) {
                stmtStr = new String(c);
            }

            StringBuffer assignExpr = new StringBuffer();
            assignExpr.append("SQLSTATE = \"\"\n");
            assignExpr.append("UPDATECOUNT = " + Integer.toString(updateCount) + "\n");
            assignExpr.append("LASTSQL = " + GNVXObject.formatStringForExpr(stmtStr) + "\n\n\n");
            assignExpr.append("SQLCODE = 0\n");

            try {
                getJDBCComponent().evaluateExpression(assignExpr.toString(), false);
            } catch (Throwable e) {
            }

            // Outside the runtime the log is also appended to the component's result text.
            if (!GNVXObjectFactory.isRuntime()) {
                getJDBCComponent().appendToResultText(getResultText());
            }
        }

        /**
         * Replaces the log with an exception report, appends it to the component's result text,
         * then sets SQLSTATE (empty when the driver gives none), UPDATECOUNT 0, SQLCODE and
         * LASTSQL in the script; the caller throws afterwards.
         */
        public void handleSQLException(SQLException e, String stmtStr) {
            String state = "";
            if (e.getSQLState() == null) {
                state = "";
            } else {
                state = e.getSQLState();
            }

            mResultText = new StringBuffer("--------------------------------------------------\n");
            mResultText.append("EXCEPTION: " + e.toString() + "\n");
            mResultText.append("LASTSQL = " + stmtStr + "\n\n\n");
            mResultText.append("SQLSTATE = " + state + "\n");
            mResultText.append("SQLCODE = " + Integer.toString(e.getErrorCode()) + "\n");
            mResultText.append("UPDATECOUNT = 0\n\n");

            getJDBCComponent().setResultText(getJDBCComponent().getResultText() + getResultText());

            StringBuffer tmpResult = new StringBuffer(100);

            tmpResult.append("SQLSTATE = " + GNVXObject.formatStringForExpr(state) + "\n");
            tmpResult.append("UPDATECOUNT = 0\n");
            tmpResult.append("SQLCODE = " + Integer.toString(e.getErrorCode()) + "\n");
            tmpResult.append("LASTSQL = " + GNVXObject.formatStringForExpr(stmtStr) + "\n");
            try {
                getJDBCComponent().evaluateExpression(tmpResult.toString());
            } catch (Exception ce) {
                ce.printStackTrace();
            }
        }
    }

    /**
     * Runs the processed SQL text through a statement prepared on each call, with no parameters
     * bound.
     */
    class ApplyAsStatement
    	extends DefaultApplyHelper
    {
        public void apply() throws GNVException {
            boolean useCall = false;
            String stmtStr = null;
            int updateCount = -1;
            ResultSet rs = null;

            boolean useDriverTrans = false;
            boolean useExecuteQuery = false;
            boolean dirty = true;
            
            try {

                // The built or manual SQL, with expressions replaced, goes through the component's
                // getProcessedSQL before execution.
                stmtStr = getJDBCComponent().getProcessedSQL(getSQLStatement(true)).trim();

                // The type map must be in place before processResults asks for SQLTYPE names.
                if (isCreateDatatypeAttribute()) {
                    loadColumnTypeInfo();
                }

				// stored procedure execution
				if (stmtStr.toLowerCase().startsWith("exec ") || stmtStr.toLowerCase().startsWith("execute ")) {
                	// A leading exec or execute marks a procedure call, which makes
                	// doPostProcessing loop over all outcomes.
                	useCall = true;
                }
                
                // Driver transactions are on only when the connection variable SQL Transactions is
                // exactly true.
                useDriverTrans = "true".equals(getJDBCComponent().getConnectionInfo().getVar("SQL Transactions"));

                // A fresh log for this run; commit, rollback and post-processing append to it.
                mResultText = new StringBuffer("--------------------------------------------------\n");

                // Commit and rollback are handled here and skip execution; rollback is checked
                // first.
                if (applyRollBack(stmtStr, useDriverTrans, dirty, useExecuteQuery) ||
                    applyCommit(stmtStr, useDriverTrans, dirty, useExecuteQuery)) {
                    // rollback/commit processed, which generates its own result text
                } else {

                    // In an active batch every non-SELECT statement is queued and the method
                    // returns; the finally block still releases the statement and, with driver
                    // transactions, marks the connection dirty.
                    if (getJDBCComponent().getBatchHandle() != null && getJDBCComponent().getBatchHandle().isBatchStarted() && (stmtStr.toLowerCase().trim().startsWith("select") ? false : true)) {
                        getJDBCComponent().getBatchHandle().addToBatch(stmtStr);
                        return;
                    } else {
                        // Prepared with no parameters bound, so the text runs as given.
                        PreparedStatement pStmt = getJDBCComponent().prepareJDBCStatement(stmtStr);

                        boolean bMoreResults = false;

						// With executeQuery enabled, a statement starting with select in any case
						// runs through executeQuery and its result set goes straight to
						// post-processing.
						if (isUseExecuteQuery() && stmtStr.toLowerCase().startsWith("select")) {
                            rs = pStmt.executeQuery();
                            bMoreResults = false;
                        } else {
                            bMoreResults = pStmt.execute();
                        }

                        // The update count returned here is published as UPDATECOUNT below.
                        updateCount = doPostProcessing(bMoreResults, rs, pStmt, stmtStr, useCall);
                    }
                }

                // now assign the result variables
                assignSQLVariablesForProcessing(updateCount, stmtStr);

            } catch (SQLException e) {
                // The error report is written before the failure is raised as rtJDBC000301
                // carrying the SQL text.
                handleSQLException(e, stmtStr);
                throw new GNVJDBCException("rtJDBC000301", new Object[] {stmtStr }, e);
            } finally {
				// The component's statement is released after every run, whether it succeeded or
				// not.
				getJDBCComponent().releaseStatement();
				// A non-SELECT run under driver transactions marks the connection dirty.
				if (useDriverTrans && !stmtStr.toLowerCase().trim().startsWith("select")) {
            		GNVJDBCConnectionComponent cci = (GNVJDBCConnectionComponent)getJDBCComponent().getConnectionInfo();
					if (cci != null) {
						cci.setIsDirty(dirty);
					}
                }
            }
        }
    }

    /**
     * Binds parameter values into a PreparedStatement kept between runs, and supports call syntax
     * with a cursor OUT marker, stored-procedure parameter mapping and two batch modes.
     */
    class ApplyAsPreparedStatement
    	extends DefaultApplyHelper
    {

        /**
         * Kept across apply calls until the connection no longer lists it; mStmtParams holds the
         * input expressions collected when it was prepared.
         */
        PreparedStatement mPStmt = null;
        Vector mStmtParams = new Vector();
        /**
         * Drops both references when the helper is finalized.
         */
        public void finalize() {
            mPStmt = null;
            mStmtParams = null;
        }
        
        /**
         * Order of steps: build the SQL, detect call mode and the cursor marker, handle commit and
         * rollback, queue for a statement-mode batch, prepare or reuse, bind, then execute or
         * queue, and finally post-process and assign OUT values.
         */
        public void apply() throws GNVException {
            String stmtStr = null;
            int updateCount = -1;
            ResultSet rs = null;
            int oracleCursor = -1;

            boolean useDriverTrans = false;
            boolean useExecuteQuery = false;
            boolean useCall = false;
            boolean dirty = true;

            try {

                // The text is not passed through getProcessedSQL here; that happens only when it
                // is queued in a statement-mode batch.
                stmtStr = getSQLStatement(true).trim();

                if (isCreateDatatypeAttribute()) {
                    loadColumnTypeInfo();
                }

            	// stored procedure calls; an "ocp:n" marker names an Oracle cursor OUT parameter
				if (stmtStr.startsWith("{") && stmtStr.toLowerCase().indexOf("call ") > -1) {
					// Text starting with a brace and containing call is a callable statement; an
					// ocp:n marker names the cursor OUT parameter and is replaced by a placeholder
					// so position n can be registered.
					useCall = true;

					oracleCursor = getOracleCursorParam(stmtStr);
					if (oracleCursor > 0) {
						stmtStr = GNVStringUtil.replaceText(new StringBuffer(stmtStr),"ocp:" +oracleCursor, "?").toString();
					}
				} else
				if (stmtStr.toLowerCase().startsWith("exec ") || stmtStr.toLowerCase().startsWith("execute ")) {
					// exec or execute also selects call mode.
					useCall = true;
                }
                
                useDriverTrans = "true".equals(getJDBCComponent().getConnectionInfo().getVar("SQL Transactions"));

                mResultText = new StringBuffer("--------------------------------------------------\n");

                if (applyRollBack(stmtStr, useDriverTrans, dirty, useExecuteQuery) ||
                    applyCommit(stmtStr, useDriverTrans, dirty, useExecuteQuery)) {
                    // rollback/commit processed, which generates its own result text
                } else {

                    // A statement-mode batch queues the processed SQL text instead of executing;
                    // SELECTs and cursor calls are excluded.
                    if (getJDBCComponent().getBatchHandle() != null && getJDBCComponent().getBatchHandle().isBatchStarted() && (stmtStr.toLowerCase().trim().startsWith("select") ? false : true)
                    		&& oracleCursor <= 0
                    		&& getJDBCComponent().getBatchHandle().getBatchType().equals(GNVProcessBatch.StatementType.PROCESS_BATCH_AS_STATEMENT)) {
                       	getJDBCComponent().getBatchHandle().addToBatch(getJDBCComponent().getProcessedSQL(stmtStr));
                       	return;
                    }

                   	// Prepare again on the first run, or when the component no longer lists this
                   	// statement among the connection's prepared statements.
                   	boolean reprepare = false;
                   	if (mPStmt == null) {
                   		reprepare = true;
                   	} else {
                   		if(getJDBCComponent().getPreparedStatementsForConnection().contains(mPStmt) == false) {
	                    	reprepare = true;
                   		}
                   	}
                   	
                   	if (reprepare) {
	                    mStmtParams.clear();
	                    // mStmtParams is cleared and handed to createPreparedStatement along with
	                    // the SQL; the returned text is what gets prepared, and the collected
	                    // entries are later evaluated as parameter expressions.
	                    String preparedStmtStr = getJDBCComponent().createPreparedStatement(stmtStr, mStmtParams);
	
	                    if (useCall) {
	                        mPStmt = getJDBCComponent().prepareNewCallJDBCStatement(preparedStmtStr);
							// The cursor OUT parameter is registered before the mapped parameters.
							if (oracleCursor > 0) {
								((CallableStatement)mPStmt).registerOutParameter(oracleCursor, jdbc_OracleTypes_CURSOR);
							}
	                        // With SP mapping, inputs and OUT registrations come from the sorted
	                        // mapping list; otherwise inputs are bound in order from mStmtParams.
	                        if (isSPMapSelected()) {
	                            registerParameters(mPStmt, true);
	                        } else {
	                            registerInputParameters(mPStmt);
	                        }
	                    } else {
	                        mPStmt = getJDBCComponent().prepareNewJDBCStatement(preparedStmtStr);
	                        registerInputParameters(mPStmt);
	                    }
	                } else {
	                	// On reuse only input values are bound again; OUT parameters stay
	                	// registered from the first preparation.
	                	if (isSPMapSelected()) {
	                        registerParameters(mPStmt, false);
	                    } else {
	                        registerInputParameters(mPStmt);
	                    }
	                }
                    boolean bMoreResults = false;
                    // In an active batch, for non-SELECT and non-cursor statements, an
                    // as-encountered batch queues the bound statement and returns; other batch
                    // types fall through without executing.
                    if (getJDBCComponent().getBatchHandle() != null && getJDBCComponent().getBatchHandle().isBatchStarted() && (stmtStr.toLowerCase().trim().startsWith("select") ? false : true)
                    		&& oracleCursor <= 0) {
                       	if (getJDBCComponent().getBatchHandle().getBatchType().equals(GNVProcessBatch.StatementType.PROCESS_BATCH_AS_ENCOUNTERED)) {
                        	getJDBCComponent().getBatchHandle().addToBatch(mPStmt);
                        	return;
                       	}
                    } else {

						if (isUseExecuteQuery() && stmtStr.toLowerCase().startsWith("select")) {
                            rs = mPStmt.executeQuery();
                            bMoreResults = false;
                        } else {
                            bMoreResults = mPStmt.execute();
                        }
						// The cursor result set is read from the OUT parameter rather than from
						// getResultSet.
						if (oracleCursor > 0) {
							rs = (ResultSet)((CallableStatement)mPStmt).getObject(oracleCursor);
						}
                    }
					// Plain post-processing runs unless SP mapping handles the results, except
					// that a cursor result is processed here in either case.
					if (!isSPMapSelected() || oracleCursor > 0) {
                       	updateCount = doPostProcessing(bMoreResults, rs, mPStmt, stmtStr, useCall);
                    }
                    // Mapped OUT parameters and their result sets are assigned after execution.
                    if (isSPMapSelected()) {
                       	mapOutputParameters(mPStmt, stmtStr, useCall);
                    }
                }

                // now assign the result variables
                assignSQLVariablesForProcessing(updateCount, stmtStr);

            } catch (SQLException e) {
                handleSQLException(e, stmtStr);
                throw new GNVJDBCException("rtJDBC000301", new Object[] {stmtStr }, e);
            } finally {
				getJDBCComponent().releaseStatement();
				if (useDriverTrans && !stmtStr.toLowerCase().trim().startsWith("select")) {
            		GNVJDBCConnectionComponent cci = (GNVJDBCConnectionComponent)getJDBCComponent().getConnectionInfo();
					if (cci != null) {
						cci.setIsDirty(dirty);
					}
				}
            }
        }
        
        
        protected Statement getStatement() {
        	return mPStmt;
        }
        
        /**
         * Forces a new preparation on the next run.
         */
        protected void resetStatement() {
        	mPStmt = null;
        	mStmtParams.clear();
        }
        
        /**
         * Closes the kept statement and logs failures; the reference stays set.
         */
        public void releaseStatement() {
			if (mPStmt != null) {
				try {
					mPStmt.close();
				} catch (Exception e) {e.printStackTrace();
				}
			}

        }

        /**
         * This method registers the input parameters associated with this prepared statement.
         * 
         * @param pPStmt The PreparedStatement whose input parameters need to be defined.
         */
        protected void registerInputParameters(PreparedStatement pPStmt) throws GNVJDBCException {
            // Evaluates each collected expression and binds it by 1-based position: byte arrays
            // with setBytes, anything else as a string; any failure becomes rtJDBC000311 naming
            // the message, position and expression.
            Enumeration params = mStmtParams.elements();
            int paramIndex = 1;
            while (params.hasMoreElements()) {
                String ds = params.nextElement().toString();
                Object value = null;
                try {

                    value = getComponent().evaluateObjectExpression(ds);
                    if (value instanceof byte[]) {
                        pPStmt.setBytes(paramIndex, (byte[]) value);
                    } else {
                        pPStmt.setString(paramIndex, GNVXObject.objectToString(value, getComponent().getRhinoScriptScope()));
                    }
                } catch (Exception e) {

                    throw new GNVJDBCException("rtJDBC000311", new Object[] { e.getMessage(), Integer.toString(paramIndex), ds });
                }
                paramIndex++;
            }
        }
        
        /**
         * Walks the SP mappings in column order. IN and IN OUT entries take the next collected
         * input expression, evaluate it and bind it at their column number with a setter chosen by
         * declared type; for callable statements, entries other than IN are also registered as OUT
         * parameters, with the scale for DECIMAL when one is given.
         */
        protected void registerParameters(Statement statement, boolean isCallableStatement)
        	throws SQLException, GNVException
        {
            Vector v = sortIntoSPVector();
            GNVJDBCIntoSP param;
            Object value = null;
            int nColNo, paramIndex = 0, type;
            String sbScale, sbQualifier;
            
            for (Enumeration e = v.elements(); e.hasMoreElements();) {
                param = (GNVJDBCIntoSP)e.nextElement();
                nColNo = Integer.parseInt(param.getColumnNo());
                type = Integer.parseInt(param.getDataType());
                sbScale = param.getScale();
                sbQualifier = param.getQualifier();
                if (sbQualifier.equals("IN") ||
                		sbQualifier.equals("IN OUT")) {
                	value = null;
                	// More IN parameters than collected input expressions raises rtJDBC000315; an
                	// evaluation failure raises rtJDBC000316.
                	if (paramIndex >= mStmtParams.size()) {
                		throw new GNVJDBCException("rtJDBC000315");
                	}
	                try {
	                    value = getComponent().evaluateObjectExpression(mStmtParams.elementAt(paramIndex++).toString());
	                } catch (Exception ex) {
	                    throw new GNVJDBCException("rtJDBC000316");
	                }
	                try {
	
	                    if (value instanceof byte[]) {
	                   		// Byte arrays bind as a binary stream for the
	                   		// miSQLServerInputTimestamp type code and with setBytes otherwise.
	                   		if (type == miSQLServerInputTimestamp) {
		                   		byte[] abBytes = (byte[])value;
				                ByteArrayInputStream instr = new ByteArrayInputStream(abBytes);
				                ((PreparedStatement)mPStmt).setBinaryStream(nColNo, instr, abBytes.length);
	                   		} else {
	                        	((PreparedStatement)mPStmt).setBytes(nColNo, (byte[]) value);
	                   		}
	                    } else if (type == Types.DECIMAL) {
	                    	((PreparedStatement)mPStmt).setBigDecimal(nColNo, new BigDecimal(GNVXObject.objectToString(value, getComponent().getRhinoScriptScope())));
	                    } else if (type == java.sql.Types.DATE) {
		                    // DATE and TIMESTAMP text has dashes turned to slashes before parsing
		                    // with the java.util.Date string constructor.
		                    String dateStr = GNVXObject.objectToString(value, getComponent().getRhinoScriptScope());
		                    java.util.Date utilDate = new java.util.Date(dateStr.replace('-', '/'));
		                    java.sql.Date stmtDate = new java.sql.Date(utilDate.getTime());
		                    ((PreparedStatement)mPStmt).setDate(nColNo, stmtDate);
	                    } else if (type == java.sql.Types.TIMESTAMP) {
		                    String dateStr = GNVXObject.objectToString(value, getComponent().getRhinoScriptScope());
		                    java.util.Date utilDate = new java.util.Date(dateStr.replace('-', '/'));
		                    java.sql.Timestamp stmtTimestamp = new java.sql.Timestamp(utilDate.getTime());
		                    ((PreparedStatement)mPStmt).setTimestamp(nColNo, stmtTimestamp);
	                    } else {
	                        ((PreparedStatement)mPStmt).setString(nColNo, GNVXObject.objectToString(value, getComponent().getRhinoScriptScope()));
	                    }
	
	                } catch (Exception ex) {
	                    // The reported number is the count of input expressions consumed so far.
	                    throw new GNVJDBCException("rtJDBC000314",
	                            new Object[] { ex.getMessage(), Integer.toString(paramIndex) });
	                }
                }
                // OUT registration happens only for callable statements, for every qualifier
                // except IN.
                if (isCallableStatement && !sbQualifier.equals("IN")) {
                    if (type == Types.DECIMAL && !sbScale.trim().equals("")) {
	                    ((CallableStatement)statement).registerOutParameter(nColNo, type, Integer.parseInt(sbScale));
                    } else {
	                    ((CallableStatement)statement).registerOutParameter(nColNo, type);
                    }
                }
            }
        }
        
        /**
         * Writes mapped stored-procedure outputs into the document. Scalar OUT values go through
         * context.createXPath("path").setValue(...) and are logged with a preview; cursor and
         * OTHER parameters are processed as result sets. Unmapped parameters are skipped.
         */
        protected void mapOutputParameters(PreparedStatement statement, String stmt, boolean isCallableStatement)
        	throws SQLException, GNVException
        {
            Object value = null;
            String strValue;
            String preview, line, context, expr;
            ResultSet resultSet;
            int nType, nColNo;
            // Starts as the statement's update count; result set processing below replaces it.
            int updateCount = statement.getUpdateCount();
            mResultText.append("EXECUTED STORED PROCEDURE: \n" + stmt + "\n\n");
            mResultText.append("SQLCODE = 0\n\n");
            // The implicit result set is processed first, into the action's own context and row
            // path.
            if (isReturnsImplicitResultSet()) {
            	resultSet = statement.getResultSet();
                updateCount = doPostProcessingForSP(resultSet, statement,
                        stmt, isCallableStatement, getResultContext(), getUnderResultSetExpr());
            }
            for (Enumeration e = getIntoSPList(); e.hasMoreElements();) {
                GNVJDBCIntoSP param = (GNVJDBCIntoSP)e.nextElement();
                if (!param.isMapped()) continue;
                nColNo = Integer.parseInt(param.getColumnNo());
                context = param.getContext();
                expr = param.getOutputExpr();
                nType = Integer.parseInt(param.getDataType());
                value = null;
                if (nType != jdbc_OracleTypes_CURSOR && nType != Types.OTHER) {
                    value = ((CallableStatement)statement).getObject(nColNo);
                    if (value == null) {
                        strValue = "";
                    } else if (value instanceof byte[]) {
                        // Binary OUT values are stored as base64 text and NULL as an empty string.
                        strValue = base64Encode((byte[]) value);
                	} else {
                    	strValue = value.toString();
                	}
                    // e.g. a 100-character value is logged as its first 40 characters.
                    preview = strValue.length() > 40 ? strValue.substring(0,40) : strValue;
                    mResultText.append("OUT PARAM " +  param.getColumnNo() + ": " + preview + "\n");
                	// Set variable
                	String outExpr = context + ".createXPath(\"" + expr + "\")";
                	line = outExpr + ".setValue(" + GNVXObject.formatStringForExpr(strValue) + ")";
                	getComponent().evaluateObjectExpression(line);
					continue;
                }
                ResultSet paramResultSet = null;
                // A cursor comes from the OUT parameter itself; an OTHER type uses the statement's
                // current result set.
                if (nType == jdbc_OracleTypes_CURSOR) {
					paramResultSet = (ResultSet)((CallableStatement)statement).getObject(nColNo);
                } else {
				 	paramResultSet = statement.getResultSet();
                }
                // A DEFAULT context means the action's own context and row path, but only while
                // INTO custom is off.
                if (context.equals(DEFAULT) && !isIntoCustom()) {
                	context = getResultContext();
                	expr = getUnderResultSetExpr();
                }
                updateCount = doPostProcessingForSP(paramResultSet,
                		statement, stmt, isCallableStatement, context, expr);
            }
            mResultText.append("--------------------------------------------------\n");
        }
    }
}
