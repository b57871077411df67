package com.syrorio.b2b.rt.string;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.action.GNVDefaultAction;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GNVStringTransformation extends GNVBase implements Cloneable
{
   Vector mStringRegions = new Vector(5);
   String msFunctionName = null;  // name of the generated script function

   /**
    * This counter is static and shared by all instances in the JVM, so default names are unique
    * across transformations, not per object.
    */
   private static int siLocalFunctionCount = 0;  // keeps track of the number of functions created so far

   /*------------------------------------------
   | Constructor
   ------------------------------------------*/
   public GNVStringTransformation()
   { }

   /*------------------------------------------
   | Clone
   ------------------------------------------*/
   public Object clone()
   {
      GNVStringTransformation st = new GNVStringTransformation();
      // The clone copies the region list but shares the region objects with the original.
      st.mStringRegions = (Vector)mStringRegions.clone();
      st.msFunctionName = msFunctionName;
      return st;
   }

   /*------------------------------------------
   | Constructor - create from XML
   ------------------------------------------*/
   public GNVStringTransformation( Element rootElement )
   {
      setFunctionName( GNVBase.getSubElementString(rootElement,"XSTRFNAME") );
      // Raises the shared counter to the saved value so new default names do not clash with names
      // already stored. A missing or non-numeric XSTRFCOUNT throws NumberFormatException.
      setLocalFunctionCount( Integer.parseInt( GNVBase.getSubElementString(rootElement,"XSTRFCOUNT") ) );
      // getElementsByTagName searches all descendants, so nested XSTRFREGION elements are also
      // read as top-level regions.
      NodeList nodeList = rootElement.getElementsByTagName( "XSTRFREGION" );
      int count = nodeList.getLength();

      for( int i = 0; i < count; i++ )
         this.addRegion( new GNVStringTransformationRegion( (Element)nodeList.item(i) ) );
   }

   /*------------------------------------------
   | Write to DOM
   ------------------------------------------*/
   public Element writeToDOM( Element parentNode )
   {
      GNVBase.createSubElement( parentNode, "XSTRFNAME", getFunctionName() );  // function name
      // Writes the shared static count, not a count for this object, so reloading cannot move the
      // counter backward.
      GNVBase.createSubElement( parentNode, "XSTRFCOUNT", Integer.toString(siLocalFunctionCount) );  // local function count

      for( int i = 0; i < this.getRegionCount(); i++ )
      {
         Element region = GNVBase.createSubElement( parentNode, "XSTRFREGION" );
         this.getRegion(i).writeToDOM( region );
      }

      // Always returns null; the output is added to parentNode.
      return( null );
   }


   /******************************************************
   | CODE GENERATION METHODS
   ******************************************************/
   /*-------------------------------------------------------
   | getScript - generate a function body code for this string transfrom
   -------------------------------------------------------*/
   public String getScript( String functionName )
   {
      setFunctionName( functionName );
      return( getScript() );
   }  // getScript( functionName )

   /*-------------------------------------------------------
   | getECMAScript - generate function body code. Don't generate
   | full function signature - just insert this code inline in
   | the global function
   -------------------------------------------------------*/
   public String getECMAScript( StringBuffer stsb, String inputVar, int contextLevel )
   {
   	stsb.append("\n");
	GNVDefaultAction.setIndent(stsb, contextLevel);
    stsb.append("lsOut = \"\";\n");
   	GNVDefaultAction.setIndent(stsb, contextLevel);
    stsb.append("lsIn = " + inputVar + ".toString();\n");
      
      // The regions get indentation only when contextLevel is greater than zero; at level 0
      // indentStr stays empty.
      String indentStr = "";
      /** Indent the code appropriately (for convenience mostly) to indicate context level**/
      for (int i = 0; i< contextLevel; i++){
       indentStr += "  ";
      }

         
      for( int i = 0; i < getRegionCount(); i++ )
      {
        stsb.append(indentStr);
        // Declared only once, on the first region; repeating var in the same scope is legal
        // ECMAScript, but a single declaration keeps the generated code plain.
        if (i==0) {stsb.append("var ");} /** declare the var only once  in the beginning **/
        stsb.append("lsOut1 = \"\";\n");
        GNVDefaultAction.setIndent(stsb, contextLevel);
        stsb.append( getRegion(i).getScript( indentStr, "lsIn", "lsOut1" ) );
        stsb.append("lsOut += lsOut1;\n");   
      }


      // Returns the name of the variable holding the result, not the result; the code itself has
      // been appended to stsb.
      return "lsOut";
   } //getECMAScript

   /*-------------------------------------------------------
   | getScript - do the real work of generating code
   -------------------------------------------------------*/
   public String getScript()
   {
      String tab = "    ";
      String functionName = getFunctionName();
      String inputVarName = "sIinput";
      String outputVarName = "sOutput";

      String function = "function " + functionName + "(" + inputVarName + ")\n";
      function += "{\n";
      function += tab + "var " + outputVarName + " = \"\";\n";
      function += tab + "var " + outputVarName + "1;\n";

      // Loop thru the regions and construct the appropriate code
      for( int i = 0; i < getRegionCount(); i++ )
      {
         function += tab + outputVarName + "1 = \"\";\n";
         function += getRegion(i).getScript( tab, inputVarName, outputVarName + "1" );
         function += tab + outputVarName + " += " + outputVarName + "1;\n";
      }

      // Return the output variable that contains the results
      function += tab + "return " + outputVarName + "\n";
      function += "}\n";

      return function;
   }

   /******************************************************
   | EXECUTE TRANSFORMATION METHODS
   ******************************************************/
   /*----------------------------------------------------
   | executeTransformation - do the work of a transformation,
   | concatenating the results of all regions
   ----------------------------------------------------*/
   public String executeTransformation( GNVXObject xobj, String value ) throws GNVException
   {
      String newValue = "";
      for( int i = 0; i < getRegionCount(); i++ )
         newValue += getRegion(i).executeTransformation( xobj, value );
      return newValue;
   }

   /******************************************************
   | SETTERS
   ******************************************************/
   public void addRegion( GNVStringTransformationRegion region )
   {
      mStringRegions.addElement( region );
   }

   public void insertRegionAt( GNVStringTransformationRegion region, int index )
   {
      // Any negative index appends at the end. An index above the current size makes
      // insertElementAt throw.
      if( index < 0 )
         addRegion( region );
      else 
         mStringRegions.insertElementAt( region, index );
   }

   public void removeRegion( GNVStringTransformationRegion region )
   {
      mStringRegions.removeElement( region );
   }

   /******************************************************
   | GETTERS
   ******************************************************/
   public GNVStringTransformationRegion getRegion( int index )
   {
      return (GNVStringTransformationRegion)mStringRegions.elementAt(index);
   }

   public int getRegionCount()
   {
      return mStringRegions.size();
   }

   /******************************************************
   | MEMBER SETTERS / GETTERS
   ******************************************************/
   public String getFunctionName()
   {
      if( msFunctionName == null || msFunctionName.equals("") )
         msFunctionName = createDefaultFunctionName(); // returns semi-unique name
      return msFunctionName;
   }

   public void setFunctionName(String name)
   {
      msFunctionName = name;
   }

   /******************************************************
   | OTHER METHODS
   ******************************************************/
   /*-------------------------------------------------------
   | createDefaultFunctionName - create a function name
   -------------------------------------------------------*/
   private static String createDefaultFunctionName()
   {
      String prefix = "contentTransformation";

      // Post-increment: the first call returns contentTransformation, and the next ones return
      // contentTransformation2, contentTransformation3 and so on. The 1 is skipped because the
      // counter has already moved past it.
      if( siLocalFunctionCount++ == 0 )
         return prefix;
      else
         return prefix + Integer.toString(siLocalFunctionCount);
   }

   /*-------------------------------------------------------
   | setLocalFunctionCount - make sure default func names are 
   | correct
   -------------------------------------------------------*/
   private static void setLocalFunctionCount( int count )
   {
      // The counter only rises, so loading an older definition never lowers it.
      if( siLocalFunctionCount < count )
         siLocalFunctionCount = count;
   }

}
