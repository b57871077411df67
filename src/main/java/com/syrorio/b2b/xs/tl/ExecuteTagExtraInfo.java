/*
 * Declares to the JSP translator the page variable an execute tag creates: a new
 * GXSServiceComponentBean, available after the end tag, under the same name ExecuteTag.doEndTag
 * stores it.
 */
package com.syrorio.b2b.xs.tl;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ExecuteTagExtraInfo extends TagExtraInfo {

public ExecuteTagExtraInfo(){
}

public VariableInfo[] getVariableInfo(TagData data){
   String name = null;

   try{
      name = data.getAttributeString("name");
   }catch(Throwable excp){}

   // A missing or blank name, or one whose lookup throws, falls back to ExecuteTag.DEFAULT_NAME.
   if(name == null || "".equals(name.trim())) {
       name = ExecuteTag.DEFAULT_NAME;
   }

   VariableInfo beanInfo = new VariableInfo(name,
			"com.syrorio.b2b.xs.bean.GXSServiceComponentBean",
			true,VariableInfo.AT_END);
   VariableInfo[] beanInfoA = {beanInfo};
   return beanInfoA;
}


}
