/*
 * Holds the parse-tree node for an OCCURS DEPENDING ON clause, keeping the name of the field that
 * gives the count.
 */
package com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST;

import com.syrorio.b2b.ee.common.cobol.rt.Cobol.Parser.GCPCobolRecordParser;

/**
 * OCCURS ... DEPENDING ON name.
 */
public
class ASToccursDepending extends SimpleNode {
  /**
   * Null until setDependingName is called; stored exactly as given, with no trimming or case
   * change.
   */
  private String msDependingName;

  public ASToccursDepending(int id) {
    super(id);
  }

  public ASToccursDepending(GCPCobolRecordParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(GCPCobolRecordParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public void setDependingName(String asName) {
  	msDependingName = asName;
  }

  public String getDependingName() {
  	return msDependingName;
  }
}
