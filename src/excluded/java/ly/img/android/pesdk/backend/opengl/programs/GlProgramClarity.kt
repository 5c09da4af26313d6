/*
 * Builds a GL program that raises local contrast in the mid tones. The fragment shader averages a
 * 3x3 pixel block as a blur, adds back the pixel's difference from that blur, scales exposure,
 * then applies a color matrix and offset. Both the detail step and the exposure step are scaled by
 * u_clarity and by a weight taken from the pixel's gray value, so very dark and very bright pixels
 * stay nearly untouched. The Kotlin class only converts an Android ColorMatrix into the matrix and
 * offset uniforms.
 */
package ly.img.android.pesdk.backend.opengl.programs

import android.graphics.ColorMatrix
import ly.img.android.pesdk.annotations.gl.GlProgramCreate

/**
 * The 3x3 average reads neighbors one u_pixelDimension apart, so that uniform must hold one texel
 * in texture coordinates. The gray weight traces as follows: gray 0.5 gives t = (0.5 - 0.11) / 0.5
 * = 0.78 in both smoothstep calls, for a weight of about 0.88. Gray 0.22 gives 0.5. Grays at
 * either clamp bound (0.111111 or 0.999999) give about 0. Added detail is clamped to 0..10, so
 * that step can only raise channels. With clarity 1 and weight 1, exposure multiplies rgb by
 * 2^0.27, about 1.21.
 */
@GlProgramCreate(
    create = "GlProgramBase_Clarity",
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
    fragmentShaderCode = """
        precision mediump float;
        
        // Input Image with config WRAP_S and WRAP_T: CLAMP_TO_EDGE
        uniform #INPUT_TYPE u_image;
        
        // Size of one pixel == vec2(1.0 / u_image.width, 1.0 / u_image.height)
        uniform vec2 u_pixelDimension;
        
        // Range (-1.0 - 1.0)
        uniform float u_clarity;
        
        varying vec2 v_texCoord;
        
        uniform mat4 u_colorMatrix;
        uniform vec4 u_colorOffset;
        
        const float EPSILON = 0.000001;
        
        void main() {
            vec4 color = texture2D(u_image, v_texCoord);
        
            vec4 mergedColor = color;
            mergedColor += texture2D(u_image, v_texCoord + vec2(-u_pixelDimension.x, -u_pixelDimension.y));
            mergedColor += texture2D(u_image, v_texCoord + vec2(-u_pixelDimension.x,                 0.0));
            mergedColor += texture2D(u_image, v_texCoord + vec2(-u_pixelDimension.x,  u_pixelDimension.y));
        
            mergedColor += texture2D(u_image, v_texCoord + vec2(                0.0, -u_pixelDimension.y));
            mergedColor += texture2D(u_image, v_texCoord + vec2(                0.0,  u_pixelDimension.y));
        
            mergedColor += texture2D(u_image, v_texCoord + vec2( u_pixelDimension.x, -u_pixelDimension.y));
            mergedColor += texture2D(u_image, v_texCoord + vec2( u_pixelDimension.x,                 0.0));
            mergedColor += texture2D(u_image, v_texCoord + vec2( u_pixelDimension.x,  u_pixelDimension.y));
        
            mergedColor /= 9.0;
        
            color.rgb /= max(color.a, EPSILON);       // Revert premultiplied alpha
            mergedColor.rgb /= max(mergedColor.a, EPSILON); // Revert premultiplied alpha
        
            float grayValue = clamp(color.r * 0.3 + color.g * 0.59 + color.b * 0.1, 0.111111, 0.999999);
            // 1.0 and 0.0 result in white not black, therefore we clamp
        
            // Here we create a function that will map values below 0.1 to 0. Values above 0.2 will be mapped to 1,
            // and for values between 0.1 and 0.2 it will produce a gradient.
            // The funtion is mirror at 0.5, meaning values between 0.8 and 0.9 will result in a decending gradient.
            // And values above 0.9 will be mapped to 0.
            float frequenceFactor = min(smoothstep(1.0 - grayValue, 0.0, 0.11), smoothstep(grayValue, 0.0, 0.11));
        
            // here we apply the high pass filter. Its strength is determined by the uniform ,
            // and the frequence factor. That means the only the mid tones are affected by this filter.
            // Clarity input is ranging from -1 to 1. But we want to strengthen the effect.
            // Therefore we see this little magic number '3.7'.
            color = clamp(color + clamp((color - mergedColor) * u_clarity * 3.7 * frequenceFactor, 0.0, 10.0), 0.0, 1.0);
        
            // apply exposure but only to the mid tones.
            color.rgb = color.rgb * pow(2.0, u_clarity * 0.27 * frequenceFactor);
        
            // apply contrast and desaturation matrix
        
        
            color = clamp(color * u_colorMatrix + u_colorOffset, 0.0, 1.0);
        
            color.rgb *= color.a; // Do premultiplie alpha
        
            gl_FragColor = clamp(color, 0.0, 1.0);
        }
    """)
/**
 * Kotlin side of the clarity program; it adds only the ColorMatrix conversion.
 */
class GlProgramClarity : GlProgramBase_Clarity() {

    // Reused 16-float buffer for the matrix uniform; it is fully rewritten on each call.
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
        // The array is four rows of five floats, and the fifth entry in each row is an offset on
        // the 0..255 scale.
        val values = matrix.array
        // Packing the first four entries of each row back to back lets them be read as mat4
        // columns. This matches the shader's row-vector product color * u_colorMatrix.
        System.arraycopy(values, 0, colorValues, 0, 4)
        System.arraycopy(values, 5, colorValues, 4, 4)
        System.arraycopy(values, 10, colorValues, 8, 4)
        System.arraycopy(values, 15, colorValues, 12, 4)
        setUniformColorMatrix(colorValues)
        // The offsets at indices 4, 9, 14 and 19 are scaled to 0..1, so an offset of 255 adds a
        // full 1.0 to its channel.
        setUniformColorOffset(values[4] / 255f, values[9] / 255f, values[14] / 255f, values[19] / 255f)
    }
}
