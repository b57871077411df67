package com.syrorio.b2b.ee.jca.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVPickTreeNode;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;

import java.util.Vector;

/**
 * Base of the designer's side of a JCA adapter: its type, the interaction types it offers (its
 * init adds them), and the trees an expression of its actions is picked from.
 */
public abstract class GVBaseAdapterInterface implements IGVAdapterInterface
{
	/**
	 * The operators tree lists these in this order.
	 */
	static final String[] OPERATORS = {"==", "!=", "<", ">", "<=", ">=", "&&", "||", "!"};

	protected final String msType;
	protected final Vector mInteractionTypes = new Vector();

	protected GVBaseAdapterInterface(String asType) throws GVException
	{
		msType = asType;
		// init runs from the constructor, before any subclass field initializers, so it may rely
		// only on msType and mInteractionTypes.
		init();
	}

	protected abstract void init() throws GVException;

	protected void addInteractionType(String asType)
	{
		mInteractionTypes.addElement(asType);
	}

	/** The documents of the action (request and response) to pick data from. */
	public GVPickTreeNode getDataTree(IGNVAdapterActionObject aAction)
	{
		// The root is named by the adapter type, with the request document and then the response
		// document as its leaves.
		GVPickTreeNode lRoot = new GVPickTreeNode(msType, null);
		lRoot.add(new GVPickTreeNode(aAction.getRequestDocName(), null));
		lRoot.add(new GVPickTreeNode(aAction.getResponseDocName(), null));
		return lRoot;
	}

	/** The operators of an expression. */
	public GVPickTreeNode getOperatorsTree(IGNVAdapterActionObject aAction)
	{
		GVPickTreeNode lRoot = new GVPickTreeNode("Operators", null);
		for (int i = 0; i < OPERATORS.length; i++)
			lRoot.add(new GVPickTreeNode(OPERATORS[i], null));
		return lRoot;
	}
}
