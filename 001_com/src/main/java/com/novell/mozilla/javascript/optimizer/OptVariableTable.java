/*
 * Specializes the variable table so every variable it creates is an OptLocalVariable, which the
 * casts in print and assignParameterJRegs rely on. It also gives parameters their JVM register
 * numbers.
 */
package com.novell.mozilla.javascript.optimizer;

import com.novell.mozilla.javascript.LocalVariable;
import com.novell.mozilla.javascript.VariableTable;

import java.io.PrintWriter;

public class OptVariableTable extends VariableTable
{
    public void print(PrintWriter pw)
    {
        int N = size();
        System.out.println("Variable Table, size = " + N);
        for (int i = 0; i != N; i++) {
            OptLocalVariable lVar = (OptLocalVariable) getVariable(i);
            pw.println(lVar.toString());
        }
    }

    public void assignParameterJRegs()
    {
        // each parameter takes three JVM registers
        short jreg = 4;				// the first usable JVM register
        int N = getParameterCount();
        // Parameters occupy the first getParameterCount slots of the table, and each gets a
        // register three above the previous one, so parameters 0, 1 and 2 get registers 4, 7 and
        // 10.
        for (int i = 0; i < N; i++) {
            OptLocalVariable lVar = (OptLocalVariable) getVariable(i);
            lVar.assignJRegister(jreg);
            jreg += 3;
        }
    }

    public LocalVariable createLocalVariable(String name,
                                             boolean isParameter)
    {
        return new OptLocalVariable(name, isParameter);
    }

}
