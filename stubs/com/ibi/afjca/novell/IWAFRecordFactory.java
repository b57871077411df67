/* Stand-in for iWay's com.ibi.afjca.novell.IWAFRecordFactory (iWay can't be had): makes IWAF records and the indexed records PROCESS takes. */
package com.ibi.afjca.novell;

import javax.resource.NotSupportedException;
import javax.resource.cci.IndexedRecord;
import javax.resource.cci.MappedRecord;

public class IWAFRecordFactory implements javax.resource.cci.RecordFactory
{
    public IWAFRecord createIWAFRecord(String name) { return new IWAFRecord(name); }

    public IndexedRecord createIndexedRecord(String name) { return new Indexed(name); }

    public MappedRecord createMappedRecord(String name) throws NotSupportedException
    {
        throw new NotSupportedException("IWAF takes indexed records");
    }

    static class Indexed extends java.util.ArrayList implements IndexedRecord
    {
        private String name, description;

        Indexed(String name) { this.name = name; }

        public String getRecordName() { return name; }
        public void setRecordName(String n) { name = n; }
        public String getRecordShortDescription() { return description; }
        public void setRecordShortDescription(String d) { description = d; }
    }
}
