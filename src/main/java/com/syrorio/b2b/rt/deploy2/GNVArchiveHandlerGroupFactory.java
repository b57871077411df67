/*
 * Builds GNVArchiveHandlerGroup instances for a server type from an XML resource that is read into
 * a static map. The singleton's constructor parses handler-groups.props and maps each group's
 * server attribute to its handler class names. getHandlerGroupForServer then creates those classes
 * by reflection, passing each one the new group and the staging directory, and adds them in file
 * order.
 */
package com.syrorio.b2b.rt.deploy2;

import com.syrorio.b2b.rt.GNVException;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.tools.ant.Project;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class GNVArchiveHandlerGroupFactory {
  /**
   * Maps a server type to an ArrayList of handler class names. If two groups have the same server
   * attribute, the later one replaces the earlier.
   */
  private static HashMap mGroupHash = new HashMap();
  private static GNVArchiveHandlerGroupFactory mFactory;

  public static GNVArchiveHandlerGroupFactory getDefaultFactory() throws GNVException {

    if(mFactory == null){
      mFactory = new GNVArchiveHandlerGroupFactory();
    }
    return mFactory;
  }
  
  protected GNVArchiveHandlerGroupFactory() throws GNVException {
    super();
    initHandlerGroups();
  }

  /**
   * Builds a handler group for the given server type, instantiating each
   * configured handler class with the group and the staging directory.
   */
  public GNVArchiveHandlerGroup getHandlerGroupForServer(String server, File stageDir, Project project) throws GNVException {
    // Stays null when the server type has no configured group, so callers get null rather than an
    // empty group.
    GNVArchiveHandlerGroup ret = null;
    if(mGroupHash.containsKey(server)){
      ArrayList vec = (ArrayList)mGroupHash.get(server);
      ret = new GNVArchiveHandlerGroup(project);
      Iterator it = vec.iterator();
      Constructor ctor;
      while(it.hasNext()){
        try{
          // Each handler class needs a public constructor taking (GNVArchiveHandlerGroup, File).
          // groupClass and fileClass hold those parameter types after the first lookup.
          ctor = Class.forName((String)it.next()).getConstructor(
                   new Class[]{
                     groupClass == null ? groupClass = loadClass("com.syrorio.b2b.rt.deploy2.GNVArchiveHandlerGroup") : groupClass,
                     fileClass == null ? fileClass = loadClass("java.io.File") : fileClass});
          // The handler receives the group before the group is returned. Any reflection or
          // constructor failure abandons the whole group and is rethrown as a GNVException.
          ret.addHandler((IGNVArchiveHandler)ctor.newInstance(new Object[] {ret,stageDir}));
        }catch(Exception e){
          e.printStackTrace();
          throw new GNVException("Unable to build handler group",e);
        }
      }
    }
    return ret;
  }

  protected void initHandlerGroups() throws GNVException {
    //read in groups and put in hash
    try{
      DOMParser parser = new DOMParser();
      // The resource path is resolved from the classpath root through the class loader and parsed
      // as XML. Any exception while reading or parsing ends as a GNVException.
      InputStream stm = this.getClass().getClassLoader().getResourceAsStream("com/syrorio/b2b/rt/deploy2/handler-groups.props");
      parser.parse(new InputSource(stm));
      Document doc = parser.getDocument();
      // Only direct children of the root named group are read, and within them only class elements
      // inside handlers. Whitespace and other nodes fail the name checks and are skipped.
      Node top = doc.getDocumentElement().getFirstChild(), cld;
      while(top!=null){
        if("group".equals(top.getNodeName())){
          String svrType = ((Element)top).getAttribute("server");
          ArrayList classes = new ArrayList();
          cld = top.getFirstChild();
          while(cld!=null){
            if("handlers".equals(cld.getNodeName())){
              Node cld2 = cld.getFirstChild();
              while(cld2!=null){
                if("class".equals(cld2.getNodeName())){
                  classes.add(getTextChildren(cld2));
                }
                cld2 = cld2.getNextSibling();
              }
            }
            cld=cld.getNextSibling();
          }
          // A group with no class entries is not stored, so its server type later yields null from
          // getHandlerGroupForServer.
          if(svrType!=null&&classes.size()>0){
            mGroupHash.put(svrType,classes);
          }
        }
        top = top.getNextSibling();
      }
    }catch(Exception e){
      throw new GNVException("Unable to initialize archive handlers!",e);
    }
  }
	/**
	 * Concatenates the text node children of the given node.
	 * @param node
	 * @return String
	 */
	private String getTextChildren(Node node)
	{
		// Only TEXT_NODE children are joined, and the result is not trimmed; CDATA sections and
		// nested elements add nothing.
		StringBuffer buffer = new StringBuffer();
		Node child = node.getFirstChild();
		while (child != null)
		{
			if (child.getNodeType() == Node.TEXT_NODE)
			{
				buffer.append(child.getNodeValue());
			}
			child = child.getNextSibling();
		}
		return buffer.toString();
	}
  /**
   * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
   * @return java.lang.Class
   * @param className java.lang.String
   */
  static Class loadClass(String className) {
    // Turns the checked ClassNotFoundException into an unchecked error, so the call can sit inside
    // the constructor-lookup expression.
    try {
      return Class.forName(className);
    }catch(ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Filled on first use by getHandlerGroupForServer and shared by every factory call afterwards.
   */
  static Class groupClass;
    static Class fileClass;
}
