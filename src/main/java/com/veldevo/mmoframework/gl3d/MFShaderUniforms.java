/*
 * Lists the engine-defined shader uniforms, each pairing a fixed int index with the uniform name
 * used in shader source; indices fall in two ranges, 1000 to 1010 and 2000 to 2003. addToShader
 * registers one entry on a named shader through ShaderManager, so a caller invokes it once per
 * uniform per shader.
 */
package com.veldevo.mmoframework.gl3d;

public enum MFShaderUniforms {
	PERLIN_NOISE( 1000, "s2DPerlinNoise" ), EXPANSION1( 1001, "fExpansion1" ), EXPANSION2( 1002, "fExpansion2" ), EXPANSION3( 1003, "fExpansion3" ), EXPANSION4( 1004, "fExpansion4" ), EXPANSION5( 1005, "fExpansion5" ), EXPANSION6( 1006, "fExpansion6" ), EXPANSION7( 1007, "fExpansion7" ), EXPANSION8( 1008, "fExpansion8" ), EXPANSION9( 1009, "fExpansion9" ), EXPANSION10( 1010, "fExpansion10" ), BG_CAPTURE( 2000, "s2DBGCapture" ), TEXTURE2D1( 2001, "s2DTexture1" ), ANIMATION_TIME_INFO( 2002, "v3AnimationTimeInfo" ), MESH_PARAMS( 2003, "v4MeshParams" );

	private final int uniformPos;
	private final String uniformName;

	private MFShaderUniforms( final int uniformPos, final String uniformName )
	{
		this.uniformPos = uniformPos;
		this.uniformName = uniformName;
	}

	public void addToShader( final String shaderName )
	{
		ShaderManager.get().addShaderUniform( shaderName, uniformName, uniformPos );
	}

}
