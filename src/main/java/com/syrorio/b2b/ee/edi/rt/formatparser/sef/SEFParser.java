/*
 * Converts an SEF file into a serialized structure tree in one pass. The constructor lexes and
 * parses the input, fills any blank header fields from its arguments, has TreeBuilder turn the
 * result into a DefaultMutableTreeNode tree, and writes that tree to the output file. The
 * accessors only read from the parser the constructor kept, and main wraps the same steps as a
 * two-argument command.
 */
package com.syrorio.b2b.ee.edi.rt.formatparser.sef;

import antlr.CharScanner;
import antlr.Parser;

import com.syrorio.b2b.ee.edi.rt.formatparser.StructureElement;
import com.syrorio.b2b.ee.edi.rt.formatparser.TreeOutputStream;
import com.syrorio.b2b.rt.GNVEnum;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

public class SEFParser {
  
    /**
     * Assigned before parsing starts, so the accessors can still reach it after format() has run.
     */
    private SEFFormatParser mParser = null;
    
    public SEFParser(String aInFile, String aOutFile) throws Exception {
    	// Passes null for every override, so header fields stay exactly as the SEF file sets them.
    	this(aInFile,aOutFile,null,null,null,null);
    }    

    /**
     * Constructs a new parser which is able to parse the given SEF
     * data from a file and creates an internal StructureElement tree.
     * @param aInFile absolute path to the SEF file.
     * @param aOutFile absolute path to the output file
     */
    public SEFParser(String aInFile, String aOutFile, 
    				 String stdname, String ver, String release, String msgName) 
        throws Exception {

        
        // Setting the file name on the lexer and the parser lets antlr name the source when it
        // reports an error.
        SEFLexer lexer = new SEFLexer(new FileInputStream(aInFile));
        ((CharScanner)lexer).setFilename(aInFile);
        mParser = new SEFFormatParser(lexer);
        ((Parser)mParser).setFilename(aInFile);
        mParser.format();	                        

        StructureElement root = mParser.getRoot();
        
        // use the values from the sef file if present, otherwise the ones passed in
        System.out.println(root.standard);        
        // A value from the SEF file wins, and an argument is used only when that field is empty.
        // For example, standard "" with stdname "X12" gives "X12". Each field must be non-null
        // here, or length() throws.
        if (root.standard.length() == 0 && stdname != null)
        	root.standard = stdname;
        
        if (root.version.length() == 0 && ver != null)
        	root.version = ver;

        if (root.release.length() == 0 && release != null)      	
        	root.release = release;        
        
        if (root.messageName.length() == 0 && msgName != null)     
        	root.messageName = msgName;   
        
        // TreeBuilder can still replace the standard with one found by the interchange handlers,
        // and it puts "M" in front of a message name that starts with a digit.
        TreeBuilder tb = new TreeBuilder(root);
        DefaultMutableTreeNode output = tb.getRoot();

        // serialize
        TreeOutputStream os  = new TreeOutputStream(aOutFile);
        os.write(output);
        os.flush();
        os.close();
    }
    
    public Enumeration getParserErrors(){
      // Returns the GNVEnum default when there is no parser, and the parser's error list
      // otherwise.
      Enumeration elements = GNVEnum.getEnum();
      if (mParser != null) {
        elements = mParser.getErrorList();
      }
      return (elements);
    }
    
    public HashMap getCodesList(){
      HashMap codes = null;
      if (mParser != null){
        codes = mParser.getCodesList();
      }
      return (codes);
    }
    
    public HashMap getSyntaxList(){
      HashMap syntaxes = null;
      if (mParser != null){
        syntaxes = mParser.getSyntaxList();
      }
      return (syntaxes);
    }

    public static void main(String[] aArgs) {
        // Prints usage and exits with -1 unless there are exactly two arguments: the input and
        // output paths.
        if (aArgs.length != 2) {
            System.out.println(
                "usage: java com.syrorio.b2b.ee.edi.rt.formatparser.sef.SEFParser <inFile> <outFile>");
            System.exit(-1);
        }
        
        try {
            new SEFParser(aArgs[0], aArgs[1]);
        } catch (IOException e) {
            System.err.println("IO Error!");
        } catch (Exception ae) {
            System.err.println("Exception: " + ae);
            ae.printStackTrace();
        }
    }
}
