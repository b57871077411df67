package com.syrorio.b2b.ee.jms.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.action.GNVDefaultAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

/**
 * The send step of a send message map action. Applying it hands the message
 * to the initialized provider; it cannot be deleted.
 */

public class GNVSendMsgAction extends GNVDefaultAction
{
    /**
     * Set by the owning send map action after construction; it may be null until then.
     */
    GNVSendMsgMapAction mParentSendAction = null;

    /**
     * Customized constructor for GNVSendMsgAction object.
     * 
     * @param aTag
     *            The tag of action
     * @param aComp
     *            The component for this object
     */
    public GNVSendMsgAction(String aTag, GNVActionComponent aComp)
    {
        super(aTag, aComp);
    }

    /**
     * Customized constructor for GNVSendMsgAction object.
     * 
     * @param aTag
     *            The tag of action
     * @param aComp
     *            The component for this object
     * @param element
     *            The DOM document Element representing the state of the object
     */
    public GNVSendMsgAction(String aTag, GNVActionComponent aComp, Element element)
    {
        super(aTag, aComp, element);
    }

    public GNVSendMsgAction(GNVSendMsgAction action)
    {
        // The parent reference is shared, not cloned; the new map action's constructor resets it.
        super(action.getActionTypeName(), action);
        setParentSendAction(action.getParentSendAction());
    }

    /**
     * Nothing is stored: this action holds no state of its own.
     */
    protected boolean readFromDOM(Element element)
    {
        return true;
    }

    /**
     * Writes nothing, because the send step is rebuilt by its parent rather than read back.
     */
    public Element writeObjectToDOM(Element element)
    {
        return element;
    }

    /**
     * Returns a user-visible description of this action
     */
    public String getDescription()
    {
        return new GNVMsgMessage("rtMSG001111", new Object[]
        { "<PROPERTY Name=Send></PROPERTY>" }).getText();
    }

    /**
     * Execute the send behavior for the Action.
     */
    public void apply() throws GNVException
    {
        // Any failure while getting the provider surfaces as GNVMsgException with the cause
        // attached.
        IGNVMsgProviderFactory gnvFactory = getInitGNVProvider();

        gnvFactory.send(this);

    }

    /**
     * Overriden clone method.
     */
    public Object clone()
    {
        return new GNVSendMsgAction(this);
    }

    /**
     * Overriden find method, ends recursion.
     */
    public IGNVGemAction find(String stringpath)
    {
        // Returns null so that path searches stop at this leaf.
        return null;
    }

    /**
     * Return our factory
     * 
     * @return the initialized provider factory of the component's connection
     * @throws GNVException
     */
    public IGNVMsgProviderFactory getInitGNVProvider() throws GNVException
    {
        IGNVMsgProviderFactory gnvFactory = null;

        try
        {
            gnvFactory = ((GNVMsgConnection) getMsgComponent().getConnectionInfo())
                    .getInitProvider(getXObjectFactory());
        }
        catch (Throwable exc)
        {
            throw new GNVMsgException("rtMSG000408", exc);
        }

        return gnvFactory;
    }

    public GNVMsgComponent getMsgComponent()
    {
        return (GNVMsgComponent) getComponent();
    }

    public Object getConnectionHandler() throws GNVException
    {
        // This should be the connection object
        return getMsgComponent().getConnection();
    }

    public GNVSendMsgMapAction getParentSendAction()
    {
        return mParentSendAction;
    }

    public void setParentSendAction(GNVSendMsgMapAction action)
    {
        mParentSendAction = action;
    }

    /**
     * The send step is fixed between the before and after lists.
     */
    public boolean isDeletableAction()
    {
        return false;
    }
}
