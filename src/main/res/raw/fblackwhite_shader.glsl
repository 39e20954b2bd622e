// Placeholder fragment shader: the texture in grey.
precision mediump float;
uniform sampler2D s_texture;
varying vec2 v_texCoord;

void main()
{
	vec4 c = texture2D(s_texture, v_texCoord);
	float g = dot(c.rgb, vec3(0.299, 0.587, 0.114));
	gl_FragColor = vec4(g, g, g, c.a);
}
