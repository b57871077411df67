/*
 * Parse-tree node holding one string in msPicString, written by setPicString and read by
 * getPicString; it is null until the setter runs, and jjtAccept forwards the node to the visitor's
 * matching overload.
 */
package com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST;

import com.syrorio.b2b.ee.common.cobol.rt.Cobol.Parser.GCPCobolRecordParser;

public
class ASTdataDescPicLiteral extends SimpleNode {
  public ASTdataDescPicLiteral(int id) {
    super(id);
  }

  public ASTdataDescPicLiteral(GCPCobolRecordParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(GCPCobolRecordParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  private String msPicString;

  public void setPicString(String asPic) {
  	msPicString = asPic;
  }

  public String getPicString() {
  	return msPicString;
  }
  
}
