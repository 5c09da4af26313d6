/*
 * Defines the GL program that draws a sticker through a color matrix and fills whatever falls
 * outside the background with diagonal stripes. Each vertex carries a sticker texture coordinate
 * and a background coordinate. Fragments whose background coordinate leaves 0..1 on either axis
 * take the stripe color scaled by the sticker's alpha, or transparency in the gaps. Fragments
 * inside keep the recolored sticker.
 */
package ly.img.android.pesdk.backend.opengl.programs

import android.graphics.ColorMatrix
import ly.img.android.pesdk.annotations.gl.GlProgramCreate

/**
 * Background coordinates are scaled by the width and height in u_outsideRangeRect and shifted by
 * its left and top, so the stripes are laid out in stage coordinates. u_outsideLineAspect weights
 * x against y and so sets the stripe angle. Fifty periods fit in one unit of x*aspect + y, and
 * each period is drawn for 1.5 out of 2.0.
 */
@GlProgramCreate(
    create = "GlProgramBase_StickerDraw",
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
        uniform mat4 u_colorMatrix;
        uniform vec4 u_colorOffset;
        
        uniform vec4 u_outsideLineColor;
        uniform vec4 u_outsideRangeRect; //(left, top, width, height)
        uniform float u_outsideLineAspect;
        
        varying vec2 v_texCoord;
        varying vec2 v_backgroundTexCoord;
        
        const float lineCount   = 50.0;
        const float lineWeight  = 1.5;
        const vec3  grayWeights = vec3(0.0125, 0.025, 0.00625);
        
        void main() {
            vec4 color = texture2D(u_image, v_texCoord);
        
            color.rgb /= color.a; // Undo premultiply alpha
        
            // Apply Color Matrix
            color = clamp(color * u_colorMatrix + u_colorOffset, 0.0, 1.0);
        
            color.rgb *= color.a; // Do premultiply alpha
        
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
 * Kotlin side of the sticker program; it adds only the ColorMatrix conversion.
 */
class GlProgramStickerDraw : GlProgramBase_StickerDraw() {

    // Scratch buffer for the mat4 uniform, rewritten in full on each call.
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
        // Twenty floats, row-major; the last entry of each five-float row is an offset on 0..255.
        val values = matrix.array
        // Copies each row's four weights in sequence, skipping the offsets, so each row becomes
        // one mat4 column for color * u_colorMatrix.
        System.arraycopy(values, 0, colorValues, 0, 4)
        System.arraycopy(values, 5, colorValues, 4, 4)
        System.arraycopy(values, 10, colorValues, 8, 4)
        System.arraycopy(values, 15, colorValues, 12, 4)
        setUniformColorMatrix(colorValues)
        // Offsets are divided by 255, so 127.5 shifts a channel by 0.5.
        setUniformColorOffset(values[4] / 255f, values[9] / 255f, values[14] / 255f, values[19] / 255f)
    }

}
