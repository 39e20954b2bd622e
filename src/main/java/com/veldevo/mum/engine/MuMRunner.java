/*
 * Executes a parsed MuM tree against its own global memory. When built from a pass resource, it
 * also collects selected globals into flat arrays for the caller. init seeds globals from the
 * pass's uniform values and gives each non-final matching global a slot. After each run or
 * finished debug session, updateResultValues copies those globals back into the slots. Runs and
 * debug sessions are kept apart by the object's lock and the debugProcess field.
 */
package com.veldevo.mum.engine;

import com.veldevo.mum.debugger.Breakpoints;
import com.veldevo.mum.language.parsetree.BinaryNode;
import com.veldevo.mum.semantic.BreakListener;
import com.veldevo.mum.semantic.DynamicSemantics;
import com.veldevo.mum.semantic.DynamicSymbol;
import com.veldevo.mum.semantic.Memory;
import com.veldevo.mum.semantic.value.ArrayValue;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

import java.util.HashMap;
import java.util.Map;

public class MuMRunner implements MuMRunnable {

	DynamicSemantics dynamicSemantics = new DynamicSemantics();
	/**
	 * Maps a uniform name to its slot number. Slot n owns passUniformIndices[2n..2n+1] and
	 * values[4n..4n+3].
	 */
	private HashMap<String, Integer> nameToIndex = new HashMap<String, Integer>();
	BinaryNode parsedMum;
	/**
	 * Non-null while a debug session thread is running; run does nothing during that time.
	 */
	volatile Thread debugProcess;
	Memory memory;
	MrfResourceAccessor baseMrf;
	private int[] passUniformIndices;
	private float[] values;

	public MuMRunner(BinaryNode parsedMum) {
		this.parsedMum = parsedMum;
		init(null);
	}

	public MuMRunner(MrfResourceAccessor mrf, String passName, BinaryNode parsedMum) {
		this.baseMrf = mrf;
		this.parsedMum = parsedMum;
		init(passName);
	}

	@Override
	public synchronized void run() {
		if (debugProcess == null) {
			dynamicSemantics.run(parsedMum, memory);
			updateResultValues();
		}
	}

	public void freeMemory() {
		memory = null;
	}

	public synchronized boolean debug(final Breakpoints breakpoints) {
		boolean started = false;
		if (debugProcess == null) {
			debugProcess = new Thread(new Runnable() {
				@Override
				public void run() {
					dynamicSemantics.debug(parsedMum, memory, breakpoints);
					// Results are copied and the thread field cleared under the runner's lock, so
					// a concurrent run or debug call waits until both are done.
					synchronized (MuMRunner.this) {
						updateResultValues();
						debugProcess = null;
					}
				}
			});
			debugProcess.start();
			started = true;
		}
		return started;
	}

	public void debugContinue() {
		dynamicSemantics.debugContinue();
	}

	public void debugStep() {
		dynamicSemantics.debugStep();
	}

	public void addBreakListener(BreakListener lsitener) {
		dynamicSemantics.addBreakListener(lsitener);
	}

	public void removeBreakListener(BreakListener lsitener) {
		dynamicSemantics.removeBreakListener(lsitener);
	}

	public Memory getMemory() {
		return memory;
	}
	
	public BinaryNode getParseTree() {
		return parsedMum;
	}

	public void init(String passName) {
		memory = new Memory();
		// The tree's left child holds two global declaration lists. The right-hand list is
		// declared twice, the second time with the "__init" argument, and the uniform loop below
		// also looks up each name plus "__init".
		if (parsedMum.getLeft().getLeft() != null) {
			dynamicSemantics.declareGlobal(parsedMum.getLeft().getLeft(), memory, "");
		}

		if (parsedMum.getLeft().getRight() != null) {
			dynamicSemantics.declareGlobal(parsedMum.getLeft().getRight(), memory, "");
			dynamicSemantics.declareGlobal(parsedMum.getLeft().getRight(), memory, "__init");
		}
		if (baseMrf != null) {
			int[] tmpPassUniformIndices;
			int[] sizes;
			int offset;
			// Slots are sized to half the non-final global count, with four floats per slot.
			int uniformCnt = memory.getNonFinalGlobalSymbolsNum() / 2;
			passUniformIndices = new int[uniformCnt * 2];
			values = new float[uniformCnt * 4];
			int passesNum = baseMrf.getPassesNum();
			String[] passIds = baseMrf.getPassIds();
			int passIdx;
			// Linear search for the pass id; an unknown id throws.
			for (passIdx = 0; passIdx < passesNum; passIdx++) {
				if (passIds[passIdx].equals(passName)) {
					break;
				}
			}
			if (passIdx >= passesNum) {
				throw new RuntimeException("pass not found: " + passName);
			}
			int uniformsNum = baseMrf.getUniformsNum(passIdx);
			String[] names = baseMrf.getUniformNames(passIdx);
			tmpPassUniformIndices = new int[uniformsNum * 2];
			sizes = new int[uniformsNum];
			float[] tmpValues = new float[uniformsNum * 4];
			offset = 0;
			// Requests every uniform of the pass at once as (pass, uniform) pairs. Sizes come back
			// one per uniform, and values four floats per uniform.
			for (int i = 0; i < uniformsNum; i++, offset += 2) {
				tmpPassUniformIndices[offset] = passIdx;
				tmpPassUniformIndices[offset + 1] = i;
			}
			baseMrf.getUniformSizesAndValues(tmpPassUniformIndices, sizes, tmpValues);
			int symbolIdx = 0;
			int symbolOff = 0;
			offset = 0;
			for (int i = 0; i < uniformsNum; i++, offset += 4) {
				Value assignValue;
				// A size-1 uniform becomes a scalar. A larger one becomes a vector with that many
				// components, read from the uniform's four-float block.
				if (sizes[i] == 1) {
					assignValue = new DoubleValue(tmpValues[offset]);
				} else {
					DoubleValue[] dynValues = new DoubleValue[sizes[i]];
					for (int j = 0; j < dynValues.length; j++) {
						dynValues[j] = new DoubleValue(tmpValues[offset + j]);
					}
					assignValue = new VecValue(dynValues);
				}
				DynamicSymbol symbol = memory.findSymbol(names[i]);
				if (symbol != null) {
					symbol.getValue().assignTo(assignValue);
				}
				DynamicSymbol initSymbol = memory.findSymbol(names[i] + "__init");
				if (initSymbol != null) {
					initSymbol.getValue().assignTo(assignValue);
				}
				// Only non-final globals get slots, assigned in uniform order. With uniforms a
				// (final), b and c, b takes slot 0 with pair (pass, 1) and c takes slot 1 with
				// pair (pass, 2).
				if (symbol != null && !symbol.isFinal()) {
					nameToIndex.put(names[i], symbolIdx);
					passUniformIndices[symbolOff] = passIdx;
					passUniformIndices[symbolOff + 1] = i;
					symbolIdx++;
					symbolOff += 2;
				}
			}
		}
	}

	/**
	 * Writes each slotted global into values starting at slot*4. A double fills one float. A
	 * vector of size 2 to 4, or an array of size 1 to 4, fills that many floats, capped at four. A
	 * vector with fewer than two components writes nothing, and unwritten floats keep their older
	 * contents.
	 */
	private void updateResultValues() {
		for (Map.Entry<String, Integer> entry : nameToIndex.entrySet()) {
			Value value = memory.findSymbol(entry.getKey()).getValue();
			int symbolIdx = entry.getValue();
			int valuesOff = symbolIdx * 4;
			switch (value.getType().getBaseType()) {
				case DOUBLE:
					values[valuesOff] = (float) ((DoubleValue) value).getDouble();
					break;
				case VEC:
					VecValue vecValue = (VecValue) value;
					if (vecValue.getSize() >= 2) {
						values[valuesOff] = (float) vecValue.getValue(0).getDouble();
						values[valuesOff + 1] = (float) vecValue.getValue(1).getDouble();
						if (vecValue.getSize() >= 3) {
							values[valuesOff + 2] = (float) vecValue.getValue(2).getDouble();
							if (vecValue.getSize() >= 4) {
								values[valuesOff + 3] = (float) vecValue.getValue(3).getDouble();
							}
						}
					}
					break;
				case ARRAY:
					ArrayValue arrayValue = (ArrayValue) value;
					if (arrayValue.getSize() >= 1) {
						values[valuesOff] = (float) ((DoubleValue) arrayValue.getValue(0)).getDouble();
						if (arrayValue.getSize() >= 2) {
							values[valuesOff + 1] = (float) ((DoubleValue) arrayValue.getValue(1)).getDouble();
							if (arrayValue.getSize() >= 3) {
								values[valuesOff + 2] = (float) ((DoubleValue) arrayValue.getValue(2)).getDouble();
								if (arrayValue.getSize() >= 4) {
									values[valuesOff + 3] = (float) ((DoubleValue) arrayValue.getValue(3)).getDouble();
								}
							}
						}
					}
					break;
			}
		}
	}

	public Value getGlobal(String id) {
		DynamicSymbol symbol = memory.findSymbol(id);
		return symbol == null ? null : symbol.getValue();
	}

	/**
	 * Replaces the value of an existing global, or registers a new one with a null second
	 * constructor argument.
	 */
	public void setGlobal(String id, Value value) {
		DynamicSymbol symbol = memory.findSymbol(id);
		if (symbol != null) {
			symbol.setValue(value);
		} else {
			memory.registerGlobalSymbol(new DynamicSymbol(id, null, value));
		}
	}

	public void setGlobal(DynamicSymbol symbol) {
		memory.registerGlobalSymbol(symbol);
	}

	@Override
	public int[] getPassUniformIndices() {
		return passUniformIndices;
	}

	@Override
	public float[] getValues() {
		return values;
	}
}
