package com.syrorio.b2b.ee.http.rt;

import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Exceptions.EcmaScriptException;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.action.GNVDefaultAction;

import org.w3c.dom.Element;

public class GNVSetFrameAction extends GNVDefaultAction
{
  private String msURL = ""; /* The URL for this action  */
  private String msName = ""; /* The Name for this action  */
  private String msDisplayName = ""; /* The display name for this action  */

  //##########################################
  // ctors
  //##########################################
  public GNVSetFrameAction( String sTypeName, GNVActionComponent oComponent )
  {
    super( sTypeName, oComponent );
  }
  public GNVSetFrameAction( String sTypeName, GNVActionComponent oComponent,
                            Element oDOM )
  {
    super( sTypeName, oComponent, oDOM );
    readFromDOM( oDOM );
  }
  public GNVSetFrameAction( GNVSetFrameAction oAction )
  {
    // Copies the three fields; this is how clone() gets an independent action.
    super( oAction.getActionTypeName(), oAction );
    setURL( oAction.getURL() );
    setName( oAction.getName() );
    setDisplayName( oAction.getDisplayName() );
  }
  /***************************************************************************
  * Sets the properties of the action from an xml element in the repository.
  ***************************************************************************/
  protected boolean readFromDOM( Element oDOM )
  {
    // Missing sub-elements read as empty strings, so an action with no stored data ends up with
    // empty URL, name and display name.
    Element eSetFrameAction = GNVBase.getSubElement( oDOM, "SETFRAMEACTION" );
    setURL( GNVBase.getSubElementString(eSetFrameAction,"FRAMEURL", "") );
    setName( GNVBase.getSubElementString(eSetFrameAction,"FRAMENAME", "") );
    setDisplayName( GNVBase.getSubElementString(eSetFrameAction,"FRAMEDISPNAME", "") );
    return true;
  }
  /***************************************************************************
  * Save a GNVSetFrameAction to the dom.
  ***************************************************************************/
  public Element writeObjectToDOM( Element oDOM )
  {
    // Create the common elements
    super.writeObjectToDOM( oDOM );
    
    Element oSetFrameAction;
    oSetFrameAction = GNVBase.createSubElement( oDOM, "SETFRAMEACTION" );
    GNVBase.createSubElement( oSetFrameAction, "FRAMEURL", getURL() );
    GNVBase.createSubElement( oSetFrameAction, "FRAMENAME", getName() );
    GNVBase.createSubElement( oSetFrameAction, "FRAMEDISPNAME", getDisplayName() );
    return oSetFrameAction;
  }
  //##########################################
  // getHttpComponent
  //##########################################
  GNVHttpComponent getHttpComponent()
  {
    return (GNVHttpComponent)getComponent();
  }
  //##########################################
  // getDescription
  //##########################################
  public String getDescription()
  {
    // The display name is wrapped in a PROPERTY tag before it is passed into the message text.
    return new GNVHtmlMessage("rtHTML000303",new Object[]{
      "<PROPERTY Name=FrameName>" + getDisplayName() + "</PROPERTY>"}).getText();
  }
  /***************************************************************************
  * Makes the named frame the current screen and notifies the listeners.
  ***************************************************************************/
  public void apply() throws GNVException
  {
    // Event code 4 is sent to listeners on the normal path; a general failure switches it to 3
    // before the finally block reports it.
    int iEvent = 4;

    GNVHttpResult oRootResult = this.getHttpComponent().getRootResult();
    GNVHttpResult oResult = null;
    try
    {
      if ( oRootResult == null )
      {
        throw new GNVHttpException( "rtHTML000301" );
      }
      // The frame name is evaluated as an expression first, so it may be computed at run time
      // rather than taken literally.
      String sFrameName = getComponent().evaluateExpression( msName );
      oResult = oRootResult.getHttpResultByName( sFrameName );
      if( oResult == null )
      {
        throw new GNVHttpException( "rtHTML000302", new Object[]{sFrameName} );
      }
      getHttpComponent().setCurrentFrameResult( oResult );
      //
      // Save the current screen
      //
      getHttpComponent().getHTMLScreenDocument().setDocument( oResult.getDocument() );
      getHttpComponent().getHTMLScreenDocument().setHttpResult( oResult );
      String sURL = oResult.getOriginalURL();
      getHttpComponent().setScreenURL( sURL );
      // The query string is cut off only for the URL exposed to scripts; the screen URL set just
      // above keeps the full original URL.
      int iOffset = sURL.indexOf( "?" );
      if( iOffset >= 0 )
      {
        sURL = sURL.substring( 0, iOffset );
      }
      // Expose the page text and URL to the script engine in use.
      if( GNVXObject.evaluateViaRhino())
      {
          getComponent().unRegisterObject( "HTMLText" );
          getComponent().unRegisterObject( "HTMLURL" );    
          
          getComponent().registerObject( "HTMLText", oResult.getDataString() );
          getComponent().registerObject( "HTMLURL", sURL );  
      }
      else
      {
          // The FESI path puts the values on the evaluator's global object as hidden properties.
          ESObject oESGlobalObj = 
              getComponent().getEvaluator().getEvaluator().getGlobalObject();

          oESGlobalObj.putHiddenProperty( "HTMLText", 
                                          new ESString(oResult.getDataString()) );
          oESGlobalObj.putHiddenProperty( "HTMLURL", 
                                          new ESString(sURL) );
      }
    }
    catch(EcmaScriptException ese)
    {
        // A script engine error is only printed; the event code stays 4 and the listeners are
        // still notified.
        ese.printStackTrace();
    }
    catch( Exception oException )
    {
      iEvent = 3;
      throw new GNVHttpException( "rtHTML000200", oException );
    }
    finally
    {
      // If no result, use the URL of this action
      if ( oResult == null )
        oResult = new GNVHttpResult( msURL, this.getHttpComponent() );

      // Generate an event for this screen
      GNVHttpPageEvent oEvent = new GNVHttpPageEvent(iEvent,oResult);
      this.getHttpComponent().updateActionListeners( oEvent );
    }
  }
  /**
   * getURL
   *
   * @return The URL for this action to process.
   */
  public String getURL()
  {
    return msURL;
  }
  /**
   * setURL
   *
   * @param sURL The URL for this action to use.
   */
  public void setURL( String sURL )
  {
    msURL = sURL;
  }
  /**
   * getName
   *
   * @return The name of the frame to set focus to.
   */
  public String getName()
  {
    return msName;
  }
  /**
   * setName
   *
   * @param sName The name of the frame to use.
   */
  public void setName( String sName )
  {
    msName = sName;

    // A blank display name follows the name. The copy constructor and readFromDOM set the name
    // before the display name, so a stored display name still wins.
    if(msDisplayName == null || msDisplayName.trim().length() == 0)
    {
      msDisplayName = msName;
    }
  }
  /**
   * getDisplayName
   *
   * @return The display name of the frame to set focus to.
   */
  public String getDisplayName()
  {
    return msDisplayName;
  }
  /**
   * setDisplayName
   *
   * @param sDisplayName The display name of the frame to use.
   */
  public void setDisplayName( String sDisplayName )
  {
    msDisplayName = sDisplayName;
  }
  //##########################################
  // clone 
  //##########################################
  public Object clone()
  {
    return new GNVSetFrameAction( this );
  }
}
