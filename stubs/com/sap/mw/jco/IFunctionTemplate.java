/* Stand-in for SAP JCo's com.sap.mw.jco.IFunctionTemplate (SAP JCo can't be had): a function's interface, giving new calls of it. */
package com.sap.mw.jco;

public interface IFunctionTemplate
{
    JCO.Function getFunction();
}
