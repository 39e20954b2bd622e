/*
 * Swing table model that shows the interpreter's Memory symbols as name, type and value columns,
 * reading either stack symbols or heap symbols depending on a flag. Cells are read from memory on
 * every call, so the model keeps no copy of the data. Only the value column can be edited: the
 * typed string is parsed into a value of the symbol's base type and assigned into the existing
 * value. Listeners learn of changes only when fireTableDataChanged is called.
 */
package com.veldevo.mum.debugger;

import com.veldevo.mum.semantic.DynamicSymbol;
import com.veldevo.mum.semantic.Memory;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.value.BooleanValue;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.IntegerValue;
import com.veldevo.mum.semantic.value.VecValue;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class MuMStackTableModel implements TableModel {

	ArrayList<TableModelListener> listeners = new ArrayList<>();
	Memory memory;
	/**
	 * true selects the stack symbols and false selects the heap symbols.
	 */
	boolean stackOrHeap;
	
	public MuMStackTableModel(Memory memory, boolean stackOrHeap) {
		this.memory = memory;
		this.stackOrHeap = stackOrHeap;
	}
	
	@Override
	public void addTableModelListener(TableModelListener listener) {
		listeners.add(listener);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return Object.class;
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public String getColumnName(int columnIndex) {
		switch(columnIndex) {
		case 0:
			return "Name";
		case 1:
			return "Type";
		case 2:
			return "Value";
		default:
			return null;
		}
	}

	@Override
	public int getRowCount() {
		// In heap mode the row count comes from the global symbol count.
		return stackOrHeap? memory.getStackSymbolNum(): memory.getGlobalSymbolsNum();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// The symbol is looked up again for each cell, so a repaint after fireTableDataChanged
		// shows current memory.
		DynamicSymbol sym= stackOrHeap?memory.getStackSymbol(rowIndex):memory.getHeapSymbol(rowIndex);
		
		switch(columnIndex) {
		case 0:
			return sym.getFullName();
		case 1:
			return sym.getValue().getType();
		case 2:
			return sym.getValue();
		}
		System.out.println("WTF> " + columnIndex);
		return null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Only the value column, index 2, can be edited.
		return columnIndex == 2;
	}

	@Override
	public void removeTableModelListener(TableModelListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		DynamicSymbol sym= stackOrHeap?memory.getStackSymbol(rowIndex):memory.getHeapSymbol(rowIndex);
		StaticType type = sym.getValue().getType();
		// The edited value is cast to String and parsed by the constructor for the base type; any
		// base type not listed is left unchanged.
		switch(type.getBaseType()) {
		case DOUBLE:
			sym.getValue().assignTo(new DoubleValue((String) value));
			break;
		case INTEGER:
			sym.getValue().assignTo(new IntegerValue((String) value));
			break;
		case BOOLEAN:
			sym.getValue().assignTo(new BooleanValue((String) value));
			break;
		case VEC:
			sym.getValue().assignTo(new VecValue((String) value));
			break;
		}
	}
	
	/**
	 * A new event with no row range is sent to each listener, which marks the whole table as
	 * changed.
	 */
	public void fireTableDataChanged() {
		for (TableModelListener listener: listeners) {
			listener.tableChanged(new TableModelEvent(this));
		}
	}

}
