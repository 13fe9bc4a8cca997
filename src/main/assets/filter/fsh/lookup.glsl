precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform sampler2D lookupTexture;
void main() {
    vec4 color = texture2D(sTexture, vTextureCoord);
    float blue = color.b * 63.0;
    vec2 quad1 = vec2(floor(floor(blue) - floor(floor(blue) / 8.0) * 8.0), floor(floor(blue) / 8.0));
    vec2 quad2 = vec2(floor(ceil(blue) - floor(ceil(blue) / 8.0) * 8.0), floor(ceil(blue) / 8.0));
    vec2 offset = vec2(0.5 / 512.0) + (0.125 - 1.0 / 512.0) * color.rg;
    vec4 color1 = texture2D(lookupTexture, quad1 * 0.125 + offset);
    vec4 color2 = texture2D(lookupTexture, quad2 * 0.125 + offset);
    gl_FragColor = vec4(mix(color1, color2, fract(blue)).rgb, color.a);
}
