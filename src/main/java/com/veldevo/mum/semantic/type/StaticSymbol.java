/*
 * Holds one declared name with its modifier and static type, plus the scope index that
 * SymbolTable.pushSymbol assigns when the symbol is stored; closeScope later uses that index to
 * decide which symbols to drop.
 */
package com.veldevo.mum.semantic.type;

import com.veldevo.mum.language.parsetree.MuMModifier;

public class StaticSymbol {
    private String fullName;
    /**
     * Left at 0 until pushSymbol sets it.
     */
    private int scopeIdx;
    private MuMModifier modifier;
    private StaticType type;

    public StaticSymbol(String fullName, MuMModifier modifier, StaticType type) {
        this.fullName = fullName;
        this.modifier = modifier;
        this.type = type;
    }

    public String toString() {
        return fullName + " : " + type;
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * A null modifier makes both this and isFinal return false.
     */
    public boolean isPreserve() {
        return modifier == MuMModifier.PRESERVE;
    }

    public boolean isFinal() {
        return modifier == MuMModifier.FINAL;
    }

    public int getScopeIdx() {
        return scopeIdx;
    }

    public StaticType getType() {
        return type;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setScopeIdx(int scopeIdx) {
        this.scopeIdx = scopeIdx;
    }

    public void setType(StaticType type) {
        this.type = type;
    }
}
