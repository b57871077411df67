package com.syrorio.b2b.ee.iwaf.rt;

import com.ibi.afjca.novell.IWAFRecord;
import com.ibi.common.IDocument;
import com.iwaysoftware.af.container.IWAFFactory;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;

/**
 * This class constructs the appropriate Record/IWAFRecord message payload
 * for use in IStorage methods to communicate with the Novell XObject.
 */
public class GNVIWAFMessageFactory implements IGNVIWAFConstants {

    // root iwaf xobject interface prototype.
    private com.iwaysoftware.af.container.IFactory mIWAFFactory = null;

    // iaf xobject interface record factory.
    private com.ibi.afjca.novell.IWAFRecordFactory mRecordFactory = null;

    /**
     * Constructor.
     */
    public GNVIWAFMessageFactory() {
        // The shared factory instance builds every request document; each create method gets a new
        // document from it, so no message state is shared between calls.
        mIWAFFactory = IWAFFactory.INSTANCE;
        mRecordFactory = new com.ibi.afjca.novell.IWAFRecordFactory();
    }

    /**
     * Create message to get adapter info.
     *
     * @param adapterName	the name of the adapter to be queried.
     *
     * @return	Record representing the adapter info request message.
     */
    public javax.resource.cci.Record createGetAdapterInfo(String adapterName) throws GNVException {

        javax.resource.cci.Record adapterInfoRequestRecord = null;

        try {
            IDocument adapterInfoRequestMsgDoc = mIWAFFactory.buildDocument();
            // The helper fills the empty document in place; the record below only wraps that same
            // document.
            com.ibi.adapters.util.ae.AEMessageFactory.getAdapterInfo(adapterInfoRequestMsgDoc, adapterName);
            IWAFRecord iwafRecord = (IWAFRecord)mRecordFactory.createIWAFRecord("input");
            iwafRecord.setIDocument(adapterInfoRequestMsgDoc);
            adapterInfoRequestRecord = iwafRecord;
        }
        catch (Exception e) {
            // The adapter name is passed as the message argument, so a failure can be traced to
            // the adapter being queried.
            throw new GNVIWAFBaseException("rtIWAF000401", new Object[] {adapterName}, e);
        }
        return adapterInfoRequestRecord;
    }

    /**
     * Create message to get target info.
     *
     * @param targetName	the name of the target to be queried.
     *
     * @return	Record representing the target info request message.
     */
    public javax.resource.cci.Record createGetTargetInfo(String targetName) throws GNVException {

        javax.resource.cci.Record targetInfoRequestRecord = null;

        try {
            IDocument targetInfoRequestMsgDoc = mIWAFFactory.buildDocument();
            com.ibi.adapters.util.ae.AEMessageFactory.getTargetInfo(targetInfoRequestMsgDoc, targetName);
            IWAFRecord iwafRecord = (IWAFRecord)mRecordFactory.createIWAFRecord("input");
            iwafRecord.setIDocument(targetInfoRequestMsgDoc);
            targetInfoRequestRecord = iwafRecord;
        }
        catch (Exception e) {
            throw new GNVIWAFBaseException("rtIWAF000402", new Object[] {targetName}, e);
        }
        return targetInfoRequestRecord;
    }

    /**
     * Create message to get channel info.
     *
     * @param channelName	the name of the channel to be queried.
     *
     * @return	Record representing the channel info request message.
     */
    public javax.resource.cci.Record createGetChannelInfo(String channelName) throws GNVException {

        javax.resource.cci.Record channelInfoRequestRecord = null;

        try {
            IDocument channelInfoRequestMsgDoc = mIWAFFactory.buildDocument();
            com.ibi.adapters.util.ae.AEMessageFactory.getChannelInfo(channelInfoRequestMsgDoc, channelName);
            IWAFRecord iwafRecord = (IWAFRecord)mRecordFactory.createIWAFRecord("input");
            iwafRecord.setIDocument(channelInfoRequestMsgDoc);
            channelInfoRequestRecord = iwafRecord;
        }
        catch (Exception e) {
            throw new GNVIWAFBaseException("rtIWAF000403", new Object[] {channelName}, e);
        }
        return channelInfoRequestRecord;
    }

    /**
     * Create message to get target.
     *
     * @param userParmsRecord	the Record (or IWAFRecord) that holds the user
     * 				parms.
     * @param targetName	the name of the target to be queried.
     * @param useDesigntime	the value passed as the get target sequence.
     *
     * @return	Record representing the target config/metadata request
     * 		message, or null if the target is not found.
     */
    public javax.resource.cci.Record createGetTarget(javax.resource.cci.Record userParmsRecord, String targetName, int useDesigntime)
    throws GNVException {

        javax.resource.cci.Record targetRequestRecord = null;

        try {
            // navigate to target info.
            com.ibi.common.INode targetNode = ((IWAFRecord)userParmsRecord).getIDocument().getRootTree();
            // Only direct "target" children of the root are searched; the first one whose name
            // equals targetName wins, and later duplicates are ignored.
            java.util.ListIterator targetList = targetNode.getAllChildren("target").listIterator();
            boolean gotTarget = false;
            com.ibi.common.INode targetItem = null;
            while ( !gotTarget && (targetList.hasNext()) ) {
                targetItem = (com.ibi.common.INode)targetList.next();
                com.ibi.common.INode targetItemName = (com.ibi.common.INode)targetItem.findChildByName("name");
                // A target entry with no name child is skipped instead of failing the whole
                // search.
                if (targetItemName == null) {
                    continue;
                }
                // A name child with a null value throws here, and that is reported as
                // rtIWAF000404.
                if ( !( targetItemName.getValue().equals(targetName) ) ) {
                    continue;
                }
                else {
                    gotTarget = true;
                }
            }
            // construct message
            if (gotTarget) {
                com.ibi.common.INode targetItemDescriptor = (com.ibi.common.INode)targetItem.findChildByName("descriptor");
                // A matched target with no tid child throws a NullPointerException, which the
                // catch below wraps.
                String targetItemTid = ((com.ibi.common.INode)targetItem.findChildByName("tid")).getValue();
                // The int goes into the message as its decimal text, for example 1 becomes "1".
                String getTargetSequence = Integer.toString(useDesigntime);
                IDocument targetRequestMsgDoc = mIWAFFactory.buildDocument();
                com.ibi.adapters.util.ae.AEMessageFactory.getTarget(targetRequestMsgDoc, targetItemTid, targetItemDescriptor, getTargetSequence);
                IWAFRecord iwafRecord = (IWAFRecord)mRecordFactory.createIWAFRecord("input");
                iwafRecord.setIDocument(targetRequestMsgDoc);
                targetRequestRecord = iwafRecord;
            }
        }
        catch (Exception e) {
            throw new GNVIWAFBaseException("rtIWAF000404", new Object[] {targetName}, e);
        }
        return targetRequestRecord;
    }

    /**
     * Create message to get the component.
     *
     * @param driverName	the name of the driver.
     * @param componentName	the name of the component to be queried.
     * @param getType		the type of the component to be queried.
     * @param componentTid	the id of the component to be returned.
     *
     * @return	Record representing the component config request
     * 		message.
     */
    public javax.resource.cci.Record createGetComponent(String driverName, String componentName, String getType, String componentTid)
    throws GNVException {

        javax.resource.cci.Record componentRequestRecord = null;

        try {
            IDocument componentRequestMsgDoc = mIWAFFactory.buildDocument();
            com.ibi.adapters.util.ae.AEMessageFactory.getComponent(componentRequestMsgDoc, driverName, componentName, getType, componentTid);
            IWAFRecord iwafRecord = (IWAFRecord)mRecordFactory.createIWAFRecord("input");
            iwafRecord.setIDocument(componentRequestMsgDoc);
            componentRequestRecord = iwafRecord;
        }
        catch (Exception e) {
            throw new GNVIWAFBaseException("rtIWAF000405", new Object[] {driverName, componentName, getType, componentTid}, e);
        }
        return componentRequestRecord;
    }

    /**
     * Create message to get the schema.
     *
     * @param driverName	the name of the driver.
     * @param componentName	the name of the component to be queried.
     * @param schemaTid		the id of the component to be returned.
     *
     * @return	Record representing the schema request message.
     */
    public javax.resource.cci.Record createGetSchema(String driverName, String componentName, String schemaTid)
    throws GNVException {

        javax.resource.cci.Record schemaRequestRecord = null;

        try {
            IDocument schemaRequestMsgDoc = mIWAFFactory.buildDocument();
            com.ibi.adapters.util.ae.AEMessageFactory.getSchema(schemaRequestMsgDoc, driverName, componentName, schemaTid);
            IWAFRecord iwafRecord = (IWAFRecord)mRecordFactory.createIWAFRecord("input");
            iwafRecord.setIDocument(schemaRequestMsgDoc);
            schemaRequestRecord = iwafRecord;
        }
        catch (Exception e) {
            throw new GNVIWAFBaseException("rtIWAF000406", new Object[] {driverName, componentName, schemaTid}, e);
        }
        return schemaRequestRecord;
    }

    /**
     * Create message to construct target(s).
     *
     * @param adapterName	the name of the adapter to be used.
     * @param targetName	the name of the target to construct.
     * @param designOptionTitle	the design option name to use in the config.
     * @param targetValues	the map of constructed target values
     * 				from calling app.
     * @param targetRecord	the Record from the call to get the target.
     *
     * @return	Record representing the constructed target info message.
     */
    public javax.resource.cci.Record createSetTargetInfoNew(String adapterName, String targetName, String designOptionTitle, java.util.Map targetValues, javax.resource.cci.Record targetRecord)
    throws GNVException {

        javax.resource.cci.Record targetInfoRequestRecord = null;

        try {
            // navigate to adapter info.
            com.ibi.common.INode driverNode = ((IWAFRecord)targetRecord).getIDocument().getRootTree().findChildByName("adapter");
            if (driverNode == null) {
                throw new GNVIWAFBaseException("rtIWAF000410", new Object[] {adapterName});
            }
            // Only descriptors whose format attribute is "design" are searched; a descriptor with
            // no format attribute makes equals throw, which is wrapped as rtIWAF000407.
            java.util.List descriptorList = (java.util.List)driverNode.getAllChildren("descriptor");
            boolean gotOption = false;
            com.ibi.common.INode descriptorNode = null;
            com.ibi.common.INode optionNode = null;
            int i = 0;
            // The outer loop stops at the first design option that matches, so optionNode stays
            // pointed at that option once gotOption is set.
            while ( (i < descriptorList.size()) && !gotOption ) {
                // get descriptor node
                descriptorNode = (com.ibi.common.INode)descriptorList.get(i);
                if ((descriptorNode.getAttribute("format")).equals("design")) {
                    java.util.List optionList = (java.util.List)descriptorNode.getAllChildren("option");
                    int j = 0;
                    boolean optionFound = false;
                    while ( (j < optionList.size()) && !optionFound ) {
                        // find design option node
                        optionNode = (com.ibi.common.INode)optionList.get(j);
                        String optionTitle = (String)optionNode.getAttribute("title");
                        // A null designOptionTitle matches only an option with no title, and a
                        // non-null one needs an exact, case-sensitive match.
                        if ( ( (optionTitle == null) && (designOptionTitle == null) ) ||
                             ( (optionTitle != null) && optionTitle.equals(designOptionTitle) ) ) {
                            // if option title specified, check for match
                            gotOption = true;
                            // This break leaves only the inner loop; the outer loop then still
                            // runs i++ and stops because gotOption is true.
                            break;
                        }
                        j++;	// option
                    }
                }
                i++;	// descriptor
            }
            if (gotOption) {
                // assign user values
                java.util.List optionNodeGroups = (java.util.List)optionNode.getAllChildren("group");
                for (int i2=0; i2<optionNodeGroups.size(); i2++) {
                    java.util.List optionGroup = (java.util.List)((com.ibi.common.INode)optionNodeGroups.get(i2)).getAllChildren("param");
                    for (int j2=0; j2<optionGroup.size(); j2++) {
                        com.ibi.common.INode paramDescriptorNode = (com.ibi.common.INode)optionGroup.get(j2);
                        // capture & set the param descriptor attributes
                        String attributeName = paramDescriptorNode.getAttribute("name");
                        // Params with no entry in targetValues keep whatever value the descriptor
                        // already had; entries in the map with no matching param are ignored.
                        String attributeValue = (String)targetValues.get(attributeName);
                        if (attributeValue != null) {
                            // Only the param named exactly "password" is encrypted before it is
                            // stored, so other sensitive-looking params go in as given.
                            if (attributeName.equals("password")) {
                                attributeValue = encrypt(attributeName, attributeValue);
                            }
                            paramDescriptorNode.setAttribute("value", attributeValue);
                        }
                    }
                }
                // construct message
                IDocument targetInfoRequestMsgDoc = mIWAFFactory.buildDocument();
                // The matched option node, with the user values already set, is put inside a new
                // design-format descriptor; "new" with a null tid asks for a target to be created.
                com.ibi.adapters.util.ae.AEMessageFactory.setTargetInfo(targetInfoRequestMsgDoc, "new", null, adapterName, targetName, "Composer generated IWAF target", createDescriptor(optionNode, false));
                IWAFRecord iwafRecord = (IWAFRecord)mRecordFactory.createIWAFRecord("input");
                iwafRecord.setIDocument(targetInfoRequestMsgDoc);
                targetInfoRequestRecord = iwafRecord;
            }
            else {
                // This throw is caught by the catch below and thrown again with the same code, so
                // callers see a wrapped exception whose cause also carries rtIWAF000407.
                throw new GNVIWAFBaseException("rtIWAF000407", new Object[] {adapterName, targetName, designOptionTitle});
            }
        }
        catch (Exception e) {
            throw new GNVIWAFBaseException("rtIWAF000407", new Object[] {adapterName, targetName, designOptionTitle}, e);
        }
        return targetInfoRequestRecord;
    }

    /**
     * Utility method to encrypt config passwords.
     *
     * @param paramName		the name of this param.
     * @param paramValue	the value of this param.
     *
     * @return	String containing the encrypted param value.
     */
    private String encrypt(String paramName, String paramValue) {

        String encryptedValue = paramValue;

        // Null or empty values are returned unchanged and are not encrypted.
        if ( (paramValue != null) && (paramValue.length() > 0) ) {
            try {
                // encrypt it!
                encryptedValue = com.syrorio.b2b.ee.httpclient.HTTPConnection.encrypt("", paramValue, 2);
            }
            catch (Exception e) {
                // If encryption fails, only a message is printed and the plain value is returned,
                // so the config is still written without encryption.
                GNVBaseMessage msg = new GNVIWAFBaseMessage("rtIWAF000411", new Object[] {paramName});
                System.err.println(msg.getText());
            }
        }
        return encryptedValue;
    }

    /**
     * Create message to update target.
     *
     * @param adapterName	the name of the adapter to be used.
     * @param targetName	the name of the target to update.
     * @param targetValues	the map of constructed target values
     * 				from calling app.
     * @param targetRecord	the Record from the call to get the target.
     *
     * @return	Record representing the updated target info message.
     */
    public javax.resource.cci.Record createSetTargetInfoUpdate(String adapterName, String targetName, java.util.Map targetValues, javax.resource.cci.Record targetRecord)
    throws GNVException {

        javax.resource.cci.Record targetInfoRequestRecord = null;

        try {
            com.ibi.common.INode targetInfoNode = ((IWAFRecord)targetRecord).getIDocument().getRootTree();

            // navigate to target info.
            java.util.List targetList = targetInfoNode.getAllChildren("target");
            boolean gotTarget = false;
            com.ibi.common.INode targetItem = null;
            int i = 0;
            while ( (i < targetList.size()) && !gotTarget ) {
                // get target item node
                targetItem = (com.ibi.common.INode)targetList.get(i);
                // find embedded target node, which holds the adapter name
                com.ibi.common.INode embeddedTargetNode = (com.ibi.common.INode)targetItem.getAllChildren("target").get(0);
                // find target name node
                com.ibi.common.INode adapterNode = (com.ibi.common.INode)targetItem.findChildByName("name");
                // Both the adapter name from the nested target and the target name must match
                // exactly; a missing name child throws here.
                if ( (embeddedTargetNode.getValue().equals(adapterName)) && (adapterNode.getValue().equals(targetName)) ) {
                    gotTarget = true;
                    break;
                }
                i++;	// target
            }
            if (gotTarget) {
                // get descriptor node
                com.ibi.common.INode descriptorNode = (com.ibi.common.INode)targetItem.findChildByName("descriptor");
                String targetTid = ((com.ibi.common.INode)targetItem.findChildByName("tid")).getValue();
                // assign user values
                java.util.List optionNodeGroups = (java.util.List)descriptorNode.findChildByName("option").getAllChildren("group");
                for (int i2=0; i2<optionNodeGroups.size(); i2++) {
                    java.util.List optionGroup = (java.util.List)((com.ibi.common.INode)optionNodeGroups.get(i2)).getAllChildren("param");
                    for (int j2=0; j2<optionGroup.size(); j2++) {
                        com.ibi.common.INode paramDescriptorNode = (com.ibi.common.INode)optionGroup.get(j2);
                        // capture & set the param descriptor attributes
                        String attributeName = paramDescriptorNode.getAttribute("name");
                        String attributeValue = (String)targetValues.get(attributeName);
                        if (attributeValue != null) {
                            if (attributeName.equals("password")) {
                                attributeValue = encrypt(attributeName, attributeValue);
                            }
                            paramDescriptorNode.setAttribute("value", attributeValue);
                        }
                    }
                }
                // construct message
                IDocument targetInfoRequestMsgDoc = mIWAFFactory.buildDocument();
                com.ibi.adapters.util.ae.AEMessageFactory.setTargetInfo(targetInfoRequestMsgDoc, "update", targetTid, adapterName, targetName, "Composer generated IWAF target", descriptorNode);
                IWAFRecord iwafRecord = (IWAFRecord)mRecordFactory.createIWAFRecord("input");
                iwafRecord.setIDocument(targetInfoRequestMsgDoc);
                targetInfoRequestRecord = iwafRecord;
            }
            else {
                // This throw is wrapped again by the catch below with the same code.
                throw new GNVIWAFBaseException("rtIWAF000408", new Object[] {adapterName, targetName});
            }
        }
        catch (Exception e) {
            throw new GNVIWAFBaseException("rtIWAF000408", new Object[] {adapterName, targetName}, e);
        }
        return targetInfoRequestRecord;
    }

    /**
     * Create message to delete target.
     *
     * @param adapterName	the name of the adapter to be used.
     * @param targetName	the name of the target to delete.
     * @param targetRecord	the Record from the call to get the target.
     *
     * @return	Record representing the deleted target info message.
     */
    public javax.resource.cci.Record createSetTargetInfoDelete(String adapterName, String targetName, javax.resource.cci.Record targetRecord)
    throws GNVException {

        javax.resource.cci.Record targetInfoRequestRecord = null;

        try {
            com.ibi.common.INode targetInfoNode = ((IWAFRecord)targetRecord).getIDocument().getRootTree();

            // navigate to target info.
            java.util.List targetList = targetInfoNode.getAllChildren("target");
            boolean gotTarget = false;
            com.ibi.common.INode targetItem = null;
            int i = 0;
            while ( (i < targetList.size()) && !gotTarget ) {
                // get target item node
                targetItem = (com.ibi.common.INode)targetList.get(i);
                // find embedded target node, which holds the adapter name
                com.ibi.common.INode embeddedTargetNode = (com.ibi.common.INode)targetItem.getAllChildren("target").get(0);
                // find target name node
                com.ibi.common.INode adapterNode = (com.ibi.common.INode)targetItem.findChildByName("name");
                if ( (embeddedTargetNode.getValue().equals(adapterName)) && (adapterNode.getValue().equals(targetName)) ) {
                    gotTarget = true;
                    break;
                }
                i++;	// target
            }
            if (gotTarget) {
                String targetTid = ((com.ibi.common.INode)targetItem.findChildByName("tid")).getValue();
                // construct message
                IDocument targetInfoRequestMsgDoc = mIWAFFactory.buildDocument();
                // A delete needs only the tid and the names; no description or descriptor is sent.
                com.ibi.adapters.util.ae.AEMessageFactory.setTargetInfo(targetInfoRequestMsgDoc, "delete", targetTid, adapterName, targetName, null, null);
                IWAFRecord iwafRecord = (IWAFRecord)mRecordFactory.createIWAFRecord("input");
                iwafRecord.setIDocument(targetInfoRequestMsgDoc);
                targetInfoRequestRecord = iwafRecord;
            }
            else {
                // This throw is wrapped again by the catch below with the same code.
                throw new GNVIWAFBaseException("rtIWAF000409", new Object[] {adapterName, targetName});
            }
        }
        catch (Exception e) {
            throw new GNVIWAFBaseException("rtIWAF000409", new Object[] {adapterName, targetName}, e);
        }
        return targetInfoRequestRecord;
    }

    /**
     * Create message to get the interaction.
     *
     * @param driverName		the name of the driver to be queried.
     * @param interactionName	the name of the interaction to be queried.
     * @param interfaceName	the name of the interface to be queried.
     *
     * @return	Record representing the interaction config/metadata
     * 		request message.
     */
    public javax.resource.cci.Record createGetInteraction(String driverName, String interactionName, String interfaceName)
    throws GNVException {

        javax.resource.cci.Record interactionRequestRecord = null;

        try {
            IDocument interactionRequestMsgDoc = mIWAFFactory.buildDocument();
            com.ibi.adapters.util.ae.AEMessageFactory.getInteraction(interactionRequestMsgDoc, driverName, interactionName, interfaceName);
            IWAFRecord iwafRecord = (IWAFRecord)mRecordFactory.createIWAFRecord("input");
            iwafRecord.setIDocument(interactionRequestMsgDoc);
            interactionRequestRecord = iwafRecord;
        }
        catch (Exception e) {
            // Only the interface name is reported, so an error message does not say which driver
            // or interaction failed.
            throw new GNVIWAFBaseException("rtIWAF000412", new Object[] {interfaceName}, e);
        }
        return interactionRequestRecord;
    }

    /**
     * Create message to run interaction.
     *
     * @param driverName	the name of the driver to be used.
     * @param interactionName	the name of the interaction to run.
     * @param interfaceName	the name of the interface.
     * @param layoutName	the name of the layout.
     * @param runtimeValues	the map of user values from calling app.
     * @param interactionRecord	the Record from the call to get interaction.
     *
     * @return	Record representing the run interaction message.
     */
    public javax.resource.cci.Record createRunInteraction(String driverName, String interactionName, String interfaceName, String layoutName, java.util.Map runtimeValues, javax.resource.cci.Record interactionRecord)
    throws GNVException {

        javax.resource.cci.Record interactionRequestRecord = null;

        try {
            // navigate to interaction node.
            com.ibi.common.INode interactionNode = ((IWAFRecord)interactionRecord).getIDocument().getRootTree();
            // The interaction record must have an interaction node with a descriptor; if either is
            // missing this throws a NullPointerException, reported as rtIWAF000413.
            com.ibi.common.INode descriptorNode = interactionNode.findChildByName("interaction").findChildByName("descriptor");
            java.util.List optionList = (java.util.List)descriptorNode.getAllChildren("param");
            int i = 0;
            // Only direct param children of the descriptor are filled in; values are set as given,
            // with no password encryption, unlike the target paths.
            while ( i < optionList.size() ) {
                // find param node
                com.ibi.common.INode optionNode = (com.ibi.common.INode)optionList.get(i);
                String attributeValue = (String)runtimeValues.get(optionNode.getAttribute("name"));
                if (attributeValue != null) {
                    optionNode.setAttribute("value", attributeValue);
                }
                i++;	// option
            }
            // construct message
            com.ibi.common.INode runInteractionNode = createInteraction(descriptorNode);
            IDocument interactionRequestMsgDoc = mIWAFFactory.buildDocument();
            com.ibi.adapters.util.ae.AEMessageFactory.runInteraction(interactionRequestMsgDoc, driverName, interactionName, interfaceName, layoutName, runInteractionNode);
            IWAFRecord iwafRecord = (IWAFRecord)mRecordFactory.createIWAFRecord("input");
            iwafRecord.setIDocument(interactionRequestMsgDoc);
            interactionRequestRecord = iwafRecord;
        }
        catch (Exception e) {
            throw new GNVIWAFBaseException("rtIWAF000413", new Object[] {interfaceName}, e);
        }
        return interactionRequestRecord;
    }

    /**
     * Utility method to create interaction.
     *
     * @param descriptor	the interaction descriptor to insert in interaction.
     *
     * @return	com.ibi.common.INode containing the interaction node created.
     */
    private com.ibi.common.INode createInteraction(com.ibi.common.INode descriptor)
    throws Exception {

        IDocument interactionDoc = mIWAFFactory.buildDocument();
        // build xml based on passed in functions
        String interactionXml = "<interaction><status code=\"START\"/><descriptor/></interaction>";
        // The interaction starts with status code START; the empty descriptor placeholder is
        // swapped out next.
        interactionDoc.setRootXML(interactionXml);
        // add descriptor to interaction
        interactionDoc.getRootTree().findChildByName("descriptor").replace(descriptor);
        return interactionDoc.getRootTree();
    }

    /**
     * Utility method to create design descriptor.
     *
     * @param option	the design option to insert in design descriptor.
     * @param eventTarget	use the event format instead of the design format
     * 				if true.
     *
     * @return	com.ibi.common.INode containing the design descriptor node
     * 		created.
     */
    private com.ibi.common.INode createDescriptor(com.ibi.common.INode option, boolean eventTarget)
    throws Exception {

        IDocument descriptorDoc = mIWAFFactory.buildDocument();
        // build xml based on passed in values
        String descriptorXml = "<descriptor format=\"design\"><option/></descriptor>";
        if (eventTarget) {
            // The event form differs only in the format attribute; the only caller shown here
            // passes false.
            descriptorXml = "<descriptor format=\"event\"><option/></descriptor>";
        }
        descriptorDoc.setRootXML(descriptorXml);
        // add option to design descriptor
        descriptorDoc.getRootTree().findChildByName("option").replace(option);
        return descriptorDoc.getRootTree();
    }
}
