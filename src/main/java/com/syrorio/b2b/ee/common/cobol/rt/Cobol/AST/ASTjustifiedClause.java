/*
 * Keeps what the parser saw of a JUSTIFIED clause as two boolean flags that a visitor reads back
 * after parsing.
 */
package com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST;

import com.syrorio.b2b.ee.common.cobol.rt.Cobol.Parser.GCPCobolRecordParser;

/**
 * JUSTIFIED [RIGHT].
 */
public
class ASTjustifiedClause extends SimpleNode {
  /**
   * Both flags start false and are set independently; setting one never changes the other.
   */
  private boolean mbJustified;
  private boolean mbRightJustified;

  public ASTjustifiedClause(int id) {
    super(id);
  }

  public ASTjustifiedClause(GCPCobolRecordParser p, int id) {
    super(p, id);
  }

  /**
   * Double dispatch: calls the visitor's overload for this node type and returns its result.
   */
  public Object jjtAccept(GCPCobolRecordParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public void setJustified(boolean abFlag) {
  	mbJustified = abFlag;
  }

  public boolean isJustified() {
  	return mbJustified;
  }

  public void setRightJustified(boolean abFlag) {
  	mbRightJustified = abFlag;
  }

  public boolean isRightJustified() {
  	return mbRightJustified;
  }
}
