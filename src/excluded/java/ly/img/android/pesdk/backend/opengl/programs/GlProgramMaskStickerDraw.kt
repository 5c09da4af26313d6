/*
 * Defines the GL program that draws a sticker through a color matrix, with an optional mask and a
 * striped fill outside the background area. The vertex shader passes two coordinate sets: one into
 * the sticker texture and mask, and one into the background, where 0..1 counts as inside. The
 * fragment shader recolors the unpremultiplied sample, premultiplies again, scales by mask alpha
 * when u_applyMask is 1, and then replaces fragments outside the background with stripes.
 */
package ly.img.android.pesdk.backend.opengl.programs

import android.graphics.ColorMatrix
import ly.img.android.pesdk.annotations.gl.GlProgramCreate

/**
 * The mask is sampled at v_texCoord, so it must line up with the sticker texture; only its alpha
 * is used, and it scales all four channels. The stripes reuse the masked alpha, so outside the
 * background they keep the sticker's masked shape. Stripe test: with x*aspect + y = 0.01, 50*0.01
 * mod 2 gives 0.5, which is below 1.5, so the line is drawn. At 0.035 it gives 1.75, which is a
 * transparent gap.
 */
@GlProgramCreate(
    create = "GlProgramBase_MaskStickerDraw",
    vertexShaderCode =
    """
        attribute vec4 a_position;
        attribute vec4 a_texCoord;
        attribute vec4 a_backgroundTexCoord;
        
        varying vec2 v_texCoord;
        varying vec2 v_backgroundTexCoord;
        
        void main() {
            gl_Position = a_position;
            v_texCoord = a_texCoord.xy;
            v_backgroundTexCoord = a_backgroundTexCoord.xy;
        }
    """,
    fragmentShaderCode =
    """
        precision mediump float;

        uniform mediump #INPUT_TYPE u_image;
        uniform sampler2D u_maskTexture;
        uniform int u_applyMask;
        
        uniform mat4 u_colorMatrix;
        uniform vec4 u_colorOffset;
        
        uniform vec4 u_outsideLineColor;
        uniform vec4 u_outsideRangeRect; //(left, top, width, height)
        uniform float u_outsideLineAspect;
        
        varying vec2 v_texCoord;
        varying vec2 v_backgroundTexCoord;
        
        const float lineCount   = 50.0;
        const float lineWeight  = 1.5;
        
        void main() {
            vec4 color = texture2D(u_image, v_texCoord);
        
            color.rgb /= color.a; // Undo premultiply alpha
        
            // Apply Color Matrix
            color = clamp(color * u_colorMatrix + u_colorOffset, 0.0, 1.0);
        
            color.rgb *= color.a; // Do premultiply alpha
        
            // Apply mask
            if (u_applyMask == 1) {
                vec4 maskColor = clamp(texture2D(u_maskTexture, v_texCoord), 0.0, 1.0);
                color = color.rgba * maskColor.a;
            }
        
            // Calculate outside stripes
            vec2 fullStageCoords = (v_backgroundTexCoord.xy * u_outsideRangeRect.zw) + u_outsideRangeRect.xy;
            bool vis = lineWeight > mod(lineCount * (fullStageCoords.x * u_outsideLineAspect + fullStageCoords.y), 2.0);
        
            // Check if outside
            gl_FragColor = mix(
                color,
                mix(
                  vec4(0.,0.,0., 0.),
                  clamp(u_outsideLineColor * color.a, 0.0, 1.0),
                  float(vis)
                ),
                float(
                    v_backgroundTexCoord.x < 0.0 || // Left
                    v_backgroundTexCoord.y < 0.0 || // Top
                    v_backgroundTexCoord.x > 1.0 || // Right
                    v_backgroundTexCoord.y > 1.0    // Bottom
                )
            );
        
        }
    """)
/**
 * Kotlin side of the masked sticker program; it adds only the ColorMatrix conversion.
 */
class GlProgramMaskStickerDraw : GlProgramBase_MaskStickerDraw() {

    // Reused buffer for the 4x4 matrix; every call rewrites all 16 entries.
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
        // Android stores four rows of five floats, each row ending in an offset on the 0..255
        // scale.
        val values = matrix.array
        // Only the four weights of each row are copied, back to back, so each row lands as one
        // column of the shader's mat4.
        System.arraycopy(values, 0, colorValues, 0, 4)
        System.arraycopy(values, 5, colorValues, 4, 4)
        System.arraycopy(values, 10, colorValues, 8, 4)
        System.arraycopy(values, 15, colorValues, 12, 4)
        setUniformColorMatrix(colorValues)
        // The fifth entry of each row is divided by 255 to match colors in 0..1.
        setUniformColorOffset(values[4] / 255f, values[9] / 255f, values[14] / 255f, values[19] / 255f)
    }

}
