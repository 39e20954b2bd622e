/*
 * Lists the skinning variants by how many bones influence each vertex, one to four.
 */
package com.veldevo.mmoframework.gl3d.mesh;

public enum BONESHADER_TYPE {
	ONE_BONE,
	TWO_BONES,
	THREE_BONES,
	FOUR_BONES;

}
