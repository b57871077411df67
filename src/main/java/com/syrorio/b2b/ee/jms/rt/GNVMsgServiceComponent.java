package com.syrorio.b2b.ee.jms.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.action.IGNVActionVisitor;
import com.syrorio.b2b.rt.action.IGNVGemAction;

/**
 * This class implements the message service component.
 * At runtime, this class is used to start and stop the
 * connection and to get the message consumer of the
 * receiving message map it contains.
 */
public class GNVMsgServiceComponent extends GNVMsgComponent {

	/**
	 * Reported as the minor version of this component.
	 */
	private static final int CURRENT_JMS_SERVICE_VERSION_NUMBER = 1;

	// the flag is used to indicate the if this service comp is MDB or not
	private boolean mbIsMDB = false;

	/**
	 * Method getMinorVersionNumber.
	 * @return int
	 */
	protected int getMinorVersionNumber() {
		return CURRENT_JMS_SERVICE_VERSION_NUMBER;
	}
	
	
	/**
	 * Creates a message service component.
	 * @throws GNVException
	 */
	public GNVMsgServiceComponent(GNVXObjectFactory factory, String compName) throws GNVException {
		super(factory, compName);
	}
	/**
	 * This method reads from the Dom
	 */
	public org.w3c.dom.Element readFromDOM(org.w3c.dom.Element external_DOMSource) {
		return super.readFromDOM(external_DOMSource);
	}
	/**
	 * This method writes to the Dom
	 */
	public org.w3c.dom.Element writeToDOM(
		org.w3c.dom.Element external_DOMSource) {
		return super.writeToDOM(external_DOMSource);
	}
	
	
	/**
	 * Called to actually run the component.
	 * @exception GNVException 
	 */
	public void execute() throws GNVException {
	    super.execute();
	} 


	/**
	 * Return true if the connection should be released on finish execute.
	 * Since there is only one receive msg map and it may continually receive
	 * message, connection should not be released here
	 * @return boolean
	 */
	public boolean releaseConnectionOnFinishExecute()
	{
		// The single receive map may keep receiving messages, so the connection must outlive one
		// run.
		return false;
	}


	/**
	 * Method to close any provider related resources like connections
	 * @exception GNVException 
	 */
	public void closeProviderResources() throws GNVException  {
		getGNVProvider().closeProviderResources();
	}					

	
	/**
	 * Start the receive connect and message consumer.
	 * @exception GNVException 
	 */
	public void startConnection(Object connectionHandler) throws GNVException
	{
		getGNVProvider().startConnection(connectionHandler);
	}
	
	/**
	 * Stop the receive connect and message consumer.
	 * @exception GNVException 
	 */
	public void stopConnection(Object connectionHandler) throws GNVException
	{
		getGNVProvider().stopConnection(connectionHandler);

	}

	/**
	 * Get JMS messagConsumer from which message can be gotten
	 * @return Object - returns the message consumer object
	 */
	public Object getMessageConsumer(Object connectionHandler) throws GNVException {

		// A null handler keeps whatever handler the connection info already holds.
		if(connectionHandler != null){
			getConnectionInfo().setConnectionHandler(connectionHandler);
		}
		
		Object messageConsumer = null;

		// Validate the Message Map Action
		GNVReceiveMsgMapAction msgAction = getReceiveMsgAction();
		if (msgAction == null) {
			throw new GNVMsgServiceException("rtMSG000101");
		}

		// Validate the InitialProvider
		IGNVMsgProviderFactory initProvider = getGNVInitProvider();
		if (initProvider == null) {
			throw new GNVMsgServiceException("rtMSG000102");
		}

		// get the messageconsumer
		messageConsumer = initProvider.getMessageConsumer(msgAction);
		if (messageConsumer == null) {
			throw new GNVMsgServiceException("rtMSG000103");
		}

		return messageConsumer;
	}
	

	/**
	 * Set the current message in the wrapper.
	 * @param message
	 * @exception GNVException 
	 */
	public void setCurrentMessage(Object message) throws GNVException
	{
		// lookup the message action in the tree 
		GNVReceiveMsgMapAction msgAction = getReceiveMsgAction();
		if (msgAction == null) {
			throw new GNVMsgServiceException("rtMSG000101");
		}

		getGNVProvider().setCurrentMessage(msgAction, message);
	}
	
	
	/**
	 * parse through the action tree and find the Receive Message Map
	 * @return the enabled receive message map action, or null if there is none
	 */
	public GNVReceiveMsgMapAction getReceiveMsgAction()
	{
		GNVMsgActionFindHelper helper = new GNVMsgActionFindHelper();
		getActionModel().getActionRoot().traverseActions(helper);
		// If several enabled receive maps exist, the last one visited is returned.
		return helper.getReceiveAction();
	}
	
	/**
	 * parse through the action tree and check whether a Receive Message Map
	 * can be added
	 * @return true if there is no enabled receive message map yet
	 */
	public boolean canAddReceiveMsgAction()
	{
		GNVMsgActionFindHelper helper = new GNVMsgActionFindHelper();
		getActionModel().getActionRoot().traverseActions(helper);

		//only allow to add one receive message map
		boolean canAdd = true;
		
		// Only enabled receive maps are counted, so a disabled one does not block adding another.
		if(helper.getReceiveMsgActionCount() > 0)
		{
			canAdd = false;
		}
		
		return canAdd;
	}
	
	
	/**
	 * Tells if this service component can be saved: it must contain exactly one
	 * enabled receive message map and only actions valid in a service component.
	 * @return boolean
	 */
	public boolean canSaveComponent()
	{
		GNVMsgActionFindHelper helper = new GNVMsgActionFindHelper();
		getActionModel().getActionRoot().traverseActions(helper);		
		
		boolean result = true;
		
		// Zero or more than one enabled receive map both block saving.
		if(helper.getReceiveMsgActionCount() != 1)
		{
			//only allow to save one receive msg map in a service component
			result = false;	
		}
		
		
		if(!helper.hasOnlyValidActions())
		{
			result = false;	
		}
		
		return result;
		
	}
	

	/**
	 * Action visitor that collects the receive message map and checks
	 * the actions of this component.
	 */
	class GNVMsgActionFindHelper implements IGNVActionVisitor
	{
		private int miCount = 0;
		private boolean mbOnlyValidActions = true;
		private GNVReceiveMsgMapAction mReceive = null;
		
		/**
		 * Visit an action
		 */
		public boolean processAction(IGNVGemAction action) 
		{
			if(action instanceof GNVMsgAction) {
				// Disabled receive maps are neither counted nor treated as invalid.
				if((action instanceof GNVReceiveMsgMapAction) && action.isEnabledAction())
				{
					mReceive = (GNVReceiveMsgMapAction)action;
					miCount++;					
				} else if (action instanceof GNVBrowseMsgMapAction) {
					// Browse maps cannot run inside a service component.
					mbOnlyValidActions = false;	
				}
			} else if (action instanceof GNVMsgTransactionAction) {
				// Transaction actions are valid only when the component allows local transactions.
				if (!isLocalTranactionAllowed()) {
					mbOnlyValidActions = false;
				}
			}
			
			// Always returns true, so the whole tree is visited.
			return true;
		}		
		
		/**
		 * Gets the Receive Action found 
		 */
		public GNVReceiveMsgMapAction getReceiveAction()
		{
			return mReceive;
		}
		
		/**
		 * Accessor for the Message Map Action count
		 */
		public int getReceiveMsgActionCount()
		{
			return miCount;
		}
		
		/**
		 * Method indicating if this component only
		 * contains valid message actions that can
		 * execute OK within a service component.
		 */
		public boolean hasOnlyValidActions()
		{
			return mbOnlyValidActions;			
		}
	}
	
	/**
	 * @return Returns the mbIsMDB.
	 */
	public boolean isMDB() {
		return mbIsMDB;
	}
	/**
	 * @param isMDB The mbIsMDB to set.
	 */
	public void setMDBFlag(boolean isMDB) {
		this.mbIsMDB = isMDB;
	}
}
