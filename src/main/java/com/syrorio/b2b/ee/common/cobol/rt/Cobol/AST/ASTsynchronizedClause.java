/*
 * Keeps a SYNCHRONIZED clause as two flags, one per alignment direction, for a visitor to read.
 */
package com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST;

import com.syrorio.b2b.ee.common.cobol.rt.Cobol.Parser.GCPCobolRecordParser;

/**
 * SYNCHRONIZED [LEFT | RIGHT].
 */
public
class ASTsynchronizedClause extends SimpleNode {
  /**
   * Both start false and are set independently by their own setters.
   */
  private boolean mbLeft;
  private boolean mbRight;

  public ASTsynchronizedClause(int id) {
    super(id);
  }

  public ASTsynchronizedClause(GCPCobolRecordParser p, int id) {
    super(p, id);
  }

  /**
   * Calls the visitor's overload for this node type and returns what it returns.
   */
  public Object jjtAccept(GCPCobolRecordParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public void setLeft(boolean abFlag) {
  	mbLeft = abFlag;
  }

  public boolean isLeft() {
  	return mbLeft;
  }

  public void setRight(boolean abFlag) {
  	mbRight = abFlag;
  }

  public boolean isRight() {
  	return mbRight;
  }
}
