package com.syrorio.b2b.rt;

import com.syrorio.b2b.rt.connection.GNVConnectionPropertyInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**<p>A connection table variable holds a table of info that can be used to
 * parameterize a connection.</p>
 */
public class GNVConnectionTableVar
{
    private Vector mColList = new Vector();
    private Hashtable mVars = new Hashtable();
    private Hashtable mProps = new Hashtable();
    private int miRowCount = 0;
    private String msTableName = null;
    private IGNVEvaluator mEvaluator = null;

    /**<p>Create a connection table var so that it can be used as a variable in GNVContext.
     * </p> 
     * @param _tableName The name of the table
     * @param _colList <code>Enumeration</code> containing list of columns.
     * @param _evaluator The evaluator used for values that are expressions.
     */
    public GNVConnectionTableVar(String _tableName,Enumeration _colList,
	    IGNVEvaluator _evaluator)
    {
        mEvaluator = _evaluator;

        msTableName = _tableName;

        while (_colList.hasMoreElements())
            mColList.addElement(_colList.nextElement());
    }

    /**<p>Create a duplicate of the passed-in table.</p>
     * @param aTableVar The GNVConnectionTableVar to create from (the one to duplicate)
     */
    public GNVConnectionTableVar(GNVConnectionTableVar aTableVar)
    {
        if (aTableVar != null)
        {
            // The evaluator is shared, not copied, so setEvaluator on either table affects only
            // that table's reference to it.
            mEvaluator = aTableVar.mEvaluator;
            msTableName = aTableVar.getTableName();
            miRowCount = aTableVar.getRowCount();

            Enumeration elements = aTableVar.mColList.elements();
            while (elements.hasMoreElements())
            {
                mColList.addElement(elements.nextElement());
            }

            elements = aTableVar.mVars.keys();

            String key = null;

            while (elements.hasMoreElements())
            {
                key = (String)elements.nextElement();
                Object value = aTableVar.mVars.get(key);
                // Values are Strings and are shared as they are; property infos below are copied,
                // so each table can change its own.
                mVars.put(key, value);
            }

            elements = aTableVar.mProps.keys();

            while (elements.hasMoreElements())
            {
                key = (String)elements.nextElement();
                GNVConnectionPropertyInfo pi = (GNVConnectionPropertyInfo)aTableVar.mProps.get(key);
                GNVConnectionPropertyInfo pi2 = new GNVConnectionPropertyInfo(pi);
                mProps.put(key, pi2);
            }
        }
    }

    /**<p>Get a given rows value for a column.</p>
     * @param _row Row to get the value from
     * @param _column The name of the column
     */
    public String getVar(int _row, String _column)
    {
        String key = makeKey(_row, _column);

        // A missing cell gives "", never null.
        String value = getUnevaluatedVar(_row, _column);

        // check to see if it needs to be evaluated
        GNVConnectionPropertyInfo pi = (GNVConnectionPropertyInfo)mProps.get(key);
        if (pi != null)
        {
            // An expression that fails to evaluate yields "" instead of an error.
            if (pi.isExpression())
            {
                try
                {
                    // mEvaluator must be set before any expression cell is read, or this throws.
                    value = mEvaluator.evaluateExpression(value);
                }
                catch (GNVException e)
                {
                    value = "";
                }
            }
        }

        return value;
    }

    public String getUnevaluatedVar(int _row, String _column)
    {
        String key = makeKey(_row, _column);
        String value = (String)mVars.get(key);
        if (value == null)
            value = "";
        return value;
    }

    public void setVar(int _row, GNVConnectionPropertyInfo _pi, String _value)
    {
        String key = makeKey(_row, _pi.getName());
        mVars.put(key, _value);
        mProps.put(key, _pi);

        // The row count is one more than the highest row set, so setting only row 4 gives a count
        // of 5, with rows 0 to 3 empty.
        if ((_row + 1) > getRowCount())
            miRowCount = _row + 1;

        if (!mColList.contains(_pi.getName()))
        {
            mColList.addElement(_pi.getName());
        }
    }

    public int getRowCount()
    {
        return miRowCount;
    }

    public Enumeration getColList()
    {
        return mColList.elements();
    }

    public String getTableName()
    {
        return msTableName;
    }

    /**<p>Get the property info for a given location in the table.</p>
     * @param _row Row to get the property for
     * @param _column Column to get the property for
     */
    public GNVConnectionPropertyInfo getVarProperty(int _row, String _column)
    {
        String key = makeKey(_row, _column);
        return (GNVConnectionPropertyInfo)mProps.get(key);
    }

    /**<p>Set the evaluator - careful - this will change the evaluator for everyone
     * who is referencing this table var.</p> 
     * 
     * @param _eval the evaluator to use
     */
    public void setEvaluator(IGNVEvaluator _eval)
    {
        mEvaluator = _eval;
    }

    /**<p>Clear the tables - get rid of everything and prepare for a new
     * set of vars to be added. </p>
     *
     */
    public void clear()
    {
        mProps.clear();
        mVars.clear();
        mColList.removeAllElements();
        miRowCount = 0;
    }

    /**
     * The key is column&row, e.g. "host&2"; a column name containing '&' could collide with
     * another cell.
     */
    private String makeKey(int _row, String _column)
    {
        StringBuffer key = new StringBuffer();
        key.append(_column);
        key.append("&");
        key.append(Integer.toString(_row));

        return key.toString();
    }
}
