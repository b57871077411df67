/*
 * Runs the JavaScript embedded in a fetched HTML page against a browser-like object model and,
 * when scripts write into the document, rebuilds the page data with that output in place of the
 * script blocks. The constructor creates the script component and installs the window, document,
 * location and navigator objects for either the FESI evaluator or Rhino, depending on
 * GNVXObject.evaluateViaRhino(). preProcessScriptTags pairs each DOM script element, in order,
 * with the next <script> block found in the raw page text. It strips HTML comment markers from the
 * script body, evaluates it, and collects the document's write buffer. executeScript and
 * executeObjectScript evaluate further expressions on the same component, so globals left by page
 * scripts stay visible to them.
 */
package com.syrorio.b2b.ee.http.rt;

import FESI.Data.ESObject;
import FESI.Data.FunctionPrototype;
import FESI.Data.ObjectPrototype;
import FESI.Interpreter.Evaluator;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.ee.http.rt.js.IGNVJSHTMLDocument;
import com.syrorio.b2b.ee.http.rt.js.fesibinding.GNVESHTMLDocument;
import com.syrorio.b2b.ee.http.rt.js.fesibinding.GNVESNavigator;
import com.syrorio.b2b.ee.http.rt.js.fesibinding.GNVESWindow;
import com.syrorio.b2b.ee.http.rt.js.fesibinding.GNVHttpOptionObject;
import com.syrorio.b2b.ee.http.rt.js.rhinobinding.GNVRhinoBrowserScope;
import com.syrorio.b2b.ee.http.rt.js.rhinobinding.GNVRhinoImage;
import com.syrorio.b2b.ee.http.rt.js.rhinobinding.GNVRhinoOptionElement;
import com.syrorio.b2b.ee.http.rt.js.rhinobinding.GNVRhinoWindow;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVScriptComponent;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoScope;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Instances of this class supply parse and execution of javascript method with
 * parsed HTML page.
 */

public class GNVHttpScriptProcessor {
/**
 * Page result that supplies the raw bytes, encoding, base URL and parsed DOM, and whose data is
 * replaced when scripts write output.
 */
GNVHttpResult mResult;

/**
 * Its reparse flag and write buffer decide whether preProcessScriptTags splices script output into
 * the page.
 */
private IGNVJSHTMLDocument mJSDoc; // window.document
/**
 * Null until setupScriptDocument runs, which the constructor always does.
 */
private GNVHttpScriptComponent mHttpScriptComponent=null;

// Debugging Aids
private int miErrorNum=0; // testing file num written

  /**
   * Script component for browser pages: its Rhino scope is a browser scope, and each context it
   * hands out is prepared with the Image and Option constructors.
   */
  static class GNVHttpScriptComponent extends GNVScriptComponent {
    private final GNVHttpScriptProcessor processor;
	GNVHttpScriptComponent(GNVHttpScriptProcessor parent, GNVXObjectFactory pParent)
	{
		super(pParent, "script");
        processor = parent;
	}

  /**
   * The constructors are registered again on every call instead of once, so each context returned
   * has them in the shared script scope.
   */
  public Context getJSContext() throws GNVException {
    Context cx = super.getJSContext();
    // register the Image and Option browser objects in the script scope
    GNVRhinoImage.init(cx, getScriptScope(), false);
    GNVRhinoOptionElement.init(cx, getScriptScope(), false);
    // run scripts in interpreted mode
    cx.setOptimizationLevel(-1);
    return cx;
  }
    
  /**
   * Replaces the default scope factory so scripts see browser globals, built from the same object
   * factory as the component.
   */
  protected GNVRhinoScope createRhinoScope(){
    return new GNVRhinoBrowserScope(getGNVXObjectFactory());
  }

}  

/**
 * Setup runs at once, so a processor that constructs without a GNVHttpException already has its
 * window and document objects in place.
 */
public GNVHttpScriptProcessor(GNVHttpResult result) throws GNVHttpException
{
    mResult = result;
    setupScriptDocument();
}

private void setupScriptDocument() throws GNVHttpException
{
	// The null check makes a second call a no-op, so the window objects are installed only once
	// per processor.
	if ( mHttpScriptComponent == null )
	{
		try
		{
			GNVXObjectFactory x = mResult.getHttpComponent().getGNVXObjectFactory();
			mHttpScriptComponent = new GNVHttpScriptComponent(this,x);
			// FESI branch: window, location, document and navigator become hidden properties of
			// the evaluator's global object; the Rhino branch registers only the window, and the
			// result keeps a reference to it.
			if(!GNVXObject.evaluateViaRhino()){
				GNVESNavigator jsNav= (GNVESNavigator) 
					  mResult.getHttpComponent().getJSNavigator();
					        
				Evaluator evaluator = 
					     mHttpScriptComponent.getEvaluator().getEvaluator();

				ESObject eso = evaluator.getGlobalObject();
				// The FESI window is named with the result name, while the Rhino window below
				// takes the result target.
				GNVESWindow win = new GNVESWindow(evaluator, null, mResult.getName(), mResult);   
				mJSDoc = win.getDocument();
				eso.putHiddenProperty("window", win);          // window
				eso.putHiddenProperty("location", win.getLocation()); //location
				// This cast requires the FESI window's document to be a GNVESHTMLDocument;
				// otherwise the ClassCastException is wrapped by the catch below.
				eso.putHiddenProperty("document",(GNVESHTMLDocument)mJSDoc);
				eso.putHiddenProperty("navigator", jsNav);
				
				ObjectPrototype op = (ObjectPrototype)evaluator.getObjectPrototype();
				FunctionPrototype fp = (FunctionPrototype)evaluator.getFunctionPrototype();
				// Adds an Option constructor to the FESI global scope, built on the evaluator's
				// object and function prototypes.
				GNVHttpOptionObject.makeOptionObject(evaluator,op,fp);
			}else{
				GNVRhinoWindow win = 
				               new GNVRhinoWindow(mHttpScriptComponent.getScriptScope(), 
							          null, mResult.getTarget(), mResult);
				mJSDoc = win.getDocument();
				mHttpScriptComponent.registerObject("window",win);          // window
				mResult.setRhinoWindow(win);
			}
		}
		catch (Exception e)
		{
		    // Every setup failure, checked or runtime, reaches callers as a single
		    // GNVHttpException carrying the cause.
		    throw new GNVHttpException("error" ,e);
		}
	}
}

/**
  * Gets the indexof the next tag
  * @param tag  String
  * @param source source HTML 
  * @param fromIndex starting point full start tag
  */
private int getStartTagIndex(String tag, String source, int fromIndex)
{int which = -1;
 int ui; // position of upper tag
 int li; // position of lower tag
	// Only the all-upper and all-lower spellings are searched, and the earlier hit wins, or -1 if
	// neither occurs; e.g. "<SCRIPT>..<script>" with tag "<script" from 0 gives ui=0 and li=10, so
	// 0.
	ui = source.indexOf(tag.toUpperCase(), fromIndex);
	li = source.indexOf(tag.toLowerCase(), fromIndex);
	if (ui == -1)
		which = li;
	else if (li == -1)
		which = ui;
	else if (ui < li)
        which = ui;
    else
        which = li;
	return which;
}

/**
  * Get indexof end tag
  * @param tag  String
  * @param source source HTML 
  * @param fromIndex starting point full start tag
  * @returns indexof ending tag
  */

private int getEndTagIndex(String tag, String source, int fromIndex)
{int which = -1;
 int ui; // position of upper tag
 int li; // position of lower tag
	// Same rule as getStartTagIndex, with a negative start clamped to 0 so the -1 default of
	// getEnclosingEndTagIndex searches from the beginning.
	ui = source.indexOf(tag.toUpperCase(),  Math.max(fromIndex,0));
	li = source.indexOf(tag.toLowerCase(),  Math.max(fromIndex,0));
	if (ui == -1)
		which = li;
	else if (li == -1)
		which = ui;
	else if (ui < li)
		which = ui;
	else
		which = li;
	return which;
}


/**
  * @param tag  String
  * @param source source HTML 
  * @returns indexof ending tag
  */
private int getEnclosingEndTagIndex(String tag, String source) {
	// Passing -1 makes the first searches begin at index 0.
	return getEnclosingEndTagIndex(tag, source, -1);
}
/**
  * @param tag  String
  * @param source source HTML 
  * @param fromIndex starting point full tag
  * @returns indexof ending tag
  */
private int getEnclosingEndTagIndex(String tag, String source, int fromIndex) 
{int opentags = 0; // opened tags
 // Each start tag found before the next end tag raises the count and restarts the search just past
 // it, and each end tag lowers it. With the "</script>" tag used in this file, both searches hit
 // the same index, so one pass returns the first match after fromIndex, or -1.
 int closeIndex = fromIndex; // close tag
 int openIndex;

	do
	{
		openIndex = getStartTagIndex(tag, source, closeIndex+1);
		closeIndex = getEndTagIndex(tag, source, closeIndex + 1);
		if (openIndex >= 0 && openIndex < closeIndex)
		{
			opentags++;
			closeIndex = openIndex;
		}
		else
		{
			opentags--;
		}
	}
	while (opentags > 0);
	return closeIndex;
}

/**
  * @param rawHTML source HTML 
  * @returns HTML without no scripts
  */
public String clearNoscript(String rawHTML)
{
	// Rebuilds the page without <noscript>...</noscript> blocks; e.g. "ab<noscript>x</noscript>cd"
	// gives start 2 and end 13, so i becomes 24 and the result is "abcd".
	StringBuffer ret = new StringBuffer();
int snoscripttag = -1; // start position of NoScript tag
int enoscripttag = -1; // end position of noscript tag
int i =0;// current index

	while ( (snoscripttag= getStartTagIndex("<noscript",rawHTML,i)) > 0)
	{
		//  add the text preceding the NoScript tag
		  ret.append(rawHTML.substring(i, snoscripttag));
		//  find stop tag past this noscript tag
		   enoscripttag = getEndTagIndex("</noscript>", rawHTML, snoscripttag);
		   // An unclosed noscript tag stops the loop, and the text from that tag onward is kept
		   // unchanged.
		   if (enoscripttag < 0)
		   {
		       i = snoscripttag;
		       break;
		   }
		//  make the next start search from what's after the stop
		    i = Math.min( enoscripttag + "</noscript>".length() , rawHTML.length()-1);
    } // while snoscripttag
	if (i < rawHTML.length()-1)
	  ret.append(rawHTML.substring(i));
	return ret.toString();
}

public boolean preProcessScriptTags()
{
	// Returns false with the page data untouched when there is no root element or no script
	// element.
	Element el = mResult.getDocument().getDocumentElement();
	if (el == null)
		return false;
	NodeList nl = el.getElementsByTagName("script");
	int numscripts = nl.getLength();
	if (numscripts == 0)
		return false;
	StringBuffer ret = new StringBuffer();
	String rawHTML;
	
	try
	{
		// Unsupported encodings are printed and the bytes are decoded with the platform default
		// instead.
		if(mResult.getEncoding()!=null)
			rawHTML = new String((byte [] )mResult.getData(), mResult.getEncoding());
		else
			rawHTML = new String((byte [] )mResult.getData());
	}
	catch (Exception ex)
	{
		rawHTML = new String((byte [] ) mResult.getData());
		ex.printStackTrace();
	}
	
int sscripttag = -1; // start position of script tag
int escripttag = -1; // end position of script tag
int i =0;// index of the current script item
boolean replaceit = false;
    miErrorNum=0;
		    
	// The raw text is consumed from the front as each block is handled, so every tag search starts
	// at 0 and the i-th DOM script lines up with the i-th remaining <script> block.
	while (i < numscripts)
	{Element sc;
	 String lang;
	 String scriptTxt;
	 StringBuffer ScriptTxtAux=new StringBuffer();

		sscripttag= getStartTagIndex("<script",rawHTML,0);
		escripttag= getEnclosingEndTagIndex("</script>",rawHTML,sscripttag);
		// Running out of raw tags returns false without setting new data, even if earlier scripts
		// have already run.
		if (sscripttag == -1 || escripttag == -1)
			return false;
		//  add the text preceeding the script section
		    ret.append(rawHTML.substring(0, sscripttag));
		// Everything through the closing tag is dropped, so the script block itself never reaches
		// the rebuilt page.
		if (rawHTML.length() > escripttag+"</script>".length())
			rawHTML = rawHTML.substring(escripttag+"</script>".length());
		else
			rawHTML = "";
		sc = (Element)nl.item(i++);
		lang = null;
		// The language attribute wins over type; a script with neither is treated as JavaScript.
		Attr at = sc.getAttributeNode("language");
		if (at == null)
			at = sc.getAttributeNode("type");
		if (at != null)
			lang = at.getValue();
		scriptTxt = "";
		// Any other language leaves ScriptTxtAux empty, so nothing is evaluated and the block is
		// simply removed.
		if (lang == null || 
			lang.equalsIgnoreCase("javascript") ||
			lang.equalsIgnoreCase("javascript1.1") ||
			lang.equalsIgnoreCase("javascript1.2") ||
			lang.equalsIgnoreCase("text/javascript"))
		{
			//  get script from SRC ?
		    at = sc.getAttributeNode("src");
			if (at != null)
			{
   				try
			    {
				  scriptTxt=null;
				  StringBuffer strBuff = new StringBuffer();
					  at.getValue();
		            // src is resolved against the page base URL and read in 1024-byte chunks
		            // decoded with the platform charset.
		            URL url = new URL(new URL(mResult.getBaseURL()),at.getValue());
		            URLConnection con = url.openConnection();
			
   		            InputStream in = con.getInputStream();
			        byte[] buffer = new byte[1024];
			        while (true) 
			        {
     				    int b = in.read(buffer);
     				    if (b <= 0)
     					   break;	
			            strBuff.append( new String(buffer, 0, b));
			        }
			        scriptTxt=strBuff.toString();
		         
		        }
		        catch( Exception ex)
		        {
			        scriptTxt=null;
		        }		
		         // Any failure fetching an external script ends the whole pass with false.
		         if (scriptTxt==null)
		          	return false;   // failed DONE
			}
			else {
				scriptTxt = GNVXMLDocument.getNodeStringValue(sc);
			}
			
			// Each turn finds the earliest single quote, double quote, "<!--", "}" or "//", copies
			// text through it, and handles what follows. Quoted strings and line comments are
			// copied verbatim, so markers inside them survive, while HTML comment markers are
			// removed.
			while (scriptTxt != null)
			{
			 int i0var = scriptTxt.length();
			 int iquote;    // position of single quote
			 int idquote;   // position of double quote
			 int icomment;  // position of html comment start
			 int ibrace;    // position of closing brace
			 int islashes;  // position of line comment
			 int which;
			   
			     iquote = scriptTxt.indexOf('\'');
				 if (iquote >= 0)
					 which = iquote;
				 else
					which = i0var;
					
				 idquote = scriptTxt.indexOf('\"');
				 if (idquote >= 0 && which > idquote)
					which = idquote;
				icomment = scriptTxt.indexOf("<!--");
				if (icomment >= 0 && which > icomment)
					which = icomment;
				ibrace = scriptTxt.indexOf("}");
				if (ibrace >= 0 && which > ibrace)
					which = ibrace;
				islashes = scriptTxt.indexOf("//");
				if (islashes >= 0 && which > islashes)
					which = islashes;
				// None of the tokens remains: the rest is copied and the scan ends.
				if (which == i0var)
				{
					ScriptTxtAux.append(scriptTxt);
					scriptTxt = null;
				}
				else if (which == ibrace)
				{
					if (which > 0)
						ScriptTxtAux.append(scriptTxt.substring(0, which+1)); //append starting space and }
					else
						ScriptTxtAux.append("}");
					scriptTxt = scriptTxt.substring(which+1);
				}
				else if (which == islashes)
				{
					ScriptTxtAux.append(scriptTxt.substring(0, which+2));
					scriptTxt = scriptTxt.substring(which+2);
					which = scriptTxt.indexOf("\n");
					ScriptTxtAux.append(scriptTxt.substring(0, which+1));
					scriptTxt = scriptTxt.substring(which+1);
				}
				else if (which == icomment)
				{
			    	if (which > 0)
						ScriptTxtAux.append(scriptTxt.substring(0, which));
					scriptTxt = scriptTxt.substring(which+"<!--".length());
					which = scriptTxt.indexOf("-->");
					i0var = scriptTxt.indexOf("\n");
					if (which < i0var)
					    i0var = -1;
					if (which >= 0)
					{
				       if (i0var >= 0)
					   {
					     scriptTxt = scriptTxt.substring(i0var+1);
					     which = which - i0var - 1;
                         if(which>0)
						   ScriptTxtAux.append(scriptTxt.substring(0, which));
					   }						
					   scriptTxt = scriptTxt.substring(which + "-->".length());
					}
				}
				else if (which == iquote)
				{
				    if (which > 0)
						ScriptTxtAux.append(scriptTxt.substring(0, which+1)); //append quote
					else
						ScriptTxtAux.append("\'");
					scriptTxt = scriptTxt.substring(which+1);
					which = scriptTxt.indexOf('\'');
					ScriptTxtAux.append(scriptTxt.substring(0, which+1));
					scriptTxt = scriptTxt.substring(which+1);
				}
				else if (which == idquote)
				{
				    if (which > 0)
						ScriptTxtAux.append(scriptTxt.substring(0, which+1));
					else
						ScriptTxtAux.append("\"");
					scriptTxt = scriptTxt.substring(which+1);
					which = scriptTxt.indexOf('\"');
					ScriptTxtAux.append(scriptTxt.substring(0, which+1));
					scriptTxt = scriptTxt.substring(which+1);
				}
			} // while looking within one script item
			//  append active script parts to the return value
			    if(scriptTxt!=null)
					ScriptTxtAux.append(scriptTxt);
				// The newline keeps this script's last line apart from whatever later text is
				// appended.
				ScriptTxtAux.append("\n");
		 }    //  end of script language is JavaScript
		     scriptTxt=ScriptTxtAux.toString();
		     boolean reportit = GNVXObject.getConfig().getLogLevel()==1;
			 try
			 {
			 	if (scriptTxt.trim().length() > 0){
			 		mHttpScriptComponent.setScript(scriptTxt);
					if (GNVXObject.evaluateViaRhino())
						mHttpScriptComponent.getJSContext().setLanguageVersion(110);   // JavaScript 1.1
					mHttpScriptComponent.evaluateObjectExpression(scriptTxt,(Scriptable)null, reportit);
					// After each script, any document output is placed where that script stood,
					// and the buffer is cleared so the next script's output is not repeated.
					if ( mJSDoc.isReparseNeeded())
					{
						ret.append("\n");
						ret.append(mJSDoc.getWriteBuffer());
						ret.append("\n");
						replaceit = true;
						mJSDoc.resetWriteBuffer();
					}
				}
			 }
			 catch (Exception ex)
			 {
			    if (GNVXObject.getConfig().getLogLevel()==1){
			    	ex.printStackTrace();
			    }
			 }
	} // for all the script items
	// The page data is replaced only if some script wrote output; the unscanned tail is appended
	// and the text is re-encoded with the page encoding.
	if (replaceit)
	{	
			 ret.append(rawHTML);
		    try
		    {
		       if(mResult.getEncoding()!=null)	
					mResult.setData(ret.toString().getBytes(mResult.getEncoding()));
		       else
					mResult.setData(ret.toString().getBytes());
				}
			catch (Exception ex)
			{
				mResult.setData(ret.toString().getBytes());
				ex.printStackTrace();
			}
	 }
	 return replaceit;  // true if the new buffer has been set to the returned object
}

private String writeError(String scripttxt, String msg)
{
	if( mHttpScriptComponent.getConfigDoc().getLogLevel()>1)
		return null;
	String errfilebase;
	String errfile;
	    errfilebase="d:\\tmp\\jstests\\" + (miErrorNum++);
	    errfile=errfilebase + ".txt";
	   try{
		FileOutputStream fos = new FileOutputStream(errfile);
		fos.write(msg.getBytes());
		fos.write("\n Original page is \n".getBytes());
		fos.write(scripttxt.getBytes());
		fos.close();
	   }catch(Exception e){}
	   
	   return errfile;
}


public String executeScript(String script)throws GNVException
{
	return executeScript(script,(Scriptable)null);
}

/**
 * Under FESI the scope argument is ignored and a null ESObject is passed; under Rhino the given
 * scope goes to the component.
 */
public String executeScript(String script, Scriptable scope)throws GNVException
{
boolean reportit = false;
        if(GNVXObject.getConfig().getLogLevel()==1)
        	reportit = true;        
	    if (!GNVXObject.evaluateViaRhino())
	        return mHttpScriptComponent.evaluateExpression(script, (ESObject)null, reportit);
	    return mHttpScriptComponent.evaluateExpression(script, scope, reportit);
    
}


public Object executeObjectScript(String script)throws GNVException
{
   return executeObjectScript(script,(Scriptable)null);
}


/**
 * No engine check here: the Scriptable scope is always passed through to evaluateObjectExpression.
 */
public Object executeObjectScript(String script, Scriptable scope)throws GNVException
{
boolean reportit = false;
    if(GNVXObject.getConfig().getLogLevel()==1)
       	  reportit = true; 
	return mHttpScriptComponent.evaluateObjectExpression(script,scope, reportit);
}

public GNVScriptComponent getScriptComponent()
{
	return mHttpScriptComponent;
}

/**
  * gets Document wrapper 
*/
public IGNVJSHTMLDocument getJSHTMLDocument()
{
	return mJSDoc;
}




}
