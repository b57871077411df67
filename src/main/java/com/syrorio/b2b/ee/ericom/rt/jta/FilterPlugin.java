package com.syrorio.b2b.ee.ericom.rt.jta;

import java.io.IOException;

    /**
     * FilterPlugin defines the methods of a plugin that filters data
     * read from a source and written to an output
     *
     */
public interface FilterPlugin {    
    //set the source from which data will be read
    //(publicly only by plugins)
    public void setFilterSource(FilterPlugin filterSource) throws IllegalArgumentException;

    //filter data read from the filterSource
    //(normally only called by other plugins in a chain of local filtering)
    public int read(byte[] buf) throws IOException;

    //output data to be filtered
    //(normally only set by the main plugin as a call-out filter)
    public void write(byte[] buf) throws IOException;    
    
}
