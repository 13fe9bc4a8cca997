precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform float intensity;
void main() {
    vec4 color = texture2D(sTexture, vTextureCoord);
    vec3 lifted = log(color.rgb * 4.0 + 1.0) / log(5.0);
    gl_FragColor = vec4(mix(color.rgb, lifted, intensity), color.a);
}
