precision mediump float;

uniform vec4 u_Color;
uniform sampler2D u_TextureUnit;
uniform float u_ApplyTexture;
varying vec2 v_Texture;

void main() {
    // 1.0 draws the bound texture (crosses, clue numbers), 0.0 the plain colour.
    if (u_ApplyTexture > 0.5) {
        gl_FragColor = texture2D(u_TextureUnit, v_Texture);
    } else {
        gl_FragColor = u_Color;
    }
}
