// Placeholder vertex shader: position through the model-view-projection matrix, vertex colour passed on.
attribute vec4 a_position;
attribute vec4 a_color;
uniform mat4 u_mvpMatrix;
varying vec4 v_color;

void main()
{
	gl_Position = u_mvpMatrix * a_position;
	v_color = a_color;
}
