/*
 * Script wrapper for one HTML form. It copies name, action, target, method and encoding from a
 * GNVHtmlFormInfo, and each setter writes the new value back to the form's DOM element. Elements
 * are built lazily on first need by evaluating each form parameter's XPath against the owning
 * document. That build yields a flat array for indexed access and a name table that getProperty
 * consults before the wrapper's own lookup. Calling submit hands the form DOM and its number to
 * the component's listeners as a page event.
 */
package com.syrorio.b2b.ee.http.rt.js.fesibinding;

import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.ee.http.rt.GNVHtmlFormInfo;
import com.syrorio.b2b.ee.http.rt.GNVHtmlFormParam;
import com.syrorio.b2b.ee.http.rt.GNVHttpPageEvent;
import com.syrorio.b2b.rt.js.fesibinding.GNVESNode;
import com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper;
import javax.xml.transform.TransformerException;
import org.apache.xpath.objects.XNodeSet;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GNVESForm extends GNVESWrapper
{
  private static String id = "form";

  private String msName;
  private String msAction;                    
  private String msMethod;                    
  private String msTarget;
  private String msEncoding;

  private GNVESFormElement[] mElements;

  private GNVHtmlFormInfo mFormInfo;
  private Element mFormDOM;
  /**
   * Maps a field name to its single element wrapper, or a parameter name to a group wrapper when
   * that parameter's XPath matched several named nodes; only getElements fills it.
   */
  private Hashtable mProperties = new Hashtable();
  /**
   * Position of this form, carried in the submit event.
   */
  private int miFormNum;

  public GNVESForm(Evaluator oEval,
                   GNVHtmlFormInfo pFormInfo,
                   Element pFormDOM, int nFormNum)
  {
	  super(null,oEval,true);
    mFormInfo = pFormInfo;
    mFormDOM = pFormDOM;
    miFormNum = nFormNum;

    msName = mFormInfo.getFormName();
    msAction = mFormInfo.getAction();
    msTarget = mFormInfo.getTarget();
    msMethod = mFormInfo.getMethod();
    msEncoding = mFormInfo.getEncoding();
  }	
	public Object getObject()
  {
    return id;
  }
	public String getName()				{ return msName; }
  public void setName(String sName)
  {
    msName = sName;
    mFormDOM.setAttribute("name", msName);
  }
    public String getAction()			{ return msAction; }
    public void setAction(String sAction)		
  { 
    msAction = sAction;
    mFormDOM.setAttribute("action", msAction);
  }
  public String getTarget()
  {
    return msTarget;
  }
  public void setTarget(String sTarget)
  {
    msTarget = sTarget;
    mFormDOM.setAttribute("target", msTarget);
  }
	public String getMethod()
  {
    return msMethod;
  }
	public void setMethod(String sMethod)
  {
    msMethod = sMethod;
    mFormDOM.setAttribute("method", msMethod);
  }
	public String getEncoding()
  {
    return msEncoding;
  }
  /**
   * Stores the encoding and writes it to the form's "encoding" attribute; setEncoding forwards
   * here.
   */
  public void getEncoding(String sEncoding)
  {
    msEncoding = sEncoding;
    mFormDOM.setAttribute("encoding", msEncoding);
  }
  public void setEncoding(String sEncoding)
  {
    getEncoding(sEncoding);
  }
  public Integer getLength() throws EcmaScriptException
  {
      // Forces the lazy element build so the array length is valid.
      getElements();
    return new Integer(mElements.length);
  }
  public GNVESFormElement[] getElements()
    throws EcmaScriptException
  {
    // The array is built once and then reused, so controls added to the DOM after the first call
    // are never picked up.
    if(mElements == null)
    {
      // Retrieve all the elements for this form based on the
      // element xpaths

      Vector vParams = mFormInfo.getParams();
      Vector vElems = new Vector();
      for(int i=0; i<vParams.size(); i++)
      {
        GNVHtmlFormParam fp = (GNVHtmlFormParam)vParams.elementAt(i);
	// A fresh group per parameter gathers that parameter's named elements when its XPath matches
	// more than one node.
	GNVESGroupElement oGE = new GNVESGroupElement(getEvaluator());

        try
        {
          // The cast assumes each parameter's XPath yields a node set.
          XNodeSet elemNodeSet = (XNodeSet)GNVESNode.evalXPath(
            mFormDOM.getOwnerDocument(), fp.getXPathExpression());
          
          NodeList elemNodes = elemNodeSet.nodelist();
        
          for(int j=0; j<elemNodes.getLength(); j++)
          {
            GNVESFormElement oFE =
              GNVESFormElementFactory.createFormElement(
                getEvaluator(),
                (Element)elemNodes.item(j),
                this);
            vElems.add(oFE); // put all elements on the flat list.
	    // Elements without a name stay in the flat list only and cannot be looked up by name.
	    if(oFE.getName().length() > 0)
            {
              // For example, one matching text field is registered under its own name attribute,
              // while three matching radio buttons go into the group, which is then registered
              // under the parameter's name. A later parameter with the same key replaces the
              // earlier entry.
              if(elemNodes.getLength() == 1)
              {
                  // We have a one to one relationship between
                  // name and element. Register by name.
                  mProperties.put(oFE.getName(), oFE);
              }
              else
                  oGE.addElement(oFE);
            }    
          }
          // register Group element by name if there were more than 1 nodes
	  if(oGE.getLength() > 0 )
    	      mProperties.put(fp.getName(), oGE);
        }
	catch(TransformerException te)
	{
	  // On XPath failure mElements stays null, so the next call rebuilds from scratch, though
	  // entries already put into mProperties remain.
	  throw new EcmaScriptException(te.getMessage());
	}
      }
      // Now allocate the element array and fill it with the FE's
      mElements = new GNVESFormElement[vElems.size()];
      // Copies the collected wrappers in document-match order, parameter by parameter.
      for(int i=0; i<mElements.length; i++)
      {
        mElements[i] = (GNVESFormElement)vElems.elementAt(i);
      }
    }
    return mElements;
  }
  public GNVESFormElement getElements(int nIndex)
    throws EcmaScriptException
  {
    GNVESFormElement[] oElements = getElements();
    // The index is not checked here, so a value outside 0..length-1 throws
    // ArrayIndexOutOfBoundsException.
    return (GNVESFormElement)oElements[nIndex];
  }
  public ESValue getProperty(String propertyName, int hint)
      throws EcmaScriptException
  {
      ESValue retVal;
      // The build runs first so named fields resolve; for example, form.user returns the wrapper
      // for the element named user, and any name not in the table falls back to the wrapper's own
      // lookup.
      getElements();
      Object obj = mProperties.get(propertyName);
      if(obj == null)
          retVal = super.getProperty(propertyName, hint);
      else
          retVal = (ESValue)obj;
      return retVal;
  }

  public void submit()
  {
    // Raises event type 5 with the form DOM and form number; this method itself only notifies the
    // component's listeners.
    GNVHttpPageEvent oEvent =
      new GNVHttpPageEvent(5, mFormDOM, miFormNum);
    mFormInfo.getComponent().updateActionListeners(oEvent);
  }
}
