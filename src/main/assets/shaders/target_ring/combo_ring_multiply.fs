// Placeholder fragment shader: the texture colour.
precision mediump float;
uniform sampler2D s_texture;
uniform float fExpansion1;
uniform float fExpansion2;
uniform float fExpansion3;
uniform float fExpansion4;
uniform float fExpansion5;
uniform float fExpansion6;
varying vec2 v_texCoord;

void main()
{
	gl_FragColor = texture2D(s_texture, v_texCoord);
}
