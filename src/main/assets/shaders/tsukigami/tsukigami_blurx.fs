// Placeholder fragment shader: the texture colour.
precision mediump float;
uniform sampler2D s_texture;
varying vec2 v_texCoord;

void main()
{
	gl_FragColor = texture2D(s_texture, v_texCoord);
}
