/*
 * Stores the parsed usage of an entry as a single int that a visitor copies out after parsing.
 */
package com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST;

import com.syrorio.b2b.ee.common.cobol.rt.Cobol.Parser.GCPCobolRecordParser;

/**
 * A usage word, as one of GNVCOBOLField's usage codes.
 */
public
class ASTusage extends SimpleNode {
  /**
   * Starts at 0 until setUsage is called; any int is accepted without a range check.
   */
  private int miUsage;

  public ASTusage(int id) {
    super(id);
  }

  public ASTusage(GCPCobolRecordParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(GCPCobolRecordParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public void setUsage(int aiUsage) {
  	miUsage = aiUsage;
  }

  public int getUsage() {
  	return miUsage;
  }
}
