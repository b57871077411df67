/*
 * Parse-tree node holding one string in msDataDescName, written by setName and read by getName; it
 * is null until setName runs, and jjtAccept dispatches to the visitor's overload.
 */
package com.syrorio.b2b.ee.common.cobol.rt.Cobol.AST;

import com.syrorio.b2b.ee.common.cobol.rt.Cobol.Parser.GCPCobolRecordParser;

public class ASTdataDescName extends SimpleNode
{
	private String msDataDescName;

	public ASTdataDescName(int id) {
		super(id);
	}

	public ASTdataDescName(GCPCobolRecordParser p, int id) {
		super(p, id);
	}

	public Object jjtAccept(GCPCobolRecordParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	public void setName(String asName) {
		msDataDescName = asName;
	}

	public String getName() {
		return msDataDescName;
	}

}
