/*
 * Describes an adapter action as a runtime object. It carries the adapter, interaction and
 * function names, the request and response document names and their XML elements, an optional
 * expression, and the action lists run before and after execution. It also reaches the adapter
 * itself, the connection handler and related actions, and it lets callers find a map by id or the
 * last action.
 */
package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

public interface IGNVAdapterActionObject
{
    public String getActionTypeName();
    public IGNVGemAction getBaseAction();
    public String getAdapterType();
    public void setAdapterType(String adaptertype);
    public String getInteractionType();
    public void setInteractionType(String interactiontype);
    public String getFunctionName();

    public String getFunctionLocation();
    public boolean isAdapterServiceAction();
    public boolean isNewAction();
    public GNVActionComponent getComponent();
    public IGNVGemAction findMap(String sMapId, boolean deep);
    public IGNVGemAction getLastAction(boolean pageSwitchAction);
    public GNVAdapterComponent getAdapterComponent();
    public boolean isSameFunction(String functionName);
    public int getAdapterActionID();

    public String getRequestDocName();
    public void setRequestDocName(String docname);
    public String getResponseDocName();
    public void setResponseDocName(String docname);

    public GNVActionList getBeforeExecuteList();
    public GNVActionList getAfterExecuteList();
    public boolean isExpr();
    public String getExpr();
    public void setExpr(String sExpr);
    public IGNVAdapterInterface getGNVAdapter() throws GNVException;
    public IGNVAdapterInterface getInitGNVAdapter() throws GNVException;
    public Element getInteractionInfoElement();
    public Element getRequestElement();
    public Element getResponseElement();
    public Object getConnectionHandler() throws GNVException;
    public void setNewActionFlag(boolean nf);

}
