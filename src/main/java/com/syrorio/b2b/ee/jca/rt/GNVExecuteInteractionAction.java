package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.action.GNVDefaultAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

/**
 * The GNVExecuteInteractionAction class implements an action that executes
 * an adapter interaction.
 * 
 */
public class GNVExecuteInteractionAction extends GNVDefaultAction {

  /**
   * The parent action reference
   */
  GNVInteractionAction mParentInteractionAction = null; 
  /**
   * Constructor.
   * 
   * @param sActionTypeName - the action type name (for xml processing only)
   * @param pparent - the parent component
   */
  public GNVExecuteInteractionAction(String sActionTypeName, GNVActionComponent pparent) {
    super(sActionTypeName, pparent);

  }

  /**
   * Constructor.
   * 
   * @param sActionTypeName - the action type name (for xml processing only)
   * @param pparent - the parent component
   * @param node - the element containing xml
   */
  public GNVExecuteInteractionAction(String sActionTypeName, GNVActionComponent pparent, Element node) {
    super(sActionTypeName, pparent, node);


  }

  /**
   * Constructor.
   * 
   * @param that - the action to copy
   */
  public GNVExecuteInteractionAction(GNVExecuteInteractionAction that) {
    super(that.getActionTypeName(), that);
    // A copy shares the same parent interaction action reference.
    setParentInteractionAction(that.getParentInteractionAction());

  }

  /**
   * readFromDOM.
   * 
   * @param node - the element containing xml
   */
  protected boolean readFromDOM(Element node) {
    // Reads nothing from the element and always reports success.
    boolean bAssigned = true;

    return bAssigned;
  }

  /**
   * writeObjectToDOM.
   * 
   * @param parentNode - the element parent
   * @return Element
   */
  public Element writeObjectToDOM(Element parentNode) {
    // Adds nothing and returns the parent element itself.
    Element gellement = parentNode;

    return gellement;
  }

  /**
   * getDescription.
   * 
   * @return String description
   */
  public String getDescription() {
    StringBuffer sbDesc = new StringBuffer("Execute");
    
   sbDesc.append(new StringBuffer("<PROPERTY Name=Execute>").toString());
  
    sbDesc.append(new StringBuffer("</PROPERTY>").toString());

    return sbDesc.toString();
  }


  
  /**
   * apply.
   * 
   * This method executes the interaction through the adapter
   * 
   * @exception GNVException
   */
  public void apply() throws GNVException {

    IGNVAdapterInterface adapter = getInitGNVAdapter();
    // Execution is delegated entirely to the adapter held on the component's connection.
    adapter.execute(this); 
  }
  

  
  /**
   * clone.
   * 
   * This method clones this object
   * 
   * @return a new copy of this object.
   */
 public Object clone() {

    return new GNVExecuteInteractionAction(this);
  }

  /**
   * find.
   * 
   * This method returns a particular element from the current factory
   * 
   * @param su8name
   * @return IGNVGemAction - the found action
   */
  public IGNVGemAction find(String su8name) {

    // Always returns null.
    return null;
  }

  public GNVAdapterComponent getAdapterComponent() {
    return (GNVAdapterComponent)this.getComponent();
  }

  public Object getConnectionHandler() throws GNVException {
    return getAdapterComponent().getConnection();
  }

  /**
   * getInitGNVAdapter.
   * 
   * This method gets the initialized adapter instance (for runtime use within scripts);
   * 
   * @return IGNVAdapterInterface - the adapter instance
   * @exception GNVException
   */
  public IGNVAdapterInterface getInitGNVAdapter() throws GNVException {
    IGNVAdapterInterface iadapter = null;
    Throwable t = null;

    try {
        //Get the init adapter stored on the connection
        GNVAdapterConnection conn = (GNVAdapterConnection)((GNVAdapterComponent)getComponent()).getConnectionInfo();
        iadapter = conn.getInitAdapter(getXObjectFactory());

    } catch (Throwable e) {
        t = e;

    } finally {
      if (t != null) {
        // Any failure, including a cast error, is rethrown as rtJCA001101 with the cause kept.
        throw new GNVAdapterException("rtJCA001101", t);
      }
    }
    return iadapter;
  }

  public GNVInteractionAction getParentInteractionAction() {
    return mParentInteractionAction;
  }

  public void setParentInteractionAction(GNVInteractionAction action) {
    mParentInteractionAction = action;
  }

  /**
   * This action can never be deleted.
   */
  public boolean isDeletableAction(){
    return false;
  }
}
