precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform float strength;
void main() {
    vec4 source = texture2D(sTexture, vTextureCoord);
    float d = distance(vTextureCoord, vec2(0.5, 0.5));
    float shade = smoothstep(0.8 - 0.5 * strength, 0.2, d);
    gl_FragColor = vec4(source.rgb * mix(1.0, shade, strength), source.a);
}
