/*
 * Holds the criteria used to select process instances: name, ID, creation-date range and whether
 * completed processes count, plus engine, context, addressee and log level, which are only stored.
 * Criteria come from setters, or from an XML element whose children are matched by name. filter
 * tests one process against the name, ID, date and completion criteria. addFilterElement writes
 * part of the criteria back out as a Filter element. The static helpers parse and format dates
 * with a full date-time pattern, and parsing falls back to a date-only pattern.
 */
package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.rt.GNVBase;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Filtering criteria for process instances.  The static method
 * <code>getDateString(java.util.Date date)</code> returns a string
 * in the format YYYY-MM-DD HH:MM:SS
 * 
 * 
 */
public class GNVFilterCriteria {

    private String mName = null;
    private String mEngine = null;
    private String msContext = null;
    /**
     * -1 means no ID criterion, because both filter and addFilterElement act only on values above
     * -1.
     */
    private long mID = -1;
    /**
     * By default completed processes are kept; only an IncludeCompleted child can turn this off.
     */
    private boolean mIncludeCompleted = true;
    private Date mStartDate = null;
    private Date mEndDate = null;
    private int mLogLevel = 0;
    private String mAddressee = null;
    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DEFAULT_DATE_ONLY_FORMAT = "yyyy-MM-dd";
    
    public GNVFilterCriteria() {
    }
    
    /**
     * Walks the direct children of root only. A repeated child name overwrites the earlier value.
     * A child whose text is blank after trimming leaves its field at the default, but non-blank
     * text is stored untrimmed.
     */
    public GNVFilterCriteria(Element root) throws java.text.ParseException { 
        for (Node node = root.getFirstChild(); 
             node != null; 
             node = node.getNextSibling()) {
 
            if (node.getNodeName().equals("EngineName")) {
                String value = GNVBase.getTextChildren(node);
                if ((value != null) && (value.trim().length() > 0)) {
                    mEngine = value;
                }
            }
            else if (node.getNodeName().equals("ProcessName")) {
                String value = GNVBase.getTextChildren(node);
                if ((value != null) && (value.trim().length() > 0)) {
                    mName = value;
                }
            }
            else if (node.getNodeName().equals("Context")) {
                String value = GNVBase.getTextChildren(node);
                if ((value != null) && (value.trim().length() > 0)) {
                    msContext = value;
                }
            }
            else if (node.getNodeName().equals("Addressee")) {
                String value = GNVBase.getTextChildren(node);
                if ((value != null) && (value.trim().length() > 0)) {
                    mAddressee = value;
                }
            }
            else if (node.getNodeName().equals("ProcessID")) {
                String value = GNVBase.getTextChildren(node);
                if ((value != null) && (value.trim().length() > 0)) {
                    // The untrimmed text goes to parseLong, so " 42" throws NumberFormatException
                    // rather than the declared ParseException.
                    mID = Long.parseLong(value);
                }
            }
            else if (node.getNodeName().equals("StartDate")) {
                String value = GNVBase.getTextChildren(node);
                if ((value != null) && (value.trim().length() > 0)) {
                    mStartDate = parseDate(value);
                }
            }
            else if (node.getNodeName().equals("EndDate")) {
                String value = GNVBase.getTextChildren(node);
                if ((value != null) && (value.trim().length() > 0)) {
                    mEndDate = parseDate(value);
                }
            } 
            else if (node.getNodeName().equals("IncludeCompleted")) {
                String value = GNVBase.getTextChildren(node);
                if ((value != null) && (value.trim().length() > 0)) {
                    // Only "true", in any letter case, gives true; any other text, such as "yes",
                    // gives false.
                    mIncludeCompleted = new Boolean(value).booleanValue();
                }
            }
            else if (node.getNodeName().equals("LogLevel")) {
                String value = GNVBase.getTextChildren(node);
                if ((value != null) && (value.trim().length() > 0)) {
                    mLogLevel = Integer.parseInt(value);
                }
            }
            
        } // for
    }
    
    /**
     * Returns true when the process should be left out. The first failing criterion decides. The
     * date bounds are inclusive: a creation date equal to the start or end date is kept. Engine,
     * context, addressee and log level play no part here.
     */
    public boolean filter(IGNVProcess process) {
        if (getName() != null) {
            if (!process.getName().equals(getName())) {
                return true;
            }
        }
        
        if (getId() > -1) {
            if (process.getId() != getId()) {
                return true;
            }
        }
        
        if (getStartDate() != null) {
            if (process.getCreationDate().compareTo(getStartDate()) < 0) { 
                    return true;
            }
        }
        
        if (getEndDate() != null) {
            if (process.getCreationDate().compareTo(getEndDate()) > 0) {
                return true;
            }
        }
        
        if (!shouldIncludeCompleted()) {
            // State 3 is a completed process
            if (process.getState() == 3)
                return true;
        }
        
        return false;
    }
    
    public String getEngine() {
        return mEngine;
    }
    
    public void setEngine(String engine) {
        mEngine = engine;
    }
    
    public String getName() {
        return mName;
    }
    
    public void setName(String name) {
        mName = name;
    }
    
    public String getContext() {
        return msContext;
    }

    public void setContext(String context) {
        msContext = context;
    }
    
    public String getAddressee() {
        return mAddressee;
    }

    public void setAddressee(String addressee) {
        mAddressee = addressee;
    }
    
    public long getId() {
        return mID;
    }
    
    public void setId(long id) {
        mID = id;
    }
    
    public Date getStartDate() {
        return mStartDate;
    }
    
    public Date getEndDate() {
        return mEndDate;
    }
    
    public boolean shouldIncludeCompleted() {
        return mIncludeCompleted;
    }
    
    public int getLogLevel() {
        return mLogLevel;
    }
    
    /**
     * Writes only the engine, name, ID and the two dates. Reading the result back through the
     * element constructor leaves context, addressee, completion and log level at their defaults.
     * Dates pass through getDateString and so lose their milliseconds.
     */
    public void addFilterElement(Element parent) {
        Document doc = parent.getOwnerDocument();
        
        Node filterElement = doc.createElement("Filter");
        parent.appendChild(filterElement);
        
        if (getEngine() != null) {
            Node nameElement = doc.createElement("EngineName");
            nameElement.appendChild(doc.createTextNode(getEngine()));
            filterElement.appendChild(nameElement);
        }
        
        if (getName() != null) {
            Node nameElement = doc.createElement("ProcessName");
            nameElement.appendChild(doc.createTextNode(getName()));
            filterElement.appendChild(nameElement);
        }
        
        if (getId() > -1) {
            Node idElement = doc.createElement("ProcessID");
            idElement.appendChild(doc.createTextNode("" + getId()));
            filterElement.appendChild(idElement);                
        }
        
        if (getStartDate() != null) {
            Node startElement = doc.createElement("StartDate");
            startElement.appendChild(doc.createTextNode(getDateString(getStartDate())));
            filterElement.appendChild(startElement);                
        }
        
        if (getEndDate() != null) {
            Node endElement = doc.createElement("EndDate");
            endElement.appendChild(doc.createTextNode(getDateString(getEndDate())));
            filterElement.appendChild(endElement);                
        }
    }
    
    /**
     * First tries the date-time pattern. Text holding only a date fails that and is then parsed by
     * the date-only pattern as midnight in the default time zone. If both fail, the second
     * ParseException reaches the caller.
     */
    public static Date parseDate(String value) throws java.text.ParseException {
        if (value == null || value.equals("")) return null;
            
        Date date = null;
        try {
            date = getDefaultDateFormat().parse(value);
        }
        catch (java.text.ParseException e) {
            // Fall back to the date-only format
            date = getDefaultDateOnlyFormat().parse(value);
        }
        catch (NumberFormatException e) {
            date = null;
        }
        
        return date;        
    }
    
    public static String getDateString(Date date) {        
        if (date != null) {
            return getDefaultDateFormat().format(date); 
        }
        else { 
            return "";
        }
    }
    
    /**
     * Timestamp precision below one millisecond is dropped by getTime, and the pattern shows whole
     * seconds only.
     */
    public static String getDateString(Timestamp timestamp) {
        if (timestamp != null) {
            java.util.Date javaDate = new java.util.Date(timestamp.getTime());
            return getDefaultDateFormat().format(javaDate); 
        }
        else {
            return "";
        }
    }
    
    /**
     * Returns a new instance on each call, so callers never share a SimpleDateFormat, which is not
     * thread-safe.
     */
    public static SimpleDateFormat getDefaultDateFormat() {
        return new SimpleDateFormat(DEFAULT_DATE_FORMAT);
    }
    
    public static SimpleDateFormat getDefaultDateOnlyFormat() {
        return new SimpleDateFormat(DEFAULT_DATE_ONLY_FORMAT);
    }                                          
}
