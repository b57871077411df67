/*
 * Parse-tree node carrying one flag, mbDesc, which setDesc writes and getDesc reads; it stays
 * false until setDesc is called, and jjtAccept hands the node to its visitor overload.
 */
package com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST;

import com.syrorio.b2b.ee.common.cobol.rt.Cobol.Parser.GCPCobolRecordParser;

public
class ASTascDesc extends SimpleNode {

	boolean mbDesc;

  public ASTascDesc(int id) {
    super(id);
  }

  public ASTascDesc(GCPCobolRecordParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(GCPCobolRecordParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public void setDesc(boolean abFlag) {
  	mbDesc = abFlag;
  }
  
  public boolean getDesc() {
  	return mbDesc;
  }
}
