/*
 * Servlet deployable base: it keeps servlet descriptor fields and an ordered list of init
 * parameters. It writes and reads them as DOM attributes plus "initparam" child elements, and
 * emits web-app descriptor or server plan entries through the archive handler's writer.
 * readFromDOM loads the base attributes, then the servlet attributes, merges init parameters by
 * name, and finally calls updateInitParams so "rootname" is regenerated. createEntry picks the
 * web-app or plan path by handler class or archive type. The web-app path writes servlet
 * properties, init parameters, service names, mapping and security, then the subclass hook, and
 * fires handler events last.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.deployable;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveHandler;
import com.syrorio.b2b.rt.deploy2.IGNVDeployable;
import com.syrorio.b2b.rt.deploy2.j2ee.handler.GNVBaseArchiveHandler;
import com.syrorio.b2b.rt.deploy2.j2ee.handler.GNVSSSWEarPlan13Handler;
import com.syrorio.b2b.rt.deploy2.j2ee.handler.GNVWebApp22Handler;
import com.syrorio.b2b.rt.deploy2.j2ee.writer.GNVSSSWEarPlan13Writer;
import com.syrorio.b2b.rt.deploy2.j2ee.writer.GNVWebApp22Writer;
import com.syrorio.common.ui.inspector.NviPropertyMap;
import com.syrorio.common.ui.inspector.PIPropertyMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class GNVBaseServletDeployable extends GNVBaseJ2EEDeployable implements IGNVServletDeployable
{
  /**
   * Name of the extra init parameter that carries the number of deployables when several are
   * combined into one servlet entry.
   */
  public static final String SERVLET_DEPLOYABLE_COUNTER = "novell_deployment_init_count";
  private String msDisplayName;
  private String msIcon;
  private String msDesc;
  private String msClassName;
  private int miLoadOnStartup;
  private String msRole;
  private String msRunAs;
  private String msUrlPattern;
  /**
   * Order of this list is the order in which parameters are written to DOM and to the descriptor.
   * createInitparam appends without checking names; addInitParam and setInitparamValue reuse an
   * entry with the same name.
   */
  private ArrayList mInitParamList = new ArrayList();

  public GNVBaseServletDeployable()
  {
  }

  /**
   * The name comes from createName, for example "Orders:Submit". A URL pattern is derived from it
   * only when the name has content.
   */
  public GNVBaseServletDeployable(GNVXObject targetComponent)
  {
    this();
    setName(createName(targetComponent));
    setService(targetComponent.getName());
    setProject(targetComponent.getProjectName());
    
    if (GNVStringUtil.hasContent(getName()))
      setUrlpattern(GNVStringUtil.convertToJavaIdentifier(getName()));
  }

  public GNVBaseServletDeployable(Element e) throws GNVException
  {
    this();
    readFromDOM(e);
  }
  
  /**
   * Returns the servlet name.
   * 
   * @return the servlet name
   */
  public abstract String getServletName();
  
  /************************************************
   *
   *  API
   *
   ************************************************/
  public void setDisplayname(String aDisplayname)
  {
    // Trims the value and keeps null as null. setIcon, setClassname, setSecurityrole, setRunas and
    // setUrlpattern do the same.
    msDisplayName = aDisplayname != null ? aDisplayname.trim() : aDisplayname;
  }

  public String getDisplayname()
  {
    return msDisplayName;
  }

  public void setIcon(String aGif)
  {
    msIcon = aGif != null ? aGif.trim() : aGif;
  }

  public String getIcon()
  {
    return msIcon;
  }

  public boolean isJsp()
  {
    return false;
  }

  /**
   * Unlike the other string setters, the description is stored untrimmed.
   */
  public void setDescription(String aDesc)
  {
    msDesc = aDesc;
  }

  public String getDescription()
  {
    return msDesc;
  }

  public void setClassname(String aName)
  {
    msClassName = aName != null ? aName.trim() : aName;
  }

  public String getClassname()
  {
    return msClassName;
  }

  public void setLoadonstartup(int aInt)
  {
    miLoadOnStartup = aInt;
  }

  public int getLoadonstartup()
  {
    return miLoadOnStartup;
  }

  public void setSecurityrole(String aRole)
  {
    msRole = aRole != null ? aRole.trim() : aRole;
  }

  public String getSecurityrole()
  {
    return msRole;
  }

  public void setRunas(String aRunAs)
  {
    msRunAs = aRunAs != null ? aRunAs.trim() : aRunAs;
  }

  public String getRunas()
  {
    return msRunAs;
  }

  public void setUrlpattern(String aPattern)
  {
    msUrlPattern = aPattern != null ? aPattern.trim() : aPattern;
  }

  public String getUrlpattern()
  {
    return msUrlPattern;
  }

  /**
   * The new parameter has no name yet; callers set it after adding.
   */
  public GNVServletParam createInitparam()
  {
    GNVServletParam tmpInitParam = new GNVServletParam();
    mInitParamList.add(tmpInitParam);

    return tmpInitParam;
  }

  public Iterator getInitparams()
  {
    return mInitParamList.iterator();
  }

  /**
   * Merges by name. An existing entry keeps its list position but takes the new value and private
   * flag; its description is not copied. A param with a null name is always appended, because
   * getInitparam(null) returns null.
   */
  public void addInitParam(GNVServletParam npParam)
  {
    GNVServletParam param = getInitparam(npParam.getName());
    
    if (param == null)
    {
      mInitParamList.add(npParam);
    }
    else
    {
      param.setName(npParam.getName());
      param.setValue(npParam.getValue());
      param.setPrivate(npParam.isPrivate());
    }
  }
  
  public void setInitparamValue(String asName, String asValue, boolean isPrivate)
  {
    // Trimming before the lookup lets " a " match an existing "a".
    asName  = asName  != null ? asName.trim() : asName;
    asValue = asValue != null ? asValue.trim(): asValue;
    
    GNVServletParam npParam = getInitparam(asName);
    
    if (npParam != null)
    {
      npParam.setValue(asValue);
      npParam.setPrivate(isPrivate);
    }
    else
    {
      npParam = createInitparam();
      npParam.setName(asName);
      npParam.setValue(asValue);
      npParam.setPrivate(isPrivate);
    }
  }

  public String getInitparamValue(String asName)
  {
    GNVServletParam npParam = getInitparam(asName);
    if (npParam != null)
      return npParam.getValue();
    
    return null;
  }

  /**
   * Linear scan where the first match wins; a null name always yields null.
   */
  protected GNVServletParam getInitparam(String name)
  {
    if (name != null)
    {
      Iterator  it = mInitParamList.iterator();
      GNVServletParam npParam;
      while (it.hasNext())
      {
        npParam = (GNVServletParam) it.next();
        if (name.equals(npParam.getName()))
          return npParam;
      }
    }

    return null;
  }
  
  public void removeInitparam(String name)
  {
    GNVServletParam npParam = getInitparam(name);
    if (npParam != null)
      removeInitparam(npParam);
  }
  
  public void removeInitparam(GNVServletParam npParam)
  {
      mInitParamList.remove(npParam);
  }

  public void writeToDOM(Element e) throws GNVException
  {
    super.writeToDOM(e);

    e.setAttribute("classname",     getClassname() );
    e.setAttribute("description",   getDescription() );
    e.setAttribute("displayname",   getDisplayname() );
    e.setAttribute("icon",          getIcon() );
    // Written as a decimal string; readFromDOM parses it with Integer.parseInt, so a missing or
    // empty attribute throws NumberFormatException on reading.
    e.setAttribute("loadonstartup", ""+getLoadonstartup() );
    e.setAttribute("runas",         getRunas() );
    e.setAttribute("securityrole",  getSecurityrole() );
    e.setAttribute("urlpattern",    getUrlpattern() );

    GNVServletParam npParam;
    Element xmlParams;
    Iterator  it = getInitparams();
    while (it.hasNext())
    {
      // One "initparam" child is written per parameter, in list order, and each parameter writes
      // its own contents.
      xmlParams = e.getOwnerDocument().createElement("initparam");
      e.appendChild(xmlParams);
      
      npParam =  (GNVServletParam) it.next();
      npParam.writeToDOM(xmlParams);
    }
  }

  public void readFromDOM(Element e) throws GNVException
  {
    super.readFromDOM(e);

    setClassname    ( e.getAttribute("classname") );
    setDescription  ( e.getAttribute("description") );
    setDisplayname  ( e.getAttribute("displayname") );
    setIcon         ( e.getAttribute("icon") );
    setLoadonstartup( Integer.parseInt(e.getAttribute("loadonstartup")) );
    setRunas        ( e.getAttribute("runas") );
    setSecurityrole ( e.getAttribute("securityrole") );
    setUrlpattern   ( e.getAttribute("urlpattern") );

    GNVServletParam param;
    Element xmlParams;
    // getElementsByTagName matches descendants at any depth. Repeated names collapse through
    // addInitParam, with the last one read winning.
    NodeList nodeList = e.getElementsByTagName("initparam");
    for (int lcv=0; lcv < nodeList.getLength(); lcv++)
    {
      xmlParams = (Element) nodeList.item(lcv);
      param = new GNVServletParam();
      param.readFromDOM(xmlParams);

      addInitParam(param);
    }
    
    // Runs after the parameters are loaded so the stored "rootname" is replaced by a freshly
    // computed one when a factory is set.
    updateInitParams();
  }
  
  /************************************************
  *
  *  methods
  *
  ************************************************/
  public NviPropertyMap createPropertyMap()
  {
    PIPropertyMap pipm = new PIPropertyMap(null);
    ((Map) pipm).put( "Securityrole", getSecurityrole() );
    ((Map) pipm).put( "Runas",        getRunas() );
    ((Map) pipm).put( "Urlpattern",   getUrlpattern() );
    ((Map) pipm).put( "Loadonstartup",new Integer(getLoadonstartup()) );

    return pipm;
  }
  
  public String getType()
  {
    return "BaseServlet";
  }
  
  // All subclasses must implement this methods
  protected abstract boolean addCustomWebApp22Entries(IGNVArchiveHandler anArchiveHandler) throws GNVException;

  /**
   * Chooses the path by handler class; any other handler gets no entry and false is returned.
   */
  public boolean createEntry(IGNVArchiveHandler anArchiveHandler) throws GNVException
  {
    boolean returnValue = false;
    
    if (anArchiveHandler instanceof GNVWebApp22Handler)
    {
      returnValue = createWebApp22Entry(anArchiveHandler, null);
    }
    else if (anArchiveHandler instanceof GNVSSSWEarPlan13Handler)
    {
      returnValue = createSSSWEarPlan13Entry(anArchiveHandler);
    }
    
    return returnValue;
  }

  /**
   * Chooses the path by archive type string. On the "war" path the handler and its writer must
   * still be the web-app classes, because createWebApp22Entry casts them.
   */
  public boolean createEntry(IGNVArchiveHandler anArchiveHandler, IGNVDeployable[] deployables) throws GNVException
  {
	    boolean returnValue = false;
	    
	    if (anArchiveHandler.getArchiveType().equals("war"))
	    {
	      returnValue = createWebApp22Entry(anArchiveHandler, deployables);
	    }
	    else if (anArchiveHandler.getArchiveType().equals("sssw-plan"))
	    {
	      returnValue = createSSSWEarPlan13Entry(anArchiveHandler);
	    }
	    
	    return returnValue;
  }

  protected boolean createWebApp22Entry(IGNVArchiveHandler anArchiveHandler, IGNVDeployable[] deployables) throws GNVException
  {
    // adds the jsp src if it is a jsp
    if ("jsp".equals(getType()))
    {
      // Only a type of exactly "jsp" copies the source file at
      // <projectDir>/composer/jsp/src/<name>.jsp into the archive under "src". isJsp separately
      // decides the class name and servlet name.
      StringBuffer srcBuffer = new StringBuffer(anArchiveHandler.getHandlerGroup().getProjectDir().getAbsolutePath());
      srcBuffer.append(File.separatorChar).append("composer");
      srcBuffer.append(File.separatorChar).append("jsp");
      srcBuffer.append(File.separatorChar).append("src");
      srcBuffer.append(File.separatorChar).append(getName()).append(".jsp");
      
      anArchiveHandler.addIncludeFromFile(new File(srcBuffer.toString()), "src", getName() + ".jsp");
    }
    
	String classname = null;
    if (isJsp())
    {
      classname = "src/" + getName() + ".jsp";
    }
    else
    {
      classname = getClassname();
    }
    
    // Let's set the servlet attributes
    String servletName = isJsp() ? getName() : getServletName();
    // Both casts throw ClassCastException if the handler or writer is not the web-app kind.
    GNVWebApp22Handler webHandler  = (GNVWebApp22Handler) anArchiveHandler;
    GNVWebApp22Writer webWriter = (GNVWebApp22Writer) anArchiveHandler.getWriter();
    webWriter.setServletProperties(servletName, getDisplayname(), getDescription(), classname, getLoadonstartup(), isJsp());
    
    ArrayList backupList = null;
    Iterator servletInitParams;
    // For a combined entry, a new list is built with the counter first, then copies of every
    // deployable's parameters. Parameters of deployable 0 keep their names; those of deployable i
    // > 0 get an "i:" prefix. With three deployables that each have "rootname", the list is
    // counter=3, "rootname", "1:rootname", "2:rootname". The private flag is not copied, and every
    // array element must be a GNVBaseServletDeployable.
    if (deployables != null)
    {
        // Initialize the number of deployables
        backupList = new ArrayList();
        
        GNVServletParam counter = new GNVServletParam();
        counter.setName(SERVLET_DEPLOYABLE_COUNTER);
        counter.setValue(Integer.toString(deployables.length));
        counter.setDescription("total number of deployables");
        backupList.add(counter);
        
        // iterate through all the servlet deployables and copy init params.
        for (int i = 0; i < deployables.length; i++)
        {
            servletInitParams = ((GNVBaseServletDeployable) deployables[i]).getInitparams();
            while (servletInitParams.hasNext())
            {
              String prefix = "";
              if (i > 0)
                prefix = Integer.toString(i) + ":";
              
              GNVServletParam initParamOrig = (GNVServletParam) servletInitParams.next();
              GNVServletParam initParamCopy = new GNVServletParam();
              initParamCopy.setName(prefix + initParamOrig.getName());
              initParamCopy.setDescription(initParamOrig.getDescription());
              initParamCopy.setValue(initParamOrig.getValue());
              
              backupList.add(initParamCopy);
            }
        }
        
        servletInitParams = backupList.iterator();        
    }
    else
    {
        // Without an array, this deployable's own list is written directly.
        servletInitParams = getInitparams();
    }
      
    // Let's add the servlet init params.
    GNVServletParam initParam;
    while (servletInitParams.hasNext())
    {
      initParam = (GNVServletParam) servletInitParams.next();
      webWriter.setServletInitParam(servletName, initParam.getName(), initParam.getValue(), null);
    }
    	    
    if (isJsp())
    {
      // Only JSP entries get the "deploycontext" parameter, taken from the handler group's
      // context, plus the tag library registration.
      webWriter.setServletInitParam(servletName, "deploycontext", anArchiveHandler.getHandlerGroup().getContext(), null);
      webHandler.addJSPTagLib();
      webWriter.setTagLib("/composer", "/WEB-INF/composer-taglib.tld");
    }

    if (!isJsp())
    {
    	// Service names follow the same prefix scheme as the parameters ("servicename",
    	// "1:servicename", ...). Each one comes from getFullService, so every deployable needs a
    	// non-null context.
    	if (deployables != null)
    	{
    		 // iterate through all the servlet deployables and the servicenames
            for (int i = 0; i < deployables.length; i++)
            {
              String prefix = "";
              if (i > 0)
                prefix = Integer.toString(i) + ":";

              GNVBaseServletDeployable servletddp = (GNVBaseServletDeployable) deployables[i];
              webWriter.setServletInitParam(servletName, prefix + "servicename", servletddp.getFullService(), null);
            }
    	}
    	else
    	{
    		webWriter.setServletInitParam(servletName, "servicename", getFullService(), null);
    	}
    }
    
    // Let's add the servlet mapping name, if anything.
    if (GNVStringUtil.hasContent(getUrlpattern()))
      webWriter.setServletMapping(servletName, getUrlpattern());
    
    // Let's add the security constraint.
    if (GNVStringUtil.hasContent(getSecurityrole()))
    {
      webWriter.setSecurityConstraint(servletName, getUrlpattern(), getSecurityrole());

      // let's also add the security role.
      webWriter.setSecurityRole(getSecurityrole());

      // and let's add the login config
      webWriter.setLoginConfig("BASIC", "exteNd Composer");
    }

    // The hook's return value is ignored; this method returns true once all entries are written.
    addCustomWebApp22Entries(anArchiveHandler);

    // The events are fired only after every descriptor entry has been written.
    webHandler.fireDeployableWasCreated(this);
    webHandler.fireArchiveShouldCreate();
    
    return true;
  }

  /**
   * Writes a role mapping only when a security role is set. The archive name is passed both bare
   * and with ".war" appended, and events are fired only in that case. The method returns true even
   * when nothing is written.
   */
  protected boolean createSSSWEarPlan13Entry(IGNVArchiveHandler anArchiveHandler) throws GNVException
  {
    GNVBaseArchiveHandler     handler = (GNVSSSWEarPlan13Handler) anArchiveHandler;
    GNVSSSWEarPlan13Writer    writer = (GNVSSSWEarPlan13Writer) anArchiveHandler.getWriter();

    // Let's add the role
    if (GNVStringUtil.hasContent(getSecurityrole()))
    {
      writer.addWarRoleMapping( getSecurityrole(), 
                                getSecurityrole(), 
                                anArchiveHandler.getHandlerGroup().getArchiveName(), 
                                anArchiveHandler.getHandlerGroup().getArchiveName()+".war", 
                                anArchiveHandler.getHandlerGroup().getBaseURL() );

      handler.fireDeployableWasCreated(this);
      handler.fireArchiveShouldCreate();
    }
    return true;
  }

  /**
   * Returns the list of the name of the dynamic parameters, that is, the init
   * parameters whose values are regenerated.
   * 
   * @see com.syrorio.b2b.rt.deploy2.j2ee.deployable.GNVBaseJ2EEDeployable#getDynamicParams()
   */
  public String[] getDynamicParams()
  {
    // "rootname" is the only regenerated parameter. The base updateInitParam can refresh it here
    // because getInitparam in this class searches the parameter list.
    return new String[]{"rootname"};
  }
}
