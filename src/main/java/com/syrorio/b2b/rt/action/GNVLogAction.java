package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;

import java.io.FileWriter;
import java.util.Date;

import org.w3c.dom.Element;

/**
 * Log action that writes a text either unevaluated (execute) or after evaluating it as an
 * expression (apply), to standard output, the framework log or a user file, depending on the log
 * type.
 */
public class GNVLogAction extends GNVDefaultAction {

    // These are the Constants for Log Types.
    public static final int LOG_SYSTEM_OUTPUT = 1;
    public static final int LOG_SYSTEM_FILE  = 2;
    public static final int LOG_USER_FILE = 3;

    // These are the instance variables.
    boolean mbClearLog;
    /**
     * Holds one of the LOG_* constants; a value outside 1..3 is kept as it stands, and writeTheLog
     * then writes nothing.
     */
    int miLogType;
    String msLogFileName;
    String msLogExpression;
    int miLogLevel;
   
    public GNVLogAction(String sTypeName, GNVActionComponent theComponent) {
        super(sTypeName, theComponent);

        // Initialize default values if not loaded from configuration.
        mbClearLog = false;
        miLogType = LOG_SYSTEM_OUTPUT;
        msLogFileName = "";
        msLogExpression = "";
        // The log level is kept within 1..10 by setLogLevel; the field here bypasses the setter
        // but 5 is already in range.
        miLogLevel  = 5; // Minimum Config Log Level To Run Log Statement
    }

    /**
     * Copy constructor used by clone; the strings are shared, not copied, which is harmless
     * because String is immutable.
     */
    public GNVLogAction(GNVLogAction theAction) {
        super(theAction.getActionTypeName(), theAction);

        this.mbClearLog = theAction.mbClearLog;
        this.miLogType = theAction.miLogType;
        this.msLogFileName = theAction.msLogFileName;
        this.msLogExpression = theAction.msLogExpression;
        this.miLogLevel = theAction.miLogLevel;
    }

    public GNVLogAction(String sTypeName, GNVActionComponent theComponent, Element theElement) {
        super(sTypeName, theComponent, theElement);

        // Get XLOG element...
        Element lpChild = (Element)GNVXMLDocument.findDescendentNode(theElement, "XLOG");
        // The XLOG child is read without a null check, so every XLOG... setting is read from this
        // element.
        setLogType(GNVBase.getSubElementInt(lpChild, "XLOGTYPE"));

        setLogFileName(GNVBase.getSubElementString(lpChild, "XLOGFILENAME", ""));    
        setLogExpression(GNVBase.getSubElementString(lpChild, "XLOGEXPR", ""));

        // Any stored value other than "0" turns clearing on; writeObjectToDOM writes back only "0"
        // or "1".
        setClearLog(!GNVBase.getSubElementString( lpChild, "XLOGCLEAR", "0").equals("0"));

        int liValue = GNVBase.getSubElementInt(lpChild, "XLOGLEVEL");
        // Zero or negative means the level was absent or unset, so the default of 5 is used
        // instead of being clamped up to 1.
        if(liValue > 0) {
            setLogLevel(liValue);
        } else {
            setLogLevel(5); // default log level
        }

        // If the version was < 2.0 and the Rhino script engine is active, convert old expressions.
        if(getComponent().getMajorVersionNumber() < 2 && GNVXObject.evaluateViaRhino()) {
            // Update to new expression format...
            setLogExpression(GNVBaseAction.replaceAggregate(getLogExpression()));
        }
    }

    @Override
    public Element writeObjectToDOM(Element thisElement) {
        // Write the base object.
        super.writeObjectToDOM(thisElement);

        // Element names here must match those read by the Element constructor, or a saved action
        // reloads with defaults.
        Element lSubElement = GNVBase.createSubElement( thisElement, "XLOG");
        GNVBase.createSubElement( lSubElement, "XLOGTYPE", Integer.toString( getLogType() ) );
        GNVBase.createCDataSection( lSubElement, "XLOGFILENAME", getLogFileName() );
        GNVBase.createCDataSection( lSubElement, "XLOGEXPR", getLogExpression() );
        GNVBase.createSubElement( lSubElement, "XLOGCLEAR", !getClearLog() ? "0" : "1" );
        GNVBase.createSubElement( lSubElement, "XLOGLEVEL", Integer.toString( getLogLevel() ));

        // Returns null rather than the XLOG element, unlike GNVMultiThreadAction.writeObjectToDOM.
        return(null);
    }

    public boolean getClearLog() {
        return(mbClearLog);
    }

    public int getLogType() {
        return(miLogType);
    }

    public int getLogLevel() {
        return(miLogLevel);
    }

    public String getLogFileName() {
        return(msLogFileName);
    }

    public String getLogExpression() {
        return(msLogExpression);
    }

    public void setClearLog(boolean bValue) {
        mbClearLog = bValue;
    }

    public void setLogType(int iValue) {
        miLogType = iValue;
    }

    /**
     * Clamps into 1..10, so for example 0 becomes 1 and 15 becomes 10.
     */
    public void setLogLevel(int iValue) {
        if(iValue < 1) {
            miLogLevel = 1;
        }
        else if(iValue > 10) {
            miLogLevel = 10;
        } else {
            miLogLevel = iValue;
        }
    }

    public void setLogFileName(String sValue) {
        msLogFileName = sValue;
    }

    public void setLogExpression(String sValue) {
        msLogExpression = sValue;
    }


    public String getDescription() {

        StringBuffer lsDescription = new StringBuffer(new GNVMessage( "rt013039", new Object[] 
            {"<PROPERTY Name=LogExpression>" + getLogExpression() + "</PROPERTY>"}).getText());
        lsDescription.append(" ");

        // An unknown log type adds no destination text, but the separating space below is still
        // appended.
        switch (miLogType) {
        case LOG_SYSTEM_OUTPUT: 
            lsDescription.append(new GNVMessage( "rt013040").getText());
            break;
        case LOG_SYSTEM_FILE:
            lsDescription.append(new GNVMessage( "rt013041").getText());
            break;
        case LOG_USER_FILE:
            lsDescription.append(new GNVMessage( "rt013042",
                                                 new Object[]
                                                 {"<PROPERTY Name=LogFileName>" +
                                                      getLogFileName() +
                                                      "</PROPERTY>"}).getText());
            break;
        default:
            break;
        }
        lsDescription.append(" ");
        lsDescription.append(new GNVMessage( "rt013043", new Object[] 
                {"<PROPERTY Name=LogLevel>" + Integer.toString(getLogLevel()) + "</PROPERTY>"}).getText());

        return lsDescription.toString();
    }


    /*
    **              U T I L I T Y    A P I S
    */

    /**	Get the action in ECMAScript format 	
     * @param psOutput Buffer to store ECMA format.
     * @param piIndentFactor Number of levels to indent code.
     * @exception GNVException Thrown if the the method fails.
     */
    public void getECMAScript(StringBuffer psOutput, int piIndentFactor) throws GNVException {
        addDebugToDescription(psOutput,piIndentFactor);  // Add a comment

        // A disabled action still contributes its debug comment but generates no code.
        if( !isEnabledAction() ) {
            return;  // disabled as action
        }

        try {

            psOutput.append( '\n' );

            setIndent(psOutput, piIndentFactor);
            psOutput.append('l');
            psOutput.append("Log");
            psOutput.append( " = " );
            psOutput.append( "theComponent" );
            psOutput.append('.');
            psOutput.append( "getGNVXObjectFactory()" );
            psOutput.append('.');
            psOutput.append( "createGemAction(" );
            psOutput.append( "theComponent" );
            psOutput.append('.');
            psOutput.append( "getComponent" );
            psOutput.append("(),\"" );        // Get the component
            psOutput.append("logaction");
            psOutput.append("\");\n");

            setIndent(psOutput, piIndentFactor);

            // handle as expressions..
            psOutput.append("l"+"Log");  // Give the variable name.
            psOutput.append( "." );
            psOutput.append( "setLogExpression" );
            psOutput.append( "( " );
            psOutput.append( getLogExpression());
            psOutput.append( " );\n" );

            setIndent(psOutput, piIndentFactor);

            if (getLogFileName() != null && getLogFileName().trim().length() > 0) {
                // handle as expressions..
                psOutput.append("l"+"Log"); // Give the variable name.
                psOutput.append( "." );
                psOutput.append( "setLogFileName" );
                psOutput.append( "( " );
                psOutput.append( getLogFileName() );
                psOutput.append( " );\n" );
            } else {
                psOutput.append("l"+"Log"); // Give the variable name.
                psOutput.append( "." );
                psOutput.append( "setLogFileName" );
                psOutput.append( "(" );
                psOutput.append( "\"\"" );
                psOutput.append( ");\n" );

            }

            setIndent(psOutput, piIndentFactor);
                
            // a boolean value... leave as is.
            psOutput.append("l"+"Log"); // Give the variable name.
            psOutput.append( "." );
            psOutput.append( "setClearLog" );
            psOutput.append( "( " );
            // StringBuffer.append(boolean) writes true or false, which is a valid ECMAScript
            // literal.
            psOutput.append( getClearLog() );
            psOutput.append( " );\n" );

            setIndent(psOutput, piIndentFactor);
                
            // a number... leave as is.
            psOutput.append("l"+"Log"); // Give the variable name.
            psOutput.append( "." );
            psOutput.append( "setLogType" );
            psOutput.append( "( " );
            psOutput.append( getLogType() );
            psOutput.append( " );\n" );
            setIndent(psOutput, piIndentFactor);

            // a number... leave as is.
            psOutput.append("l"+"Log"); // Give the variable name.
            psOutput.append( "." );
            psOutput.append( "setLogLevel" );
            psOutput.append( "( " );
            psOutput.append( getLogLevel() );
            psOutput.append( " );\n" );
            setIndent(psOutput, piIndentFactor);

            // Lets call the action
            psOutput.append("l"+"Log"); // Give the variable name.
            psOutput.append( "." );
            psOutput.append( "execute" );
            psOutput.append( "();" );

        } catch (Exception e) {
            throw new GNVException("rt002102", e);
        }
    }
	
    /**
     * Execute this gem action.  Writes the log expression as it is,
     * without evaluating it.
     * @exception GNVException Thrown if the the method fails.  
     */
    public void execute() throws GNVException {
        // Only log if the config log level is higher then minimum
        if(miLogLevel >= getComponent().getConfigDoc().getLogLevel()) {
            // An empty expression writes nothing here, while apply also skips a whitespace-only
            // one.
            if(getLogExpression() != null && getLogExpression().length() > 0) {
                String fileName = null;
                // The file name is passed only for LOG_USER_FILE; for other types writeTheLog
                // receives null and never uses it.
                if(getLogType() == LOG_USER_FILE) {
                    fileName = getLogFileName();
                }
                writeTheLog(getLogExpression(), fileName);
            }
        }
    }
	
    /**
     * Apply this gem action.  This will evaluate the Log
     * Expression and writeTheLog to a file or System.out
     * depending on the Log Type setting.  
     * @exception GNVException Thrown if the the method fails.  
     */
    public void apply() throws GNVException {
        // Only log if the config log level is higher then minimum
        if(miLogLevel >= getComponent().getConfigDoc().getLogLevel()) {
            if(getLogExpression() != null && getLogExpression().trim().length() > 0) {
                String expression = getComponent().evaluateExpression(getLogExpression());
                String fileName = null;
                if(getLogType() == LOG_USER_FILE) {
                    // The file name is evaluated so symbols can be used.
                    fileName = getComponent().evaluateExpression(msLogFileName);                        
                }
                writeTheLog(expression, fileName);                                  
            }
        }
    }

    /**
     * Each entry is a header line with the date and component name, then the text on a line
     * prefixed with dashes.
     */
    public void writeTheLog(String expression, String fileName) throws GNVException {
        StringBuffer    lsData;

        lsData = new StringBuffer();
        Date loDate = new Date();
        lsData.append("++++++ ");
        lsData.append(loDate.toString());
        lsData.append(" USER LOG FROM ");
        lsData.append(getComponent().getName());
        lsData.append("\n------ ");
        lsData.append(expression);
        lsData.append("\n");

        if(getLogType() == GNVLogAction.LOG_SYSTEM_OUTPUT) {
            System.out.println(lsData.toString());
        } else {
            // this is logging to server log.
            if(getLogType() == GNVLogAction.LOG_SYSTEM_FILE) {
                // For the framework log, clearing happens before every write, so only the newest
                // entry remains when clearing is on.
                if(getClearLog()) {
                    getComponent().getGNVXObjectFactory().getFrameworkFactory().clearLog();
                }

                getComponent().getGNVXObjectFactory().getFrameworkFactory().log(lsData.toString());
            } 
            // this is logging to server user file.
            if(getLogType() == GNVLogAction.LOG_USER_FILE) {
                writeToUserOutputFile(fileName, lsData.toString());
            }
        }
    }

    // -----------------    Cloneable    --------------------------------
    public Object clone() {
        return(new GNVLogAction(this));
    }

    private void writeToUserOutputFile(String fileName, String data) throws GNVException {
        FileWriter   loWriter = null;
        boolean lbAppend;
        
        // Overwrite the file when the log should be cleared, otherwise append.
        lbAppend = !getClearLog();

        try {
            if(lbAppend == false) {
                // With clearing on, each write truncates the user file, so it holds only the last
                // entry.
                loWriter = new FileWriter(fileName, false);
            } else {
                loWriter = new FileWriter(fileName, true);
            }

            loWriter.write(data);
            // The writer is closed only on success; if write throws, it is not closed here.
            loWriter.close();
        } catch(Exception e) {
            // The error reports the raw msLogFileName, not the evaluated name that was opened.
            throw new GNVException("rt002101", new Object[] {msLogFileName}, e);
        }
   }	
}
