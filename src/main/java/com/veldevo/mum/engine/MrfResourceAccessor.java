/*
 * Read access to per-pass data: pass ids, and for each pass its uniform names, a name-to-index
 * map, its values and a MuM string.
 */
package com.veldevo.mum.engine;

import java.util.Map;

public interface MrfResourceAccessor {
	int getPassesNum();
	
	String[] getPassIds(); 
	
	int getUniformsNum(int passIndex);
	
	String[] getUniformNames(int passIndex);

	Map<String, Integer> getUniformMap(int passIndex);
	
	String getMuM(int passIndex);
	
	/**
	 * The indices come as (pass, uniform) pairs. One size is returned per pair, and four floats
	 * per pair.
	 */
	void getUniformSizesAndValues(int[] passUniformIndices, int[] sizes, float[] values);
	
	String getPassId(int passIndex);

	float[] getUniformValues(int passIndex, int uniformIndex);

	String getUniformName(int passIndex, int uniformIndex);
}
