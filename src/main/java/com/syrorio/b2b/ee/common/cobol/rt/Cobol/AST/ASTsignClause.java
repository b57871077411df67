/*
 * Records an entry's sign clause as three flags that a visitor reads after the parser has set
 * them.
 */
package com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST;

import com.syrorio.b2b.ee.common.cobol.rt.Cobol.Parser.GCPCobolRecordParser;

/**
 * [SIGN IS] LEADING | TRAILING [SEPARATE CHARACTER].
 */
public
class ASTsignClause extends SimpleNode {
  /**
   * All three start false and each changes only through its own setter, so a node may carry any
   * combination of them.
   */
  private boolean mbLeading;
  private boolean mbTrailing;
  private boolean mbSeparate;

  public ASTsignClause(int id) {
    super(id);
  }

  public ASTsignClause(GCPCobolRecordParser p, int id) {
    super(p, id);
  }

  /**
   * Dispatches to the visitor's overload for ASTsignClause and passes its result back.
   */
  public Object jjtAccept(GCPCobolRecordParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public void setLeading(boolean abFlag) {
  	mbLeading = abFlag;
  }

  public boolean isLeading() {
  	return mbLeading;
  }

  public void setTrailing(boolean abFlag) {
  	mbTrailing = abFlag;
  }

  public boolean isTrailing() {
  	return mbTrailing;
  }

  public void setSeparateCharacter(boolean abFlag) {
  	mbSeparate = abFlag;
  }

  public boolean isSeparateCharacter() {
  	return mbSeparate;
  }
}
