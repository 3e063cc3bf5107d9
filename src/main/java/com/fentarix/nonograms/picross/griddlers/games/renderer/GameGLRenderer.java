/*
 * Renders and drives one nonogram puzzle on an OpenGL ES 2.0 surface. setParams parses the puzzle
 * code; onSurfaceChanged then builds the Table geometry, restores saved cells, lives and hints
 * from the content provider, and sets up the vertex attribute pointers. onDrawFrame draws clue
 * textures, marked cells and grid lines, or, once the puzzle is solved, the coloured picture with
 * a bounce zoom. Touch events arrive through onTouch and cause panning, pinch zoom, or cell
 * marking by tap or by long-press-and-drag. Cell marking goes through colorPixel, which plays
 * sounds, spends lives and hints, and writes progress back. Touch handling and drawing share pan,
 * zoom and table state under the renderer's own monitor.
 */
package com.fentarix.nonograms.picross.griddlers.games.renderer;

import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.BounceInterpolator;

import androidx.core.content.ContextCompat;

import com.fentarix.nonograms.picross.griddlers.games.R;
import com.fentarix.nonograms.picross.griddlers.games.helper.CalcLab;
import com.fentarix.nonograms.picross.griddlers.games.logics.Dot;
import com.fentarix.nonograms.picross.griddlers.games.logics.DrawResult;
import com.fentarix.nonograms.picross.griddlers.games.logics.Table;
import com.fentarix.nonograms.picross.griddlers.games.provider.ContractClass;
import com.fentarix.nonograms.picross.griddlers.games.settings.MainPreferences;
import com.fentarix.nonograms.picross.griddlers.games.utils.ShaderUtils;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameGLRenderer implements GLSurfaceView.Renderer {

    /**
     * Length in milliseconds of the bounce zoom that colorPixel starts when a change completes the
     * puzzle.
     */
    public static long SOLVED_SCALE_DURATION = 500;
    private static final float DEFAULT_SCALE_FACTOR_COEFFICIENT = 1.0f;
    /**
     * Start value of that zoom, so the solved picture grows from scale 0 up to
     * Table.getSolvedScaleFactor().
     */
    private static final float SOLVED_START_SCALE_FACTOR_COEFFICIENT = 0.0f;
    /**
     * Scratch 4x4 matrices. Every draw helper resets mModelMatrix to identity and builds it again,
     * and bindMatrix then multiplies projection × view × model into mMVPMatrix before uploading
     * it.
     */
    private float[] mMVPMatrix = new float[16];
    private float[] mProjectionMatrix = new float[16];
    private float[] mViewMatrix = new float[16];
    private float[] mModelMatrix = new float[16];
    private float[] mTranslateModelMatrix = new float[16];
    private float[] mScaleModelMatrix = new float[16];
    private float[] mTempMatrix = new float[16];
    /**
     * Shader variable names are looked up once in getLocations, and each location is kept in the
     * int field that follows its name.
     */
    private static final String GLSL_MATRIX = "u_Matrix";
    private int uMatrixLocation;
    private static final String GLSL_POSITION = "a_Position";
    private int aPositionLocation;
    private static final String GLSL_COLOR = "u_Color";
    private int uColorLocation;
    private static final String GLSL_TEXTURE = "a_Texture";
    private int aTextureLocation;
    private static final String GLSL_TEXTURE_APPLY = "u_ApplyTexture";
    private int uTextureApply;
    private static final String GLSL_TEXTURE_UNIT = "u_TextureUnit";
    private int uTextureUnitLocation;
    /**
     * Grid lines use the base width, and the bold width is used only for the border draws in
     * renderTable.
     */
    private static final float LINE_WIDTH_BASE = 1.0f;
    private static final float LINE_WIDTH_BOLD = 2.0f;
    /**
     * Volume and rate pairs for playSoundPool; the volume goes to both channels and the rate is
     * the SoundPool playback speed.
     */
    private static final float SOUND_FILL_VOLUME = 0.3f;
    private static final float SOUND_FILL_SPEED = 1.0f;
    private static final float SOUND_ERASE_VOLUME = 0.3f;
    private static final float SOUND_ERASE_SPEED = 1.6f;
    private static final float SOUND_MAGIC_VOLUME = 0.8f;
    private static final float SOUND_MAGIC_SPEED = 1.0f;
    private static final float SOUND_ERROR_VOLUME = 0.2f;
    private static final float SOUND_ERROR_SPEED = 1.0f;
    private static final float SOUND_SUCCESS_VOLUME = 0.3f;
    private static final float SOUND_SUCCESS_SPEED = 1.0f;
    /**
     * Half-width and half-height of the visible area in GL units, set in onSurfaceChanged. The
     * height is always 1 and the width is the aspect ratio, so the screen spans [-canvasRight,
     * canvasRight] × [-1, 1].
     */
    private float canvasRight;
    private float canvasTop;
    /**
     * Four-component colours loaded from resources in initParams and passed straight to the
     * u_Color uniform with glUniform4f.
     */
    private float[] colorGridNormal;
    private float[] colorGridMultiple;
    private float[] colorGridDataNormal;
    private float[] colorGridDataMultiple;
    private float[] colorGridBorder;
    private float[] colorDot;
    private float[] colorNonogramBackground;
    private GestureDetector mSwipeDetector;
    protected static final int INVALID_POINTER_ID = -1;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Current zoom, kept between mMinScaleFactor (1 after initParams) and mMaxScaleFactor (from
     * Table) by ScaleListener. While the puzzle is solved, onDrawFrame overwrites it every frame.
     */
    private volatile float mScaleFactor;
    private volatile float mMinScaleFactor;
    private volatile float mMaxScaleFactor;
    /**
     * Current pan offset of the whole table in GL units. processTranslate clamps it, and it is
     * added to every model translation.
     */
    private volatile float mPosX;
    private volatile float mPosY;
    /**
     * Pan delta stored by ACTION_MOVE and consumed, then zeroed, by processTranslate on the next
     * unsolved frame.
     */
    private volatile float translateX;
    private volatile float translateY;
    /**
     * Pointer whose movement is tracked for pans and swipes, or INVALID_POINTER_ID when no finger
     * is tracked.
     */
    private volatile int mActivePointerId;
    private volatile float mLastTouchX;
    private volatile float mLastTouchY;
    /**
     * Touch position in GL units at ACTION_DOWN, or at the hand-off in ACTION_POINTER_UP. It is
     * used for the movement threshold and as the long-press target.
     */
    private volatile float mInitialTouchX;
    private volatile float mInitialTouchY;
    /**
     * SCROLL_THRESHOLD pixels converted to GL units per axis in onSurfaceChanged; movement beyond
     * this turns a touch into a pan.
     */
    private float scrollThresholdX;
    private float scrollThresholdY;
    private static final float SCROLL_THRESHOLD = 20;
    /**
     * Axis chosen by the first step of a drag-marking swipe; colorPixel then accepts further cells
     * only along that axis.
     */
    private volatile boolean isSwipeDirectionsVertical;
    private volatile boolean isSwipeDirectionsHorizontal;
    /**
     * Vertex counts used to compute offsets into the Table vertex buffer: a line has 2 vertices,
     * and both VERTEX_DOT and VERTEX_CROSS_LINE equal 4, the vertices of one quad.
     */
    public static final int BORDER_COUNTER = 4;
    public static final int CROSS_COUNTER = 2;
    public static final int VERTEX_POINT = 1;
    public static final int VERTEX_DOT = VERTEX_POINT * 4;
    public static final int VERTEX_LINE = 2;
    public static final int VERTEX_CROSS_LINE = VERTEX_LINE * 2;
    public static final int COORDINATES_PER_VERTEX = 2;
    private static final int BYTES_PER_FLOAT = 4;
    private int programId;
    private Table nonogram;
    /**
     * Count of numbers in each column clue (dataSizeX) and in each row clue (dataSizeY). In
     * colorPixel the clue area is dataSizeX rows high above the grid and dataSizeY columns wide to
     * its left.
     */
    private int dataSizeX;
    private int dataSizeY;
    private int cols;
    private int rows;
    /**
     * One list of clue numbers per column (dataX) and per row (dataY), parsed by initData.
     */
    private ArrayList<ArrayList<Integer>> dataX;
    private ArrayList<ArrayList<Integer>> dataY;
    private String code;
    /**
     * Dot id to packed Color.rgb value, from the third group of the puzzle code, handed to Table.
     */
    private Map<Integer, Integer> dataDots;
    /**
     * Callbacks posted by colorPixel when a mark is refused for lack of lives or hints; they must
     * be assigned before such a touch happens.
     */
    public DrawLiveErrorListener drawLiveErrorListener;
    public DrawHintErrorListener drawHintErrorListener;
    private int viewWidth;
    private int viewHeight;
    private int id;
    private Context context;
    private volatile boolean isSwiping;
    private volatile boolean isStartSwipe;
    private volatile boolean isMoving;
    private volatile boolean isPointerUp;
    private volatile boolean isBlockVertical;
    private volatile boolean isBlockHorizontal;
    /**
     * Last cell successfully marked during a drag, in row-major id form; -1 means no anchor yet,
     * so the next colorPixel call marks a single cell.
     */
    private volatile int lastPixelId;
    /**
     * Remaining lives and hints. setDrawData loads them (default 3), colorPixel decrements them,
     * and they are persisted by saveDataBase, saveLivesNumber or saveHintsNumber.
     */
    private volatile int livesNumber;
    private volatile int hintsNumber;
    private volatile Table.DRAW_MODE drawMode;
    private SoundPool mySound;
    private int soundFillId;
    private int soundEraseId;
    private int soundMagicId;
    private int soundErrorId;
    private int soundSuccessId;
    private volatile int startSwipeX;
    private volatile int startSwipeY;
    /**
     * Bounce animation from 0 to the solved scale; onDrawFrame reads its value while it runs.
     */
    private ValueAnimator solvedAnimation;
    /**
     * Set true at the end of onSurfaceChanged, once the Table and its buffers exist.
     */
    private volatile AtomicBoolean isReady = new AtomicBoolean(false);
    /**
     * User settings read from MainPreferences in the constructor and replaced by updateSettings;
     * the draw and touch code reads them through get().
     */
    private volatile AtomicBoolean isVibration;
    private volatile AtomicBoolean isSound;
    private volatile AtomicBoolean isRedraw;
    private volatile AtomicBoolean isAutoCheck;
    private volatile AtomicBoolean isAutoFill;

    /**
     * Loads settings and sounds, and wires the gesture detectors. The Table itself is built later,
     * in onSurfaceChanged.
     */
    public GameGLRenderer(Context context) {

        // MainPreferences is read only here; later changes arrive through updateSettings.
        isVibration = new AtomicBoolean(MainPreferences.getInstance(context).getWrongVibrationEnable());
        isSound = new AtomicBoolean(MainPreferences.getInstance(context).getColoringSoundEnable());
        isRedraw = new AtomicBoolean(MainPreferences.getInstance(context).getRedrawFilledEnable());
        isAutoCheck = new AtomicBoolean(MainPreferences.getInstance(context).getAutoErrorCheckingEnable());
        isAutoFill = new AtomicBoolean(MainPreferences.getInstance(context).getAutoCrossFillingEnable());

        this.context = context;
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mSwipeDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            // A long press starts drag-marking. It clears the axis blocks, flags a started swipe,
            // and marks the cell under the initial touch.
            @Override
            public void onLongPress(MotionEvent e) {
                synchronized (GameGLRenderer.this) {
                    // Ignored once the puzzle is solved or no lives remain.
                    if (!nonogram.isSolved() && livesNumber > 0) {
                        isBlockVertical = false;
                        isBlockHorizontal = false;
                        // isPointerUp makes the following ACTION_UP skip its tap marking, so the
                        // pressed cell is not marked a second time.
                        isPointerUp = true;
                        isSwiping = true;
                        isStartSwipe = true;
                        // lastPixelId is still -1 from ACTION_DOWN, so colorPixel takes its
                        // single-cell branch; if that cell is drawn, it becomes the swipe anchor.
                        colorPixel(mInitialTouchX, mInitialTouchY);
                    }
                }
            }
        });

        // The SoundPool.Builder route is used on API 21 and above, and the legacy constructor
        // below it; both allow up to 10 concurrent streams.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mySound = new SoundPool.Builder()
                    .setMaxStreams(10)
                    .build();
        } else {
            mySound = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
        }
        // The load calls return sample ids that playSoundPool passes to SoundPool.play.
        soundFillId = mySound.load(context, R.raw.coloring, 1);
        soundEraseId = mySound.load(context, R.raw.erase, 1);
        soundMagicId = mySound.load(context, R.raw.done, 1);
        soundErrorId = mySound.load(context, R.raw.error, 1);
        soundSuccessId = mySound.load(context, R.raw.success, 1);
    }

    /**
     * Must be called before the surface is first sized, because onSurfaceChanged builds the Table
     * from cols, rows and the parsed clue data.
     */
    public void setParams(int id, int cols, int rows, String code) {
        this.id = id;
        this.cols = cols;
        this.rows = rows;
        this.code = code;
        initParams();
        initData();
    }

    /**
     * Resets zoom, pan and gesture flags, loads colours from resources, and restores FILL as the
     * draw mode.
     */
    private void initParams() {
        mScaleFactor = DEFAULT_SCALE_FACTOR_COEFFICIENT;
        mMinScaleFactor = DEFAULT_SCALE_FACTOR_COEFFICIENT;
        mPosX = 0;
        mPosY = 0;
        translateX = 0;
        translateY = 0;
        isSwiping = false;
        isMoving = false;
        isPointerUp = false;
        isStartSwipe = false;
        isSwipeDirectionsVertical = false;
        isSwipeDirectionsHorizontal = false;
        mActivePointerId = INVALID_POINTER_ID;
        mLastTouchX = 0f;
        mLastTouchY = 0f;
        isBlockVertical = false;
        isBlockHorizontal = false;
        // Colours are read here rather than in the constructor, so each setParams call picks them
        // up again from the current Context.
        colorGridNormal = CalcLab.getFloatArrayFromARGB(ContextCompat.getColor(context, R.color.color_nonogram_grid_normal));
        colorGridMultiple = CalcLab.getFloatArrayFromARGB(ContextCompat.getColor(context, R.color.color_nonogram_grid_multiple));
        colorGridDataNormal = CalcLab.getFloatArrayFromARGB(ContextCompat.getColor(context, R.color.color_nonogram_grid_data));
        colorGridDataMultiple = CalcLab.getFloatArrayFromARGB(ContextCompat.getColor(context, R.color.color_nonogram_grid_data_multiple));
        colorGridBorder = CalcLab.getFloatArrayFromARGB(ContextCompat.getColor(context, R.color.color_nonogram_grid_border));
        colorDot = CalcLab.getFloatArrayFromARGB(ContextCompat.getColor(context, R.color.color_nonogram_dot));
        colorNonogramBackground = CalcLab.getFloatArrayFromARGB(ContextCompat.getColor(context, R.color.color_nonogram_background));
        drawMode = Table.DRAW_MODE.FILL;
    }

    // Code layout: column clues "|" row clues "|" dot colours ("id:r.g.b", comma separated)
    private boolean initData() {

        // Returns false as soon as the group count, clue count or any clue length is wrong, and
        // setParams discards the result. Non-numeric pieces make Integer.parseInt throw
        // NumberFormatException. Example: cols 2, rows 2 and code "1,1;2,0|2;1|3:255.0.0" give
        // dataX [[1,1],[2,0]], dataSizeX 2, dataY [[2],[1]], dataSizeY 1, and dataDots {3 →
        // Color.rgb(255,0,0)}.
        ArrayList<String> arrayGroups = new ArrayList<>(Arrays.asList(code.split("\\|")));
        if (arrayGroups.size() != 3) return false;

        ArrayList<String> arrayX = new ArrayList<>(Arrays.asList(arrayGroups.get(0).split(";")));
        if (arrayX.size() != cols) return false;
        dataX = new ArrayList<>();
        for (int i = 0; i < arrayX.size(); i++) {
            ArrayList<String> arrayNumberX = new ArrayList<>(Arrays.asList(arrayX.get(i).split(",")));
            ArrayList<Integer> array1 = new ArrayList<>();
            for (int j = 0; j < arrayNumberX.size(); j++) {
                array1.add(j, Integer.parseInt(arrayNumberX.get(j)));
            }
            // The first clue fixes the expected length, and each later clue in the group must
            // match it, so the clue area is a full rectangle.
            if (i == 0) {
                dataSizeX = arrayNumberX.size();
            } else {
                if (arrayNumberX.size() != dataSizeX) return false;
            }
            dataX.add(i, array1);
        }

        ArrayList<String> arrayY = new ArrayList<>(Arrays.asList(arrayGroups.get(1).split(";")));
        if (arrayY.size() != rows) return false;
        dataY = new ArrayList<>();
        for (int i = 0; i < arrayY.size(); i++) {
            ArrayList<String> arrayNumberY = new ArrayList<>(Arrays.asList(arrayY.get(i).split(",")));
            ArrayList<Integer> array1 = new ArrayList<>();
            for (int j = 0; j < arrayNumberY.size(); j++) {
                array1.add(j, Integer.parseInt(arrayNumberY.get(j)));
            }
            if (i == 0) {
                dataSizeY = arrayNumberY.size();
            } else {
                if (arrayNumberY.size() != dataSizeY) return false;
            }
            dataY.add(i, array1);
        }

        dataDots = new HashMap<>();
        // Entries are "id:r.g.b"; an entry without exactly one colon or three colour parts ends
        // parsing with false.
        ArrayList<String> arrayDots = new ArrayList<>(Arrays.asList(arrayGroups.get(2).split(",")));
        for (int i = 0; i < arrayDots.size(); i++) {
            ArrayList<String> arrayDataDots = new ArrayList<>(Arrays.asList(arrayDots.get(i).split(":")));
            if (arrayDataDots.size() != 2) return false;
            ArrayList<String> arrayColorDots = new ArrayList<>(Arrays.asList(arrayDataDots.get(1).split("\\.")));
            if (arrayColorDots.size() != 3) return false;
            // A repeated id overwrites the earlier colour.
            dataDots.put(Integer.parseInt(arrayDataDots.get(0)), Color.rgb(Integer.parseInt(arrayColorDots.get(0)), Integer.parseInt(arrayColorDots.get(1)), Integer.parseInt(arrayColorDots.get(2))));
        }

        return true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        // Back-face culling is on, so quads must keep the winding that Table gives them.
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_BACK);

        GLES20.glClearColor(
                colorNonogramBackground[0],
                colorNonogramBackground[1],
                colorNonogramBackground[2],
                colorNonogramBackground[3]);

        // With depth testing off, draw order decides overlap; onDrawFrame draws the grid last so
        // it lies on top of cells.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // Compiles, links and activates the single shader program, caches its variable locations,
        // and places the eye at z = 1 looking at the origin with y up.
        createAndUseProgram();
        getLocations();
        Matrix.setLookAtM(
                mViewMatrix, 0,
                0f, 0f, 1f,
                0f, 0f, 0f,
                0f, 1f, 0f);
    }

    /**
     * The program stays bound for the life of the surface; nothing else calls glUseProgram.
     */
    private void createAndUseProgram() {
        int vertexShaderId = ShaderUtils.createShader(context, GLES20.GL_VERTEX_SHADER, R.raw.vertex_shader);
        int fragmentShaderId = ShaderUtils.createShader(context, GLES20.GL_FRAGMENT_SHADER, R.raw.fragment_shader);
        programId = ShaderUtils.createProgram(vertexShaderId, fragmentShaderId);
        GLES20.glUseProgram(programId);
    }

    /**
     * Locations are -1 if the program lacks a variable, and GL ignores uniform calls at -1.
     */
    private void getLocations() {
        aPositionLocation = GLES20.glGetAttribLocation(programId, GLSL_POSITION);
        aTextureLocation = GLES20.glGetAttribLocation(programId, GLSL_TEXTURE);
        uTextureUnitLocation = GLES20.glGetUniformLocation(programId, GLSL_TEXTURE_UNIT);
        uTextureApply = GLES20.glGetUniformLocation(programId, GLSL_TEXTURE_APPLY);
        uMatrixLocation = GLES20.glGetUniformLocation(programId, GLSL_MATRIX);
        uColorLocation = GLES20.glGetUniformLocation(programId, GLSL_COLOR);
    }

    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        // Runs on every resize and rebuilds the whole Table, so cell state is restored from the
        // provider each time rather than kept from the old table.
        viewWidth = width;
        viewHeight = height;
        float ratio = (float) viewWidth / viewHeight;
        canvasRight = ratio;
        canvasTop = 1f;
        // Example: 1080 × 1920 gives ratio 0.5625, so scrollThresholdX = 20·2·0.5625/1080 ≈ 0.0208
        // and scrollThresholdY = 40/1920 ≈ 0.0208, which is 20 pixels on both axes.
        scrollThresholdX = SCROLL_THRESHOLD * 2 * canvasRight / viewWidth;
        scrollThresholdY = SCROLL_THRESHOLD * 2 * canvasTop / viewHeight;
        GLES20.glViewport(0, 0, width, height);
        // The orthographic projection maps x in [-ratio, ratio] and y in [-1, 1] onto the
        // viewport, so one GL unit has the same pixel length on both axes.
        Matrix.orthoM(
                mProjectionMatrix, 0,
                -canvasRight, canvasRight,
                -canvasTop, canvasTop,
                1, 1000);
        // onTouch returns early while nonogram is null, which keeps touches that arrive before
        // this point from reaching colorPixel.
        nonogram = new Table(context, cols, rows, dataSizeX, dataSizeY, canvasRight, canvasTop, dataX, dataY, dataDots, viewWidth);
        setDrawData();
        setDataBuffer();
        // The zoom ceiling comes from the Table and depends on the grid size and the minimum
        // scale.
        mMaxScaleFactor = nonogram.getMaxScaleFactor(mMinScaleFactor);
        isReady.set(true);
    }

    /**
     * Restores lives, hints and drawn cells for this puzzle id from the provider. Afterwards, with
     * auto-check on, it auto-crosses finished lines and flags solved lines.
     */
    public void setDrawData() {

        // Defaults used when the provider returns no row for this id.
        livesNumber = 3;
        hintsNumber = 3;
        String draw = "";

        Cursor cursor = context.getContentResolver().query(
                ContractClass.Nonograms.CONTENT_URI, null, "_id = ?",
                new String[]{Integer.toString(id)},
                null);

        // The cursor is closed whether or not a row was found.
        if (cursor != null && cursor.moveToFirst()) {
            draw = cursor.getString(cursor.getColumnIndex("draw"));
            livesNumber = cursor.getInt(cursor.getColumnIndex("lives"));
            hintsNumber = cursor.getInt(cursor.getColumnIndex("hints"));
        }
        if (cursor != null) cursor.close();

        // Saved cells are "id:1" for FILL and any other value for CROSS, the format that
        // saveDataBase writes.
        if (!draw.equals("")) {
            ArrayList<String> arrayDataGroups = new ArrayList<>(Arrays.asList(draw.split(",")));
            for (int i = 0; i < arrayDataGroups.size(); i++) {
                ArrayList<String> arrayDataDots = new ArrayList<>(Arrays.asList(arrayDataGroups.get(i).split(":")));
                // Malformed entries are skipped rather than aborting the restore.
                if (arrayDataDots.size() != 2) continue;
                nonogram.getDot(Integer.parseInt(arrayDataDots.get(0))).draw(
                        arrayDataDots.get(1).equals("1") ?
                                Table.DRAW_MODE.FILL :
                                Table.DRAW_MODE.CROSS,
                        true,
                        false,
                        false);
            }
        }

        // The table's solved state is evaluated first; a solved puzzle skips auto-crossing and
        // line checks.
        if (!nonogram.calculateSolvedTable() && isAutoCheck.get()) {
            if (isAutoFill.get()) {
                nonogram.autoCrossCols();
                nonogram.autoCrossRows();
                // Auto-crossing can change cells, so the new state is written back at once.
                saveDataBase();
            }
            nonogram.checkSolvedCols();
            nonogram.checkSolvedRows();
        }
    }

    /**
     * Clears all cells and restores 3 lives, 3 hints and zoom 1, without writing to the provider.
     * mPosX and mPosY are left as they are, and the next unsolved frame clamps them.
     */
    public void resetTable() {
        synchronized (GameGLRenderer.this) {
            synchronized (GameGLRenderer.this) {
                nonogram.reset();
                livesNumber = 3;
                hintsNumber = 3;
                mScaleFactor = 1f;
            }
        }
    }

    /**
     * Both attributes read the one Table buffer with an 8-byte stride (two floats).
     * glVertexAttribPointer with a Java buffer starts at the buffer's current position, which is
     * why the position is moved before each call.
     */
    private void setDataBuffer() {
        ((Buffer) nonogram.getDataBuffer()).position(0);
        GLES20.glVertexAttribPointer(
                aPositionLocation,
                COORDINATES_PER_VERTEX,
                GLES20.GL_FLOAT,
                false,
                COORDINATES_PER_VERTEX * Float.BYTES,
                nonogram.getDataBuffer());
        GLES20.glEnableVertexAttribArray(aPositionLocation);
        ((Buffer) nonogram.getDataBuffer()).position(COORDINATES_PER_VERTEX * VERTEX_DOT);
        // The texture attribute starts 8 floats (4 vertices) in, so vertex n takes its texture
        // coordinates from the position of vertex n + 4.
        GLES20.glVertexAttribPointer(
                aTextureLocation,
                COORDINATES_PER_VERTEX,
                GLES20.GL_FLOAT,
                false,
                COORDINATES_PER_VERTEX * BYTES_PER_FLOAT,
                nonogram.getDataBuffer());
        GLES20.glEnableVertexAttribArray(aTextureLocation);
        // Textures are sampled from unit 0, where drawNumbers and renderCross bind theirs.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(uTextureUnitLocation, 0);
    }

    /**
     * Clears, then draws under the renderer lock, so touch handling cannot change table or pan
     * state mid-frame.
     */
    @Override
    public void onDrawFrame(GL10 glUnused) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        synchronized (GameGLRenderer.this) {
            // Once solved, the clues and grid are replaced by the coloured picture. The zoom is
            // the running bounce animation value, or the final solved scale after it ends.
            if (nonogram.isSolved()) {
                if (solvedAnimation != null && solvedAnimation.isRunning()) {
                    mScaleFactor = (float) solvedAnimation.getAnimatedValue();
                } else {
                    mScaleFactor = nonogram.getSolvedScaleFactor();
                }
                // The solved offset is scaled with the zoom, so the picture stays centred on the
                // same point while the bounce grows it.
                mPosX = nonogram.getSolvedTranslateX() * mScaleFactor;
                mPosY = nonogram.getSolvedTranslateY() * mScaleFactor;
                drawColors();
                drawTable();
            } else {
                // Pan is applied and clamped here on the GL thread; touch handling only records
                // the delta.
                processTranslate();
                // Clue numbers are textured quads, so texturing is on for them and switched off
                // again before plain-coloured cells.
                GLES20.glUniform1f(uTextureApply, 1f);
                drawNumbers(nonogram.getNumbersMapX(), true);
                drawNumbers(nonogram.getNumbersMapY(), false);
                GLES20.glUniform1f(uTextureApply, 0f);
                drawDots();
                drawTable();
            }
        }
    }

    /**
     * Adds the pending pan delta to the offset on each axis, but keeps the table from being
     * dragged past its edge. The pending delta is always cleared afterwards.
     */
    private void processTranslate() {

        // The table extends ±getImageRight()·scale from its centre and the view ±canvasRight, so
        // the offset may not exceed their difference.
        float translateOffsetX = mPosX + translateX;
        float xCompareX = nonogram.getImageRight() * mScaleFactor;
        // Example: imageRight 0.5 at zoom 2 gives 1.0 against canvasRight 0.5625. An offset of 0.3
        // is kept because 0.8625 ≤ 1.0, while 0.6 is clamped to 0.4375 and -0.6 to -0.4375. A
        // table no wider than the view is centred at 0.
        if (xCompareX <= canvasRight) {
            mPosX = 0;
        } else if (canvasRight + Math.abs(translateOffsetX) <= xCompareX) {
            mPosX += translateX;
        } else {
            mPosX = (translateOffsetX < 0) ? canvasRight - xCompareX : xCompareX - canvasRight;
        }
        translateX = 0;

        // The vertical axis uses the same rule with getImageTop() and canvasTop.
        float translateOffsetY = mPosY + translateY;
        float yCompareY = nonogram.getImageTop() * mScaleFactor;
        if (yCompareY <= canvasTop) {
            mPosY = 0;
        } else if (canvasTop + Math.abs(translateOffsetY) <= yCompareY) {
            mPosY += translateY;
        } else {
            mPosY = (translateOffsetY < 0) ? canvasTop - yCompareY : yCompareY - canvasTop;
        }
        translateY = 0;
    }

    /**
     * Combines the model matrix with view and projection and uploads the result to u_Matrix; it
     * must follow each model-matrix change and precede the draw call that uses it.
     */
    private void bindMatrix() {
        Matrix.multiplyMM(mTempMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mTempMatrix, 0);
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, mMVPMatrix, 0);
    }

    /**
     * Draws one textured quad per clue number at the number's table position. Numbers of a line
     * that auto-check reports solved use the solved texture instead.
     */
    private void drawNumbers(Map<Integer, com.fentarix.nonograms.picross.griddlers.games.logics.Number> numbersMap, boolean isTopOrLeft) {
        for (Map.Entry<Integer, com.fentarix.nonograms.picross.griddlers.games.logics.Number> item : numbersMap.entrySet()) {
            Matrix.setIdentityM(mScaleModelMatrix, 0);
            Matrix.setIdentityM(mTranslateModelMatrix, 0);
            Matrix.setIdentityM(mModelMatrix, 0);
            // The translation comes first, so the following scale sizes the quad around its own
            // centre.
            setTranslateDotMatrix(numbersMap.get(item.getKey()).getTranslateX(), numbersMap.get(item.getKey()).getTranslateY());
            // The z scale of 0 flattens everything onto the z = 0 plane.
            Matrix.scaleM(mModelMatrix, 0, mScaleFactor, mScaleFactor, 0);
            bindMatrix();
            // isTopOrLeft selects column clues (checked with isSolvedCol) versus row clues
            // (checked with isSolvedRow) by line id.
            if (isAutoCheck.get() && ((isTopOrLeft && nonogram.isSolvedCol(numbersMap.get(item.getKey()).getLineId())) || (!isTopOrLeft && nonogram.isSolvedRow(numbersMap.get(item.getKey()).getLineId())))) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, nonogram.getTextureNumbersIdSolved(numbersMap.get(item.getKey()).getNumber()));
            } else {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, nonogram.getTextureNumbersId(numbersMap.get(item.getKey()).getNumber()));
            }
            renderDot();
        }
    }

    /**
     * Table positions scale with the zoom, then the pan is added. Example: translateX 0.2 at zoom
     * 2 with mPosX 0.1 ends at 0.5.
     */
    private void setTranslateDotMatrix(float translateX, float translateY) {
        Matrix.translateM(mModelMatrix, 0, translateX * mScaleFactor + mPosX, translateY * mScaleFactor + mPosY, 0);
    }

    /**
     * The per-dot scale is multiplied by the zoom, so a cell's own scale keeps its proportion at
     * any zoom.
     */
    private void setScaleDotMatrix(float scale) {
        Matrix.scaleM(mModelMatrix, 0, scale * mScaleFactor, scale * mScaleFactor, 0);
    }

    /**
     * The grid lines are drawn with the pan and zoom applied about the table origin.
     */
    private void drawTable() {
        Matrix.setIdentityM(mScaleModelMatrix, 0);
        Matrix.setIdentityM(mTranslateModelMatrix, 0);
        Matrix.setIdentityM(mModelMatrix, 0);
        setTranslateTableMatrix();
        setScaleTableMatrix();
        bindMatrix();
        // renderTable picks line ranges and colours from the grid sizes and whether the puzzle is
        // solved.
        renderTable(nonogram.getMultipleLinesCount(), nonogram.isSolved());
    }

    /**
     * Draws every marked cell of an unsolved puzzle in colorDot: FILL cells as plain quads, CROSS
     * cells as the textured cross. Cells whose isDraw is false are skipped.
     */
    private void drawDots() {
        GLES20.glUniform4f(uColorLocation, colorDot[0], colorDot[1], colorDot[2], colorDot[3]);
        for (Map.Entry<Integer, Dot> item : nonogram.getDotsMap().entrySet()) {
            if (!item.getValue().isDraw()) continue;
            Matrix.setIdentityM(mScaleModelMatrix, 0);
            Matrix.setIdentityM(mTranslateModelMatrix, 0);
            Matrix.setIdentityM(mModelMatrix, 0);
            setTranslateDotMatrix(nonogram.getDot(item.getKey()).getTranslateX(), nonogram.getDot(item.getKey()).getTranslateY());
            setScaleDotMatrix(item.getValue().getScale());
            bindMatrix();
            // EMPTY and MAGIC modes match neither branch here, so such cells draw nothing.
            if (nonogram.getDot(item.getKey()).getDrawMode() == Table.DRAW_MODE.FILL) {
                renderDot();
            } else if (nonogram.getDot(item.getKey()).getDrawMode() == Table.DRAW_MODE.CROSS) {
                renderCross();
            }
        }
    }

    /**
     * Draws the solved picture: each drawn cell whose value is true is filled with its own colour
     * from the Table.
     */
    private void drawColors() {
        for (Map.Entry<Integer, Dot> item : nonogram.getDotsMap().entrySet()) {
            if (!item.getValue().isDraw()) continue;
            Matrix.setIdentityM(mScaleModelMatrix, 0);
            Matrix.setIdentityM(mTranslateModelMatrix, 0);
            Matrix.setIdentityM(mModelMatrix, 0);
            setTranslateDotMatrix(nonogram.getDot(item.getKey()).getTranslateX(), nonogram.getDot(item.getKey()).getTranslateY());
            setScaleDotMatrix(item.getValue().getScale());
            bindMatrix();
            // The colour uniform is set per cell, since cells carry different colours.
            if (nonogram.getDot(item.getKey()).getValue()) {
                float[] rgb = nonogram.getDot(item.getKey()).getColor();
                GLES20.glUniform4f(uColorLocation, rgb[0], rgb[1], rgb[2], rgb[3]);
                renderDot();
            }
        }
    }

    /**
     * The table model matrix takes only the pan, because the grid vertices are already in table
     * coordinates.
     */
    private void setTranslateTableMatrix() {
        Matrix.translateM(mModelMatrix, 0, mPosX, mPosY, 0.0f);
    }

    private void setScaleTableMatrix() {
        Matrix.scaleM(mModelMatrix, 0, mScaleFactor, mScaleFactor, 0);
    }

    /**
     * Handles one touch event under the renderer lock. Both gesture detectors see the event first,
     * then its action decides between starting a touch, panning, drag-marking, tapping, or
     * switching pointers.
     */
    public synchronized void onTouch(MotionEvent e) {

        // nonogram is null until the first onSurfaceChanged.
        if (nonogram == null) return;

        // The scale detector must see every event to track pinch state, and the gesture detector
        // to time long presses.
        mScaleDetector.onTouchEvent(e);
        mSwipeDetector.onTouchEvent(e);

        // Converted to GL units so they can be compared with the table geometry.
        final float x = getGlX(e.getX());
        final float y = getGlY(e.getY());

        switch (e.getAction() & MotionEvent.ACTION_MASK) {

            // A fresh touch clears all gesture flags and the swipe anchor and records the start
            // point.
            case MotionEvent.ACTION_DOWN: {
                isMoving = false;
                isSwiping = false;
                isPointerUp = false;
                mActivePointerId = e.getPointerId(0);
                mLastTouchX = x;
                mLastTouchY = y;
                mInitialTouchX = x;
                mInitialTouchY = y;
                // -1 makes the next colorPixel call mark a single cell instead of walking from an
                // anchor.
                lastPixelId = -1;
                break;
            }

            // Movement is read from the tracked pointer only; other fingers affect the zoom alone.
            case MotionEvent.ACTION_MOVE: {
                final int pIndex = e.findPointerIndex(mActivePointerId);
                if (pIndex != -1) {
                    final float currX = getGlX(e.getX(pIndex));
                    final float currY = getGlY(e.getY(pIndex));
                    // A drag that is not marking becomes a pan once it leaves the threshold square
                    // around the start point, and it stays a pan until the finger lifts.
                    if (!isSwiping && !isMoving && (Math.abs(mInitialTouchX - currX) > scrollThresholdX || Math.abs(mInitialTouchY - currY) > scrollThresholdY))
                        isMoving = true;

                    // A pinch in progress suppresses panning; the zoom alone changes.
                    if (isMoving && !mScaleDetector.isInProgress()) {
                        translateX = currX - mLastTouchX;
                        translateY = currY - mLastTouchY;
                    } else {
                        // While drag-marking, each move marks the cell under the finger and the
                        // cells between it and the anchor.
                        if (isSwiping && !nonogram.isSolved()) {
                            colorPixel(currX, currY);
                        }
                    }
                    // The last position is always updated, so pan deltas measure only the movement
                    // since the previous event.
                    mLastTouchX = currX;
                    mLastTouchY = currY;
                }
                break;
            }

            // Lifting the last finger marks one cell as a tap, unless this touch was a pan, a
            // drag-mark, or had a second finger lifted during it.
            case MotionEvent.ACTION_UP: {
                mActivePointerId = INVALID_POINTER_ID;
                if (!isMoving && !isSwiping && !isPointerUp && !nonogram.isSolved() && mLastTouchX != 0f && mLastTouchY != 0f) colorPixel(x, y);
                isMoving = false;
                isSwiping = false;
                isPointerUp = false;
                break;
            }

            // A cancelled gesture ends all modes without marking.
            case MotionEvent.ACTION_CANCEL: {
                isMoving = false;
                isSwiping = false;
                isPointerUp = false;
                mActivePointerId = INVALID_POINTER_ID;
                break;
            }

            // When a second finger lifts, marking for this touch is suppressed. If the tracked
            // finger was the one lifted, tracking moves to the remaining finger and restarts from
            // its position.
            case MotionEvent.ACTION_POINTER_UP: {
                isMoving = false;
                isSwiping = false;
                isPointerUp = true;
                // The masked bits hold the index of the pointer that went up.
                final int pointerIndex = (e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = e.getPointerId(pointerIndex);
                if (pointerId == mActivePointerId) {
                    // Only the first two pointers are considered: the one that remains is index 1
                    // if index 0 lifted, otherwise index 0.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mLastTouchX = getGlX(e.getX(newPointerIndex));
                    mLastTouchY = getGlY(e.getY(newPointerIndex));
                    mInitialTouchX = mLastTouchX;
                    mInitialTouchY = mLastTouchY;
                    lastPixelId = -1;
                    mActivePointerId = e.getPointerId(newPointerIndex);
                }
                break;
            }
        }
    }

    /**
     * Replaces the five settings flags under the renderer lock, so a frame or touch already in
     * progress keeps consistent values.
     */
    public void updateSettings(boolean isKeepVibration, boolean isKeepSound, boolean isKeepRedraw, boolean isKeepAutoCheck, boolean isKeepAutoFill) {
        synchronized (GameGLRenderer.this) {
            synchronized (GameGLRenderer.this) {
                isVibration.set(isKeepVibration);
                isSound.set(isKeepSound);
                isRedraw.set(isKeepRedraw);
                isAutoCheck.set(isKeepAutoCheck);
                isAutoFill.set(isKeepAutoFill);
            }
        }
    }

    /**
     * Changes the mode used by later colorPixel calls; the change takes effect between touch
     * events.
     */
    public void setDrawMode(Table.DRAW_MODE drawMode) {
        synchronized (GameGLRenderer.this) {
            synchronized (GameGLRenderer.this) {
                this.drawMode = drawMode;
            }
        }
    }

    public synchronized Table.DRAW_MODE getDrawMode() {
        return drawMode;
    }

    /**
     * True once onSurfaceChanged has built the table.
     */
    public synchronized boolean isReady() {
        return isReady.get();
    }

    /**
     * Pinch zoom applies the detector's frame-to-frame factor and clamps the result into
     * [mMinScaleFactor, mMaxScaleFactor].
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            synchronized (this) {
                // Example: with a range of [1, 4], zoom 3 and a factor of 1.5, the product 4.5 is
                // clamped to 4.
                mScaleFactor = Math.max(
                        mMinScaleFactor,
                        Math.min(mScaleFactor * detector.getScaleFactor(), mMaxScaleFactor));
                return true;
            }
        }
    }

    /**
     * Maps pixel x to GL x. Example: with width 1080 and canvasRight 0.5625, px 0 → -0.5625, px
     * 540 → 0 and px 1080 → 0.5625.
     */
    private float getGlX(float px) {
        return -canvasRight + 2 * canvasRight * (px / viewWidth);
    }

    /**
     * Screen y grows downward while GL y grows upward, so py 0 maps to +canvasTop and py
     * viewHeight to -canvasTop.
     */
    private float getGlY(float py) {
        return canvasTop - 2 * canvasTop * (py / viewHeight);
    }

    /**
     * Marks the cell under a GL point with the current draw mode. During a drag it fills every
     * cell from the anchor to that point along the chosen axis, plays sounds, updates auto-check
     * state, spends a hint or a life, and persists whatever changed.
     */
    public void colorPixel(float x, float y) {

        // The whole board, clue area included, is cols + dataSizeY cells wide and rows + dataSizeX
        // cells high at the current zoom.
        float squareOnGlWidth = nonogram.getSquareWidth() * mScaleFactor;
        float sizeGlWidth = (cols + dataSizeY) * squareOnGlWidth;
        float sizeGlHeight = (rows + dataSizeX) * squareOnGlWidth;
        // The board is centred inside the image area, and the pan shifts it; y subtracts mPosY
        // because rows count downward while GL y grows upward.
        float startOriginX = (nonogram.getImageWidth() - sizeGlWidth) / 2 + mPosX;
        float startOriginY = (nonogram.getImageHeight() - sizeGlHeight) / 2 - mPosY;
        // Example: a cell 0.1 wide after zoom, 5×5 grid, 2-deep clues, image 0.8×0.8 with right
        // and top 0.4, no pan, so the origin is 0.05. Point (0.1, 0.1) gives column floor(4.5) = 4
        // and row floor(2.5) = 2, both in the playing range [2, 6].
        int xColClick = (int) Math.floor((x + nonogram.getImageRight() - startOriginX) / squareOnGlWidth);
        int yRowClick = (int) Math.floor((nonogram.getImageTop() - y - startOriginY) / squareOnGlWidth);

        // Outside the playing field (clue area or beyond)
        if (xColClick < dataSizeY || xColClick > cols + dataSizeY - 1 || yRowClick < dataSizeX || yRowClick > rows + dataSizeX - 1) {
            isSwiping = false;
            isStartSwipe = false;
            return;
        }

        // With no lives, or in MAGIC mode with no hints, nothing is marked; the listener call is
        // posted to a Handler so it runs after this touch is handled.
        if (livesNumber == 0 || (drawMode == Table.DRAW_MODE.MAGIC && hintsNumber == 0)) {
            isSwiping = false;
            isStartSwipe = false;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (livesNumber == 0) drawLiveErrorListener.onDrawLiveError();
                    else drawHintErrorListener.onDrawHintError();
                }
            });
            return;
        }

        // Converts board cells to grid cells; the example's (4, 2) becomes column 2, row 0.
        xColClick -= dataSizeY;
        yRowClick -= dataSizeX;

        // A new drag forgets the previous drag's axis; the axis is chosen again below.
        if (isStartSwipe) {
            isSwipeDirectionsVertical = false;
            isSwipeDirectionsHorizontal = false;
        }

        // isCheckOnSolved records that some draw was attempted, and drawResult and isChange hold
        // the outcome of the most recent draw.
        boolean isChange = false;
        boolean isCheckOnSolved = false;
        boolean drawResult = true;

        // Row-major id, for example column 2, row 3 with 5 columns gives 17.
        int dotId = xColClick + yRowClick * cols;
        // Inside a drag with an anchor, a move to a new cell walks from the anchor to it; a move
        // within the same cell does nothing.
        if (isSwiping && lastPixelId > -1) {

            if (lastPixelId != dotId) {
                // Recovers the anchor's row and column; for example, id 7 with 5 columns gives row
                // 1, column 2.
                int tempY = (int) Math.floor(lastPixelId / cols);
                int tempX = lastPixelId - tempY * cols;
                // The new cell must share the anchor's column or row, and that axis must not be
                // blocked by an auto-filled solved line; otherwise the drag ends.
                if ((xColClick == tempX && !isBlockVertical) || (yRowClick == tempY && !isBlockHorizontal)) {

                    // The vertical walk is used if the drag already runs vertically, or this is
                    // its first step and the column matches; the first step fixes the axis.
                    if ((isSwipeDirectionsVertical || isStartSwipe) && xColClick == tempX) {
                        isCheckOnSolved = true;
                        if (isStartSwipe) {
                            isSwipeDirectionsVertical = true;
                            isStartSwipe = false;
                        }
                        // Walks down, excluding the anchor. Example: anchor 7 (row 1) and target
                        // 22 (row 4) with 5 columns draw ids 12, 17 and 22 in turn, so fast moves
                        // do not skip cells.
                        if (lastPixelId < dotId) {
                            for (int i = tempY + 1; i <= yRowClick; i++) {
                                int tempId = xColClick + i * cols;
                                // The flags passed are redraw, auto-check and a final true; the
                                // return value reports success, change and whether to play a
                                // sound.
                                DrawResult result = nonogram.getDot(tempId).draw(drawMode, isRedraw.get(), isAutoCheck.get(), true);
                                drawResult = result.getDrawResult();
                                isChange = result.getChangeResult();
                                // The solved state is recomputed after every cell, so the walk can
                                // stop at the exact cell that completes the puzzle.
                                nonogram.calculateSolvedTable();
                                // Success wins over everything, then error, then the mode-specific
                                // sound (magic, erase, or fill for the other modes).
                                if (isSound.get() && result.getSoundResult()) {
                                    if (nonogram.isSolved()) {
                                        playSoundPool(soundSuccessId, SOUND_SUCCESS_VOLUME, SOUND_SUCCESS_SPEED);
                                    } else {
                                        if (!drawResult) {
                                            playSoundPool(soundErrorId, SOUND_ERROR_VOLUME, SOUND_ERROR_SPEED);
                                        } else if (drawMode == Table.DRAW_MODE.MAGIC) {
                                            playSoundPool(soundMagicId, SOUND_MAGIC_VOLUME, SOUND_MAGIC_SPEED);
                                        } else if (drawMode == Table.DRAW_MODE.EMPTY) {
                                            playSoundPool(soundEraseId, SOUND_ERASE_VOLUME, SOUND_ERASE_SPEED);
                                        } else {
                                            playSoundPool(soundFillId, SOUND_FILL_VOLUME, SOUND_FILL_SPEED);
                                        }
                                    }
                                }
                                // With auto-fill on, crosses are filled into finished lines around
                                // the target cell and solved flags are refreshed; the drag then
                                // stops once this column is solved, unless erasing.
                                if (!nonogram.isSolved() && isAutoCheck.get()) {
                                    if (isAutoFill.get()) {
                                        nonogram.autoCrossColByDotId(dotId, true);
                                        nonogram.autoCrossRowByDotId(dotId, true);
                                    }
                                    nonogram.checkSolvedColByDotId(dotId);
                                    nonogram.checkSolvedRowByDotId(dotId);
                                    if (isAutoFill.get() && nonogram.isSolvedCol(xColClick) && drawMode != Table.DRAW_MODE.EMPTY) {
                                        isSwiping = false;
                                        isStartSwipe = false;
                                        break;
                                    }
                                }
                                // A failed draw or a solved puzzle ends the walk at that cell.
                                if (!drawResult || nonogram.isSolved()) break;
                            }
                        } else {
                            // The same walk upward, for a target above the anchor.
                            for (int i = tempY - 1; i >= yRowClick; i--) {
                                int tempId = xColClick + i * cols;
                                DrawResult result = nonogram.getDot(tempId).draw(drawMode, isRedraw.get(), isAutoCheck.get(), true);
                                drawResult = result.getDrawResult();
                                isChange = result.getChangeResult();
                                nonogram.calculateSolvedTable();
                                if (isSound.get() && result.getSoundResult()) {
                                    if (nonogram.isSolved()) {
                                        playSoundPool(soundSuccessId, SOUND_SUCCESS_VOLUME, SOUND_SUCCESS_SPEED);
                                    } else {
                                        if (!drawResult) {
                                            playSoundPool(soundErrorId, SOUND_ERROR_VOLUME, SOUND_ERROR_SPEED);
                                        } else if (drawMode == Table.DRAW_MODE.MAGIC) {
                                            playSoundPool(soundMagicId, SOUND_MAGIC_VOLUME, SOUND_MAGIC_SPEED);
                                        } else if (drawMode == Table.DRAW_MODE.EMPTY) {
                                            playSoundPool(soundEraseId, SOUND_ERASE_VOLUME, SOUND_ERASE_SPEED);
                                        } else {
                                            playSoundPool(soundFillId, SOUND_FILL_VOLUME, SOUND_FILL_SPEED);
                                        }
                                    }
                                }
                                if (!nonogram.isSolved() && isAutoCheck.get()) {
                                    if (isAutoFill.get()) {
                                        nonogram.autoCrossColByDotId(dotId, true);
                                        nonogram.autoCrossRowByDotId(dotId, true);
                                    }
                                    nonogram.checkSolvedColByDotId(dotId);
                                    nonogram.checkSolvedRowByDotId(dotId);
                                    if (isAutoFill.get() && nonogram.isSolvedCol(xColClick) && drawMode != Table.DRAW_MODE.EMPTY) {
                                        isSwiping = false;
                                        isStartSwipe = false;
                                        break;
                                    }
                                }
                                if (!drawResult || nonogram.isSolved()) break;
                            }
                        }
                    } else if ((isSwipeDirectionsHorizontal || isStartSwipe) && yRowClick == tempY) {
                        // Horizontal counterpart: it walks along the row, and auto-fill ends the
                        // drag once this row is solved.
                        isCheckOnSolved = true;
                        if (isStartSwipe) {
                            isSwipeDirectionsHorizontal = true;
                            isStartSwipe = false;
                        }
                        // Walks rightward, excluding the anchor cell, to the target column.
                        if (lastPixelId < dotId) {
                            for (int i = tempX + 1; i <= xColClick; i++) {
                                int tempId = i + yRowClick * cols;
                                DrawResult result = nonogram.getDot(tempId).draw(drawMode, isRedraw.get(), isAutoCheck.get(), true);
                                drawResult = result.getDrawResult();
                                isChange = result.getChangeResult();
                                nonogram.calculateSolvedTable();
                                if (isSound.get() && result.getSoundResult()) {
                                    if (nonogram.isSolved()) {
                                        playSoundPool(soundSuccessId, SOUND_SUCCESS_VOLUME, SOUND_SUCCESS_SPEED);
                                    } else {
                                        if (!drawResult) {
                                            playSoundPool(soundErrorId, SOUND_ERROR_VOLUME, SOUND_ERROR_SPEED);
                                        } else if (drawMode == Table.DRAW_MODE.MAGIC) {
                                            playSoundPool(soundMagicId, SOUND_MAGIC_VOLUME, SOUND_MAGIC_SPEED);
                                        } else if (drawMode == Table.DRAW_MODE.EMPTY) {
                                            playSoundPool(soundEraseId, SOUND_ERASE_VOLUME, SOUND_ERASE_SPEED);
                                        } else {
                                            playSoundPool(soundFillId, SOUND_FILL_VOLUME, SOUND_FILL_SPEED);
                                        }
                                    }
                                }
                                if (!nonogram.isSolved() && isAutoCheck.get()) {
                                    if (isAutoFill.get()) {
                                        nonogram.autoCrossColByDotId(dotId, true);
                                        nonogram.autoCrossRowByDotId(dotId, true);
                                    }
                                    nonogram.checkSolvedColByDotId(dotId);
                                    nonogram.checkSolvedRowByDotId(dotId);
                                    if (isAutoFill.get() && nonogram.isSolvedRow(yRowClick) && drawMode != Table.DRAW_MODE.EMPTY) {
                                        isSwiping = false;
                                        isStartSwipe = false;
                                        break;
                                    }
                                }
                                if (!drawResult || nonogram.isSolved()) break;
                            }
                        } else {
                            // Walks leftward to the target column.
                            for (int i = tempX - 1; i >= xColClick; i--) {
                                int tempId = i + yRowClick * cols;
                                DrawResult result = nonogram.getDot(tempId).draw(drawMode, isRedraw.get(), isAutoCheck.get(), true);
                                drawResult = result.getDrawResult();
                                isChange = result.getChangeResult();
                                nonogram.calculateSolvedTable();
                                if (isSound.get() && result.getSoundResult()) {
                                    if (nonogram.isSolved()) {
                                        playSoundPool(soundSuccessId, SOUND_SUCCESS_VOLUME, SOUND_SUCCESS_SPEED);
                                    } else {
                                        if (!drawResult) {
                                            playSoundPool(soundErrorId, SOUND_ERROR_VOLUME, SOUND_ERROR_SPEED);
                                        } else if (drawMode == Table.DRAW_MODE.MAGIC) {
                                            playSoundPool(soundMagicId, SOUND_MAGIC_VOLUME, SOUND_MAGIC_SPEED);
                                        } else if (drawMode == Table.DRAW_MODE.EMPTY) {
                                            playSoundPool(soundEraseId, SOUND_ERASE_VOLUME, SOUND_ERASE_SPEED);
                                        } else {
                                            playSoundPool(soundFillId, SOUND_FILL_VOLUME, SOUND_FILL_SPEED);
                                        }
                                    }
                                }
                                if (!nonogram.isSolved() && isAutoCheck.get()) {
                                    if (isAutoFill.get()) {
                                        nonogram.autoCrossColByDotId(dotId, true);
                                        nonogram.autoCrossRowByDotId(dotId, true);
                                    }
                                    nonogram.checkSolvedColByDotId(dotId);
                                    nonogram.checkSolvedRowByDotId(dotId);
                                    if (isAutoFill.get() && nonogram.isSolvedRow(yRowClick) && drawMode != Table.DRAW_MODE.EMPTY) {
                                        isSwiping = false;
                                        isStartSwipe = false;
                                        break;
                                    }
                                }
                                if (!drawResult || nonogram.isSolved()) break;
                            }
                        }
                    } else {
                        // The drag's axis does not match the move, so drag-marking stops for the
                        // rest of this touch.
                        isSwiping = false;
                    }
                } else {
                    // The move left both the anchor's row and its column, or hit a blocked axis,
                    // so drag-marking stops.
                    isSwiping = false;
                }
            }

        } else {

            // Single-cell path for taps and the long-press start. Without redraw, a cell that is
            // already marked cannot be switched to FILL or CROSS; the touch only ends any drag.
            if (!isRedraw.get() && nonogram.getDot(dotId).getDrawMode() != Table.DRAW_MODE.EMPTY && drawMode != Table.DRAW_MODE.EMPTY && drawMode != Table.DRAW_MODE.MAGIC) {
                isSwiping = false;
            } else {
                // The cell is drawn and the outcome is checked, with the same sound and auto-check
                // steps as the walk.
                DrawResult result = nonogram.getDot(dotId).draw(drawMode, isRedraw.get(), isAutoCheck.get(), true);
                drawResult = result.getDrawResult();
                isChange = result.getChangeResult();
                isCheckOnSolved = true;
                nonogram.calculateSolvedTable();
                if (isSound.get() && result.getSoundResult()) {
                    if (nonogram.isSolved()) {
                        playSoundPool(soundSuccessId, SOUND_SUCCESS_VOLUME, SOUND_SUCCESS_SPEED);
                    } else {
                        if (!drawResult) {
                            playSoundPool(soundErrorId, SOUND_ERROR_VOLUME, SOUND_ERROR_SPEED);
                        } else if (drawMode == Table.DRAW_MODE.MAGIC) {
                            playSoundPool(soundMagicId, SOUND_MAGIC_VOLUME, SOUND_MAGIC_SPEED);
                        } else if (drawMode == Table.DRAW_MODE.EMPTY) {
                            playSoundPool(soundEraseId, SOUND_ERASE_VOLUME, SOUND_ERASE_SPEED);
                        } else {
                            playSoundPool(soundFillId, SOUND_FILL_VOLUME, SOUND_FILL_SPEED);
                        }
                    }
                }
                if (!nonogram.isSolved() && isAutoCheck.get()) {
                    if (isAutoFill.get()) {
                        nonogram.autoCrossColByDotId(dotId, true);
                        nonogram.autoCrossRowByDotId(dotId, true);
                    }
                    nonogram.checkSolvedColByDotId(dotId);
                    nonogram.checkSolvedRowByDotId(dotId);
                    // On the long-press start with auto-fill, a line that is already solved blocks
                    // dragging along it, so the drag can only run across it.
                    if (isSwiping && isAutoFill.get() && drawMode != Table.DRAW_MODE.EMPTY) {
                        if (nonogram.isSolvedCol(xColClick)) {
                            isBlockVertical = true;
                        }
                        if (nonogram.isSolvedRow(yRowClick)) {
                            isBlockHorizontal = true;
                        }
                    }
                }
            }
        }

        // Runs only when a draw was attempted, and applies its cost and persistence.
        if (isCheckOnSolved) {
            Log.wtf("NONOGRAMS_LOG", "NEW DOT: " + isCheckOnSolved);
            Log.wtf("NONOGRAMS_LOG", "RESULT: " + drawResult);
            boolean resultLivesChange = false;
            boolean resultHintsChange = false;

            // Each MAGIC action spends one hint and ends any drag, whatever it revealed.
            if (drawMode == Table.DRAW_MODE.MAGIC) {
                resultHintsChange = true;
                --hintsNumber;
                isSwiping = false;
                isStartSwipe = false;
            } else {
                // A wrong mark ends the drag; with auto-check on it also costs a life, plus a
                // CalcLab.shakeItBaby call when vibration is enabled.
                if (!drawResult) {
                    isSwiping = false;
                    isStartSwipe = false;
                    if (isAutoCheck.get()) {
                        resultLivesChange = true;
                        --livesNumber;
                        if (isVibration.get()) CalcLab.shakeItBaby(context, true);
                    }
                } else {
                    // A successful drag mark becomes the new anchor. CalcLab.shakeItBaby is called
                    // with false only while isStartSwipe is still set, which is the long-press
                    // start.
                    if (isSwiping) {
                        lastPixelId = dotId;
                        if (isStartSwipe) {
                            CalcLab.shakeItBaby(context, false);
                        }
                    }
                }
            }

            // A cell change saves the full state, lives and hints included, so the narrower saves
            // below are skipped. When the change solved the puzzle, the bounce zoom starts first.
            if (isChange) {
                Log.wtf("NONOGRAMS_LOG", "DATABASE: " + isChange);
                if (nonogram.isSolved()) {
                    // The animation runs on the calling thread, and onDrawFrame polls its value
                    // each frame.
                    solvedAnimation = ValueAnimator.ofFloat(SOLVED_START_SCALE_FACTOR_COEFFICIENT, nonogram.getSolvedScaleFactor());
                    solvedAnimation.setInterpolator(new BounceInterpolator());
                    solvedAnimation.setDuration(SOLVED_SCALE_DURATION);
                    solvedAnimation.start();
                }
                saveDataBase();
                return;
            }

            // Without a cell change, only the counter that changed is written.
            if (resultLivesChange) {
                saveLivesNumber();
                return;
            }

            if (resultHintsChange) {
                saveHintsNumber();
                return;
            }
        }
    }

    /**
     * Writes the drawn cells as "id:1" for FILL and "id:0" otherwise, comma separated in map
     * iteration order, together with the count of correct cells, lives and hints, to this puzzle's
     * row.
     */
    private void saveDataBase() {
        StringBuilder digitalCode = new StringBuilder();
        int complete = 0;
        for (Map.Entry<Integer, Dot> item : nonogram.getDotsMap().entrySet()) {
            if (item.getValue().isDraw()) {
                // A comma is added only after the first entry, so the string has no leading
                // separator.
                if (!digitalCode.toString().equals("")) {
                    digitalCode.append(",");
                }
                digitalCode.append(item.getKey()).append(":");
                // Every non-FILL mode is saved as 0, which setDrawData reads back as CROSS.
                digitalCode.append(item.getValue().getDrawMode() == Table.DRAW_MODE.FILL ? "1" : "0");
                // solved counts drawn cells that match the solution, not whole lines.
                if (item.getValue().isRightSolution()) {
                    ++complete;
                }
            }
        }
        ContentValues values = new ContentValues();
        values.put("draw", digitalCode.toString());
        values.put("solved", complete);
        values.put("lives", livesNumber);
        values.put("hints", hintsNumber);
        context.getContentResolver().update(
                ContractClass.Nonograms.CONTENT_URI,
                values,
                "_id=?",
                new String[]{Integer.toString(id)});
    }

    /**
     * Updates only the lives column of this puzzle's row.
     */
    private void saveLivesNumber() {
        ContentValues values = new ContentValues();
        values.put("lives", livesNumber);
        context.getContentResolver().update(
                ContractClass.Nonograms.CONTENT_URI,
                values,
                "_id=?",
                new String[]{Integer.toString(id)});
    }

    /**
     * Updates only the hints column of this puzzle's row.
     */
    private void saveHintsNumber() {
        ContentValues values = new ContentValues();
        values.put("hints", hintsNumber);
        context.getContentResolver().update(
                ContractClass.Nonograms.CONTENT_URI,
                values,
                "_id=?",
                new String[]{Integer.toString(id)});
    }

    /**
     * Draws grid lines from fixed ranges of Table's vertex buffer, counted in vertices at 2 per
     * line. For an unsolved puzzle it draws inner lines, clue-area lines and the border; for a
     * solved one, a single set of lines.
     */
    private void renderTable(int multipleLinesCount, boolean isSolved) {
        GLES20.glLineWidth(LINE_WIDTH_BASE);
        if (!isSolved) {
            GLES20.glUniform4f(uColorLocation, colorGridNormal[0], colorGridNormal[1], colorGridNormal[2], colorGridNormal[3]);
            // The first cols-1+rows-1 lines are split: the leading ones in the normal colour and
            // the final multipleLinesCount in the multiple colour. Example: a 10×10 grid with 2
            // multiple lines draws vertices 0–31 normal and 32–35 multiple.
            GLES20.glDrawArrays(GLES20.GL_LINES, 0, (cols - 1 + rows - 1 - multipleLinesCount) * VERTEX_LINE);
            GLES20.glUniform4f(uColorLocation, colorGridMultiple[0], colorGridMultiple[1], colorGridMultiple[2], colorGridMultiple[3]);
            GLES20.glDrawArrays(GLES20.GL_LINES, (cols - 1 + rows - 1 - multipleLinesCount) * VERTEX_LINE, multipleLinesCount * VERTEX_LINE);
            // Clue-area lines follow the grid's inner lines and use the same normal/multiple split
            // with their own colours.
            GLES20.glUniform4f(uColorLocation, colorGridDataNormal[0], colorGridDataNormal[1], colorGridDataNormal[2], colorGridDataNormal[3]);
            GLES20.glDrawArrays(GLES20.GL_LINES, (cols - 1 + rows - 1) * VERTEX_LINE, (cols - 1 + rows - 1 + (dataSizeX - 1 + dataSizeY - 1) - multipleLinesCount) * VERTEX_LINE);
            GLES20.glUniform4f(uColorLocation, colorGridDataMultiple[0], colorGridDataMultiple[1], colorGridDataMultiple[2], colorGridDataMultiple[3]);
            GLES20.glDrawArrays(GLES20.GL_LINES, ((cols - 1 + rows - 1) * VERTEX_LINE + (dataSizeX - 1 + dataSizeY - 1) - multipleLinesCount) * VERTEX_LINE, multipleLinesCount * VERTEX_LINE);
            // The border is drawn bold, then the width goes back to the base value on the next
            // call.
            GLES20.glLineWidth(LINE_WIDTH_BOLD);
            GLES20.glUniform4f(uColorLocation, colorGridBorder[0], colorGridBorder[1], colorGridBorder[2], colorGridBorder[3]);
            GLES20.glDrawArrays(GLES20.GL_POINTS, ((cols - 1 + rows - 1) * VERTEX_LINE + (dataSizeX - 1 + dataSizeY - 1) + VERTEX_CROSS_LINE + (cols + 1 + rows + 1)) * VERTEX_LINE, VERTEX_CROSS_LINE);
            GLES20.glDrawArrays(GLES20.GL_LINES, ((cols - 1 + rows - 1) * VERTEX_LINE + (dataSizeX - 1 + dataSizeY - 1)) * VERTEX_LINE, (VERTEX_CROSS_LINE * 2));
        } else {
            // A solved puzzle draws only (cols+1)+(rows+1) lines in the normal grid colour at base
            // width.
            GLES20.glUniform4f(uColorLocation, colorGridNormal[0], colorGridNormal[1], colorGridNormal[2], colorGridNormal[3]);
            GLES20.glDrawArrays(GLES20.GL_LINES, ((cols - 1 + rows - 1) * VERTEX_LINE + (dataSizeX - 1 + dataSizeY - 1) + VERTEX_CROSS_LINE) * VERTEX_LINE, (cols + 1 + rows + 1) * VERTEX_LINE);
        }
    }

    /**
     * Draws the cross as the cell quad textured with the cross texture. Texturing is turned back
     * off afterwards because drawDots runs with it off.
     */
    private void renderCross() {

        GLES20.glUniform1f(uTextureApply, 1f);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, nonogram.getTextureCrossId());
        // Uses the same 4-vertex strip as renderDot, so a cross sits exactly where a filled cell
        // would.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, ((cols - 1 + rows - 1) * VERTEX_LINE + (dataSizeX - 1 + dataSizeY - 1) + VERTEX_CROSS_LINE + (cols + 1 + rows + 1)) * COORDINATES_PER_VERTEX + VERTEX_CROSS_LINE + CROSS_COUNTER * VERTEX_CROSS_LINE, VERTEX_CROSS_LINE);
        GLES20.glUniform1f(uTextureApply, 0f);
    }

    /**
     * Draws one 4-vertex triangle strip past the line data. The current model matrix places and
     * sizes it, so this one quad serves clue numbers, filled cells and solved colours.
     */
    private void renderDot() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, ((cols - 1 + rows - 1) * VERTEX_LINE + (dataSizeX - 1 + dataSizeY - 1) + VERTEX_CROSS_LINE + (cols + 1 + rows + 1)) * COORDINATES_PER_VERTEX + VERTEX_CROSS_LINE + CROSS_COUNTER * VERTEX_CROSS_LINE, VERTEX_CROSS_LINE);
    }

    /**
     * Plays at priority 1 with no loop; the volume is used for both channels.
     */
    private void playSoundPool(int soundId, float volume, float speed) {
        mySound.play(soundId, volume, volume, 1, 0, speed);
    }

    /**
     * Called on a posted Handler message when a mark is refused because no lives remain.
     */
    public interface DrawLiveErrorListener {
        void onDrawLiveError();
    }

    /**
     * Called when MAGIC mode is used with no hints left.
     */
    public interface DrawHintErrorListener {
        void onDrawHintError();
    }
}
