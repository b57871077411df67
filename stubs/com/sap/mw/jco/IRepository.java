/* Stand-in for SAP JCo's com.sap.mw.jco.IRepository (SAP JCo can't be had): where function interfaces are read from. */
package com.sap.mw.jco;

public interface IRepository
{
    IFunctionTemplate getFunctionTemplate(String function);
}
