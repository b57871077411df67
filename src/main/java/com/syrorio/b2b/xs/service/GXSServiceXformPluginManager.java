package com.syrorio.b2b.xs.service;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.GXSServiceFactory;

import java.net.URL;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The manager class that maintains the state of XForm Plugin DOM Parser.
 * It can generate a detection script to be sent to the client, or return a 
 * specific plugin to be used for input conformance, output conformance,
 * or to find a plugin to be used if the detection string
 * is supplied in the request.
 */
public class GXSServiceXformPluginManager  
{


   /**
    * Keeps the parsed plugin list document for the lifetime of the class.
    */
   private static Document mDocMetaData = null;
   
   // Holds all of the XForm plugin definitions, ordered by priority rank.
   private static SortedSet m_pluginbeans =
      new TreeSet(new Comparator()
      {
         public int compare(Object o1, Object o2)
         {
            // Plugins sort by ascending rank, so lower ranks come first. Distinct plugins with
            // the same rank are kept, and a later one sorts after those already present.
            int r1 = ((IGXSXformPlugin)o1).getPriorityRank();
            int r2 = ((IGXSXformPlugin)o2).getPriorityRank();
            if (r1 != r2)
               return r1 < r2 ? -1 : 1;
            return o1 == o2 ? 0 : 1;
         }    
      });

    // Reads the plugin list file named by XFORM_PLUGIN_USER_LIST_FILE,
    // or the default list file, and creates the plugins described in it
    static
    {
	String plugInConfigFile = "";
        try
        {
            GNVConfig config = GNVXObject.getConfig();
	    try
            {
               // A failed lookup is ignored and the default file name is used instead.
               plugInConfigFile = config.findConfigElement( "XFORM_PLUGIN_USER_LIST_FILE" );
            }
            catch( Exception e )
            {
            }
            
	    if ( plugInConfigFile == null || plugInConfigFile.length()==0 )
            {
	       plugInConfigFile = "xformplugins.xml";
	    }

            // The file is resolved through the system class loader. If loading or parsing fails,
            // the error is only printed and the plugin set stays empty.
            URL url = ClassLoader.getSystemResource(plugInConfigFile);
            mDocMetaData = GXSServiceFactory.convertURLToDOM(url);
            createAllPlugins(mDocMetaData);
        } // End of try for static initializer block
        catch(Exception e)
        {
            GNVBaseMessage gnvbm = new GXSMessage("xs009900", new Object[]{
												  plugInConfigFile
												 });
            System.out.println(gnvbm.getText() );
        } // end of catch of static initializer block
    } // end of static initializer block
     
    private static void createAllPlugins(Document doc)
    {
        NodeList nl = 
            doc.getElementsByTagName("XFORMPLUGIN");
        if (nl != null 
            && nl.getLength() != 0)
        {
            int nlLength = nl.getLength();
            for (int iXi=0; iXi < nlLength; iXi++)
            {
                Element e = (Element)nl.item(iXi);
                String className = 
                    GNVBase.getSubElementString(e,
                                               "XFORMCLASSNAME");
                //build a generic plugin with the classname and (its) DOM element
                IGXSXformPlugin plugIn = createPlugin(className, e);
                if (plugIn != null)
                    m_pluginbeans.add(plugIn);
            
            }// End of for()
        } // End of if there are any plugins in the config file
    } // End of createAllPlugins()


    private static IGXSXformPlugin createPlugin(String clName, Element elem)
    {
        IGXSXformPlugin out = null;
        try
        {
            // Only the three exceptions caught below yield null. A class that does not implement
            // IGXSXformPlugin throws ClassCastException at the cast, which propagates to the
            // static initializer's handler.
            Class cl = Class.forName(clName);
            IGXSXformPlugin plugin = (IGXSXformPlugin)cl.newInstance();
            if (plugin instanceof IGXSXformPlugin)
            {
                plugin.readFromDOM(elem);
            }
            out = plugin;
        }
        catch(InstantiationException exi)
        {
            exi.printStackTrace();
        }
        catch(IllegalAccessException iae)
        {
            iae.printStackTrace();
        }
        catch (ClassNotFoundException cnfe)
        {
            cnfe.printStackTrace();
        }
        return out;
    }//end of createPlugin()

    /**
     * Return the HTML to place at the bottom of the output stream. 
     * Use this method if you have no custom plugins that can detect 
     * the client.
     *
     * @param request The HttpServletRequest form which the http  
     * headers can be accessed, and the UrlToCallBack is calculated.
     */
    public static String getDetectionHTML(HttpServletRequest request)
    {
        StringBuffer aBuffer = new StringBuffer(200);
        // Make sure we can get the URl that will put the user back where he/she was
        String aQueryString = request.getQueryString();
        String aURLParameters = "";
        if (aQueryString == null)
            aURLParameters = "";
        else
            aURLParameters = "?"+aQueryString;
        // The page posts back to the same servlet with the original query string, so the request
        // is repeated with the detection result added.
        String aURLToCallBack = getContextURL(request) + request.getServletPath() + aURLParameters;
        
        aBuffer.append("<HTML><HEAD><SCRIPT>\n");
        
        // Place the detection javascript for all plug ins in the
        // current list
        StringBuffer detectCode = new StringBuffer(100);
        boolean addToCall = false;
        Iterator iter = m_pluginbeans.iterator();
        while (iter.hasNext())
        {
            IGXSXformPlugin aPlugin = (IGXSXformPlugin)iter.next();
            aBuffer.append(aPlugin.getDetectionJavaScript()+"\n");
            // Store all of the function calls that will be executed
            detectCode.append("returnValue = returnValue + \"");
            if ( addToCall ) detectCode.append(",");
            
            detectCode.append(aPlugin.getName() + "=\"" + "+" + 
                              aPlugin.getDetectionFunctionCall() + ";\n");
            addToCall = true;
        }
        
        // Put the detection function that will invoke each detection function
        aBuffer.append("function detect(){var returnValue = \"\";\n "
                       +detectCode
                       +"\nreturn returnValue;} ");
        
        // Close the java script, and make the detected plugins autosubmit on load
        aBuffer.append("\n</SCRIPT><HEAD>\n");
        // On load, the page fills the hidden field named by ATTR_XFORMPLUGIN_URLTOKEN with
        // detect() and submits the form at once.
        aBuffer.append("<BODY onLoad=\"document.forms[0].")
            .append( IGXSXformPlugin.ATTR_XFORMPLUGIN_URLTOKEN )
            .append( ".value=detect();")
            .append( "document.forms[0].submit()\">");
        
        // Create HTML for an emulation of a form with no visable stuff,
        // instead a hidden field that will contain a true/false string
        aBuffer.append("<FORM NAME=\"detectionForm\" ACTION=\""+escapeAttribute(aURLToCallBack)+"\" METHOD=\"POST\">");
        aBuffer.append("<INPUT TYPE=\"HIDDEN\" NAME=\"" + IGXSXformPlugin.ATTR_XFORMPLUGIN_URLTOKEN + "\">");
        aBuffer.append("</FORM>\n");
        aBuffer.append("</BODY></HTML>\n");
        
        return aBuffer.toString();
    } // End of method getDetectionHTML()

    // Escapes a value for use inside a double-quoted HTML attribute
    private static String escapeAttribute(String value)
    {
        return value.replace("&", "&amp;").replace("\"", "&quot;")
                    .replace("<", "&lt;").replace(">", "&gt;");
    }

    public static StringBuffer getContextURL(HttpServletRequest request)
    {
      StringBuffer aBuffer =
         new StringBuffer()
                          .append(request.getScheme()).append("://")
                          .append(request.getServerName());
      
      // The default port for the scheme (80 for http, 443 for https) is left out of the URL; any
      // other port is written explicitly.
      if(request.getServerPort() != 80
            && "http".equalsIgnoreCase(request.getScheme())
         )
         aBuffer.append(":").append(request.getServerPort());
      
      if(request.getServerPort() != 443
            && "https".equalsIgnoreCase(request.getScheme())
         )
         aBuffer.append(":").append(request.getServerPort());
      
      aBuffer.append(request.getContextPath());
 
      return aBuffer;
    }
 
    /**
     * @param pluginNamesString The comma separated name=true/false pairs
     * of the plugins detected on the client.
     * @param request The HTTP servlet request that will be checked for
     * the particular plugin/header detection.
     * @return The first XForm plugin that was activated by the detection
     * string or by its detection headers, if the detection string activates
     * any plugin.  Otherwise null is returned. 
     */
    public static IGXSXformPlugin getPlugin(String pluginNamesString, HttpServletRequest request)
    {
        IGXSXformPlugin pluginToReturn = null;
        // If no plugin names were given, return
        if (pluginNamesString == null)
            return null;
        
        // The hash map of user set plugins will become a hash
        // map of all plugin names both activated by header detection or
        // by user set plugin names
        HashMap pluginNames = new HashMap();

        StringTokenizer st = new StringTokenizer(pluginNamesString, ",");
        while(st.hasMoreTokens())
        {
            String pluginNVPair = st.nextToken();
            StringTokenizer pluginTokens = new StringTokenizer(pluginNVPair, "=");
            // Each comma-separated token must contain '='. Otherwise nextToken throws
            // NoSuchElementException.
            String pluginName = pluginTokens.nextToken();
            String pluginState = pluginTokens.nextToken();
            // Only the exact value "true" activates a plugin.
            if (pluginState.equals("true"))
            {
                pluginNames.put(pluginName, Boolean.TRUE);
            } // end of if activated
        }
        // When no plugin reported true, null is returned even if headers would have matched.
        if (pluginNames.isEmpty())
            return null;
        

        // Test each plugin for detection header/values
        Iterator it = m_pluginbeans.iterator();
        while (it.hasNext())
        {
            IGXSXformPlugin aPlugin = (IGXSXformPlugin)it.next();
            // A header match adds the plugin to the names reported by the client.
            if (aPlugin.hasMatchingHeaders(request))
                pluginNames.put(aPlugin.getName(), Boolean.TRUE);
        } 

        // The second pass walks the set in rank order, so the lowest-ranked activated plugin wins,
        // whatever the order of the client string.
        it = m_pluginbeans.iterator();

        while (it.hasNext())
        {
            IGXSXformPlugin aPlugin = (IGXSXformPlugin)it.next();
            
            Object x = pluginNames.get(aPlugin.getName());
            
            if (x!= null && x.equals(Boolean.TRUE) == true )
            {
               return aPlugin;
            }
        }       
        
        return pluginToReturn;
    } // End of method getPlugin()
    
    /**
     * @param request The HTTP servlet request that will be checked for
     * the plugin header detection.
     * @return The first XForm plugin whose detection headers match the
     * request.  Otherwise null is returned. 
     */
    public static IGXSXformPlugin getPluginByHeadersOnly(HttpServletRequest request)
    {
        if (m_pluginbeans != null && !m_pluginbeans.isEmpty())
        {
            // Test each plugin for detection header/values
            Iterator it = m_pluginbeans.iterator();
            while (it.hasNext())
            {
                IGXSXformPlugin aPlugin = (IGXSXformPlugin)it.next();
                if (aPlugin.hasMatchingHeaders(request))
                    return aPlugin;
            }
        }
        return null;
    } // End of method getPluginByHeadersOnly()
    
    // Return the plugin from a specific name.
    static IGXSXformPlugin getPluginByName(String pluginName)
    {
        IGXSXformPlugin result = null;
        Iterator iter = m_pluginbeans.iterator();
        while (iter.hasNext())
        {
            IGXSXformPlugin pluginBean = (IGXSXformPlugin)iter.next();
            // Names are compared case-insensitively, and the first match in rank order is
            // returned.
            if (pluginBean.getName().equalsIgnoreCase(pluginName))
            {
                result = pluginBean;
                break;
            }
        }
        return result;
    } // End of method getPluginByName()
    
    // Return the first plugin in priority order.
    public static IGXSXformPlugin getPlugin()
    {
        // first() throws NoSuchElementException when no plugin was loaded.
        return (IGXSXformPlugin) m_pluginbeans.first();
    }
}
