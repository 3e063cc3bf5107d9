// Positions come in as x, y; z and w take their defaults 0 and 1.
attribute vec4 a_Position;
attribute vec2 a_Texture;
uniform mat4 u_Matrix;
varying vec2 v_Texture;

void main() {
    gl_Position = u_Matrix * a_Position;
    // The border corners are drawn as points.
    gl_PointSize = 2.0;
    v_Texture = a_Texture;
}
