/*
 * Holds one fetched HTTP page and its tree of child frame results: the raw bytes with an optional
 * charset, the parsed DOM, the status, the URLs and the frame names and targets. JavaScript work
 * goes through a script processor that exists only when scripting is enabled and its creation
 * succeeds. When a scripting window object is attached, the setters for effective URL,
 * last-modified, parent and target pass the new value on to it. Lookups by name, original URL or
 * target search depth-first through the frames, checking this result before its children.
 */
package com.syrorio.b2b.ee.http.rt;

import com.syrorio.b2b.ee.http.rt.js.rhinobinding.GNVRhinoWindow;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GNVHttpResult
{
   Document mTidyDocument = null;
   
   double   mdStatusCode = -1L;
   String   msStatusMessage = "internal error";
   
   byte[]  mData = null;
   String  msEncoding = null;
   
   String msOriginalURL = null;
   String msEffectiveURL = null;
   String msBaseURL = null;
   
   /**
    * The default name "_frame" is six characters long; replaceChild checks for it and fixName
    * strips the first six characters of each name, so any name passed through fixName must be at
    * least that long.
    */
   String msName = "_frame";

   /**
    * Starts as an empty array so the recursive loops over frames work on a leaf without a null
    * check; they read its length, so a null array must not be set.
    */
   GNVHttpResult[] mFrames = new GNVHttpResult [0];
   
   GNVHttpResult mParent = null;

   GNVHtmlFormInfo [] mFormInfo;
   
   String msTarget = "_self";
   String msLastModified = null;
   boolean mbEnableJavaScript = false;

   private GNVHttpComponent mComponent;
   private GNVHttpScriptProcessor mProcessor;
   
   private GNVRhinoWindow mRhinoWindow;
   
   
   public GNVHttpResult(String orignalURL, GNVHttpComponent screenType)
   {
      this (orignalURL, screenType, screenType.getEnableJavaScript ());
   }
      
   public GNVHttpResult(String orignalURL, GNVHttpComponent screenType, boolean flag)
   {
		msOriginalURL = orignalURL;
		msBaseURL = orignalURL;
   		mComponent = screenType;
	   mbEnableJavaScript = flag;
	   
	   // If creating the processor throws, scripting is switched off, so every getEnableJavaScript
	   // guard also means the processor is non-null.
	   try
	   {
		   if (flag)
			   mProcessor = new GNVHttpScriptProcessor (this);
		   else
			   mProcessor = null;
	   }
	   catch (GNVHttpException e)
	   {
		   e.printStackTrace ();
		   mProcessor = null;
		   mbEnableJavaScript = false;
	   }
   }
   
   public org.w3c.dom.Document getDocument ()
   {
	   return mTidyDocument;
   }
   
   public GNVHttpScriptProcessor getScriptProcessor ()
   {
	   return mProcessor;
   }
   
   public void setDocument (org.w3c.dom.Document document)
   {
	   mTidyDocument = document;
	   
	   // Only the first base element is used; without one, the base URL stays equal to the
	   // original URL.
	   NodeList nl = document.getElementsByTagName ("base");
	   if (nl.getLength () == 0) return;
	   Element e = (Element) nl.item (0);
	   
	   String href = e.getAttribute ("href");
	   if (href != null) try
	   {
		   msBaseURL = new URL (new URL (msBaseURL), href).toString ();
	   }
	   catch (MalformedURLException e1)
	   {
	   }
   }
   
   public String clearNoscriptTags ()
   {
	   // The script processor is non-null only when JavaScript was enabled at construction and its
	   // creation did not fail; without it the flag stays off.
	   if (!getEnableJavaScript ()) return null;
	   
	   String msOrig = getDataString ();
	   String s = mProcessor.clearNoscript (msOrig);
	   // The data is rewritten only when stripping made the text shorter; otherwise the caller
	   // gets null and the bytes stay as they were.
	   if (s.length () < msOrig.length ())
	   {
		   setDataString (s);
		   return s;
	   }
	   return null;
   }
   
   public boolean preProcesScriptTags ()
   {
	   if (!getEnableJavaScript ()) return false;
	   
	   // Clears properties left from an earlier run before the scripts are processed again.
	   mProcessor.getJSHTMLDocument ().clearProperties ();
	   boolean bRC = false;
	   
	   boolean b = mProcessor.preProcessScriptTags ();
	   if (b) bRC = true;
	   
	   // Each frame runs while the component's shared screen document points at that frame's DOM,
	   // and the finally block restores it even on failure. The result is true if this page or any
	   // frame at any depth reports true.
	   for (int i = 0; i < mFrames.length; i++)
	   {
		   org.w3c.dom.Document old = null;
		   try
		   {
			   old = mComponent.getHTMLScreenDocument ().getDocument ();
			   
			   GNVHttpResult frame = mFrames [i];
			   
			   mComponent.getHTMLScreenDocument ().setDocument (frame.getDocument ());
			   b = frame.preProcesScriptTags ();
			   if (b) bRC = true;
		   }
		   finally
		   {
			   mComponent.getHTMLScreenDocument ().setDocument (old);
		   }
	   }
	   
	   return bRC;
   }
   
   public GNVHttpComponent getHttpComponent()
   {
   	return mComponent;
   }


   /**
	* Returns the StatusCode.
	* @return double
	*/
   public double getStatusCode()
   {
   	return mdStatusCode;
   }

   /**
	* Returns the StatusMessage.
	* @return String
	*/
   public String getStatusMessage()
   {
   	return msStatusMessage;
   }

   /**
	* Sets the StatusCode.
	* @param statusCode The statusCode to set
	*/
   public void setStatusCode(double statusCode)
   {
   	mdStatusCode = statusCode;
   }

   /**
	* Sets the StatusMessage.
	* @param statusMessage The statusMessage to set
	*/
   public void setStatusMessage(String statusMessage)
   {
   	msStatusMessage = statusMessage;
   }


	public byte[] getData()
	{
		return mData;
	}

	public void setData(byte[] data)
	{
		mData = data;
	}

	/**
	 * Decodes with the stored charset; it falls back to the platform default when no charset is
	 * set, the charset is unsupported or the decoded text is empty. Null data gives "".
	 */
	public String getDataString()
	{
		String s = null;
		
		if (mData == null) return "";
		if (msEncoding == null) {
			 return new String (mData);
		}
		try
		{
			s = new String (mData, msEncoding);
			if (mData != null && mData.length > 0  && s == null || s.length () == 0)
				return new String (mData);			
		}
		catch (UnsupportedEncodingException e)
		{
			s = new String (mData);
		}
		
		return s;
	}

	/**
	 * Encodes with the same charset rules as getDataString, so reading, changing and writing the
	 * text back keeps the bytes in that encoding.
	 */
	public void setDataString(String s)
	{
	   if (msEncoding == null)
	   {
	   			 mData = s.getBytes ();
	   			 return;
	   }
		
		try
		{
			mData = s.getBytes (msEncoding);
		}
		catch (UnsupportedEncodingException e)
		{
			mData = s.getBytes ();
		}
	}

   /**
	* Returns the Encoding.
	* @return String
	*/
   public String getEncoding()
   {
   	return msEncoding;
   }

   /**
	* Sets the Encoding.
	* @param encoding The encoding to set
	*/
   public void setEncoding(String encoding)
   {
   	msEncoding = encoding;
   }
   
   public String getOriginalURL()
   {
	   return msOriginalURL;
   }
   
   public void setOriginalURL(String url)
   {
	   msOriginalURL = url;
   }

   /**
	* Returns the BaseURL.
	* @return String
	*/
   public String getBaseURL()
   {
   	return msBaseURL;
   }
   
   public void setBaseURL (String baseURL)
   {
	   msBaseURL = baseURL;
   }

   /**
	* Returns the EffectiveURL.
	* @return String
	*/
   public String getEffectiveURL()
   {
   	return msEffectiveURL;
   }

   public void setEffectiveURL (String efURL)
   {
	   msEffectiveURL = efURL;
	   
	   // The window location is updated only when a processor with a script component exists and a
	   // window is attached; the URL is stored in every case.
	   if (getScriptProcessor () == null || getScriptProcessor ().getScriptComponent () == null) return;
	   
	   if (mRhinoWindow != null)
		  mRhinoWindow.getLocation ().setHref (efURL, false);
   }

   /**
	* Returns the LastModified date.
	* @return String
	*/
   public String getLastModified()
   {
   	return msLastModified;
   }

   /**
	* Sets the LastModified.
	* @param lastModified The lastModified to set
	*/
   public void setLastModified(String lastModified)
   {
   	msLastModified = lastModified;
   	if (mRhinoWindow != null)
   	   mRhinoWindow.getDocument ().setLastModified (msLastModified);
   }

   /**
	* Returns the Name.
	* @return String
	*/
   public String getName()
   {
   	return msName;
   }

   /**
	* Sets the Name.
	* @param name The name to set
	*/
   public void setName(String name)
   {
   	msName = name;
   }

	public GNVHttpResult[] getFrames()
	{
		return mFrames;
	}

	public void setFrames(GNVHttpResult[] frames)
	{
		mFrames = frames;
	}

	public GNVHttpResult getParent()
	{
		return mParent;
	}

	public void setParent(GNVHttpResult parent)
	{
		mParent = parent;
		
		if (mRhinoWindow != null && parent != null && parent.getRhinoWindow () != null)
		   mRhinoWindow.setParent (parent.getRhinoWindow ());
	}

	/**
	 * Built lazily by handing this result to the form helper; if the field is still null after
	 * that call, the helper runs again on the next request.
	 */
	public GNVHtmlFormInfo[] getFormInfo()
	{
		if (mFormInfo == null)
			GNVHtmlFormHelper.setupFormsInfo (this);
			
		return mFormInfo;
	}

	public void setFormInfo(GNVHtmlFormInfo[] formInfo)
	{
		mFormInfo = formInfo;
	}

	public GNVRhinoWindow getRhinoWindow()
	{
		return mRhinoWindow;
	}

	public void setRhinoWindow(GNVRhinoWindow rhinoWindow)
	{
		mRhinoWindow = rhinoWindow;
	}

	public GNVHttpResult getHttpResultByName (String name)
	{
		// Matches by exact name; the first match in depth-first order wins, so a duplicate name
		// deeper in the tree is never returned.
		if (msName.equals (name)) return this;
		
		for (int i = 0; i < mFrames.length; i++)
		{
			GNVHttpResult result = mFrames [i].getHttpResultByName (name);
			if (result != null) return result;
		}
		
		return null;
	}

	public GNVHttpResult getHttpResult (String url)
	{
		// Compares the original URL, not the effective or base URL.
		if (getOriginalURL ().equals (url)) return this;
		
		for (int i = 0; i < mFrames.length; i++)
		{
			GNVHttpResult result = mFrames [i].getHttpResult (url);
			if (result != null) return result;
		}
		
		return null;
	}

	public GNVHttpResult getHttpResultByTarget (String target)
	{
		if (msTarget.equals (target))
			return this;
		
		for (int i = 0; i < mFrames.length; i++)
		{
			GNVHttpResult result = mFrames [i].getHttpResultByTarget (target);
			if (result != null) return result;
		}
		
		return null;
	}

	public String getTarget()
	{
		// Null falls back to "_self" here, but getHttpResultByTarget compares the raw field.
		return msTarget != null ? msTarget : "_self";
	}

	public void setTarget(String target)
	{
		msTarget = target;
		if (mRhinoWindow != null)
		   mRhinoWindow.setName (target);
	}
	
	public boolean getEnableJavaScript ()
	{
		return mbEnableJavaScript;
	}
	
	public void setEnableJavaScript (boolean bEnableJS)
	{
		// Scripting cannot be switched on without a processor; a request to enable it is ignored
		// in that case.
		mbEnableJavaScript = bEnableJS && mProcessor != null;
	}

	public void replaceChild (GNVHttpResult oldChild, GNVHttpResult newChild)
	{
		for (int i = 0; i < mFrames.length; i++)
		{
			// Compares by identity, and only the first matching slot is replaced.
			if (mFrames [i] == oldChild)
			{
				 mFrames [i] = newChild;
				 
				 if (newChild.getName ().equals ("_frame"))
				 {
				 		// A new child still named "_frame" takes the old child's name:
				 		// "_frame".substring(6) is empty, so old name "top1" gives "top1". Its own
				 		// frames are then renamed under that name.
				 		mFrames [i].fixName (oldChild.getName ());
				 }
				 
				 newChild.setParent (this);
				 return;
			}
		}
	}

   // Replaces the leading "_frame" of this name with the parent name, recursively for all frames
   private void fixName (String msParent)
	{
		StringBuffer sb = new StringBuffer (msParent);
		// Example: parent "main" with this name "_frame2" gives "main2", and a child named
		// "_frame0" then becomes "main20".
		sb.append (msName.substring (6));
		
		msName = sb.toString();
		
		for (int i = 0; i < mFrames.length; i++)
			mFrames [i].fixName (msName);
	}

   public void debugPrint ()
   {
	   System.out.println (msName + " (" + msTarget + ") " + msOriginalURL);
	   for (int i = 0; i< mFrames.length; i++)
		   mFrames [i].debugPrint ();
   }
   
   /**
    * Copies references, so the byte array and the frames array are shared with the source. Name,
    * target, parent, original URL and last-modified are not copied. setDocument runs after
    * setBaseURL, so the copied base is then updated again from the document's base element.
    */
   public void copy (GNVHttpResult result)
   {
	   setBaseURL (result.getBaseURL ());
	   setData (result.getData ());
	   setEncoding (result.getEncoding ());
	   setDocument (result.getDocument ());
	   setEffectiveURL (result.getEffectiveURL ());
	   setFrames (result.getFrames ());
	   setStatusCode (result.getStatusCode ());
	   setStatusMessage (result.getStatusMessage ());
   }
}
