/*
 * Defines a GL program that applies the adjustment tools to one image in a single pass. Its
 * fragment shader undoes premultiplied alpha, then applies temperature, gamma, shadows and
 * highlights, a 4x4 color matrix with offset, and a blacks/whites range remap, always in that
 * order, and premultiplies again. The annotation carries both shader sources and names the base
 * class that the Kotlin class extends, which supplies the uniform setters. The Kotlin side only
 * adds a converter from an Android ColorMatrix into the matrix and offset uniforms.
 */
package ly.img.android.pesdk.backend.opengl.programs

import android.graphics.ColorMatrix
import ly.img.android.pesdk.annotations.gl.GlProgramCreate

/**
 * Every stage except the color matrix is skipped at its neutral value: temperature 0, gamma 1,
 * shadows and highlights 0, whites and blacks 0. The matrix always runs, so it must be identity
 * with zero offset to leave colors unchanged. Gamma computes pow(rgb, 1/gamma), so gamma 2 turns
 * 0.25 into 0.5. Shadows and highlights work on HSL lightness (max+min)/2, so (0.8, 0.4, 0.2)
 * gives 0.5. Blacks and whites remap 0..1 onto blacks/2..1+whites/2, so blacks 0.2 lifts 0 to 0.1.
 * EPSILON keeps zero alpha or zero gamma from dividing by zero.
 */
@GlProgramCreate(
    create = "GlProgramBase_Adjust",
    vertexShaderCode =
    """
        attribute vec4 a_position;
        attribute vec4 a_texCoord;
        
        varying highp vec2 v_texCoord;
        
        void main() {
            gl_Position = a_position;
            v_texCoord = a_texCoord.xy;
        }
    """,
    fragmentShaderCode =
    """
        precision mediump float;
        
        varying vec2 v_texCoord;
        uniform #INPUT_TYPE u_image;
        
        uniform float u_blacks;
        uniform float u_whites;
        uniform float u_temperature;
        
        uniform float u_gamma;
        uniform float u_shadows;
        uniform float u_highlights;
        
        uniform mat4 u_colorMatrix;
        uniform vec4 u_colorOffset;
        
        const float EPSILON = 0.0000001;
        
        const mediump vec3 warmFilter = vec3(0.93, 0.54, 0.0);
        const mediump mat3 RGBtoYIQ = mat3(0.299, 0.587, 0.114, 0.596, -0.274, -0.322, 0.212, -0.523, 0.311);
        const mediump mat3 YIQtoRGB = mat3(1.0, 0.956, 0.621, 1.0, -0.272, -0.647, 1.0, -1.105, 1.702);
        
        vec3 map(vec3 x, float in_min, float in_max, float out_min, float out_max) {
          return (x - in_min) * (out_max - out_min) / (in_max - in_min) + out_min;
        }
        
        const float tint = 0.0;
        vec4 temprature(vec4 color) {
        
          vec3 yiq = RGBtoYIQ * color.rgb;
          yiq.b = clamp(yiq.b + tint * 0.5226 * 0.1, -0.5226, 0.5226);
        
          vec3 rgb = YIQtoRGB * yiq;
          vec3 processed = mix(
            (1.0 - 2.0 * (1.0 - rgb) * (1.0 - warmFilter)),
            (2.0 * rgb * warmFilter),
            vec3(rgb.r < 0.5, rgb.g < 0.5, rgb.b < 0.5)
          );
        
          return vec4(mix(rgb, processed, u_temperature), color.a);
        }
        
        
        float calculateLuminance(vec3 rgb) {
            // This is the luminance calculation part of the RGB to HSL formular.
            vec4 p = mix(
                vec4(rgb.gb, 0.0, -1.0 / 3.0),
                vec4(rgb.bg, -1.0, 2.0 / 3.0),
                vec4(rgb.g < rgb.b)
            );
        
            vec4 q = mix(
                vec4(rgb.r, p.yzx),
                vec4(p.xyw, rgb.r),
                vec4(rgb.r < p.x)
            );
        
            float croma = q.x - min(q.w, q.y);
            float luminance = q.x - croma * 0.5;
            return luminance;
        }
        
        vec4 shadowAndHighlight(vec4 color) {
          // Apply shadows and highlights
          float luminance = calculateLuminance(color.rgb);
          float shadow = u_shadows >= 0.0
            ? clamp(
                    pow(luminance, 1.0 / (u_shadows + 1.0))
                  + pow(luminance, 2.0 / (u_shadows + 1.0))  * -0.76
                  - luminance
            , 0.0, max(u_shadows, 1.0))
            : -clamp(
                    pow(luminance, 1.0 / (-u_shadows + 1.0))
                  + pow(luminance, 2.0 / (-u_shadows + 1.0)) * -0.76
                  - luminance
            , 0.0, max(-u_shadows, 1.0));
        
          float highlight = u_highlights < 0.0
            ? clamp(
                  1.0
                  - pow(1.0 - luminance, 1.0 / (1.0 - u_highlights))
                  - pow(1.0 - luminance, 2.0 / (1.0 - u_highlights)) * -0.8
                  - luminance
             , -1.0, 0.0)
            : -clamp(
                  1.0
                  - pow(1.0 - luminance, 1.0 / (1.0 + u_highlights))
                  - pow(1.0 - luminance, 2.0 / (1.0 + u_highlights)) * -0.8
                  - luminance
             , -1.0, 0.0);
        
          // Bright color need more contrast and dark color need more brightness.
          // This is to keep saturatation because the color information of a dark colors is lost.
          float shadowContrast   = shadow * luminance * luminance;
          float shadowBrightness = shadow - shadowContrast;
          color.rgb = clamp((luminance + highlight + shadowContrast) * ((color.rgb + shadowBrightness) / max(luminance, EPSILON)), 0.0, 1.0);
          return color;
        }
        
        void main() {
        
          vec4 color = clamp(texture2D(u_image, v_texCoord), 0.0, 1.0);
          color.rgb /= max(color.a, EPSILON); // Revert premultiplied alpha
        
          // Apply Temperature
          if (u_temperature != 0.0) {
            color = temprature(color);
          }
        
          // Apply gamma
          if (u_gamma != 1.0) {
            color.rgb = pow(color.rgb, vec3(1.0 / max(u_gamma, EPSILON)));
          }
        
          // Apply shadows and highlights
          if (u_shadows != 0.0 || u_highlights != 0.0) {
            color = shadowAndHighlight(color);
          }
        
          // Apply Color Matrix
          color = clamp(color * u_colorMatrix + u_colorOffset, 0.0, 1.0);
        
          // Apply whites and blacks
          if (u_whites != 0.0 || u_blacks != 0.0) {
            color.rgb = clamp(map(color.rgb, 0.0, 1.0, u_blacks / 2.0, 1.0 + u_whites / 2.0), 0.0, 1.0);
          }
        
          color.rgb *= color.a; // Do premultiplie alpha
        
          gl_FragColor = color;
        }
    """)
/**
 * Kotlin side of the adjust program; apart from the ColorMatrix conversion, all behavior comes
 * from the base class named in the annotation.
 */
class GlProgramAdjust : GlProgramBase_Adjust() {

    // Scratch buffer for the 4x4 part of the color matrix. It is reused on every call, so no array
    // is allocated per call, and each call overwrites all 16 entries before uploading them.
    private val colorValues = FloatArray(16)

    /**
     * Android ColorMatrix is a (4 x 5) matrix fo values over 0 - 255. These values will be pachaged
     * inide a 4 x 4 matrix and an offset vector.
     *
     * Look at [ColorMatrix.getArray] so check layout of this matrix type.
     *
     * @param matrix a colorMatrix which is a (4 x 5) matrix
     */
    fun setAndroidColorMatrix(matrix: ColorMatrix) {
        // ColorMatrix holds 20 floats, row-major, in four rows of five: four channel weights
        // followed by one offset on the 0..255 scale.
        val values = matrix.array
        // Copies the first four entries of each row and skips every fifth (offset) entry, so
        // colorValues holds the four rows back to back. When this is read as a column-major mat4,
        // each Android row becomes a column. The shader's color * u_colorMatrix then dots the
        // color with each column, giving red out = m0*R + m1*G + m2*B + m3*A, as ColorMatrix
        // defines it.
        System.arraycopy(values, 0, colorValues, 0, 4)
        System.arraycopy(values, 5, colorValues, 4, 4)
        System.arraycopy(values, 10, colorValues, 8, 4)
        System.arraycopy(values, 15, colorValues, 12, 4)
        // The matrix part must be set together with the offset below; the shader always adds both.
        setUniformColorMatrix(colorValues)
        // Entries 4, 9, 14 and 19 are the per-row offsets. Dividing by 255 moves them onto the
        // shader's 0..1 color scale, so an offset of 51 adds 0.2 to that channel.
        setUniformColorOffset(values[4] / 255f, values[9] / 255f, values[14] / 255f, values[19] / 255f)
    }
}
