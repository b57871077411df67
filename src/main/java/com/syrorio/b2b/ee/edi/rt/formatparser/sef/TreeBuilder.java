package com.syrorio.b2b.ee.edi.rt.formatparser.sef;

import com.syrorio.b2b.ee.edi.rt.GNVEDIException;
import com.syrorio.b2b.ee.edi.rt.GNVEDIObject;
import com.syrorio.b2b.ee.edi.rt.converter.IGNVEDIInterchangeHandler;
import com.syrorio.b2b.ee.edi.rt.formatparser.ImportUtil;
import com.syrorio.b2b.ee.edi.rt.formatparser.StructureElement;
import com.syrorio.b2b.rt.GNVException;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Builds a tree out of a StructureElement tree that can be serialized. The first
 * child of the root node is the ISA segment.
 */
public class TreeBuilder {

    protected DefaultMutableTreeNode root = null;

    public TreeBuilder(StructureElement aInput) throws GNVException {
    	
    	// the message name must start with a letter
    	if (aInput.messageName.length()>0 && Character.isDigit(aInput.messageName.charAt(0)))
    		aInput.messageName = "M" + aInput.messageName;
    	
    	// look up the standard from the registered interchange handlers
        String stdname = getStandard(aInput);
        // A handler's answer replaces any standard taken from the file or the arguments. A null
        // answer keeps the current value.
        if (stdname != null)
        	aInput.standard = stdname;
        
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(aInput);
        buildStructure(node, aInput.children);
        // Runs before addFirstSegField, so getFirstSubIdentifier still sees a segment group's real
        // first child and not the hidden "id" element added next.
        setIdentifier(node.children());
        addFirstSegField(node.children());
        root = node;
        
        // the message group is named after the first sub structure
		String mgName = ((StructureElement)aInput.children.elementAt(0)).name;
        
        // The order of these insertions fixes the final child order. With EDIFACT the result is
        // ISA, UNG, GS, SG00..., UNE, GE, IEA. Without it the result is ISA, GS, SG00..., GE, IEA.
        // GS goes in before SG00, after UNG when UNG is present. ISA is inserted last at index 0,
        // so it always ends up as the first child.
        ImportUtil.insertSG(root,"SG00",mgName,1,99999,false);
                	
        // UNG & UNE Segs
        if(aInput.standard.equals("EDIFACT")) {
			root.insert(createUNG(),0);
            root.add(createUNE());
        }
            
		root.insert(createGS(), aInput.standard.equals("EDIFACT") ? 1 : 0);
		root.add(createGE());
		root.add(createIEA());
		
		// delimiters
		ImportUtil.setDelimiter(root,"$REF=SEG_SEP","$REF=DEG_SEP","$REF=DE_SEP");
		
		// ISA
		root.insert(createISA(), 0);		
    }

    /**
     * Look through the implementations of IGNVEDIInterchangeHandler and
     * return the first standard name that can be found.
     */
    private String getStandard(StructureElement aRoot) throws GNVException {
       
        // get interchange id code
        String identif = ((StructureElement)aRoot.children.elementAt(0)).name;
        // Stays null when no handler recognises the id.
        String returnVal = null;
        
        // invoke getStandard for each implementatrion
        if (GNVEDIObject.mInterchangeHandlers != null &&
            GNVEDIObject.mInterchangeHandlers.size() > 0) {
            
            Iterator itHandler = GNVEDIObject.mInterchangeHandlers.values()
                .iterator();
            IGNVEDIInterchangeHandler handler = null;
            while (itHandler.hasNext()) {
              try{
            	  // If instantiation fails, that handler is skipped and the next one is asked.
            	  handler = GNVEDIObject.instantiateJavaClass((Class) itHandler.next());
              }catch(Exception e){ continue; }
            
                // The first handler that returns a non-null standard wins. Map iteration order
                // decides which handler that is.
                returnVal = handler.getStandard(identif);
                if (returnVal != null)
                    break;
            }
            
        } else
            throw new GNVEDIException("rtEDI000208"); //$NON-NLS-1$
        
        return returnVal;
    }

    public DefaultMutableTreeNode getRoot() {
        return root;
    }

    /**
     * Inserts a hidden "id" data element, defaulting to the segment name, as
     * the first child of each segment node.
     */
    protected void addFirstSegField(Enumeration aEnum) {
       // Walks the tree depth-first. Segments get the id element at index 0 before their children
       // are visited, so the recursion also passes through the inserted element, which is a leaf.
       while (aEnum.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)aEnum.nextElement();
            StructureElement data = (StructureElement)node.getUserObject();
            if (data.elementType.equals("Segment")) {
                StructureElement de = new StructureElement("id");
                de.elementType = "DataElement";
                de.minRepeat = 1;
                de.maxRepeat = 1;
                // The length is fixed to the name. For example, the segment "S100" gets min and
                // max length 4 with default value "S100".
                de.minLength = data.name.length();
                de.maxLength = data.name.length();
                de.type = "AN";
                de.defaultValue = data.name;
                de.hideElement=true;
                DefaultMutableTreeNode deNode = new DefaultMutableTreeNode(de);
                node.insert(deNode, 0);
            }
            // only continue if the node is not a leaf
            if (!node.isLeaf())
                addFirstSegField(node.children());
        }
    }
    
    /**
     * Sets the identifier for each segment group. The identifier is the idntifier
     * of the segment group's first sub segment.
     */
    protected void setIdentifier(Enumeration aEnum) {
        while (aEnum.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)aEnum.nextElement();
            StructureElement elem = (StructureElement)node.getUserObject();
            // check for segment group and set the identifier
            if (elem.elementType.equals("SegmentGroup")) {                
                // get the identifier of the first segment 
                elem.identifier = getFirstSubIdentifier(node);   
            }
            // only continue if the node is not a leaf
            if (!node.isLeaf())
                setIdentifier(node.children());
        }
    }
    
    /**
     * Recursive method that travels downwards in a tree to retrieve the identifier
     * of the first segment, or "UNKNOWN" if the first child is neither a segment
     * nor a segment group.
     */
    protected String getFirstSubIdentifier(DefaultMutableTreeNode aNode) {
        // Throws if the group has no children, because getFirstChild fails on a leaf.
        DefaultMutableTreeNode firstNode = 
            (DefaultMutableTreeNode)aNode.getFirstChild();
        StructureElement elem = (StructureElement)firstNode.getUserObject(); 
        if (elem.elementType.equals("SegmentGroup"))
            return getFirstSubIdentifier(firstNode);
        
        if (elem.elementType.equals("Segment"))
            return elem.identifier;
            
        return "UNKNOWN";
    }

    /**
     * Iterates over the StructureElement subtree and adds a corresponding
     * DefaultMutableTreeNode hierarchy to aNode.
     * @param aNode the parent node.
     * @param aSubTree a StructureElement tree.
     */
    public void buildStructure(DefaultMutableTreeNode aNode, Vector aSubTree){
        
    	// loop on the sub elements
        for (int i = 0; i < aSubTree.size(); i++) {
            StructureElement elem = (StructureElement)aSubTree.elementAt(i);
            
            // get the right letter prefix 
            if (Character.isDigit(elem.name.charAt(0))){
              if (elem.elementType.equals("DataElementGroup"))
              	elem.name = "C" + elem.name;
              if (elem.elementType.equals("DataElement"))
              	elem.name = "D" + elem.name;
              if (elem.elementType.equals("Segment"))
              	elem.name = "S" + elem.name;
              if (elem.elementType.equals("SegmentGroup"))
              	elem.name = "SG" + elem.name;
            }
        
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(elem);
            aNode.add(node);
            if (elem.children != null)
                buildStructure(node, elem.children);
        }
    }

    protected DefaultMutableTreeNode createUNG() {

        DefaultMutableTreeNode ung = 
            ImportUtil.createSEG("UNG", "UNG", 0, 1, false);
        // The hidden "id" element carries the segment tag as its fixed default, with length 3..3
        // to match "UNG".
        ung.add(ImportUtil.createDE("id", 3, 3, 1, 1, "UNG", true, "AN"));
        ung.add(ImportUtil.createDE("D0038", 1, 6, 1, 1, "", false, "AN"));

        DefaultMutableTreeNode s006 = ImportUtil.createDEG("S006", 1, 1);
        ung.add(s006);
        s006.add(ImportUtil
            .createDE("D0040", 1, 35, 1, 1, "", false, "AN"));
        s006.add(ImportUtil
            .createDE("D0007", 1, 4, 0, 1, "", false, "AN"));
        DefaultMutableTreeNode s007 = ImportUtil.createDEG("S007", 1, 1);
        ung.add(s007);
        s007.add(ImportUtil
            .createDE("D0044", 1, 35, 1, 1, "", false, "AN"));
        s007.add(ImportUtil
            .createDE("D0007", 1, 4, 0, 1, "", false, "AN"));
        DefaultMutableTreeNode s004 = ImportUtil.createDEG("S004", 1, 1);
        ung.add(s004);
        s004.add(ImportUtil.createDE("D0017", 6, 6, 1, 1, "", false, "DT"));
        s004.add(ImportUtil.createDE("D0019", 4, 4, 1, 1, "", false, "TM"));

        ung.add(ImportUtil
            .createDE("D0048", 1, 14, 1, 1, "", false, "AN"));

        ung.add(ImportUtil
            .createDE("D0051", 1, 2, 1, 1, "", false, "AN"));
        DefaultMutableTreeNode s008 = ImportUtil.createDEG("S008", 1, 1);
        ung.add(s008);
        s008.add(ImportUtil
            .createDE("D0052", 1, 3, 1, 1, "", false, "AN"));
        s008.add(ImportUtil
            .createDE("D0054", 1, 3, 1, 1, "", false, "AN"));
        s008.add(ImportUtil
            .createDE("D0057", 1, 6, 0, 1, "", false, "AN"));

        ung.add(ImportUtil
            .createDE("D0058", 1, 14, 0, 1, "", false, "AN"));

        return ung;
    }

    protected DefaultMutableTreeNode createUNE() {
        DefaultMutableTreeNode une = 
            ImportUtil.createSEG("UNE", "UNE", 0, 1, false);
        une.add(ImportUtil.createDE("id", 3, 3, 1, 1, "UNE", true, "AN"));
        une.add(ImportUtil
            .createDE("D0060", 1, 6, 1, 1, "", false, "N"));
        une.add(ImportUtil
            .createDE("D0048", 1, 14, 1, 1, "", false, "AN"));

        return une;
    }

    protected DefaultMutableTreeNode createIEA() {
        DefaultMutableTreeNode iea = 
            ImportUtil.createSEG("IEA", "IEA", 1, 1, false);
        
        iea.add(ImportUtil
            .createDE("id_IEA", 3, 3, 1, 1, "IEA", true, "AN"));

        iea.add(ImportUtil
            .createDE("IEA_Nbr_Incl_Groups", 0, 5, 1, 1, "", false, "N"));
        iea.add(ImportUtil
            .createDE("IEA_Interchange_Control_Nbr_I2", 0, 9, 1, 1, "",
            false, "N"));

        return iea;
    }

    protected DefaultMutableTreeNode createGE() {
        DefaultMutableTreeNode ge = 
            ImportUtil.createSEG("GE", "GE", 0, 1, false);
        ge.add(ImportUtil.createDE("id_GE", 2, 2, 1, 1, "GE", true, "AN"));
        ge.add(ImportUtil.createDE("GE_Nbr_Incl_Transactions", 0, 6, 1,
            1, "", false, "N"));
        ge.add(ImportUtil.createDE("GE_Interchange_Control_Nbr_G2", 0,
            9, 1, 1, "", false, "N"));

        return ge;
    }

    protected DefaultMutableTreeNode createGS() {
        DefaultMutableTreeNode gs = 
            ImportUtil.createSEG("GS", "GS", 0, 1, false);
        // Unlike the other envelope segments, GS's id element has min length 0 and is not hidden.
        gs.add(ImportUtil.createDE("id_GS", 0, 2, 1, 1, "GS", false,
            "AN"));
        gs.add(ImportUtil.createDE("GS_Functional_Id", 0, 2, 1, 1, "",
            false, "AN"));
        gs.add(ImportUtil.createDE("GS_Application_Senders_Code", 0, 12, 1,
            1, "", false, "AN"));
        gs.add(ImportUtil.createDE("GS_Application_Receivers_Code", 0, 12,
            1, 1, "", false, "AN"));
        gs.add(ImportUtil.createDE("GS_Data_Interchange_Date", 6, 6, 1, 1,
            "", false, "N"));
        gs.add(ImportUtil.createDE("GS_Data_Interchange_Time", 4, 4, 1, 1,
            "", false, "N"));
        gs.add(ImportUtil.createDE("GS_Data_Interchange_Contr_G1", 0, 9, 1,
            1, "", false, "N"));
        gs.add(ImportUtil.createDE("GS_Responsible_Agency_Code", 0, 2, 1,
            1, "", false, "AN"));
        gs.add(ImportUtil.createDE("GS_Version", 0, 6, 1, 1, "", false,
            "AN"));

        return gs;
    }

    protected DefaultMutableTreeNode createISA() {
        DefaultMutableTreeNode isa = 
            ImportUtil.createSEG("ISA", "ISA", 1, 1, false);
        
        isa.add(ImportUtil
            .createDE("id", 3, 3, 1, 1, "ISA", true, "AN"));
        // all of the following is standard EDI
        isa.add(ImportUtil
            .createDE("DEG_SEP", 1, 1, 1, 1, "*", false, "AN"));
        isa.add(ImportUtil.createDE("ISA_Authorized_Info_Qualifier",
            2, 2, 1, 1, "", false, "AN"));
        // Each ISA_Fill has a fixed length of 1 and defaults to "~". The fill elements alternate
        // with the data fields.
        isa.add(ImportUtil.createDE("ISA_Fill", 1, 1, 1, 1, "~", false,
            "AN"));
        isa.add(ImportUtil
            .createDE("ISA_Authorized_Information", 10, 10, 1, 1, "",
            false, "AN"));
        isa.add(ImportUtil.createDE("ISA_Fill", 1, 1, 1, 1, "~", false,
            "AN"));
        isa.add(ImportUtil.createDE("ISA_Security_Information_Qual", 2, 2,
            1, 1, "", false, "AN"));
        isa.add(ImportUtil.createDE("ISA_Fill", 1, 1, 1, 1, "~", false,
            "AN"));
        isa
            .add(ImportUtil.createDE("ISA_Sequrity_Information", 10, 10,
                1, 1, "", false, "AN"));
        isa.add(ImportUtil.createDE("ISA_Fill", 1, 1, 1, 1, "~", false,
            "AN"));
        isa.add(ImportUtil.createDE("ISA_Sender_Id_Qualifier", 2, 2, 1, 1,
            "", false, "AN"));
        isa.add(ImportUtil.createDE("ISA_Fill", 1, 1, 1, 1, "~", false,
            "AN"));
        isa.add(ImportUtil
            .createDE("ISA_Sender_Id", 15, 15, 1, 1, "", false, "AN"));
        isa.add(ImportUtil.createDE("ISA_Fill", 1, 1, 1, 1, "~", false,
            "AN"));
        isa.add(ImportUtil.createDE("ISA_Receiver_Id_Qualifier", 2, 2, 1,
            1, "", false, "AN"));
        isa.add(ImportUtil.createDE("ISA_Fill", 1, 1, 1, 1, "~", false,
            "AN"));
        isa.add(ImportUtil
            .createDE("ISA_Receiver_Id", 15, 15, 1, 1, "", false, "AN"));
        isa.add(ImportUtil.createDE("ISA_Fill", 1, 1, 1, 1, "~", false,
            "AN"));
        isa
            .add(ImportUtil
                .createDE("ISA_Submit_Date", 6, 6, 1, 1, "", false, "AN"));
        isa.add(ImportUtil.createDE("ISA_Fill", 1, 1, 1, 1, "~", false,
            "AN"));
        isa
            .add(ImportUtil
                .createDE("ISA_Submit_Time", 4, 4, 1, 1, "", false, "N"));
        isa.add(ImportUtil.createDE("ISA_Fill", 1, 1, 1, 1, "~", false,
            "AN"));
        isa.add(ImportUtil.createDE("ISA_Interchange_Standard_Id", 1, 1, 1,
            1, "", false, "AN"));
        isa.add(ImportUtil.createDE("ISA_Fill", 1, 1, 1, 1, "~", false,
            "AN"));
        isa.add(ImportUtil.createDE("ISA_Interchange_Version_Id", 5, 5, 1,
            1, "", false, "AN"));
        isa.add(ImportUtil.createDE("ISA_Fill", 1, 1, 1, 1, "~", false,
            "AN"));
        isa.add(ImportUtil.createDE("ISA_Interchange_Control_Nbr_I1", 9,
            9, 1, 1, "", false, "N"));
        isa.add(ImportUtil.createDE("ISA_Fill", 1, 1, 1, 1, "~", false,
            "AN"));
        isa.add(ImportUtil.createDE("ISA_Acknowledge_Request", 1, 1, 1, 1,
            "", false, "AN"));
        isa.add(ImportUtil.createDE("ISA_Fill", 1, 1, 1, 1, "~", false,
            "AN"));
        isa.add(ImportUtil.createDE("ISA_Test_Indicator", 1, 1, 1, 1, "",
            false, "AN"));
        // This is the only fill with an empty default, placed between the test indicator and DE_SEP.
        isa.add(ImportUtil.createDE("ISA_Fill", 1, 1, 1, 1, "", false, "AN"));
        isa.add(ImportUtil.createDE("DE_SEP", 1, 1, 1, 1, ":", false, "AN"));
        isa.add(ImportUtil
            .createDE("SEG_SEP", 1, 1, 1, 1, "!", false, "AN"));

        return isa;
    }

}
