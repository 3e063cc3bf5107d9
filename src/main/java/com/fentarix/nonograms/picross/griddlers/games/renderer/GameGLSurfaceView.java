/*
 * Hosts a GLES 2.0 surface drawn by a BoardRenderer and turns touch events into board actions on
 * that renderer. The view keeps no game state of its own: settings flags, the current tool and all
 * touch-tracking fields live on the renderer. The view reads and writes them while holding the
 * renderer's monitor. onTouchEvent maps screen pixels into the renderer's orthographic coordinates
 * and feeds the scale and gesture detectors. It then runs a small state machine over DOWN, MOVE,
 * POINTER_UP, UP and CANCEL to tell a tap from a pan, passing taps and drags to handleDotTouch.
 */
package com.fentarix.nonograms.picross.griddlers.games.renderer;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.checkbox.CheckboxState;

import game.render.BoardRenderer;
import game.render.TouchHelper;
import game.render.ToolState;

public class GameGLSurfaceView extends GLSurfaceView
{
  /**
   * Created in the constructor and never reassigned, so every method below works on the same
   * renderer.
   */
  public final BoardRenderer renderer;
  public GameGLSurfaceView(final Context context, final AttributeSet attrs)
  {
    super(context, attrs);
    // The client version must be set before setRenderer, because GLSurfaceView fixes its EGL setup
    // once a renderer is attached.
    this.setEGLContextClientVersion(2);
    renderer = new BoardRenderer(context);
    this.setRenderer(renderer);
  }
  @Override
  public final void onResume()
  {
    super.onResume();
  }
  public final boolean isRendering()
  {
    if (renderer != null) {
      synchronized(renderer) {
        return renderer.surfaceReady.get();
      }
    }
    return false;
  }
  /**
   * All five flags are written under one lock, so code synchronizing on the renderer sees them
   * change together.
   */
  public final void setDisplayFlags(final boolean vibrate,
      final boolean soundEnabled, final boolean redraw, final boolean autoCheck, final boolean autoCross)
  {
    if (renderer != null) {
      synchronized (renderer) {
        renderer.vibrateEnabled.set(vibrate);
        renderer.soundEnabled.set(soundEnabled);
        renderer.redrawEnabled.set(redraw);
        renderer.autoErrorCheck.set(autoCheck);
        renderer.autoCrossFill.set(autoCross);
      }
    }
  }
  public CheckboxState getDrawMode()
  {
    if (renderer != null) {
      synchronized (renderer) {
        return renderer.currentTool;
      }
    } else {
      // FILL is the fallback when no renderer exists.
      return CheckboxState.FILL;
    }
  }
  
  @SuppressWarnings("deprecation")
  @Override
  public final boolean onTouchEvent(final MotionEvent event)
  {
    if (renderer != null) {
      synchronized (renderer) {
        BoardRenderer gage = renderer;
        
        // Until a board is loaded, every event is swallowed and the detectors below never see it.
        if (gage.board == null)
        {
          return true;
        }
        // Both detectors see every event before the switch, so their callbacks can change renderer
        // state that the cases then read.
        gage.scaleDetector.onTouchEvent(event);
        gage.gestureDetector.onTouchEvent(event);
        // Get normalized coordinates
        
        float normalizedX = event.getX() / gage.viewWidth * (gage.aspectRatio * 2)
            + (-gage.aspectRatio);
        // x spans -aspectRatio to +aspectRatio across the width, and y runs from +orthoHeight at
        // the top to -orthoHeight at the bottom. With viewWidth 1000 and aspectRatio 0.5, x = 250
        // gives 0.25 - 0.5 = -0.25; with viewHeight 2000 and orthoHeight 1, y = 500 gives 1 - 0.5
        // = 0.5.
        float normalizedY = gage.orthoHeight - event.getY() / gage.viewHeight
            * (gage.orthoHeight * 2);
        
        // Masking drops the pointer-index bits, so multi-touch actions match these cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
          case MotionEvent.ACTION_POINTER_UP:
            // Lifting one finger of a multi-touch sets scrolling, so the final ACTION_UP of that
            // gesture is never treated as a tap.
            gage.dragActive = false;
            gage.flinging = false;
            gage.scrolling = true;
            int newPointerIndex = (event.getAction()
                & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            // Tracking moves to the other pointer only when the tracked one lifts. Both the last
            // point and the start point are reset to the other pointer, so the next MOVE does not
            // see a jump.
            if (event.getPointerId(newPointerIndex) == gage.pendingIndex)
            {
              // Get normalized coordinates
              gage.lastTouchX = event.getX(newPointerIndex == 0 ? 1 : 0)
                  / gage.viewWidth
                  * (gage.aspectRatio * 2) + (-gage.aspectRatio);
              
              gage.dragDistanceX = gage.orthoHeight - event.getY(newPointerIndex == 0 ? 1 : 0)
                  / gage.viewHeight
                  * (2 * gage.orthoHeight);
              gage.dragDistanceY = gage.lastTouchX;
              gage.flingScale = gage.dragDistanceX;
              gage.lastDotIndex = -1;
              gage.pendingIndex = event.getPointerId(newPointerIndex == 0 ? 1 : 0);
            }
            break;
          case MotionEvent.ACTION_DOWN:
            // A new gesture tracks the first pointer's id and records the press as the last point
            // (lastTouchX, dragDistanceX) and as the start point (dragDistanceY, flingScale).
            gage.pendingIndex = event.getPointerId(0);
            gage.dragActive = false;
            gage.flinging = false;
            gage.scrolling = false;
            gage.lastTouchX = normalizedX;
            gage.dragDistanceX = normalizedY;
            gage.dragDistanceY = normalizedX;
            gage.flingScale = normalizedY;
            gage.lastDotIndex = -1;
            break;
          case MotionEvent.ACTION_UP:
            gage.pendingIndex = -1;
            // A tap reaches handleDotTouch only if no pan, drag or multi-touch happened, the board
            // is unsolved, and neither last coordinate is exactly 0.
            if (!gage.flinging && !gage.dragActive && !gage.scrolling
                && !gage.board.solved && gage.lastTouchX != 0
                && gage.dragDistanceX != 0)
            {
              gage.handleDotTouch(normalizedX, normalizedY);
            }
            gage.dragActive = false;
            gage.flinging = false;
            gage.scrolling = false;
            break;
          case MotionEvent.ACTION_CANCEL:
            gage.dragActive = false;
            gage.flinging = false;
            gage.scrolling = false;
            gage.pendingIndex = -1;
            break;
          case MotionEvent.ACTION_MOVE:
            // pendingIndex holds a pointer id, so it is mapped back to this event's index; after
            // UP or CANCEL it is -1, and the move is ignored.
            int curPointerIndex = event.findPointerIndex(gage.pendingIndex);
            if (curPointerIndex != -1) {
              float x = event.getX(curPointerIndex);
              // Get normalized coordinates
              float _normalizedX = x / gage.viewWidth * (gage.aspectRatio * 2)
                  + (-gage.aspectRatio);
              float y = event.getY(curPointerIndex);
              float _normalizedY = gage.orthoHeight - y / gage.viewHeight
                  * (2 * gage.orthoHeight);
              // When the finger leaves the start point by more than dotScaleX horizontally or
              // dotScaleY vertically, the gesture becomes a pan until a later event clears
              // flinging.
              if (!gage.dragActive && !gage.flinging
                  && (Math.abs(gage.dragDistanceY - _normalizedX) > gage.dotScaleX
                   || Math.abs(gage.flingScale - _normalizedY) > gage.dotScaleY))
                    gage.flinging = true;
              // While panning outside a pinch, velocity is the step since the previous event: a
              // last x of 0.1 and a new x of 0.15 give a velocityX of 0.05.
              if (gage.flinging && !gage.scaleDetector.isInProgress())
              {
                gage.velocityX = _normalizedX - gage.lastTouchX;
                gage.velocityY = _normalizedY - gage.dragDistanceX;
              }
              else if (gage.dragActive && !gage.board.solved) {
                // In drag mode, each move point is applied to the board.
                gage.handleDotTouch(_normalizedX, _normalizedY);
              }
              // The last point is updated on every tracked move, so each velocity is a per-event
              // step.
              gage.lastTouchX = _normalizedX;
              gage.dragDistanceX = _normalizedY;
            
            }
            break;
        }
      }
    }
    // Returning true, even for ignored events, keeps the gesture's later events coming to this
    // view after ACTION_DOWN.
    return true;
  }
  
  public void setDrawHintErrorListener(TouchHelper listener) {
    if (renderer != null) {
      // Stored without taking the renderer lock, unlike the flag and tool setters.
      renderer.touchHelper = listener;
    }
  }

  public void setDrawLiveErrorListener(ToolState listener) {
    if (renderer != null) {
      renderer.drawLiveErrorListener = listener;
    }
  }
  public void setDrawMode(CheckboxState mode)
  {
    if (renderer != null) {
      synchronized (renderer) {
        renderer.currentTool = mode;
      }
    }
  }

  
}
