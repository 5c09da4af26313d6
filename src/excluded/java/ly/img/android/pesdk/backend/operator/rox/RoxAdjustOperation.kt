/*
 * Renders the source texture through an adjustment shader into a linear-filtered frame buffer.
 * Exposure, whites, temperature, highlight, shadow and gamma go in as separate uniforms, while
 * brightness, saturation, contrast and brilliance are folded into one color matrix by
 * applyAdjustments. When every color setting is at its default, the source texture is returned as
 * is and no drawing happens.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.graphics.ColorMatrix
import android.opengl.GLES20

import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.opengl.programs.GlProgramAdjust
import ly.img.android.pesdk.utils.ColorMatrixUtils

import request.Requested
import request.SourceRequest

/**
 * This operation will execute our brightness, contrast, saturation and color grade effects
 */
class RoxAdjustOperation : RoxGlOperation() {

  private val estimatedMemoryFactor = 1f

  /** The program for drawing the adjusted texture */
  private val adjustProgram by RoxOperation.SetupInit { GlProgramAdjust() }
  private val frameBufferTexture by RoxOperation.SetupInit {
    GlFrameBufferTexture().also {
      it.setFilter(GLES20.GL_LINEAR)
    }
  }

  /** Contain all color settings */
  private val colorSettings: ColorAdjustmentSettings by lazy {
    stateHandler.getStateModel(ColorAdjustmentSettings::class.java)
  }

  /**
   * Reused for every draw so no matrix is allocated per frame; applyAdjustments resets it before
   * rebuilding it.
   */
  private val colorMatrix = ColorMatrix()

  override fun doOperation(requested: Requested): GlTexture {
    val options = SourceRequest.obtainFrom(requested)
    val textureBuffer = requestSourceAsTexture(options)
    options.recycle()

    // Skips the shader pass when nothing would change; the caller then receives the source texture
    // itself rather than the frame buffer.
    if (!colorSettings.hasNonDefaults()) {
      return textureBuffer
    }

    // The buffer is resized to the source before recording, so the output keeps the input's
    // dimensions.
    frameBufferTexture.adjustSize(textureBuffer)

    try {
      frameBufferTexture.startRecord(true, 0)

      with(adjustProgram) {
        useProgram()
        setUniformImage(textureBuffer)
        setUniformExposure(colorSettings.exposure)
        setUniformWhites(colorSettings.whites)
        setUniformTemperature(colorSettings.temperature)
        setUniformHighlight(colorSettings.highlight)
        setUniformShadow(colorSettings.shadow)
        setUniformGamma(colorSettings.gamma)
        setUniformColorMatrix(applyAdjustments(colorSettings, colorMatrix))
        draw()
      }
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      frameBufferTexture.stopRecord()
    }
    return frameBufferTexture
  }

  override fun flagAsDirty() {

    super.flagAsDirty()
  }

  override fun getEstimatedMemoryConsumptionFactor() = estimatedMemoryFactor

  /**
   * Combines brightness, saturation, contrast and brilliance into one color matrix
   */
  fun applyAdjustments(settings: ColorAdjustmentSettings, colorMatrix: ColorMatrix): ColorMatrix {
    // Starts from identity, otherwise postConcat would stack this frame's adjustments onto the
    // previous frame's matrix.
    colorMatrix.reset()
    val brightness = settings.brightness
    val contrast = settings.contrast
    val saturation = settings.saturation
    val brilliance = settings.brilliance

    // postConcat applies each new matrix after the existing ones, so the effective order is
    // brightness, then saturation, contrast and brilliance; reordering these lines changes the
    // result because matrix products do not commute.
    colorMatrix.postConcat(ColorMatrixUtils.brightnessMatrix(brightness))
    colorMatrix.postConcat(ColorMatrixUtils.saturationMatrix(saturation))
    colorMatrix.postConcat(ColorMatrixUtils.contrastMatrix(contrast))
    colorMatrix.postConcat(ColorMatrixUtils.brillianceMatrix(brilliance))

    return colorMatrix
  }
}
