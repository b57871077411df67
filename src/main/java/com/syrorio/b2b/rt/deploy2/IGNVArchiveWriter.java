package com.syrorio.b2b.rt.deploy2;

/**
 * IGNVArchiveWriter.java
 * Identifies the writer type of an archive writer and states the values for the current archive writers.
 */
public interface IGNVArchiveWriter {

    /**
     * Writer type values are compared as strings, so each constant must stay unique and unchanged
     * once stored.
     */
    public String EJBWRITER = "EJBWRITER";
    public String EARWRITER = "EARWRITER";
    public String WEB22WRITER = "WEB22WRITER";
    public String WEB23WRITER = "WEB23WRITER";
    public String SSSWPLAN12WRITER = "SSSWPLAN12WRITER";
    public String SSSWPLAN13WRITER = "SSSWPLAN13WRITER";
    public String SSSW4PLAN13WRITER = "SSSW4PLAN13WRITER";
    public String WLEJBWRITER = "WLEJBWRITER";
    public String WSEJBWRITER = "WSEJBWRITER";
    public String RAR10WRITER = "RAR10WRITER";
    public String WLRAR60WRITER = "WLRAR60WRITER";
    public String WLRAR81WRITER = "WLRAR81WRITER";
    public String WSRAR10WRITER = "WSRAR10WRITER";
    public String SSSWRAR10WRITER = "SSSWRAR10WRITER";
    
    /**
     * Returns one of the writer type constants declared in this interface.
     */
    public String getWriterType();

}
