attribute vec4 aPosition;
attribute vec4 aTexCoord;
uniform mat4 uMvp;
uniform mat4 uTexMatrix;
varying vec2 vTexCoord;
void main() {
    gl_Position = uMvp * aPosition;
    vTexCoord = (uTexMatrix * aTexCoord).xy;
}
