package com.syrorio.b2b.rt.js.rhinobinding;

import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeJavaArray;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.PropertyException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.UniqueTag;
import org.mozilla.javascript.WrappedException;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCException;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;
import com.syrorio.b2b.ee.ldap.rt.GNVLdapConnection;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVFunctionPrototype;
import com.syrorio.b2b.rt.GNVScriptComponent;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

/**
 * Top-level scope for scripts that resolves unknown names lazily by loading the script component
 * that defines them, and exposes a set of static helper functions to scripts.
 */
public class GNVRhinoScope extends NativeObject {
	private HashMap<String, GNVFunctionPrototype> mPublicFunctions = new HashMap<String, GNVFunctionPrototype>();
	private GNVXObjectFactory mGNVXObjectFactory;

	public GNVRhinoScope(GNVXObjectFactory aGNVXObjectFactory){
		super();
		setGNVXObjectFactory(aGNVXObjectFactory);
		// Each name must match a public static method of this class with the Rhino varargs
		// signature or a no-argument form; DONTENUM keeps them out of for-in enumeration.
		String functionNames[] = {
			"alert",
			"prompt",
			"confirm",
			"load",
			"exit",
            "write",
			"writeln",
			"base64Decode",
			"base64Encode",
			"getLDAPAttr",
			"getEnvironmentLanguage",
			"getEnvironmentCountry"
		};
        try {
        	defineFunctionProperties( functionNames, GNVRhinoScope.class, ScriptableObject.DONTENUM );

        } catch (PropertyException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Override the behavior of native Scriptable to first find the function or property if exists, if not we will 
	 * then look for a script that contains our function.
	 * 
	 * (non-Javadoc)
	 * @see org.mozilla.javascript.ScriptableObject#has(java.lang.String, org.mozilla.javascript.Scriptable)
	 */
	public boolean has(String name, Scriptable start) {
		// Only names not already defined in this scope trigger a script lookup, so locally defined
		// properties always win over scripted functions.
		boolean returnVal = super.has(name, start);
		if (returnVal == false){
			try {
				GNVScriptComponent compToExecute = null;
				if ((compToExecute = findAndSetupScript(name)) != null)
					returnVal = true;
				else
					returnVal = false;
			} catch (GNVException e) {
				// The checked exception is rethrown unchecked because the overridden signature
				// cannot declare it; only the message is kept.
				throw new RuntimeException(e.getMessage());
			}
		}
		return returnVal;
	}
	
	/**
	 * Given a function name we will try to find a script component to execute
	 * @param name - the name of the function to process
	 * @return the script component that contains or will contain our function
	 * @throws GNVException 
	 */
	private GNVScriptComponent findAndSetupScript(String name) throws GNVException {
		// Returns null when there is no factory, as for scopes created by processSource, so those
		// scopes never resolve scripted functions.
		GNVScriptComponent compToExecute = null;
		
		if (getGNVXObjectFactory() == null)
			return null;
		
		GNVFunctionPrototype fp = mPublicFunctions.get(name);
		if (fp != null){
			compToExecute = fp.getScriptComponent();
			if (compToExecute != null)
				return compToExecute;
		}
		
		// A cached prototype without a component is one earlier found not to exist; it is reused
		// here rather than rebuilt.
		if (fp == null)
			fp = new GNVFunctionPrototype(getGNVXObjectFactory(), name);
		String type = "script";
		
		/**
		 * If we are in runtime mode then ONLY create the script component that contains our 
		 * function. This will prevent us from trying to look for functions that don't exist.
		 * i.e. we can only do this if we know which script contains our function.
		 */
		if (GNVXObjectFactory.isRuntime() && (fp.getFunctionScriptName() != null))
			compToExecute = (GNVScriptComponent)getGNVXObjectFactory().createXObjectByName(type, (fp.getFunctionScriptName()));
		
		/**
		 * We failed to cache the compToExecute in the above block so check if our functon
		 * exists. If it exists then create the script component that contains it. If it 
		 * doesn't exist then cache it so we don't come here again.
		 */
		if (compToExecute == null){
			// When the function does not exist, its prototype is cached with no component, so
			// get() later returns the unresolved tag without searching again.
			if (fp.exists()){
				String scriptName = fp.getFunctionScriptName();
				compToExecute = (GNVScriptComponent)getGNVXObjectFactory().createXObjectByName(type, scriptName);
				if (compToExecute == null)
					return null;
			}
			else
				mPublicFunctions.put(name, fp);
		}

		/**
		 * If we create the compToExecute then cache all of its functions and set the 
		 * compToExecute of each prototype.
		 */
		if (compToExecute != null){
			// The script must execute before its function list is read, and every function it
			// declares is cached against this same component, so one lookup makes all siblings
			// resolvable.
			compToExecute.execute(this);
			Vector scriptFunctions = compToExecute.getFunctionsInScript();
			for (int i = 0; i < scriptFunctions.size(); i++){
				GNVFunctionPrototype newPrototype = (GNVFunctionPrototype)scriptFunctions.elementAt(i);
				newPrototype.setScriptComponent(compToExecute);
				mPublicFunctions.put(newPrototype.getFunctionName() , newPrototype);
			}
		}
		return compToExecute;
	}

	/**
	 * We override NativeObject behavior here. If we fail to find a property or function then we 
	 * check our scripted objects
	 * @see org.mozilla.javascript.ScriptableObject#get(java.lang.String, org.mozilla.javascript.Scriptable)
	 */
	public Object get(String name, Scriptable start){
		// Rhino signals a missing property with a UniqueTag; only then are scripted functions
		// consulted.
		Object o = super.get(name, start);
		if (o instanceof UniqueTag){
			GNVFunctionPrototype fp = mPublicFunctions.get(name);
			GNVXObject xObj = null;
			if (fp != null){
				xObj = fp.getScriptComponent();
			}
			else {
				try {
					xObj = findAndSetupScript(name);
				} catch (GNVException e1) {
					throw new RuntimeException(e1.getMessage());
				}
			}
			if (xObj != null){
				try {
					// The function is read from the component's own scope, so it runs with that
					// script's globals. A failure here leaves the UniqueTag as the result.
					o = ((GNVScriptComponent)xObj).getScriptScope().get(name,
							((GNVScriptComponent)xObj).getScriptScope());
				} catch (GNVException e) {
				}
			}
		}
		return o;
	}

	private GNVXObjectFactory getGNVXObjectFactory() {
		return mGNVXObjectFactory;
	}

	private void setGNVXObjectFactory(GNVXObjectFactory aGNVXObjectFactory) {
		mGNVXObjectFactory = aGNVXObjectFactory;
	}
	
	public static void write(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        for (int i=0; i < args.length; i++) {
            if (i > 0)
                System.out.print(" ");

            // Convert the arbitrary JavaScript value into a string form.
            String s = Context.toString(args[i]);

            System.out.print(s);
        }
        System.out.println();
    }	
	
	public static String base64Encode(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
	       byte[] newByteArray = null;
	       String encodedString = null;
		   try {			   	
			   // Accepts a wrapped Java byte array or a raw byte array; any other argument leaves
			   // the array null for the encoder.
			   if ( args[0] instanceof NativeJavaArray ) {
			   	   newByteArray = (byte[]) ((NativeJavaArray) args[0]).unwrap();			   	   			   
			   }
			   else if ( args[0] instanceof byte[] ) {
			   	   newByteArray = (byte[]) args[0];
			   }

			   	encodedString = GNVJDBCStatementAction.base64Encode( newByteArray );
		   }
		   catch ( GNVJDBCException exJDBC ) {
				throw new RuntimeException(exJDBC.getMessage());			
		   }	
		return encodedString;
	}
	
	public static byte[] base64Decode(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
		String newString = null;
		byte decodedBytes[] = null;
		try {
			// Wrapped Java objects are unwrapped first so their own toString is used rather than
			// the wrapper's.
			if ( args[0] instanceof NativeJavaObject ) {
				newString = ((NativeJavaObject) args[0]).unwrap().toString();			
			}
			else {
				newString = args[0].toString();
			}
			decodedBytes = GNVJDBCStatementAction.base64Decode( newString );
		}
		catch ( GNVJDBCException exJDBC ) {
			throw new RuntimeException(exJDBC.getMessage());			
		}
		return decodedBytes;
	}
	
	public static void alert(Context cx, Scriptable thisObj, Object[] args,Function funObj) {
		try {
			StringBuffer sb = new StringBuffer();
			for (int i=0; i < args.length; i++) {
				if (i > 0) {
					sb.append(" ");
				}
	            // Convert the arbitrary JavaScript value into a string form.
				String s = Context.toString(args[i]);
				sb.append(s);
			}
			sb.append("\n");
			// At runtime there is no user interface, so the message goes to standard output;
			// otherwise a modal Swing dialog is shown.
			if ( GNVXObjectFactory.isRuntime() )
				System.out.println(sb.toString());
			else
				JOptionPane.showMessageDialog(null, sb.toString(), "EcmaScript Alert", JOptionPane.INFORMATION_MESSAGE);
		} 
		catch(Throwable ex) {
			ex.printStackTrace();
		}
	}
	
	public static String prompt(Context cx, Scriptable thisObj, Object[] args,Function funObj) {
		String value = "";
		try {
			StringBuffer sb = new StringBuffer();
			for (int i=0; i < args.length; i++) {
				if (i > 0) {
					sb.append(" ");
				}
	            // Convert the arbitrary JavaScript value into a string form.
				String s = Context.toString(args[i]);
				sb.append(s);
			}
			sb.append("\n");
			if ( GNVXObjectFactory.isRuntime() )
				System.out.println(sb.toString());
			else
				value = JOptionPane.showInputDialog(null, sb.toString(), "EcmaScript Prompt", JOptionPane.PLAIN_MESSAGE);
		} 
		catch(Throwable ex) {
			ex.printStackTrace();
		}
		// At runtime this returns the empty string; a cancelled dialog returns null.
		return value;
	}
	
	public static Boolean confirm(Context cx, Scriptable thisObj, Object[] args,Function funObj) {
		// Starts as 1 (not YES_OPTION) so runtime mode and any failure both answer false.
		int value = 1;
		try {
			StringBuffer sb = new StringBuffer();
			for (int i=0; i < args.length; i++) {
				if (i > 0) {
					sb.append(" ");
				}
	            // Convert the arbitrary JavaScript value into a string form.
				String s = Context.toString(args[i]);
				sb.append(s);
			}
			sb.append("\n");
			if ( GNVXObjectFactory.isRuntime() )
				System.out.println(sb.toString());
			else
				value = JOptionPane.showConfirmDialog(null, sb.toString(), "EcmaScript Confirm", JOptionPane.YES_NO_OPTION);
		} 
		catch(Throwable ex) {
			ex.printStackTrace();
		}		
		if (value == JOptionPane.YES_OPTION)  {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}
			
    public static void writeln(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        for (int i=0; i < args.length; i++) {
            if (i > 0)
                System.out.print(" ");

            // Convert the arbitrary JavaScript value into a string form.
            String s = Context.toString(args[i]);

            System.out.print(s);
        }
        System.out.println();
    }
        
    public static Object load(Context cx, Scriptable thisObj, Object[] args,Function funObj) throws JavaScriptException {
        return processSource(cx, Context.toString(args[0]));
    }

    public static Object processSource(Context cx, String filename) throws JavaScriptException {
        Object result = null;

        CharArrayReader charArrayReader = null; 
    	try {
    		// A missing module raises JavaScriptException, caught below and reported through
    		// Context.reportError.
    		InputStream is = getFile(filename);
    		ByteArrayOutputStream bytearray = new ByteArrayOutputStream();

    		int bytesread = 0;
    		byte buf[] = new byte[1000];
    		while((bytesread = is.read(buf)) > 0) {
    			bytearray.write(buf,0,bytesread);
    		}
    		is.close();
    		
    		// Bytes are decoded with the platform default charset.
    		String content = new String(bytearray.toByteArray());
    		
    		charArrayReader = new CharArrayReader(content.toCharArray());
    	} 
        catch (Exception ex) {
            Context.reportError("Couldn't open file \"" + filename + "\".");
        }
 		// Each loaded file gets a fresh scope with no factory, so it shares no globals with the
 		// caller and cannot resolve scripted functions.
 		GNVRhinoScope scope = new GNVRhinoScope(null);
        cx.initStandardObjects(scope);
        
        try {
    		// Evaluation starts at line 1 with the file name as the source name for error
    		// messages; errors are printed and null is returned.
    		result = cx.evaluateReader(scope, charArrayReader, filename, 1, null);
    		return result;
        } 
        catch (WrappedException we) {
            System.err.println(we.getWrappedException().toString());
            we.printStackTrace();
    		return result;
        }
        catch (EvaluatorException ee) {
            System.err.println("js: " + ee.getMessage());
    		return result;
        }
        catch (JavaScriptException jse) {
            System.err.println("js: " + jse.getMessage());
    		return result;
        } 
        catch (IOException ioe) {
            System.err.println(ioe.toString());
    		return result;
		} 
        finally {
    		// Encourage garbage collection on each script executed
    		System.gc();
    	}
		
    }
    
	/**
	 * Looks up a script module on each class path entry.
	 */
	private static InputStream getFile(String filename) throws JavaScriptException {
		String classpath = System.getProperty("java.class.path", null);
		if (classpath == null)
			return null;
		InputStream is = null;
		
		// The extension check ignores case, but the name is then used with its original case.
		boolean hasExtension = filename.toLowerCase().endsWith(".es") || filename.toLowerCase().endsWith(".esw") || filename.toLowerCase().endsWith(".js");
		
		// Falls back to ";" only when the property is unset; classpath entries are searched in
		// order and the first hit wins.
		String pathseperator = System.getProperty("path.separator", ";");
		StringTokenizer st = new StringTokenizer(classpath, pathseperator);
		while (st.hasMoreTokens()){
			String path = st.nextToken();
			is = tryLoad(path, filename, hasExtension);
			if (is != null)
				break;
		}
		if (is == null)
			throw new JavaScriptException("Module " + filename + " not found in " + classpath);
			
		return is;
	}

	/**
	 * Opens the script module from a single class path entry, or returns null if it is not there.
	 */
	private static InputStream tryLoad(String path, String filename, boolean hasExtension) throws JavaScriptException{
		File f = new File(path);
		
		//If classpath entry is a file directory then look for the file in the directory
		if (f.isDirectory()){
			File source = null;
			
			// If the filename has a known script extension then use it as is
			if (hasExtension)
				source = new File(f, filename);
			// Else try to find a file with known script extensions
			else {
				// Without an extension, .es is preferred over .esw, and .esw over .js.
				source = new File(f, filename + ".es");
				if (!source.exists()){
					source = new File(f, filename + ".esw");
				}
				if (!source.exists()){
					source = new File(f, filename + ".js");
				}
			}
			
			if (!source.exists())
				return null;
		
			try {
				return  new FileInputStream(source);
			} 
			catch (FileNotFoundException e) {
				return null;			
			}
		}
		// classpath entry could be a zip file or jar file
		else if (f.isFile()){
			ZipFile zf = null;
			String zipname = null;
			try {
				zipname = f.getCanonicalPath();
				// An unreadable or non-zip file entry is skipped rather than failing the whole
				// search.
				zf = new ZipFile(zipname);
			} 
			catch (IOException e) {
				return null;
			}
		
			ZipEntry zse = null;
			
			// If the filename has a known script extension then use it as is
			if (hasExtension)
				zse = zf.getEntry(filename);
			else {
				//Try to find an entry with known script extensions
				zse = zf.getEntry(filename + ".es");
				if (zse == null)
					zse = zf.getEntry(filename + ".esw");
				if (zse == null)
					zse = zf.getEntry(filename + ".js");
			}
			
			if (zse == null)
				return null;

			try {
				return zf.getInputStream(zse);
			} 
			catch (IOException e1) {
				return null;
			}	
		}
		return null;
	}    

	public static void exit(Context cx, Scriptable thisObj, Object[] args,Function funObj) {
		int retVal=0;
        if (args.length > 0) {
            try {
                // The argument is parsed as a double and truncated, so "2.9" exits with 2;
                // unparsable input exits with 0.
                Double dRet = new Double(args[0].toString());
                retVal = dRet.intValue();
            }
            catch(NumberFormatException nfe) {
            }
        }
        System.exit(retVal);
    }		
	
	/**
	 * Will return an attribute from an LDAP entry given an LDAP connection
	 */
	public static String getLDAPAttr(Context cx, Scriptable thisObj, Object[] args,Function funObj) throws Exception {
		GNVConnectionComponent o = null;
		String conRef = args[0].toString();
		String dnValue = args[1].toString();
		String attrName = args[2].toString();
        try {
        	GNVRhinoScope rhinoScope = null;

  			// The lookup needs the factory held by a GNVRhinoScope; the connection component comes
  			// from it by name.
  			if (thisObj instanceof GNVRhinoScope ) 
				rhinoScope = (GNVRhinoScope) thisObj;			
				
			String objType = "connection";
			o = (GNVConnectionComponent) rhinoScope.getGNVXObjectFactory().createXObjectByName(objType , conRef);
			
			GNVLdapConnection gnvLdapConn = new GNVLdapConnection( o );
            LDAPConnection ldapConn = gnvLdapConn.getLdapConnection();
			
			if (ldapConn == null || !ldapConn.isConnected()) {
				// "rt009902" is raised when no open LDAP connection is available.
				throw new GNVException("rt009902", new Object[]{ conRef });										
			}
			
			// Only the one requested attribute is fetched; an entry that is missing raises
			// "rt009900", while an attribute that is missing or has no value yields "".
			LDAPEntry entry = ldapConn.read(dnValue, new String[] { attrName });
			if (entry == null) {
				throw new GNVException("rt009900", new Object[]{ conRef, dnValue });										
			}
			else {
				LDAPAttribute attr = entry.getAttribute(attrName);
				if ((attr == null)  || (attr.getStringValue() == null))
					return "";
				return attr.getStringValue();				
			}

		} 
        catch( GNVException exGNV ) {
            // GNVExceptions pass through unchanged; anything else is wrapped as "rt009901" with
            // all three arguments.
            throw exGNV;
		} 
	    catch( Exception ex ) {
			ex.printStackTrace();
	    	throw new GNVException("rt009901", new Object[]{conRef, dnValue, attrName }, ex);
			}
        finally { 
            // Adds it back to the XObject cache
            GNVXObjectFactory.addToXObjectCache( o );
        }							    
		
	}

	/**
	 * Returns the default language based on the JVM Locale setting
	 */
	public static String getEnvironmentLanguage() {
		return Locale.getDefault().getLanguage();
	}
		
	/**
	 * Returns the default country based on the JVM Locale setting
	 */
	public static String getEnvironmentCountry() {
		return Locale.getDefault().getCountry();
	}
		
}
