/* Stand-in for iWay's com.ibi.common.IDocument (iWay can't be had): an XML document the adapter framework passes around. */
package com.ibi.common;

public interface IDocument
{
    INode getRootTree();

    String getRootXML();

    void setRootXML(String xml);
}
