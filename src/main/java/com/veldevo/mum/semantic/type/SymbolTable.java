/*
 * Tracks declared symbols as a stack tagged by nesting depth: openNewScope raises the depth,
 * pushSymbol stamps new symbols with it, and closeScope pops that depth's symbols before lowering
 * it. Opens and closes must pair up.
 */
package com.veldevo.mum.semantic.type;

import java.util.Iterator;
import java.util.Stack;

public class SymbolTable implements SymbolTypeResolver{
    private Stack<StaticSymbol> stack;
    private int currentScope;

    public SymbolTable() {
        stack = new Stack<>();
        // Starts at -1 so the first openNewScope makes the outermost scope 0.
        currentScope = -1;
    }

    public StaticSymbol findSymbol(String fullName) {
        // The Stack iterator runs from bottom to top, so when a name appears in several scopes the
        // outermost entry is returned.
        Iterator<StaticSymbol> iterator = stack.iterator();
        StaticSymbol symbol;
        while (iterator.hasNext()) {
            symbol = iterator.next();
            if (symbol.getFullName().equals(fullName))
                return symbol;
        }
        return null;
    }

    public void openNewScope() {
        currentScope++;
    }

    public void closeScope() {
        // symbols of the innermost scope lie on top of the stack
        int num = 0;
        for (StaticSymbol symbol : stack)
            if (symbol.getScopeIdx() == currentScope)
                num++;
        for (int i = 0; i < num; i++)
            stack.pop();
        currentScope--;
    }

    public void pushSymbol(StaticSymbol symbol) {
        symbol.setScopeIdx(currentScope);
        stack.push(symbol);
    }

    public String toString() {
        String res = "----MuM Symbols----\n";
        for (StaticSymbol symbol : stack)
            res += symbol + "\n";
        return res;
    }

    public StaticType resolveSymbol(String fullName) {
        StaticSymbol symbol  = findSymbol(fullName);
        return symbol == null ? null : symbol.getType();
    }
}
