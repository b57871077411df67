/* Stand-in for iWay's com.ibi.afjca.novell.IWAFRecord (iWay can't be had): a CCI record holding one XML document. */
package com.ibi.afjca.novell;

import com.ibi.common.IDocument;
import com.iwaysoftware.af.container.IWAFFactory;

public class IWAFRecord implements javax.resource.cci.Record
{
    private String name, description;
    private IDocument doc;

    IWAFRecord(String name) { this.name = name; }

    public String getRecordName() { return name; }
    public void setRecordName(String n) { name = n; }
    public String getRecordShortDescription() { return description; }
    public void setRecordShortDescription(String d) { description = d; }
    public IDocument getIDocument() { return doc; }
    public void setIDocument(IDocument d) { doc = d; }
    public String getRootXML() { return doc == null ? null : doc.getRootXML(); }

    public void setRootXML(String xml)
    {
        doc = IWAFFactory.INSTANCE.buildDocument();
        doc.setRootXML(xml);
    }

    public Object clone() throws CloneNotSupportedException { return super.clone(); }
}
