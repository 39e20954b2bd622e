/*
 * Plain holder of per-vertex attribute arrays: all fields public, no behavior.
 */
package com.veldevo.bo3util;

// BO3データの頂点
public class BO3Vertex {
    public float[] coord;
    public float[] normal;
    public float[] tangent;
    public float[] binormal;
    public float[] color;
    public byte[] matrixIndices;
    public float[] matrixWeights;
}
