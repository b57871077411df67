package com.syrorio.b2b.ee.edi.rt;

import org.mozilla.javascript.Context;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;

import java.util.Hashtable;

import org.w3c.dom.Document;

/**
 * GNVCustomJSContext returns a custom Rhino Context for evaluating javascript
 * expressions in the context of a user selected EDI document.
 */
public class GNVCustomJSContext {
    //
    // private members
    //
    private Context mJSContext = null;
	private Hashtable mIncludedDocs = new Hashtable();
	private String mExpression="";
	GNVXObject mComponent=null;

    //
    // constructors
    //
    public GNVCustomJSContext(GNVXObject comp, String expr) throws Exception {
		// A null expression leaves the empty default in place, so getEvalExpression never returns
		// null unless setEvalExpression is given null.
		if (expr != null) mExpression = expr;
		mComponent=comp;
		// The field is still null here, so this call builds the context; mComponent must be
		// assigned first because initialization reads it.
		mJSContext = getJSContext();
	}

    public GNVCustomJSContext(Hashtable includedDocs, String expr) throws Exception {
		if (expr != null) mExpression = expr;
        // A null table is accepted; getJSContext then takes the component-only initialization
        // path.
        mIncludedDocs = includedDocs;
        mJSContext = getJSContext();
	}

    //
    // public methods
    //

    /**
     * Get expression to execute.
     *
     * @return Current expression.
     */
    public String getEvalExpression() {
       return mExpression;
    }

    /**
     * Set expression to execute.
     *
     * @param  expr  Expression.
     */
    public void setEvalExpression(String expr) {
       mExpression = expr;
    }

    /**
     * Get the custom Context for evaluating JScript expressions.
     *
     * @return  The current Context.
     */
    public Context getJSContext() throws Exception {
        // The context is built once and reused; later calls return the same instance.
        if (mJSContext == null) {
            // With the first constructor the table is the empty default, never null, so that path
            // still uses the table overload with no documents.
            if(mIncludedDocs == null)
                initializeJSContext();
            else
                initializeJSContext(mIncludedDocs);
        }
        return mJSContext;
    }

    /**
     * Gets the Hashtable of included documents.
     *
     * @return The Hashtable of included documents.
     */
    public Hashtable getIncludedDocs() {
        return mIncludedDocs;
    }

    //
    // private methods
    //

    /**
     * Initialize the custom Context with the default additional documents.
     */
    private void initializeJSContext() throws Exception {
        mJSContext = GNVEDIExprBuilderHelper.initializeJSContext(mComponent);
    }

    /**
     * Initialize the custom Context with the passed in additional documents.
     *
     * @param  includedDocs  Hashtable of EDI documents to include
     */
    private void initializeJSContext(Hashtable includedDocs) throws Exception {
        mJSContext = GNVEDIExprBuilderHelper.initializeJSContext(mComponent,includedDocs);
    }

    /**
     * Includes EDI XML document for evaluation in the custom javascript Context.
     *
     * @param  sName  Displayed name of EDI document.
     * @param  doc    EDI XML document.
     */
    public void includeAdditionalDoc(String sName, Document doc) throws GNVException {
        // Null name or document is ignored silently rather than raising an error.
        if (sName == null || doc == null) return;

        if (mIncludedDocs == null)
            mIncludedDocs = new Hashtable();

        // A repeated name replaces the earlier document in the table.
        mIncludedDocs.put(sName, doc);

        // Make available thru the component's script scope, when there is a component.
        if (mComponent != null)
            GNVEDIExprBuilderHelper.includeDocumentForEvaluation(mComponent.getScriptScope(), sName, doc);
    }

    /**
     * Evaluate the current expression.
     *
     * @return  Object, the result of evaluating the current expression.
     */
    public Object evaluateCurrentExpression() throws Exception {
        // Evaluation goes through the component, not the cached context held here.
        return (GNVEDIExprBuilderHelper.evaluateExpression(mComponent, mExpression));
    }

    /**
     * Evaluate the given expression.
     *
     * @return  Object, the result of evaluating the given expression.
     */
    public Object evaluateExpression(String sExpr) throws Exception {
        return (GNVEDIExprBuilderHelper.evaluateExpression(mComponent, sExpr));
    }
}
