/*
 * Builds a COBOL record from copybook settings held in a message action's XML. The constructor
 * calls jbInit. For a message type of exactly Copybook, jbInit walks MESSAGEMAP, MSGBODY and
 * MSGCOPYBOOKINFO and stores the record name, copybook file name, copybook text and four
 * conversion parameters in fields. buildCobolRecord then creates an ECI component and, through
 * createECIConnection, a connection whose conversion vars come from those fields. It parses the
 * copybook into a record and registers that record on the component. After construction,
 * getCobolRecord stays null if the type differs, a needed element is absent or building fails.
 */
package com.syrorio.b2b.ee.jms.rt;

import com.syrorio.b2b.ee.common.cobol.rt.GNVCOBOLRecord;
import com.syrorio.b2b.ee.common.cobol.rt.GNVCobolException;
import com.syrorio.b2b.ee.common.cobol.rt.GNVECIConnection;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import org.w3c.dom.Element;

/**
 * This class is to help create a GNVCOBOLRecord Object.
 * It reads the copybook information from a layout of
 * type msgtype = "Copybook".
 * 
 */
public class GNVCopybookInfoHelper {
    private GNVMsgAction mMsgAction = null;
    private String msMsgType = "";
        
    /**
     * Set only after the copybook has been parsed, so it never holds a record whose parse failed.
     */
    private GNVCOBOLRecord mCobolRecord = null;
    private GNVECIConnection mECIConn = null;
    private GNVMsgECIComponent mECIComp = null;
    /**
     * This field and the six below are filled by jbInit from the XML, then read through getters by
     * buildCobolRecord and createECIConnection.
     */
    private String msCobolRecordObjName = null;
    private String msCopyBookName = null;
    private String msCopyBookText = null;
    private String msCodePage = null;
    private String msFloatPointFormat = null;
    private String msMachineType = null;
    private String msEndian = null;
    
    
    /**
     * Constructor for Copybook Help Class.
     * Encapsulates functionality for the retrieval of Cobol Information
     * 
     */
    public GNVCopybookInfoHelper( GNVMsgAction msgAction) {
        super();
        mMsgAction = msgAction;
        msMsgType = mMsgAction.getMsgType();
        
        // The record is built during construction. jbInit is public, so calling it again re-reads
        // the XML and replaces the stored record, component and connection.
        jbInit();
    }
    
    public void jbInit() {
        
        // Any other message type returns at once, leaving every copybook field and the record
        // null.
        if (!mMsgAction.getMsgType().equals("Copybook")) {
        	return;
        }
                
        // The search goes through all descendants of the message element, not only its direct
        // children.
        Element map = (Element) GNVXMLDocument.findDescendentNode(mMsgAction.getMsgElement(), "MESSAGEMAP");
        if (map == null) {
            return;
        }
     
        Element mapbody = GNVBase.getSubElement(map, "MSGBODY");
        Element copybookinfo = GNVBase.getSubElement(mapbody, "MSGCOPYBOOKINFO");
        if (copybookinfo == null) {
        	return;
        }
        
        setCobolRecordObjName(GNVBase.getSubElementString(copybookinfo, "COPYBOOKOBJNAME" ));
        setCobolCopyBookName(GNVBase.getSubElementString(copybookinfo, "COPYBOOKFILENAME"));
        setCobolCopyBookText(GNVBase.getSubElementString(copybookinfo, "COPYBOOKDATA"));
        
        // These four parameters must be stored before buildCobolRecord runs, because
        // createECIConnection reads them through the getters.
        Element cbParams =  GNVBase.getSubElement(copybookinfo, "COPYBOOKDATAPARAMS");
        setCodePage(GNVBase.getSubElementString(cbParams, "CODEPAGE"));
        setMachineType(GNVBase.getSubElementString(cbParams, "MACHINETYPE"));
        setFloatPointFormat(GNVBase.getSubElementString(cbParams, "FLOATPOINTFORMAT"));
        setEndian(GNVBase.getSubElementString(cbParams, "ENDIAN"));
        
        try {
            buildCobolRecord();
        } catch (GNVCobolException e) {

            // A copybook failure is only printed, so callers must check getCobolRecord for null.
            // Exceptions other than GNVCobolException are not caught here and leave the
            // constructor.
            e.printStackTrace();
        }

        return;

    }
    
    public void buildCobolRecord() throws GNVCobolException{
        // The cast assumes the action's component is a GNVMsgComponent. Otherwise a
        // ClassCastException propagates uncaught through jbInit.
        GNVMsgComponent msgComp = (GNVMsgComponent)mMsgAction.getComponent();
        GNVXObjectFactory xfac = msgComp.getGNVXObjectFactory();
        GNVMsgECIComponent eciComp = new GNVMsgECIComponent(xfac, "cicsrpc", msgComp);
        // createECIConnection returns null if the connection could not be built, and that null is
        // then stored on both the component and this helper.
        GNVECIConnection mECIConn = createECIConnection();

        eciComp.setECIConnection(mECIConn);
        // This must happen before the record is created, because the GNVCOBOLRecord constructor
        // below reads the mECIComp field.
        setECIComponent(eciComp);
        setECIConnection(mECIConn);

        String objName = getCobolRecordObjName();
        String copybookName = getCobolCopyBookName();
        String copybook = getCobolCopyBookText();
        
            GNVCOBOLRecord newCobolRecord;
            try {
                newCobolRecord = new GNVCOBOLRecord(mECIComp, objName, copybookName, copybook );
                // If parsing throws, the steps below are skipped, so neither this helper nor the
                // ECI component receives the record.
                newCobolRecord.parseCopyBook();
                newCobolRecord.setDefault(true);
                newCobolRecord.getDataArea();
                setCobolRecord(newCobolRecord);
                eciComp.addCOBOLRecord(newCobolRecord);
            } catch (GNVCobolException e) {
                // Copybook errors reach the caller. Any other exception is only printed and leaves
                // the record unset.
                throw e;
            }catch (Exception e) {
                e.printStackTrace();
            }
       
    }

    public GNVECIConnection createECIConnection(){
    	GNVECIConnection newConn = null;
        try {
            GNVXObjectFactory xfac = ((GNVMsgComponent)mMsgAction.getComponent()).getGNVXObjectFactory();
            GNVConnectionComponent conn = (GNVConnectionComponent)xfac.createXObject("connection");
            conn.setName("Copybook_dummy_connection");
            conn.setConnectionName("Copybook_dummy_connection");
        	conn.setConnectionType("CICS_dummy");
        	conn.setVar("URL", "URL_dummy");
        	conn.setVar("Region", "Region_dummy");
        	conn.setVar("userid", "ID_dummy");
        	conn.setVar("password", "Password_dummy");
        	// Only these four vars vary. They carry the copybook's conversion settings, and the
        	// name, type and other vars above are fixed literals.
        	conn.setVar("Code Page", getCodePage());
        	conn.setVar("Machine", getMachineType());
        	conn.setVar("Floating Point Format", getFloatPointFormat());
        	conn.setVar("Endian", getEndian());
            
            newConn = new GNVECIConnection(xfac, conn);
            return newConn;
        } catch (GNVException ge) {
        	// On failure the stack trace is printed and null is returned instead of a connection.
        	ge.printStackTrace();
        }
        return newConn;
    }


    /**
     * @param comp the ECI component to set
     */
    public void setECIComponent(GNVMsgECIComponent comp) {
        mECIComp = comp;
    }

    /**
     * @return the ECI component
     */
    public GNVMsgECIComponent getECIComponent() {
        return mECIComp;
    }	
	/**
	 * @param eciConn the eciConn to set
	 */
	public void setECIConnection(GNVECIConnection eciConn) {
	    mECIConn = eciConn;
	}
    /**
     * @return the eciConn
     */
    public GNVECIConnection getECIConnection() {
        return mECIConn;
    } 


    /**
	 * @param cobolRecord the cobolRecord to set
	 */
	public void setCobolRecord(GNVCOBOLRecord cobolRecord) {
		this.mCobolRecord = cobolRecord;
	}

	/**
	 * @return Returns the cobolRecord.
	 */
	public GNVCOBOLRecord getCobolRecord() {
		return mCobolRecord;
	}	
	
	/**
	 * @return Returns the cobolRecordObjName.
	 */
	public String getCobolRecordObjName() {
		return msCobolRecordObjName;
	}
	/**
	 * @param cobolRecordObjName The cobolRecordObjName to set.
	 */
	public void setCobolRecordObjName(String cobolRecordObjName) {
		msCobolRecordObjName = cobolRecordObjName;
	}
	/**
	 * @param copyBookName The copyBookName to set.
	 */
	public void setCobolCopyBookName(String copyBookName) {
		this.msCopyBookName = copyBookName;
	}
	/**
	 * @return Returns the msCopyBookName.
	 */
	public String getCobolCopyBookName() {
		return msCopyBookName;
	}
	/**
	 * @param copyBookText The copyBookText to set.
	 */
	public void setCobolCopyBookText(String copyBookText) {
		msCopyBookText = copyBookText;
	}
	/**
	 * @return Returns the msCopyBookText.
	 */
	public String getCobolCopyBookText() {
		return msCopyBookText;
	}	
	/**
	 * @param codePage The codePage to set.
	 */
	public void setCodePage(String codePage) {
		msCodePage = codePage;
	}
	/**
	 * @return Returns the msCodePage.
	 */
	public String getCodePage() {
		return msCodePage;
	}
	/**
	 * @param floatPointFormat The floatPointFormat to set.
	 */
	public void setFloatPointFormat(String floatPointFormat) {
		msFloatPointFormat = floatPointFormat;
	}
	/**
	 * @return Returns the floatPointFormat.
	 */
	public String getFloatPointFormat() {
		return msFloatPointFormat;
	}
	/**
	 * @param machineType The machineType to set.
	 */
	public void setMachineType(String machineType) {
		msMachineType = machineType;
	}
	/**
	 * @return Returns the machineType.
	 */
	public String getMachineType() {
		return msMachineType;
	}
	/**
	 * @param endian The endian to set.
	 */
	public void setEndian(String endian) {
		msEndian = endian;
	}
	/**
	 * @return Returns the msEndian.
	 */
	public String getEndian() {
		return msEndian;
	}

}
