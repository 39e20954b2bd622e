/*
 * Plain mutable holder for one pass: an id, int codes for target, clear mode, model and texture
 * type, blend, culling and depth mask, int arrays for clear color and color mask, a MuM string,
 * vertex and fragment shader strings, and Uniform entries. Nothing is validated or derived, and
 * each setter stores its argument as given.
 */
package com.veldevo.mum.mrf;

public class Pass {

	private String Id;
	private int Target;
	private int ClearMode;
	/**
	 * Array lengths are not checked; setClearColor and setColorMask keep the caller's array by
	 * reference, and the getters return that same array.
	 */
	private int[] ClearColor; 
	private int ModelType; 
	private int TextureType; 
	private int BlendMode;
	private int CullingMode;
	private int DepthMask;
	private int[] ColorMask;
	private String MuM;
	private String FragmentShader;
	private String VertexShader;
	/**
	 * Kept by reference like the int arrays, so replacing an element through getUniforms changes
	 * this pass.
	 */
	private Uniform[] uniforms;
	
	
	public String getId() {
		return Id;
	}
	public int getTarget() {
		return Target;
	}
	public int getClearMode() {
		return ClearMode;
	}
	public int[] getClearColor() {
		return ClearColor;
	}
	public int getModelType() {
		return ModelType;
	}
	public int getTextureType() {
		return TextureType;
	}
	public int getBlendMode() {
		return BlendMode;
	}
	public int getCullingMode() {
		return CullingMode;
	}
	public int getDepthMask() {
		return DepthMask;
	}
	public int[] getColorMask() {
		return ColorMask;
	}
	public String getVertexShader() {
		return VertexShader;
	}
	
	public String getFragmentShader() {
		return FragmentShader;
	}
	
	public Uniform[] getUniforms() {
		return uniforms;
	}
	
	public void setId(String id) {
		Id = id;
	}
	public void setTarget(int target) {
		Target = target;
	}
	public void setClearMode(int clearMode) {
		ClearMode = clearMode;
	}
	public void setClearColor(int[] clearColor) {
		ClearColor = clearColor;
	}
	public void setModelType(int modelType) {
		ModelType = modelType;
	}
	public void setTextureType(int textureType) {
		TextureType = textureType;
	}
	public void setBlendMode(int blendMode) {
		BlendMode = blendMode;
	}
	public void setCullingMode(int cullingMode) {
		CullingMode = cullingMode;
	}
	public void setDepthMask(int depthMask) {
		DepthMask = depthMask;
	}
	public void setColorMask(int[] colorMask) {
		ColorMask = colorMask;
	}
	
	public void setMuM(String muM) {
		MuM = muM;
	}
	
	public String getMuM() {
		return MuM;
	}

	public void setVertexShader(String vertexShader) {
		VertexShader = vertexShader;
	}

	public void setFragmentShader(String fragmentShader) {
		FragmentShader = fragmentShader;
	}

	public void setUniforms(Uniform[] uniforms) {
		this.uniforms = uniforms;
	}
	
	
	
}
