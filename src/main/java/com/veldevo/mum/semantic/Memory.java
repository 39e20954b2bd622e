/*
 * Holds the runtime symbols of a MuM program: a stack of scoped symbols, plus globals keyed both
 * by full name and by registration order. openNewScope and pushSymbol tag each pushed symbol with
 * the current scope number, and closeScope pops that scope's symbols back off, so these calls must
 * nest. Lookups search the stack before the globals, and resolveSymbol serves that same lookup as
 * the type resolver.
 */
package com.veldevo.mum.semantic;

import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.SymbolTypeResolver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

public class Memory implements SymbolTypeResolver {
	/**
	 * Index 0 is the oldest symbol, and getStackSymbol indexes the same way.
	 */
	private Stack<DynamicSymbol> stack = new Stack<>();
	private HashMap<String, DynamicSymbol> globalHeap = new HashMap<>();
	/**
	 * Maps registration order (0, 1, 2...) to global symbols for getHeapSymbol.
	 */
	private HashMap<Integer,DynamicSymbol>globalHeapIdx=new HashMap<>();
	/**
	 * Starts at -1 before any scope is opened, which is the same number that global symbols carry.
	 */
	private int currentScope = -1;
    private Integer currentIdx = 0;

    public synchronized DynamicSymbol findSymbol(String fullName) {
		DynamicSymbol symbol;
		// Stack iteration runs oldest first, so the earliest pushed symbol with this name wins.
		// Globals are checked only when no stack symbol matches, and null is returned when neither
		// holds the name.
		Iterator<DynamicSymbol> iterator = stack.iterator();
		while (iterator.hasNext()) {
			symbol = iterator.next();
			if (symbol.getFullName().equals(fullName))
				return symbol;
		}
		symbol = globalHeap.containsKey(fullName) ? globalHeap.get(fullName) : null;
		return symbol;
	}

	public synchronized void openNewScope() {
		currentScope++;
	}

	public synchronized void closeScope() {
		// Counts the scope's symbols, then pops that many from the top. This holds only while
		// every symbol of the current scope sits above those of outer scopes; for example, scope 1
		// holding b and c on top pops exactly those two.
		int num = 0;
		for (DynamicSymbol symbol : stack) {
			if (symbol.getScopeIdx() == currentScope ) {
                num++;
			}
		}
		for(int i=0;i<num;i++){
			stack.pop();
		}
		currentScope--;
	}


	public synchronized void pushSymbol(DynamicSymbol symbol) {
		symbol.setScopeIdx(currentScope);
		stack.push(symbol);
	}

	public synchronized void registerGlobalSymbol(DynamicSymbol symbol) {
		symbol.setScopeIdx(-1);
		// A second symbol with an existing full name is dropped, so it gets no index and
		// currentIdx does not advance.
		if (!globalHeap.containsKey(symbol.getFullName())) {
			globalHeap.put(symbol.getFullName(), symbol);
			globalHeapIdx.put(currentIdx,symbol);
			currentIdx++;
		}
	}

	public synchronized String toString() {
		String res = "----MuM Stack----\n";
		for (DynamicSymbol symbol : stack) {
			res += symbol + "\n";
		}
		res += "----MuM Heap----\n";
		for (DynamicSymbol symbol : globalHeap.values()) {
			res += symbol + "\n";
		}
		return res;
	}
	public synchronized int getNonFinalGlobalSymbolsNum(){
	    int varNum=0;
	    for(DynamicSymbol sym:globalHeap.values()){
	        if(!sym.isFinal()){
	            varNum++;
            }
        }
        return varNum;
    }

    public int getGlobalSymbolsNum(){
	    return globalHeap.size();
    }

    public synchronized int getStackSymbolNum() {
		return stack.size();
	}



	@Override
	public synchronized StaticType resolveSymbol(String fullName) {
		DynamicSymbol symbol = findSymbol(fullName);
		// Null when the name is found on neither the stack nor the heap.
		return symbol == null ? null : symbol.getValue().getType();

	}

    public synchronized DynamicSymbol getHeapSymbol(int index){
	    // Null for an index never assigned.
	    return globalHeapIdx.get(index);
    }
    public synchronized DynamicSymbol getStackSymbol(int index){
	    return stack.get(index);
    }
}
