// Placeholder vertex shader: position through the model-view-projection matrix, texture coordinate passed on.
attribute vec4 a_position;
attribute vec2 a_texCoord;
uniform mat4 u_mvpMatrix;
uniform float FrameRate;
uniform float Start;
uniform float Time;
uniform vec3 Position;
uniform vec3 Scale;
uniform vec3 TexATime;
uniform vec4 TexAInfo;
varying vec2 v_texCoord;

void main()
{
	gl_Position = u_mvpMatrix * a_position;
	v_texCoord = a_texCoord;
}
