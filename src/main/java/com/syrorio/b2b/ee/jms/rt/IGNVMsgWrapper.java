/*
 * Adapts a provider message to the runtime's value mappings. It is given a set of values and an
 * action, writes each value into the underlying message, and builds header and body documents from
 * that message. Its init flag and root name are state held between calls, with a way to reset the
 * root name to its default.
 */
package com.syrorio.b2b.ee.jms.rt;

import com.syrorio.b2b.rt.GNVException;

import java.util.Vector;

public interface IGNVMsgWrapper
{
	public void init(Vector pValueSetVector, GNVMsgAction pGNVMsgAction)
		throws GNVException;
	public void setMsgAction(GNVMsgAction pGNVMsgAction);
	
	public boolean isInit();
	public void setInit(boolean pInit);

	public void setValue(Object pObj) throws GNVException;

	public String getRootName();
	public void setRootName(String pRootName);
	public void setRootNameToDefault();

	/**
	 * pIsToMsg gives the direction of the mapping, into the message or out of it.
	 */
	public String getECMAExpression(GNVMsgAction pMsgAction, GNVMsgParam pNewValue, boolean pIsToMsg) throws GNVException;
	public String getMapNameFromExpr(String pSrcPath) throws GNVException;
	public void setMessage() throws GNVException;

	public Object getMessage() throws GNVException;
	public GNVMsgAction getMsgAction() throws GNVException;

	public void setDocuments() throws GNVException;
	public void updateHdrDocument() throws GNVException;
	public boolean hasBodyDocument(GNVMsgAction pMsgAction);
}
