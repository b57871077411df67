/* Stand-in for SAP JCo's com.sap.mw.jco.IMetaData (SAP JCo can't be had): the field descriptions of a record. */
package com.sap.mw.jco;

public interface IMetaData
{
    int getInternalLength(String field);
}
