// Placeholder fragment shader: the texture colour.
precision mediump float;
uniform sampler2D s_texture;
uniform sampler2D s2DPerlinNoise;
varying vec2 v_texCoord;

void main()
{
	gl_FragColor = texture2D(s_texture, v_texCoord);
}
