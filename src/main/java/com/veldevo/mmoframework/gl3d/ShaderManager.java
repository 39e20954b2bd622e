/*
 * Registers shaders and uniforms by handing GL20Calls objects to GL20CallManager.registerCall
 * rather than doing the GL work itself. When no name is given, a shader's name is built from its
 * two file names.
 */
package com.veldevo.mmoframework.gl3d;

import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.dualthread.GL20Calls;
import com.veldevo.utils.ResourceLoader;

import java.io.File;

public class ShaderManager
{

	private static ShaderManager self = new ShaderManager();

	public static ShaderManager get()
	{
		return self;
	}

	public static final String DEFAULT_SHADER = "__vdefault_shader___fdefault_shader";

	/**
	 * Strips the directories and the last extension from each path and joins the results with an
	 * underscore; for example, "shaders/basic.vsh" and "shaders/basic.fsh" give "basic_basic". A
	 * name with no dot is kept whole, and a name starting with its only dot, such as ".vsh",
	 * becomes empty.
	 */
	public static String getShaderName( final String vShaderPath, final String fShaderPath )
	{

		String vShaderName = new File( vShaderPath ).getName();
		String fShaderName = new File( fShaderPath ).getName();

		int n = vShaderName.lastIndexOf( '.' );
		if( 0 <= n )
		{
			vShaderName = vShaderName.substring( 0, n );
		}

		n = fShaderName.lastIndexOf( '.' );
		if( 0 <= n )
		{
			fShaderName = fShaderName.substring( 0, n );
		}

		return vShaderName + "_" + fShaderName;
	}

	public ShaderManager()
	{
	}

	public String loadShaderFromLoader( final ResourceLoader vShaderLoader, final ResourceLoader fShaderLoader )
	{
		return loadShaderFromLoader( vShaderLoader, fShaderLoader, getShaderName( vShaderLoader.getPath(), fShaderLoader.getPath() ) );
	}

	/**
	 * Reads both sources here, before the call is queued, and returns the name so callers can
	 * refer to the shader later.
	 */
	public String loadShaderFromLoader( final ResourceLoader vShaderLoader, final ResourceLoader fShaderLoader, final String name )
	{
		final String vShader = vShaderLoader.getStringData();
		final String fShader = fShaderLoader.getStringData();

		GL20CallManager.get().registerCall( new GL20Calls.AddShader( name, vShader, fShader ) );
		return name;
	}

	public void addShaderUniform( final String name, final String var, final int index )
	{
		GL20CallManager.get().registerCall( new GL20Calls.AddShaderUniform( name, var, index ) );
	}
}
