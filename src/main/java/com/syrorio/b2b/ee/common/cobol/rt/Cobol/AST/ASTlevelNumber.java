package com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST;

import com.syrorio.b2b.ee.common.cobol.rt.Cobol.Parser.GCPCobolRecordParser;

/**
 * The level number of an entry; its child is the ASTintValue, and it keeps the source line.
 */
public
class ASTlevelNumber extends SimpleNode {
  /** 1-based line of the level number in the copybook. */
  private int miLineNumber;

  /**
   * The id is the node kind the tree builder assigns.
   */
  public ASTlevelNumber(int id) {
    super(id);
  }

  public ASTlevelNumber(GCPCobolRecordParser p, int id) {
    super(p, id);
  }

  /**
   * Double dispatch, so the visitor picks its overload for this node type.
   */
  public Object jjtAccept(GCPCobolRecordParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /**
   * Stays 0 until set, which is not a valid 1-based line.
   */
  public void setLineNumber(int aiLine) {
  	miLineNumber = aiLine;
  }

  public int getLineNumber() {
  	return miLineNumber;
  }
}
