/*
 * Base for layers that draw editor UI over the canvas. The constructor marks the layer as drawing
 * UI. Activation and deactivation both request a redraw. Size changes record the stage bounds.
 * Transformation events copy the editor's world transformation into a local field and request a
 * redraw. Subclasses must implement onDrawUI; motion events are ignored by default, and the layer
 * always reports itself as selectable.
 */
package ly.img.android.pesdk.backend.layer.base;

import H4.f_2;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;

import ly.img.android.pesdk.annotations.OnEvent;
import ly.img.android.pesdk.backend.model.chunk.Transformation;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.utils.TransformedMotionEvent;

public abstract class UILayer extends LayerBase {
  /**
   * Represents the current transformation state
   */
  protected Transformation transformation = Transformation.permanent();
  /**
   * Represents the current size
   */
  protected Rect stage = new Rect();

  /**
   * @param editorModel StateHandler
   * @see LayerBase
   */
  public UILayer(StateHandler editorModel) {
    super(editorModel);
    setWillDrawUi(true);
  }

  /**
   * Get application resources
   *
   * @return return the current resource object
   */
  public Resources getResources() {
    return f_2.c();
  }

  @Override
  public void onActivated() {
    super.onActivated();
    renderUi();
  }

  @Override
  public void onDeactivated() {
    super.onDeactivated();
    // Redraws on deactivation too, so the UI reflects the inactive state instead of keeping what
    // was drawn while active.
    renderUi();
  }

  @Override
  public void onSizeChanged(int width, int height) {
    super.onSizeChanged(width, height);
    // The stage always starts at the origin; for example, width 1080 and height 1920 give Rect(0,
    // 0, 1080, 1920).
    stage.set(0, 0, width, height);
  }

  /**
   * This method is called on every transformation update. Updates the local
   * transformation and invalidates the UI.
   *
   * @param editorShowState {@link EditorShowState}.
   */
  @SuppressWarnings("unused")
  @OnEvent("EditorShowState.TRANSFORMATION")
  public void onTransformationUpdated(EditorShowState editorShowState) {
    Transformation t = editorShowState.obtainWorldTransformation();
    // Copies the values into the existing field object rather than keeping t, because t is
    // recycled on the next line.
    transformation.set(t);
    t.recycle();
    postInvalidateUi();
  }

  /**
   * Requests a redraw of the UI.
   *
   * @see #postInvalidateUi()
   */
  public void renderUi() {
    // Only posts an invalidation, so the actual drawing happens later in onDrawUI.
    postInvalidateUi();
  }

  /**
   * @return true if this class subclass can be selected by touch events on the canvas.
   * In the default method this method return true
   */
  @Override
  public boolean isSelectable() {
    return true;
  }

  /**
   * This default method is empty to allow the simple implementation of this abstract class. You can
   * override this method if you can handle this event.
   *
   * @param event {@link TransformedMotionEvent} The motion event.
   */
  @SuppressWarnings("UnusedParameters")
  @Override
  public void onMotionEvent(TransformedMotionEvent event) {
    // Empty default
  }

  /**
   * Called to draw the UI and other internal contents for this layer.
   *
   * @param canvas          the canvas for this draw command
   */
  @Override
  public abstract void onDrawUI(Canvas canvas);
}
