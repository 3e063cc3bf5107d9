/*
 * Draws a nonogram board with OpenGL ES 2.0 and turns touches on it into cell changes.
 * onSurfaceCreated builds the shader program and camera. onSurfaceChanged builds a NonogramBoard
 * from the clue and size fields, restores saved marks, lives and hints from a content provider,
 * and binds the board's vertex buffer. onDrawFrame then draws clues, marked cells and grid lines
 * under the renderer's lock. handleDotTouch maps a point to a cell and applies the current tool to
 * that cell, or to a straight run of cells while dragging. It then plays sounds and writes
 * progress back. rows, columns, clue lists, colors and clearColor must be set before the surface
 * is created; touch code and gesture listeners share the volatile pan, zoom and drag fields.
 */
package game.render;

import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.SoundPool;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.animation.BounceInterpolator;

import com.fentarix.nonograms.picross.griddlers.games.R;
import com.fentarix.nonograms.picross.griddlers.games.utils.ShaderUtils;
import common.DelayedAction;
import app.cells.CellResult;
import com.fentarix.nonograms.picross.griddlers.games.settings.MainPreferences;
import com.fentarix.nonograms.picross.griddlers.games.provider.ContractClass;
import app.checkbox.AnimationParams;
import app.checkbox.CheckboxAnimator;
import app.checkbox.CheckboxState;
import app.checkbox.NonogramBoard;
import util.SettingsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class BoardRenderer implements GLSurfaceView.Renderer {
    /**
     * Scratch column-major 4x4 matrices reused by every draw call; uploadMvp combines projection,
     * view and model into mvpMatrix, so each draw resets modelMatrix before translating and
     * scaling it.
     */
    public final float[] mvpMatrix = new float[16];
    public final float[] projectionMatrix = new float[16];
    public final float[] viewMatrix = new float[16];
    public final float[] modelMatrix = new float[16];
    public final float[] scaleMatrix = new float[16];
    public final float[] cellMatrix = new float[16];
    public final float[] tempMatrix = new float[16];

    public final Context context;

    /**
     * Handle of the linked shader program, or 0 when linking failed in onSurfaceCreated.
     */
    public int programId;

    public int viewWidth, viewHeight;

    /**
     * Attribute and uniform locations looked up by name in onSurfaceCreated; every draw method
     * relies on them being set.
     */
    public int positionAttrib;
    public int textureAttrib;

    public int textureUnitLoc;
    public int applyTextureLoc;
    public int matrixLoc;
    public int colorLoc;

    /**
     * Pool of up to 10 simultaneous streams holding the five effects loaded in the constructor;
     * playSound picks one by its load id.
     */
    public final SoundPool soundPool;
    public final int coloringSoundId;
    public final int eraseSoundId;
    public final int doneSoundId;
    public final int errorSoundId;
    public final int successSoundId;

    /**
     * aspectRatio is width divided by height and orthoHeight is fixed at 1, so the projection
     * spans -aspectRatio..aspectRatio by -1..1 and clampPan treats both as the half extents of the
     * visible area.
     */
    public float aspectRatio, orthoHeight;
    /**
     * World-unit size of 20 pixels on each axis; for a 1080x1920 surface both come out at about
     * 0.0208.
     */
    public float dotScaleX, dotScaleY;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    /**
     * Set to 3 in onSurfaceChanged unless the stored row has values; handleDotTouch spends them
     * and ignores touches once lives reach 0, or hints reach 0 with the MAGIC tool.
     */
    public volatile int lives;
    public volatile int hints;

    public volatile CheckboxState currentTool;
    /**
     * Settings snapshots taken from preferences in the constructor and read on each touch.
     */
    public volatile AtomicBoolean vibrateEnabled;
    public volatile AtomicBoolean soundEnabled;
    public volatile AtomicBoolean redrawEnabled;
    public volatile AtomicBoolean autoErrorCheck;
    public volatile AtomicBoolean autoCrossFill;
    /**
     * While true and lastDotIndex is above -1, a touch on another cell extends a straight run from
     * lastDotIndex instead of changing a single cell.
     */
    public volatile boolean dragActive   = false;

    /**
     * Row-major index of the last cell changed in the current drag; a touch on this same cell does
     * nothing while the drag lasts.
     */
    public volatile int lastDotIndex;
    public volatile int pendingIndex;
    /**
     * True until the first step of a drag picks its direction; handleDotTouch clears both
     * direction flags while it is set.
     */
    public volatile boolean pendingStart = false;
    /**
     * dragHorizontal is set when the first run step stays in the same column (rows change),
     * dragVertical when it stays in the same row; afterwards only that kind of step continues the
     * drag.
     */
    public volatile boolean dragHorizontal = false;
    public volatile boolean dragVertical = false;

    /**
     * Set during a drag once the touched cell's line is complete under auto cross fill; a set flag
     * stops runs along the same column (colLocked) or the same row (rowLocked).
     */
    public volatile boolean colLocked    = false;
    public volatile boolean rowLocked = false;

    /**
     * Becomes true only at the end of onSurfaceChanged, after the board, saved state and buffers
     * are ready.
     */
    public volatile AtomicBoolean surfaceReady = new AtomicBoolean(false);

    /**
     * Bounce animation of the render scale from 0 to board.fitScale, started when a touch solves
     * the board; onDrawFrame reads its value while it runs.
     */
    public ValueAnimator solveAnimator;

    /**
     * Row id in the content provider used in every query and update for this puzzle.
     */
    public int levelId;
    public String code;
    public TouchHelper touchHelper;
    public ToolState drawLiveErrorListener;

    public ArrayList<ArrayList<Integer>> rowClues;
    public ArrayList<ArrayList<Integer>> colClues;
    public HashMap<Integer, Integer> colors;
    /**
     * Play area size and clue band size in cells; cells are addressed row-major as columns * row +
     * col, and clue bands sit to the left and top of the touch grid.
     */
    public int rows, columns;
    public int clueRows, clueCols;
    /**
     * RGBA colours, four floats each, passed straight to the u_Color uniform or glClearColor.
     */
    public float[] backgroundColor;
    public float[] gridColor;
    public float[] majorLineColor;
    public float[] minorLineColor;
    public float[] axisColor;
    public float[] borderColor;
    public float[] clearColor;

    public NonogramBoard board;

    public volatile float minScale;

    public volatile float dragDistanceX = 0.0f;
    public volatile float dragDistanceY = 0.0f;

    /**
     * Pan offsets in world units; gesture code adds velocity, and clampPan applies it to the pan
     * and then sets it back to zero.
     */
    public volatile float panX  = 0;
    public volatile float panY  = 0;
    public volatile float velocityX = 0;
    public volatile float velocityY = 0;

    public volatile float flingScale;
    public volatile float lastTouchX;
    public volatile float zoom  = 0;   // логический зум
    public volatile float scale = 0;   // реальный масштаб рендеринга

    public volatile boolean scrolling = false;
    public volatile boolean flinging = false;

    /**
     * Reads the five settings from preferences, wires the scale and gesture detectors to listeners
     * that get this renderer, and loads five sound effects. SoundPool loads are asynchronous, so a
     * play issued before a load finishes can be silent.
     */
    public BoardRenderer(final Context context) {
        vibrateEnabled = new AtomicBoolean(MainPreferences.getInstance(context).getWrongVibrationEnable());
        soundEnabled = new AtomicBoolean(MainPreferences.getInstance(context).getWrongVibrationEnable());
        redrawEnabled = new AtomicBoolean(MainPreferences.getInstance(context).getRedrawFilledEnable());
        autoErrorCheck = new AtomicBoolean(MainPreferences.getInstance(context).getAutoErrorCheckingEnable());
        autoCrossFill = new AtomicBoolean(MainPreferences.getInstance(context).getAutoCrossFillingEnable());
        this.context = context;
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
        this.gestureDetector = new GestureDetector(context, new GestureListener(this));
        this.soundPool = new SoundPool.Builder().setMaxStreams(10).build();
        this.coloringSoundId = soundPool.load(context, R.raw.coloring, 1);
        this.eraseSoundId = soundPool.load(context, R.raw.erase, 1);
        this.doneSoundId = soundPool.load(context, R.raw.done, 1);
        this.errorSoundId = soundPool.load(context, R.raw.error, 1);
        this.successSoundId = soundPool.load(context, R.raw.success, 1);
    }

    /**
     * multiplyMM applies its right operand first, so vertices are moved by the model matrix, then
     * the view, then the projection; swapping the operands would pan and scale in the wrong space.
     * The program must be in use for the uniform upload to land.
     */
    public final void uploadMvp() {
        Matrix.multiplyMM(tempMatrix, 0, viewMatrix, 0, modelMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, tempMatrix, 0);

        GLES20.glUniformMatrix4fv(matrixLoc, 1, false, mvpMatrix, 0);
    }

    /**
     * Maps a touch point to a cell and applies currentTool. Outside a drag (or on its first touch)
     * one cell changes; during a drag every cell from lastDotIndex to the touched one along a
     * single row or column changes, so a fast swipe does not skip cells. Afterwards it spends
     * lives or hints, plays sounds and persists the change.
     */
    public final void handleDotTouch(final float screenX, final float screenY) {
        // Size of one scaled cell and of the whole grid including the clue bands, all in world
        // units.
        final float cell = board.cellSize * scale;
        final float w = (columns + clueCols) * cell;
        final float h = (rows + clueRows) * cell;
// Левый нижний угол грида в мировых координатах
        final float gridX = ((board.gridWidth  - w) / 2.0f) + panX;
        // Example: cell 0.1, clueCols 2, columns 5 gives w 0.7; with gridWidth 1.0 and panX 0,
        // gridX is 0.15.
        final float gridY = ((board.gridHeight - h) / 2.0f) - panY;

        // Continuing the example, screenX 0 with halfGridWidth 0.5 gives floor(0.35 / 0.1) = 3, so
        // normalizedCol is 1. Rows count down from the top, so screenY is subtracted.
        final int col = (int) Math.floor((screenX + board.halfGridWidth - gridX) / cell);
        final int row = (int) Math.floor((board.halfGridHeight - screenY - gridY) / cell);

// Пропускаем клики по зоне подсказок
        if (col < clueCols || col > clueCols + columns - 1) {
            dragActive = false;
            pendingStart = false;
            return;
        }
        if (row < clueRows || row > clueRows + rows - 1) {
            dragActive = false;
            pendingStart = false;
            return;
        }

        // No cell changes here; a DelayedAction with this renderer is posted to a Handler on the
        // calling thread instead.
        if ((lives == 0) || (hints == 0 && (currentTool == CheckboxState.MAGIC))) {
            dragActive = false;
            pendingStart = false;
            new Handler().post(new DelayedAction(8, this));
            return;
        }

        final int normalizedCol = col - clueCols;
        final int normalizedRow = row - clueRows;

        if (pendingStart) {
            dragHorizontal = false;
            dragVertical = false;
        }

        // Row-major index into board cells; with columns 5, row 2 and col 1 this is 11.
        final int dotIndex = columns * normalizedRow + normalizedCol;

        boolean isDrawMoved = false;
        boolean result = true;
        boolean needsSave = false;

        // Run mode. A touch on the same cell as lastDotIndex falls through with nothing changed.
        if(dragActive && lastDotIndex > -1) {
            if (dotIndex != lastDotIndex) {

                // Recovers the previous cell's row and column from its index; 11 with columns 5
                // gives row 2, col 1.
                final int fixedRow = (int) Math.floor(lastDotIndex / columns);
                final int fixedCol = lastDotIndex - columns * fixedRow;
                // Only moves that stay in the previous cell's column or row, and whose line is not
                // locked, can extend the run; a diagonal move or a locked line ends the drag.
                if ((fixedCol == normalizedCol && !colLocked) || (fixedRow == normalizedRow && !rowLocked)) {

                    // Same column, so the run walks through rows; on the first step this fixes the
                    // drag to that direction.
                    if ((dragHorizontal || pendingStart) && fixedCol == normalizedCol) {
                        isDrawMoved = true;
                        if(pendingStart) {
                            dragHorizontal = true;
                            pendingStart = false;
                        }
                        // A larger index in the same column means a lower row. Each cell from
                        // fixedRow + 1 to normalizedRow is changed in turn; from row 2 to row 5
                        // that is rows 3, 4 and 5.
                        if(lastDotIndex < dotIndex) {
                            for (int rowIndex = fixedRow + 1; rowIndex <= normalizedRow; rowIndex++) {
                                // result and needsSave are overwritten on every step, so after the
                                // loop they hold the values of the last cell processed.
                                CellResult resultLocal = board.getCell(columns * rowIndex + normalizedCol).transitionTo(currentTool, redrawEnabled.get(), autoErrorCheck.get(), true);

                                result = resultLocal.correct;
                                needsSave = resultLocal.needsSave;
                                // Called for its side effect: board.solved is read right after to
                                // pick the sound and stop the run.
                                board.isSolved();

                                // Sound priority is success, then error, then MAGIC, then erase
                                // (played at 1.6 rate), then normal colouring.
                                if (soundEnabled.get() && resultLocal.feedback) {
                                    if (board.solved) {
                                        playSound(0.3f, 1, successSoundId);
                                    } else if (!result) {
                                        playSound(0.2f, 1, errorSoundId);
                                    } else if (currentTool == CheckboxState.MAGIC) {
                                        playSound(0.8f, 1, doneSoundId);
                                    } else if (currentTool == CheckboxState.EMPTY) {
                                        playSound(0.3f, 1.6f, eraseSoundId);
                                    } else {
                                        playSound(0.3f, 1, coloringSoundId);
                                    }
                                }

                                // Auto crosses and line-done flags are updated only while the
                                // board is unsolved and error checking is on.
                                if (!board.solved && autoErrorCheck.get()) {
                                    if (autoCrossFill.get()) {
                                        board.autoCrossColumn(columns * rowIndex + normalizedCol);
                                        board.autoCrossRow(columns * rowIndex + normalizedCol);
                                        // Auto crosses can finish the board, so it is checked again.
                                        board.isSolved();
                                    }
                                    board.updateRowDone(columns * rowIndex + normalizedCol);
                                    board.updateColumnDone(columns * rowIndex + normalizedCol);

                                    // The column index is passed to isRowDone, matching
                                    // onSurfaceChanged where rowDone is filled per column; a
                                    // finished column under auto cross fill stops the drag unless
                                    // erasing.
                                    if (autoCrossFill.get() && board.isRowDone(normalizedCol) && currentTool != CheckboxState.EMPTY) {
                                        dragActive = false;
                                        pendingStart = false;
                                        break;
                                    }
                                }

                                // A wrong cell or a solved board stops the run at that cell, so
                                // later cells on the path keep their state.
                                if (!result || board.solved) {
                                    break;
                                }
                            }
                        } else {
                            // Same column, upward: walks rows from fixedRow - 1 down to
                            // normalizedRow with the same per-cell handling.
                            for (int rowIndex = fixedRow - 1; rowIndex >= normalizedRow; rowIndex--) {
                                CellResult resultLocal = board.getCell(columns * rowIndex + normalizedCol).transitionTo(currentTool, redrawEnabled.get(), autoErrorCheck.get(), true);

                                result = resultLocal.correct;
                                needsSave = resultLocal.needsSave;
                                board.isSolved();

                                if (soundEnabled.get() && resultLocal.feedback) {
                                    if (board.solved) {
                                        playSound(0.3f, 1, successSoundId);
                                    } else if (!result) {
                                        playSound(0.2f, 1, errorSoundId);
                                    } else if (currentTool == CheckboxState.MAGIC) {
                                        playSound(0.8f, 1, doneSoundId);
                                    } else if (currentTool == CheckboxState.EMPTY) {
                                        playSound(0.3f, 1.6f, eraseSoundId);
                                    } else {
                                        playSound(0.3f, 1, coloringSoundId);
                                    }
                                }

                                if (!board.solved && autoErrorCheck.get()) {
                                    if (autoCrossFill.get()) {
                                        board.autoCrossColumn(columns * rowIndex + normalizedCol);
                                        board.autoCrossRow(columns * rowIndex + normalizedCol);
                                        // Auto crosses can finish the board, so it is checked again.
                                        board.isSolved();
                                    }
                                    board.updateRowDone(columns * rowIndex + normalizedCol);
                                    board.updateColumnDone(columns * rowIndex + normalizedCol);

                                    if (autoCrossFill.get() && board.isRowDone(normalizedCol) && currentTool != CheckboxState.EMPTY) {
                                        dragActive = false;
                                        pendingStart = false;
                                        break;
                                    }
                                }

                                if (!result || board.solved) {
                                    break;
                                }
                            }
                        }
                    } else if ((dragVertical || pendingStart) && fixedRow == normalizedRow) {
                        isDrawMoved = true;

                        if(pendingStart) {
                            dragVertical = true;
                            pendingStart = false;
                        }
                        if(lastDotIndex < dotIndex) {
                            // Rightward run: columns fixedCol + 1 through normalizedCol of the
                            // fixed row.
                            for (int colIndex = fixedCol + 1; colIndex <= normalizedCol; colIndex++) {
                                CellResult resultLocal = board.getCell(columns * normalizedRow + colIndex).transitionTo(currentTool, redrawEnabled.get(), autoErrorCheck.get(), true);

                                result = resultLocal.correct;
                                needsSave = resultLocal.needsSave;
                                board.isSolved();

                                if (soundEnabled.get() && resultLocal.feedback) {
                                    if (board.solved) {
                                        playSound(0.3f, 1, successSoundId);
                                    } else if (!result) {
                                        playSound(0.2f, 1, errorSoundId);
                                    } else if (currentTool == CheckboxState.MAGIC) {
                                        playSound(0.8f, 1, doneSoundId);
                                    } else if (currentTool == CheckboxState.EMPTY) {
                                        playSound(0.3f, 1.6f, eraseSoundId);
                                    } else {
                                        playSound(0.3f, 1, coloringSoundId);
                                    }
                                }

                                if (!board.solved && autoErrorCheck.get()) {
                                    if (autoCrossFill.get()) {
                                        board.autoCrossColumn(columns * normalizedRow + colIndex);
                                        board.autoCrossRow(columns * normalizedRow + colIndex);
                                        // Auto crosses can finish the board, so it is checked again.
                                        board.isSolved();
                                    }
                                    board.updateRowDone(columns * normalizedRow + colIndex);
                                    board.updateColumnDone(columns * normalizedRow + colIndex);

                                    if (autoCrossFill.get() && board.isColumnDone(normalizedRow) && currentTool != CheckboxState.EMPTY) {
                                        dragActive = false;
                                        pendingStart = false;
                                        break;
                                    }
                                }

                                if (!result || board.solved) {
                                    break;
                                }
                            }
                        } else {
                            // Leftward run: columns fixedCol - 1 down to normalizedCol.
                            for (int colIndex = fixedCol - 1; colIndex >= normalizedCol; colIndex--) {
                                CellResult resultLocal = board.getCell(columns * normalizedRow + colIndex).transitionTo(currentTool, redrawEnabled.get(), autoErrorCheck.get(), true);

                                result = resultLocal.correct;
                                needsSave = resultLocal.needsSave;
                                board.isSolved();

                                if (soundEnabled.get() && resultLocal.feedback) {
                                    if (board.solved) {
                                        playSound(0.3f, 1, successSoundId);
                                    } else if (!result) {
                                        playSound(0.2f, 1, errorSoundId);
                                    } else if (currentTool == CheckboxState.MAGIC) {
                                        playSound(0.8f, 1, doneSoundId);
                                    } else if (currentTool == CheckboxState.EMPTY) {
                                        playSound(0.3f, 1.6f, eraseSoundId);
                                    } else {
                                        playSound(0.3f, 1, coloringSoundId);
                                    }
                                }

                                if (!board.solved && autoErrorCheck.get()) {
                                    if (autoCrossFill.get()) {
                                        board.autoCrossColumn(columns * normalizedRow + colIndex);
                                        board.autoCrossRow(columns * normalizedRow + colIndex);
                                        // Auto crosses can finish the board, so it is checked again.
                                        board.isSolved();
                                    }
                                    board.updateRowDone(columns * normalizedRow + colIndex);
                                    board.updateColumnDone(columns * normalizedRow + colIndex);

                                    if (autoCrossFill.get() && board.isColumnDone(normalizedRow) && currentTool != CheckboxState.EMPTY) {
                                        dragActive = false;
                                        pendingStart = false;
                                        break;
                                    }
                                }

                                if (!result || board.solved) {
                                    break;
                                }
                            }
                        }
                    } else {
                        // The step's direction does not match the direction already fixed for this
                        // drag, so the drag ends with no change.
                        dragActive = false;
                    }
                } else {
                    dragActive = false;
                }
            }
        }
        else if(redrawEnabled.get() || board.getCell(dotIndex).state == CheckboxState.EMPTY || currentTool == CheckboxState.EMPTY || currentTool == CheckboxState.MAGIC) {
            isDrawMoved = true;
            CellResult resultLocal = board.getCell(dotIndex).transitionTo(currentTool, redrawEnabled.get(), autoErrorCheck.get(), true);
            result = resultLocal.correct;
            needsSave = resultLocal.needsSave;
            board.isSolved();

            if (soundEnabled.get() && resultLocal.feedback) {
                if (board.solved) {
                    playSound(0.3f, 1, successSoundId);
                } else if (!result) {
                    playSound(0.2f, 1, errorSoundId);
                } else if (currentTool == CheckboxState.MAGIC) {
                    playSound(0.8f, 1, doneSoundId);
                } else if (currentTool == CheckboxState.EMPTY) {
                    playSound(0.3f, 1.6f, eraseSoundId);
                } else {
                    playSound(0.3f, 1, coloringSoundId);
                }
            }

            if (!board.solved && autoErrorCheck.get()) {
                if (autoCrossFill.get()) {
                    board.autoCrossColumn(dotIndex);
                    board.autoCrossRow(dotIndex);
                    // Auto crosses can finish the board, so it is checked again.
                    board.isSolved();
                }
                board.updateRowDone(dotIndex);
                board.updateColumnDone(dotIndex);

                // Locks the touched cell's lines for the rest of the drag once they are complete,
                // so a run cannot continue along them.
                if (dragActive && autoCrossFill.get() && currentTool != CheckboxState.EMPTY) {
                    if(board.isRowDone(normalizedCol)) {
                        colLocked = true;
                    }
                    if(board.isColumnDone(normalizedRow)) {
                        rowLocked = true;
                    }
                }
            }
        } else {
            dragActive = false;
        }

        // Bookkeeping runs only when at least one cell was handed to transitionTo.
        if (isDrawMoved) {
            Log.wtf("NONOGRAMS_LOG", "NEW DOT: " + isDrawMoved);
            Log.wtf("NONOGRAMS_LOG", "RESULT: " + result);
            boolean needsSynchronizeLives = false;
            boolean needsSynchronizeHints = false;
            // A MAGIC change spends a hint and ends the drag whether or not it was correct; a
            // wrong mark ends the drag and costs a life only when auto error checking is on.
            if(currentTool == CheckboxState.MAGIC) {
                dragActive = false;
                pendingStart = false;
                hints -= 1;
                needsSynchronizeHints = true;
            } else if (!result) {
                dragActive = false;
                pendingStart = false;
                if (autoErrorCheck.get()) {
                lives -= 1;
                needsSynchronizeLives = true;
                    if (vibrateEnabled.get()) {
                        SettingsHelper.setVibrate(context, true);
                    }
                }
            } else if (dragActive) {
                lastDotIndex = dotIndex;
                if (pendingStart) {
                    SettingsHelper.setVibrate(context, false);
                }
            }

            // saveProgress also writes lives and hints, so the single-column updates below are
            // needed only when nothing else was saved.
            if(needsSave) {
                Log.wtf("NONOGRAMS_LOG", "DATABASE: " + needsSave);
                if(board.solved) {
                    // Scale bounces from 0 up to the fit scale over 500 ms; onDrawFrame follows it
                    // while it runs.
                    solveAnimator = ValueAnimator.ofFloat(0.0f, board.fitScale);
                    solveAnimator.setInterpolator(new BounceInterpolator());
                    solveAnimator.setDuration(500);
                    solveAnimator.start();
                }
                saveProgress();
            }
            else if(needsSynchronizeLives) {
                // Writes only the lives column for this level's row; hints are handled the same
                // way below.
                ContentValues cv = new ContentValues();
                cv.put("lives", lives);
                context.getContentResolver().update(ContractClass.Nonograms.CONTENT_URI, cv, "_id=?", new String[]{Integer.toString(levelId)});
            }
            else if(needsSynchronizeHints) {
                ContentValues cv = new ContentValues();
                cv.put("hints", hints);
                context.getContentResolver().update(ContractClass.Nonograms.CONTENT_URI, cv, "_id=?", new String[]{Integer.toString(levelId)});
            }
        }
    }

    /**
     * Used after the board is solved. It walks cells marked FILL or CROSS, but draws a quad only
     * for cells whose solution is filled, in that cell's sampleValues RGBA colour and scaled by
     * the cell's running animation value, or 1 when idle.
     */
    public final void drawAnimatedCells() {
        for (HashMap.Entry<Integer, CheckboxAnimator> cell : board.cells.entrySet()) {
            boolean result = cell.getValue().state == CheckboxState.FILL || cell.getValue().state == CheckboxState.CROSS;
            if (!result) {
                continue;
            }

            // modelMatrix must start from identity because translateToCell and scaleM multiply
            // onto it.
            Matrix.setIdentityM(cellMatrix, 0);
            Matrix.setIdentityM(scaleMatrix, 0);
            Matrix.setIdentityM(modelMatrix, 0);
            // The cell's startValue and endValue serve as its x and y offsets before scaling.
            translateToCell(board.getCell(cell.getKey()).startValue, board.getCell(cell.getKey()).endValue);

            float finalValue = cell.getValue().animating
                    ? (float) cell.getValue().animator.getAnimatedValue()
                    : 1.0f;

            finalValue = finalValue * scale;
            // Scaling z by 0 flattens the quad onto the z = 0 plane; only x and y matter for the
            // orthographic view.
            Matrix.scaleM(modelMatrix, 0, finalValue, finalValue, 0f);

            uploadMvp();

            if(board.getCell(cell.getKey()).fillPreferred) {
                GLES20.glUniform4f(colorLoc, board.getCell(cell.getKey()).sampleValues[0], board.getCell(cell.getKey()).sampleValues[1], board.getCell(cell.getKey()).sampleValues[2], board.getCell(cell.getKey()).sampleValues[3]);
                drawCrossMarks();
            }
        }
    }

    /**
     * Draws marks while the puzzle is unsolved. FILL cells become solid quads in backgroundColor,
     * set once before the loop, and CROSS cells become the same quad textured with
     * board.textureId.
     */
    public final void drawCellSprites() {
        GLES20.glUniform4f(colorLoc, backgroundColor[0], backgroundColor[1], backgroundColor[2], backgroundColor[3]);
        for (HashMap.Entry<Integer, CheckboxAnimator> cell : board.cells.entrySet()) {
            boolean result = cell.getValue().state == CheckboxState.FILL || cell.getValue().state == CheckboxState.CROSS;
            if (!result) {
                continue;
            }

            Matrix.setIdentityM(cellMatrix, 0);
            Matrix.setIdentityM(scaleMatrix, 0);
            Matrix.setIdentityM(modelMatrix, 0);
            translateToCell(board.getCell(cell.getKey()).startValue, board.getCell(cell.getKey()).endValue);

            float finalValue = cell.getValue().animating
                    ? (float) cell.getValue().animator.getAnimatedValue()
                    : 1.0f;

            finalValue = finalValue * scale;
            Matrix.scaleM(modelMatrix, 0, finalValue, finalValue, 0f);

            uploadMvp();

            if(board.getCell(cell.getKey()).state == CheckboxState.FILL) {
                drawCrossMarks();
            }
            else if(board.getCell(cell.getKey()).state == CheckboxState.CROSS) {
                GLES20.glUniform1f(applyTextureLoc, 1.0f);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, board.textureId);
                // This first-vertex expression expands to the same value drawCrossMarks uses; with
                // 5x5 cells and 2x2 clue bands both give 80. A cross reuses the cell quad with
                // texturing switched on for that one draw.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 4 + 2 * columns + 2 + 2 * rows + 2 + 8 + ((2 * (clueRows - 1) + 2 * (clueCols - 1) + 2 * (2 * ((columns - 1) + (rows - 1)) + 4))), 4);
                GLES20.glUniform1f(applyTextureLoc, 0.0f);
            }
        }
    }

    /**
     * Draws one textured quad per clue entry at its offset, scaled like the cells. The caller must
     * turn u_ApplyTexture on first. The texture comes from the entry's flags, using the solved set
     * when error checking is on and that row or column is done.
     */
    public final void drawClues(HashMap<Integer, AnimationParams> clue, boolean isRow) {
        for (HashMap.Entry<Integer, AnimationParams> item : clue.entrySet()) {
            Matrix.setIdentityM(cellMatrix, 0);
            Matrix.setIdentityM(scaleMatrix, 0);
            Matrix.setIdentityM(modelMatrix, 0);
            translateToCell(clue.get(item.getKey()).offsetX, clue.get(item.getKey()).offsetY);
            Matrix.scaleM(modelMatrix, 0, scale, scale, 0f);
            uploadMvp();

            if (autoErrorCheck.get() && ((isRow && board.isRowDone(clue.get(item.getKey()).index)) ||
                    (!isRow && board.isColumnDone(clue.get(item.getKey()).index)))) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, board.solvedHintWidths.get(clue.get(item.getKey()).flags));
                drawCrossMarks();
            } else {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, board.hintWidths.get(clue.get(item.getKey()).flags));
                drawCrossMarks();
            }
        }
    }

    /**
     * Draws every line of the board at the current pan and scale. The buffer holds line segments
     * of two vertices each. First come the interior play-area lines, with the separatorCount
     * separator lines last. The same split follows for the clue area. Next come 8 border vertices,
     * then the outline used once solved.
     */
    public final void drawGrid() {
        Matrix.setIdentityM(cellMatrix, 0);
        Matrix.setIdentityM(scaleMatrix, 0);
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, panX, panY, 0f);
        Matrix.scaleM(modelMatrix, 0, scale, scale, 0f);

        uploadMvp();

        final int sep = board.separatorCount;
        final boolean solved = board.solved;

        final int gridVertexCount = ((columns - 1) + (rows - 1));
        final int gridLinesVertexCount = ((clueRows - 1) + (clueCols - 1) + gridVertexCount);
        final int outlineCount = (columns + 1) + (rows + 1);
        final int crossMarkCount = outlineCount + gridLinesVertexCount + gridVertexCount + 4;

        GLES20.glLineWidth(1.0f);

        if(!solved) {
            GLES20.glUniform4f(colorLoc, gridColor[0], gridColor[1], gridColor[2], gridColor[3]);
            GLES20.glDrawArrays(GLES20.GL_LINES, 0, 2 * (gridVertexCount - sep));

            GLES20.glUniform4f(colorLoc, majorLineColor[0], majorLineColor[1], majorLineColor[2], majorLineColor[3]);
            GLES20.glDrawArrays(GLES20.GL_LINES, 2 * (gridVertexCount - sep), 2 * sep);

            GLES20.glUniform4f(colorLoc, minorLineColor[0], minorLineColor[1], minorLineColor[2], minorLineColor[3]);
            GLES20.glDrawArrays(GLES20.GL_LINES, 2 * gridVertexCount, 2 * (clueRows - 1 + clueCols - 1 + gridVertexCount - sep));

            GLES20.glUniform4f(colorLoc, axisColor[0], axisColor[1], axisColor[2], axisColor[3]);
            GLES20.glDrawArrays(GLES20.GL_LINES, 2 * (clueRows - 1 + clueCols - 1 + 2 * gridVertexCount - sep), 2 * sep);

            // The border and its four corner points are drawn at width 2; the points start right
            // after the outline block, which begins at 2 * crossMarkCount.
            GLES20.glLineWidth(2.0f);
            GLES20.glUniform4f(colorLoc, borderColor[0], borderColor[1], borderColor[2], borderColor[3]);
            GLES20.glDrawArrays(GLES20.GL_POINTS, 2 * crossMarkCount, 4);
            GLES20.glDrawArrays(GLES20.GL_LINES, 2 * (clueRows - 1 + clueCols - 1 + 2 * gridVertexCount), 8);
        }
        else {
            // Once solved only the outline block, starting right after the 8 border vertices, is
            // drawn; in the example above it covers vertices 44-67.
            GLES20.glUniform4f(colorLoc, gridColor[0], gridColor[1], gridColor[2], gridColor[3]);
            GLES20.glDrawArrays(GLES20.GL_LINES, 2 * (clueRows - 1 + clueCols - 1 + 2 * gridVertexCount + 4), 2 * outlineCount);
        }
    }

    /**
     * Same volume on both channels, priority 1, no looping; SoundPool accepts rates from 0.5 to
     * 2.0.
     */
    public final void playSound(float volume, float rate, int soundId) {
        soundPool.play(soundId, volume,volume,1, 0, rate);
    }

    /**
     * For each axis: when half the scaled board fits in half the view, the board is centred; when
     * adding velocity would show past an edge, the pan is pinned to that edge; otherwise velocity
     * is added. Example: halfGridWidth 1, scale 2, aspectRatio 0.5625 and nextX 1.6 gives 2.1625 >
     * 2, so panX becomes 1.4375.
     */
    public final void clampPan() {
        float nextX = this.panX + this.velocityX;
        if((board.halfGridWidth * this.scale) <= this.aspectRatio) {
            this.panX = 0.0f;
        }
        else if (Math.abs(nextX) + this.aspectRatio > (board.halfGridWidth * this.scale)) {
            if(nextX < 0.0f) {
                this.panX = this.aspectRatio - (board.halfGridWidth * this.scale);
            }
            else {
                this.panX = (board.halfGridWidth * this.scale) - this.aspectRatio;
            }
        }
        else {
            this.panX += this.velocityX;
        }
        this.velocityX = 0.0f;

        float nextY = this.panY + this.velocityY;
        if((board.halfGridHeight * this.scale) <= this.orthoHeight) {
            this.panY = 0.0f;
        }
        else if (Math.abs(nextY) + this.orthoHeight > (board.halfGridHeight * this.scale)) {
            if(nextY < 0.0f) {
                this.panY = this.orthoHeight - (board.halfGridHeight * this.scale);
            }
            else {
                this.panY = (board.halfGridHeight * this.scale) - this.orthoHeight;
            }
        }
        else {
            this.panY += this.velocityY;
        }
        this.velocityY = 0.0f;
    }

    /**
     * Offsets are multiplied by the current scale before the pan is added, so cells stay aligned
     * with drawGrid, which translates by the pan and then scales.
     */
    public final void translateToCell(float col, float row) {
        Matrix.translateM(modelMatrix, 0, col * scale + this.panX, row * scale + this.panY, 0f);
    }

    /**
     * Draws the single 4-vertex triangle strip that serves as every cell and clue quad. It sits 12
     * vertices after the outline block, so the caller must set the colour or texture and upload
     * the matrix first.
     */
    public final void drawCrossMarks() {
        final int outlineCount = (columns + 1) + (rows + 1);
        final int gridLineVertexCount = ((clueRows - 1) + (clueCols - 1) + 2 * ((columns - 1) + (rows - 1)) + 4);
        final int crossMarkCount = outlineCount + gridLineVertexCount;

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 2 * crossMarkCount + 4 + 8, 4);
    }

    /**
     * Serialises every FILL or CROSS cell as index:1 or index:0, comma separated, for example
     * "3:1,7:0", in HashMap iteration order; onSurfaceChanged parses the same format. The solved
     * column receives the count of cells whose mark matches the solution, not a count of rows.
     */
    public final void saveProgress() {
        int completedRows = 0;
        StringBuilder sbDone = new StringBuilder();
        for (HashMap.Entry<Integer, CheckboxAnimator> cell : board.cells.entrySet()) {
            boolean result = cell.getValue().state == CheckboxState.FILL || cell.getValue().state == CheckboxState.CROSS;
            if (!result) {
                continue;
            }
            // Puts a comma only between entries, never before the first one.
            if(!sbDone.toString().equals("")) {
                sbDone.append(",");
            }
            sbDone.append(cell.getKey());
            sbDone.append(":");
            sbDone.append(cell.getValue().state == CheckboxState.FILL ? 1 : 0);

            boolean isDone = cell.getValue().fillPreferred && cell.getValue().state == CheckboxState.FILL
                    || !cell.getValue().fillPreferred && cell.getValue().state == CheckboxState.CROSS;
            if(isDone) {
                completedRows++;
            }
        }
        ContentValues cvDone = new ContentValues();
        cvDone.put("draw", sbDone.toString());
        cvDone.put("solved", completedRows);
        cvDone.put("lives", lives);
        cvDone.put("hints", hints);
        context.getContentResolver().update(ContractClass.Nonograms.CONTENT_URI, cvDone, "_id=?", new String[]{Integer.toString(levelId)});
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        // The depth bit is cleared too, although depth testing stays off and draw order decides
        // what is on top.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Board, scale and pan are read under this renderer's monitor, so any code that also
        // synchronizes on it cannot change them mid-frame.
        synchronized (this) {
            // Solved frame: scale follows the bounce animation or rests at the fit scale, and the
            // pan is pinned to the board origin, so user panning no longer applies.
            if (board.solved == true) {
                if(solveAnimator != null && solveAnimator.isRunning()) {
                    scale = (float) solveAnimator.getAnimatedValue();
                }
                else {
                    scale = board.fitScale;
                }

                panX = board.originX * scale;
                panY = board.originY * scale;

                drawAnimatedCells();
            }
            else {
                // Clamped once per frame before any draw, so clues, cells and grid all use the
                // same pan.
                clampPan();

                GLES20.glUniform1f(applyTextureLoc, 1.0f);
                drawClues(board.rowHints, true);
                drawClues(board.columnHints, false);
                GLES20.glUniform1f(applyTextureLoc, 0.0f);

                drawCellSprites();
            }

            // Grid lines come last so they are drawn over the cell quads.
            drawGrid();
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int surfaceWidth, int surfaceHeight) {
        // Example: 1080x1920 gives aspectRatio 0.5625, so the view spans -0.5625..0.5625
        // horizontally and -1..1 vertically.
        aspectRatio = 1.0f * surfaceWidth / surfaceHeight;
        orthoHeight = 1.0f;
        viewWidth = surfaceWidth;
        viewHeight = surfaceHeight;
        dotScaleX = 20.0f * aspectRatio * 2.0f / surfaceWidth;
        dotScaleY = 20.0f * 2.0f / surfaceHeight;

        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        Matrix.orthoM(projectionMatrix, 0, -aspectRatio, aspectRatio, -orthoHeight, orthoHeight, 1.0f, 1000.0f);

        // The board is rebuilt on every surface change, so marks are reloaded from the provider
        // below rather than kept from the old board.
        board = new NonogramBoard(context, columns, rows, clueRows, clueCols, aspectRatio, orthoHeight, rowClues, colClues, colors, viewWidth);

        lives = 3;
        hints = 3;
        String strDone = "";
        Cursor c = context.getContentResolver().query(ContractClass.Nonograms.CONTENT_URI, null, "_id = ?", new String[]{Integer.toString(levelId)}, null);
        if (c != null && c.moveToFirst()) {
            // The draw column holds the string written by saveProgress.
            strDone = c.getString(c.getColumnIndex("draw"));
            lives = c.getInt(c.getColumnIndex("lives"));
            hints = c.getInt(c.getColumnIndex("hints"));
        }
        if (c != null) {
            c.close();
        }

        // Entries without exactly one colon are skipped; "1" restores a fill and anything else a
        // cross. Integer.parseInt throws on a non-numeric index.
        if(!strDone.equals("")) {
            ArrayList<String> rowCell = (new ArrayList<>(Arrays.asList(strDone.split(","))));
            for (int i = 0; i < rowCell.size(); i++) {
                ArrayList<String> cell = new ArrayList<>(Arrays.asList(rowCell.get(i).split(":")));
                if(cell.size() == 2) {
                    board.getCell(Integer.parseInt(cell.get(0))).transitionTo(cell.get(1).equals("1") ? CheckboxState.FILL : CheckboxState.CROSS, true, false, false);
                }
            }
        }

        // Derived line state is rebuilt only when error checking is on and the restored board is
        // not solved.
        if(!board.isSolved() && autoErrorCheck.get()) {
            if (autoCrossFill.get()) {
                // Cross out the empty cells of every column that has no wrong cell
                for (int col = 0; col < board.columns; col++) {
                    // A column counts as correct when every cell the solution fills is filled and
                    // no other cell is; its remaining empty cells are then crossed.
                    ArrayList<Integer> emptyCells = new ArrayList<>();
                    boolean lineCorrect = true;
                    for (int index = col; index < board.cells.size(); index += board.columns) {
                        CheckboxAnimator cell = board.cells.get(index);
                        if (cell.fillPreferred && cell.state != CheckboxState.FILL
                                || !cell.fillPreferred && cell.state == CheckboxState.FILL) {
                            lineCorrect = false;
                            break;
                        }
                        if (cell.state == CheckboxState.EMPTY) {
                            emptyCells.add(index);
                        }
                    }
                    if (lineCorrect) {
                        for (int i = 0; i < emptyCells.size(); i++) {
                            board.cells.get(emptyCells.get(i)).setAutoCross(false);
                        }
                    }
                }

                // Same for every row
                for (int row = 0; row < board.rows; row++) {
                    ArrayList<Integer> emptyCells = new ArrayList<>();
                    final int start = row * board.columns;
                    boolean lineCorrect = true;
                    for (int index = start; index < start + board.columns; index++) {
                        CheckboxAnimator cell = board.cells.get(index);
                        if (cell.fillPreferred && cell.state != CheckboxState.FILL
                                || !cell.fillPreferred && cell.state == CheckboxState.FILL) {
                            lineCorrect = false;
                            break;
                        }
                        if (cell.state == CheckboxState.EMPTY) {
                            emptyCells.add(index);
                        }
                    }
                    if (lineCorrect) {
                        for (int i = 0; i < emptyCells.size(); i++) {
                            board.cells.get(emptyCells.get(i)).setAutoCross(false);
                        }
                    }
                }
                // Persists the crosses just added so the stored draw string matches the board.
                saveProgress();
            }

            // A column is solved when each cell is filled or crossed as the solution says
            for (int col = 0; col < board.columns; col++) {
                boolean lineSolved = true;
                for (int index = col; index < board.cells.size(); index += board.columns) {
                    CheckboxAnimator cell = board.cells.get(index);
                    if (cell.fillPreferred && cell.state != CheckboxState.FILL
                            || !cell.fillPreferred && cell.state != CheckboxState.CROSS) {
                        lineSolved = false;
                        break;
                    }
                }
                // rowDone is indexed by column here, the same indexing handleDotTouch uses with
                // isRowDone(normalizedCol); columnDone below is indexed by row.
                board.rowDone.set(col, lineSolved);
            }

            // Same for every row
            for (int row = 0; row < board.rows; row++) {
                final int start = row * board.columns;
                boolean lineSolved = true;
                for (int index = start; index < start + board.columns; index++) {
                    CheckboxAnimator cell = board.cells.get(index);
                    if (cell.fillPreferred && cell.state != CheckboxState.FILL
                            || !cell.fillPreferred && cell.state != CheckboxState.CROSS) {
                        lineSolved = false;
                        break;
                    }
                }
                board.columnDone.set(row, lineSolved);
            }
        }

        // Positions are read from the start of the buffer with a stride of two floats.
        board.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 2 * Float.BYTES, board.vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);

        // Texture coordinates use the same buffer 8 floats (4 vertices) further on, so the vertex
        // at index i takes its texture coordinate from the position stored at i + 4.
        board.vertexBuffer.position(8);
        GLES20.glVertexAttribPointer(textureAttrib, 2, GLES20.GL_FLOAT, false, 2 * Float.BYTES, board.vertexBuffer);
        GLES20.glEnableVertexAttribArray(textureAttrib);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(textureUnitLoc, 0);

        // Starting zoom shows 8 cells across the available width, unless that is below 1.15 times
        // minScale. Example: cellSize 0.1 and availWidth 1.0 give 1.25, which is kept with
        // minScale 1; availWidth 0.8 gives 1.0, which falls back to minScale.
        float minClickableScale = minScale * 1.15f;
        float derivedScale = (board.cellSize * 8.0f);
        float fitScale = board.availWidth / derivedScale;

        zoom = fitScale < minClickableScale ? minScale : fitScale;
        // Set last so no other code sees a ready surface before the board, saved state and buffers
        // exist.
        surfaceReady.set(true);
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Back faces are culled, so quads must be wound counter-clockwise, the GL default front
        // face, or they vanish. Depth testing is off, so draw order alone decides overlap.
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_BACK);
        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        int vertexShader = ShaderUtils.createShader(context, GLES20.GL_VERTEX_SHADER, R.raw.vertex_shader);
        int fragShader = ShaderUtils.createShader(context, GLES20.GL_FRAGMENT_SHADER, R.raw.fragment_shader);

        // A failed link leaves programId at 0, and glUseProgram(0) then leaves no program bound.
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragShader);
            GLES20.glLinkProgram(program);

            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] == GLES20.GL_FALSE) {
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        programId = program;
        GLES20.glUseProgram(programId);

        // These names must match the declarations in the raw vertex and fragment shaders, or the
        // lookups return -1.
        positionAttrib = GLES20.glGetAttribLocation(programId, "a_Position");
        textureAttrib = GLES20.glGetAttribLocation(programId, "a_Texture");

        textureUnitLoc = GLES20.glGetUniformLocation(programId, "u_TextureUnit");
        applyTextureLoc = GLES20.glGetUniformLocation(programId, "u_ApplyTexture");
        matrixLoc = GLES20.glGetUniformLocation(programId, "u_Matrix");
        colorLoc = GLES20.glGetUniformLocation(programId, "u_Color");

        float eyeX = 0.0f;
        float eyeY = 0.0f;
        float eyeZ = 1.0f;
        float lookX = 0.0f;
        float lookY = 0.0f;
        float lookZ = 0.0f;
        float upX = 0.0f;
        float upY = 1.0f;
        float upZ = 0.0f;
        // Camera sits at z = 1 looking at the origin with y up, so the view matrix only shifts the
        // z = 0 board plane into the orthographic volume.
        Matrix.setLookAtM(viewMatrix, 0, eyeX, eyeY, eyeZ, lookX, lookY, lookZ, upX, upY, upZ);
    }
}
