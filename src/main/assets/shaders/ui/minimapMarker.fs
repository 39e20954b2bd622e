// Placeholder fragment shader: the texture colour.
precision mediump float;
uniform sampler2D s_texture;
uniform float fMapHeightVReciprocal;
uniform float fMapWidthUReciprocal;
uniform float fMapOffsetV;
uniform float fMapOffsetU;
uniform sampler2D s2DTexture1;
varying vec2 v_texCoord;

void main()
{
	gl_FragColor = texture2D(s_texture, v_texCoord);
}
