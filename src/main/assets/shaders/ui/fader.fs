// Placeholder fragment shader: the plain colour its uniforms give.
precision mediump float;
uniform float fAlpha;
uniform float fRed;
uniform float fGreen;
uniform float fBlue;

void main()
{
	gl_FragColor = vec4(fRed, fGreen, fBlue, fAlpha);
}
