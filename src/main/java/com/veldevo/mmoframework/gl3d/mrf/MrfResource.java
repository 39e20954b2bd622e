/*
 * Loads an mrf by queuing native GL calls keyed by the loader's unique identifier, and caches
 * per-pass data read back from native code. parseJSON has native code parse the file, and on its
 * first call it fills pass ids, uniform names, name-to-index maps and one flat table of uniform
 * sizes and values with four floats per uniform. passUniformOffsets maps a (pass, uniform) pair to
 * its slot in that table. Most accessors read only this cache, so parseJSON must run before them;
 * getMuM asks native code on every call.
 */
package com.veldevo.mmoframework.gl3d.mrf;

import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.gl3d.UsableResource;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.dualthread.GL20Calls;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;
import com.veldevo.mum.engine.MrfResourceAccessor;
import com.veldevo.utils.ResourceLoader;

import java.util.HashMap;
import java.util.Map;

public class MrfResource extends UsableResource implements MrfResourceAccessor {
    private int passesNum;                //number of passes in this mrf
    private String[] passIds;        //length: passesNum
    private int[] uniformsNums;            //length: passesNum
    private String[][] uniformNames;    //length: passesNum
    private Map<String, Integer>[] uniformMaps; //uniform name -> index in uniformNames
    /**
     * Count of used floats for each uniform, indexed by the flat slot from passUniformOffsets.
     */
    private int[] sizes;
    private float[] values;    //4 slots per uniform
    /**
     * For each pass, the flat slot of each of its uniforms in sizes; the same slot times 4 is its
     * start in values.
     */
    private int[][] passUniformOffsets;
    ResourceLoader mrfLoader;

    public MrfResource(ResourceLoader mrfLoader) {
        this.mrfLoader = mrfLoader;
    }

    public String getMrfUniqueKey(){
        return mrfLoader.getUniqueIdentifier();
    }

    @Override
    protected void load() {

        // SD card files are loaded natively by path; any other loader hands over its content as a
        // string.
        if(mrfLoader instanceof SDCardFileLoader) {
            GL20CallManager.get().registerCall(new GL20Calls.LoadMRFSDCard(mrfLoader.getUniqueIdentifier(), mrfLoader.getPath()));
        }
        else {
            GL20CallManager.get().registerCall(new GL20Calls.LoadMRF(mrfLoader.getUniqueIdentifier(), mrfLoader.getStringData()));
        }



    }

    @Override
    protected void unload() {
        GL20CallManager.get().registerCall(new GL20Calls.UnloadMRF(mrfLoader.getUniqueIdentifier()));
    }

    public void parseJSON(){
        // Native parsing runs on every call, but the queries below run only while passIds is null,
        // so later calls keep the first cache.
        GL20Wrap.mrfParseSDCard(mrfLoader.getUniqueIdentifier(), mrfLoader.getPath());
        if( passIds == null ){
            //query native for data
            passesNum = GL20Wrap.mrfGetPassesNum(mrfLoader.getUniqueIdentifier());
            passIds = new String[passesNum];
            GL20Wrap.mrfGetPassIds(mrfLoader.getUniqueIdentifier(), passIds);
            uniformsNums = new int[passesNum];
            uniformNames = new String[passesNum][];
            uniformMaps = new HashMap[passesNum];
            int uniformsNumTotal = 0;
            for(int i = 0; i < passesNum; ++i){
                uniformsNums[i] = GL20Wrap.mrfGetUniformsNum(mrfLoader.getUniqueIdentifier(), i);
                uniformNames[i] = new String[uniformsNums[i]];
                uniformMaps[i] = new HashMap<String, Integer>(uniformsNums[i]);
                GL20Wrap.mrfGetUniformNames(mrfLoader.getUniqueIdentifier(), i, uniformNames[i]);
                for(int j = 0; j < uniformNames[i].length; ++j){
                    // If a pass repeats a uniform name, the map keeps the index of the last one.
                    uniformMaps[i].put(uniformNames[i][j], Integer.valueOf(j));
                }
                uniformsNumTotal += uniformsNums[i];
            }

                // Holds one (pass, uniform) pair per flat slot, so native code knows which uniform
                // each slot holds; passes with 2 and 1 uniforms give {0,0, 0,1, 1,0}.
                int[] passUniformIndices = new int[uniformsNumTotal*2];
            sizes = new int[uniformsNumTotal];
            values = new float[uniformsNumTotal*4];
            passUniformOffsets = new int[passesNum][];
            int offset = 0;
            int puiOffset = 0;
            for(int i = 0; i < passesNum; ++i){
                int[] uniformOffsets = new int[uniformsNums[i]];
                passUniformOffsets[i] = uniformOffsets;
                for(int j = 0; j < uniformsNums[i]; ++j){
                    // Slots run on across passes: with 2 and 1 uniforms, pass 0 gets slots {0,1}
                    // and pass 1 gets {2}.
                    uniformOffsets[j] = offset;
                    passUniformIndices[puiOffset] = i;
                    ++puiOffset;
                    passUniformIndices[puiOffset] = j;
                    ++puiOffset;
                    ++offset;
                }
            }
            // Native code fills sizes and the four-float blocks of values in the slot order given
            // by passUniformIndices.
            GL20Wrap.mrfGetUniformSizesAndValues(mrfLoader.getUniqueIdentifier(), passUniformIndices, sizes, values);

        }
    }

    @Override
    public int getPassesNum() {
        return passesNum;
    }

    @Override
    public String getMuM(int passIdx){
        // Not cached; every call queries native code.
        return GL20Wrap.mrfGetPassMuM(mrfLoader.getUniqueIdentifier(), passIdx);
    }

    @Override
    public String getPassId(int passIdx) {
        return passIds[passIdx];
    }

    @Override
    public String[] getPassIds() {
        return passIds;
    }

    @Override
    public int getUniformsNum(int passIdx) {
        return uniformsNums[passIdx];
    }

    @Override
    public String getUniformName(int passIdx, int uniformIdx) {
        return uniformNames[passIdx][uniformIdx];
    }

    @Override
    public String[] getUniformNames(int passIdx) {
        return uniformNames[passIdx];
    }

    @Override
    public Map<String, Integer> getUniformMap(int passIdx) {
        return uniformMaps[passIdx];
    }

    @Override
    public float[] getUniformValues(int passIdx, int uniformIdx) {
        float[] uniformValues = null;
        // Indices past the end return null instead of throwing.
        if(passIdx < passUniformOffsets.length && uniformIdx < passUniformOffsets[passIdx].length){
            int offset = passUniformOffsets[passIdx][uniformIdx];
            // Copies only the used floats: size 3 at slot 2 copies values[8..10].
            uniformValues = new float[sizes[offset]];
            System.arraycopy(values, offset*4, uniformValues, 0, sizes[offset]);
        }
        return uniformValues;
    }

    /**
     * Fills the caller's arrays with the cached data, in the same layout parseJSON requests from
     * native code.
     */
    @Override
    public void getUniformSizesAndValues(int[] passUniformIndices, int[] sizes, float[] values) {
        // Before parseJSON has built the table, nothing is written.
        if( passUniformOffsets != null ){
            int sOffset = 0;
            int puiOffset = 0;
            int vOffset = 0;
            // The caller's sizes length sets the entry count; passUniformIndices needs two ints
            // per entry and values four floats per entry.
            while(sOffset < sizes.length){
                int passIdx = passUniformIndices[puiOffset];
                ++puiOffset;
                int uniformIdx = passUniformIndices[puiOffset];
                ++puiOffset;
                // An unknown pair leaves its slot unwritten, but both outputs still advance so
                // later entries stay aligned.
                if(passIdx < passUniformOffsets.length && uniformIdx < passUniformOffsets[passIdx].length){
                    int tsOffset = passUniformOffsets[passIdx][uniformIdx];
                    sizes[sOffset] = this.sizes[tsOffset];
                    // Copies only sizes[sOffset] floats; the rest of the four-float block is left
                    // as it was.
                    System.arraycopy(this.values, tsOffset*4, values, vOffset, sizes[sOffset]);
                }
                ++sOffset;
                vOffset += 4;
            }
        }
    }
}
