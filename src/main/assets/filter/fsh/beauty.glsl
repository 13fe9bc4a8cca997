precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform vec2 texelSize;
uniform float smoothing;
void main() {
    vec4 center = texture2D(sTexture, vTextureCoord);
    vec3 sum = center.rgb;
    float weights = 1.0;
    for (int x = -3; x <= 3; x++) {
        for (int y = -3; y <= 3; y++) {
            vec3 c = texture2D(sTexture, vTextureCoord + vec2(float(x), float(y)) * texelSize * 2.0).rgb;
            float w = 1.0 - clamp(distance(c, center.rgb) * 4.0, 0.0, 1.0);
            sum += c * w;
            weights += w;
        }
    }
    gl_FragColor = vec4(mix(center.rgb, sum / weights, smoothing), center.a);
}
