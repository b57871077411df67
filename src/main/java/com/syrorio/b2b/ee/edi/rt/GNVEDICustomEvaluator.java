package com.syrorio.b2b.ee.edi.rt;

import FESI.Interpreter.Evaluator;

import java.util.Hashtable;

import org.w3c.dom.Document;

/**
 * GNVEDICustomEvaluator returns a custom FESI Evaluator for evaluating
 * javascript expressions in the context of a user selected EDI document.
 *
 */
public class GNVEDICustomEvaluator
{
    //
    // private members
    //
    private Evaluator mEvaluator = null;
	private Hashtable mIncludedDocs = new Hashtable();
	private String mExpression="";

    //
    // constructors
    //


    /**
     * Constructs this object.
     *
     * @param  expr Expression to execute.
     */
    public GNVEDICustomEvaluator(String expr) throws Exception {
		// A null expression keeps the empty default.
		if (expr != null) mExpression = expr;
		// The evaluator is still null here, so this call creates it.
		mEvaluator = getEvaluator();
	}

	/**
     * Constructs this object.
     *
     */
    public GNVEDICustomEvaluator(Hashtable includedDocs, String expr) throws Exception {
		if (expr != null) mExpression = expr;
        // A null table is accepted; getEvaluator then uses the no-argument initialization.
        mIncludedDocs = includedDocs;
        mEvaluator = getEvaluator();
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
     * Get the custom Evaluator for evaluating JScript expressions.
     *
     * @return  The current Evaluator.
     */
    public Evaluator getEvaluator() throws Exception {
        // Created once and cached for later calls.
        if (mEvaluator == null) {
            // With the single-argument constructor the table is the empty default, so the table
            // overload runs with no documents.
            if(mIncludedDocs == null)
                initializeEvaluator();
            else
                initializeEvaluator(mIncludedDocs);
        }
        return mEvaluator;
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
     * Initialize the custom Evaluator with the default additional documents.
     */
    private void initializeEvaluator() throws Exception {
        mEvaluator = GNVEDIExprBuilderHelper.initializeEvaluator();
    }

    /**
     * Initialize the custom Evaluator with the passed in additional documents.
     *
     * @param  includedDocs  Hashtable of EDI documents to include
     */
    private void initializeEvaluator(Hashtable includedDocs) throws Exception {
        mEvaluator = GNVEDIExprBuilderHelper.initializeEvaluator(includedDocs);
    }

    /**
     * Includes EDI XML document for evaluation in the custom javascript Evaluator.
     *
     * @param  sName  Displayed name of EDI document.
     * @param  doc    EDI XML document.
     */
    public void includeAdditionalDoc(String sName, Document doc) {
        // Null name or document is ignored without error.
        if (sName == null || doc == null) return;

        if (mIncludedDocs == null)
            mIncludedDocs = new Hashtable();

        // A repeated name overwrites the earlier entry.
        mIncludedDocs.put(sName, doc);

        // Make available thru Evaluator.
        GNVEDIExprBuilderHelper.includeDocumentForEvaluation(mEvaluator, sName, doc);
    }

    /**
     * Evaluate the current expression.
     *
     * @return  Object, the result of evaluating the current expression.
     */
    public Object evaluateCurrentExpression() throws Exception {
        return (GNVEDIExprBuilderHelper.evaluateExpression(mEvaluator, mExpression));
    }

    /**
     * Evaluate the given expression.
     *
     * @return  Object, the result of evaluating the given expression.
     */
    public Object evaluateExpression(String sExpr) throws Exception {
        return (GNVEDIExprBuilderHelper.evaluateExpression(mEvaluator, sExpr));
    }
}
