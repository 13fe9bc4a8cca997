precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform vec2 focusPoint;
uniform float blurSize;
uniform vec2 texelSize;
vec4 blurred(vec2 uv, float radius) {
    vec4 sum = vec4(0.0);
    for (int x = -2; x <= 2; x++) {
        for (int y = -2; y <= 2; y++) {
            sum += texture2D(sTexture, uv + vec2(float(x), float(y)) * texelSize * radius);
        }
    }
    return sum / 25.0;
}
void main() {
    float distance = length(vTextureCoord - focusPoint);
    float amount = smoothstep(blurSize, blurSize + 0.2, distance);
    gl_FragColor = mix(texture2D(sTexture, vTextureCoord), blurred(vTextureCoord, 3.0), amount);
}
