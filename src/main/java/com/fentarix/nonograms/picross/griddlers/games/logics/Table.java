/*
 * Builds the geometry and play state of a nonogram board in a coordinate space centred on the
 * origin, then answers solving queries about it. The constructor sizes one square so the hint
 * areas, table and a one-square margin fit inside twice the screen size. It packs every line,
 * rectangle, cross, square and texture-coordinate vertex into one direct float buffer, places hint
 * numbers, creates their textures and makes one Dot per cell. Callers then change dots and run the
 * checkSolved and autoCross methods, which read the dots and write per-row and per-column flags;
 * reset clears dots and flags together.
 */
package com.fentarix.nonograms.picross.griddlers.games.logics;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import com.fentarix.nonograms.picross.griddlers.games.R;
import com.fentarix.nonograms.picross.griddlers.games.utils.TextureUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Y grows upward: column hints sit above the table, row hints sit to its left, and the table fills
 * the lower right of the board.
 */
public class Table {
    /**
     * Solving checks compare cells only against FILL and CROSS, so EMPTY and MAGIC both count as
     * "not crossed" there.
     */
    public enum DRAW_MODE {
        FILL, CROSS, EMPTY, MAGIC
    }

    /**
     * Count of empty margin squares added on each side of the board when fitting it to the canvas.
     */
    private static final int SQUARES_OUTSIDE = 1;
    /**
     * multipleLinesCount uses this divider, while the line loops test rowId and colId modulo 5;
     * both must stay equal or the multiple-line offsets overlap other blocks.
     */
    private static final int MULTIPLE_DIVIDER = 5;
    /**
     * Both coefficients are fractions of the square width used to place the eight cross vertices;
     * see the worked values where the cross is written.
     */
    private static final float CROSS_LINE_LENGTH_COEFFICIENT = 0.3f;
    private static final float CROSS_LINE_WIDTH_COEFFICIENT = 0.25500003f;
    /**
     * getMaxScaleFactor keeps the caller's default unless its own zoom beats that default by at
     * least 15 percent.
     */
    private static final float MAX_SCALE_FACTOR_COEFFICIENT = 1.15f;
    /**
     * Used twice: to size number textures from maxHintsCount, and as the number of squares that
     * span the canvas width at maximum zoom.
     */
    private static final int MAX_SQUARE_NUMBER_WHEN_SCALE = 8;

    /**
     * Cell counts of the playable table only, without hint areas.
     */
    private int tableWidth;
    private int tableHeight;

    /**
     * Twice the screen size, because coordinates run from minus to plus screenWidth and
     * screenHeight.
     */
    private float canvasWidth;
    private float canvasHeight;

    /**
     * Side of one square; the padding is half of it, the distance from a square's edge to its
     * centre.
     */
    private float mSquareWidth;
    private float mSquarePadding;

    /**
     * All vertex data for the board; its block layout is described before the offsets in the
     * constructor.
     */
    private FloatBuffer dataBuffer;

    /**
     * Column hints keyed yGridHeight * column + hintIndex, row hints keyed xGridWidth * row +
     * hintIndex; only positive hints are stored.
     */
    private Map<Integer, Number> numbersMapX;
    private Map<Integer, Number> numbersMapY;
    /**
     * One Dot per table cell, keyed row * tableWidth + column, so keys run from 0 to width *
     * height - 1.
     */
    private Map<Integer, Dot> dotsMap;

    /**
     * Translation and zoom that centre the table without its hints; see the constructor for the
     * values.
     */
    private float solvedTranslateX;
    private float solvedTranslateY;
    private float solvedScaleFactor;

    /**
     * imageRight and imageTop are half of imageWidth and imageHeight, the full board extent
     * including margins.
     */
    private float imageRight;
    private float imageTop;
    private float imageWidth;
    private float imageHeight;

    private int multipleLinesCount;

    /**
     * Edges of the board inside the margin, in centred coordinates; leftX equals -rightX and
     * bottomY equals -topY.
     */
    private float leftX;
    private float rightX;
    private float topY;
    private float bottomY;

    private int textureCrossId;
    /**
     * Maps from hint value to texture id, one map for normal and one for solved colours.
     */
    private Map<Integer, Integer> textureNumbers;
    private Map<Integer, Integer> textureNumbersSolved;

    /**
     * Per-column and per-row solved flags, written only by the checkSolved methods and reset.
     */
    private ArrayList<java.lang.Boolean> dataSolvedX;
    private ArrayList<java.lang.Boolean> dataSolvedY;
    private boolean isSolved;

    /**
     * dataX needs width lists of at least yGridHeight entries, dataY needs height lists of at
     * least xGridWidth entries, and dotsValue keys use the row-major dot key.
     */
    public Table(Context context, int width, int height, int yGridHeight, int xGridWidth, float screenWidth,
                 float screenHeight, ArrayList<ArrayList<java.lang.Integer>> dataX, ArrayList<ArrayList<java.lang.Integer>> dataY,
                 Map<Integer, java.lang.Integer> dotsValue, int maxHintsCount) {
        tableWidth = width;
        tableHeight = height;
        isSolved = false;

        canvasWidth = 2 * screenWidth;
        canvasHeight = 2 * screenHeight;

        // Example: screen 540 by 960 gives a 1080 by 1920 canvas; with width, height, xGridWidth
        // and yGridHeight 10, 10, 4, 4 there are 16 squares each way, so square_x is 67.5 and
        // square_y is 120.
        float square_x = canvasWidth / (xGridWidth + width + SQUARES_OUTSIDE * 2);
        float square_y = canvasHeight / (yGridHeight + height + SQUARES_OUTSIDE * 2);

        // The smaller size lets both directions fit: 67.5 in the example, with padding 33.75.
        mSquareWidth = Math.min(square_x, square_y);
        mSquarePadding = mSquareWidth / 2f;

        // In the example imageWidth and imageHeight are both 1080, so imageRight and imageTop are
        // 540.
        imageRight = mSquareWidth * (xGridWidth + width + SQUARES_OUTSIDE * 2) / 2f;
        imageTop = mSquareWidth * (yGridHeight + height + SQUARES_OUTSIDE * 2) / 2f;

        imageWidth = mSquareWidth * (xGridWidth + width + SQUARES_OUTSIDE * 2);
        imageHeight = mSquareWidth * (yGridHeight + height + SQUARES_OUTSIDE * 2);

        // The table centre sits at half the hint widths from the origin, so shifting by the
        // opposite amount centres it: -135 and 135 in the example.
        float x = -mSquareWidth * xGridWidth / 2f;
        float y = mSquareWidth * yGridHeight / 2f;

        solvedTranslateX = x;
        solvedTranslateY = y;

        // Fits the table plus two squares on each side into the tighter axis: min(1080 / 945, 1920
        // / 945) gives about 1.143 in the example.
        solvedScaleFactor = Math.min(canvasWidth / (mSquareWidth * (width + 4)), canvasHeight / (mSquareWidth * (height + 4)));

        // The limiting axis gets just the margin square, the other axis is centred; in the example
        // width limits, so y becomes (1920 - 1080) / 2 + 67.5 = 487.5 and x is 67.5.
        if (square_x < square_y) {
            y = (canvasHeight - imageHeight) / 2f + mSquareWidth * SQUARES_OUTSIDE;
            x = mSquareWidth * SQUARES_OUTSIDE;
        } else {
            x = (canvasWidth - imageWidth) / 2f + mSquareWidth * SQUARES_OUTSIDE;
            y = mSquareWidth * SQUARES_OUTSIDE;
        }

        // Converts margin offsets from the canvas corner into centred coordinates: the example
        // gives leftX -472.5, rightX 472.5, topY 472.5, bottomY -472.5.
        leftX = x - screenWidth;
        rightX = screenWidth - x;
        topY = screenHeight - y;
        bottomY = y - screenHeight;

        // Counts inner table lines at every fifth position in each direction; width and height 10
        // give 9 / 5 + 9 / 5 = 2.
        this.multipleLinesCount = (int) Math.floor((width - 1) / MULTIPLE_DIVIDER) +
                (int) Math.floor((height - 1) / MULTIPLE_DIVIDER);


        Paint paintBackground = new Paint();
        paintBackground.setStyle(Paint.Style.FILL);
        paintBackground.setColor(ContextCompat.getColor(context, R.color.color_nonogram_data_background));

        Paint paintBackgroundSolved = new Paint();
        paintBackgroundSolved.setStyle(Paint.Style.FILL);
        paintBackgroundSolved.setColor(ContextCompat.getColor(context, R.color.color_nonogram_data_background_solved));

        Paint paintGridColor = new Paint();
        paintGridColor.setStyle(Paint.Style.FILL);
        paintGridColor.setColor(ContextCompat.getColor(context, R.color.color_nonogram_background));

        Paint paintDotColor = new Paint();
        paintDotColor.setStyle(Paint.Style.FILL);
        paintDotColor.setColor(ContextCompat.getColor(context, R.color.color_nonogram_dot));

        // Texture side is the smallest power of two, starting at 2 and stopping at 2048, not below
        // packDensity; maxHintsCount 100 gives packDensity 13 and a side of 16.
        float packDensity = (float) Math.ceil(maxHintsCount / (float) MAX_SQUARE_NUMBER_WHEN_SCALE);

        int cache_dimension = 2;
        while (packDensity > cache_dimension) {
            cache_dimension *= 2;
            if (cache_dimension == 2048)
                break;
        }

        Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setTypeface(Typeface.createFromAsset(context.getAssets(), ( context.getResources().getString(R.string.custom_font_light) )));
        // Text size scales with the texture side: (int)(16 / 2.15) is 7.
        paintText.setTextSize((int)(cache_dimension / 2.15f));

        paintText.setAntiAlias(true);
        paintText.setFilterBitmap(true);
        paintText.setDither(true);

        paintText.setColor(ContextCompat.getColor(context, R.color.color_nonogram_data_text));

        Paint paintTextSolved = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTextSolved.setTypeface(Typeface.createFromAsset(context.getAssets(), ( context.getResources().getString(R.string.custom_font_light) )));
        paintTextSolved.setTextSize((int)(cache_dimension / 2.15f));

        paintTextSolved.setAntiAlias(true);
        paintTextSolved.setFilterBitmap(true);
        paintTextSolved.setDither(true);

        paintTextSolved.setColor(ContextCompat.getColor(context, R.color.color_nonogram_data_text_solved));

        // Collects each distinct positive hint value once, so one texture pair is made per value.
        ArrayList<Integer> numbers = new ArrayList<>();
        dataSolvedX = new ArrayList<>();
        numbersMapX = new HashMap<Integer, Number>();

        for (int i = 0; i < width; i++) {
            dataSolvedX.add(i, false);
            for (int j = 0; j < yGridHeight; j++) {
                int num = java.lang.Integer.valueOf(dataX.get(i).get(j));
                if (num > 0) {
                    // Column hint j of column i is centred in the hint square above that column, j
                    // squares down from topY.
                    numbersMapX.put(yGridHeight * i + j, new Number(i, leftX + mSquarePadding + (xGridWidth + i) * mSquareWidth, topY - mSquarePadding - ((j) * mSquareWidth), num));
                    if (!numbers.contains(num))
                        numbers.add(num);
                }
            }
        }
        dataSolvedY = new ArrayList<>();
        numbersMapY = new HashMap<Integer, Number>();

        for (int i = 0; i < height; i++) {
            dataSolvedY.add(i, false);
            for (int j = 0; j < xGridWidth; j++) {
                int num = java.lang.Integer.valueOf(dataY.get(i).get(j));
                if (num > 0) {
                    // Row hint j of row i is centred j squares right of leftX, in the row's band
                    // below the column-hint area.
                    numbersMapY.put(xGridWidth * i + j, new Number(i, leftX + mSquarePadding + (j * mSquareWidth), topY - mSquarePadding - ((yGridHeight + i) * mSquareWidth), num));
                    if (!numbers.contains(num))
                        numbers.add(num);
                }
            }
        }
        this.textureCrossId = TextureUtils.loadTextureCross(paintGridColor, paintDotColor, cache_dimension);

        this.textureNumbers = new HashMap<>();
        this.textureNumbersSolved = new HashMap<>();

        for (int number : numbers) {
            int textureId = TextureUtils.loadTextureNumber(number, paintBackground, paintText, cache_dimension);
            // Ids of zero or less are not stored, so getTextureNumbersId then has no entry for
            // that value.
            if (textureId > 0)
                this.textureNumbers.put(number, textureId);

            textureId = TextureUtils.loadTextureNumber(number, paintBackgroundSolved, paintTextSolved, cache_dimension);
            if (textureId > 0)
                this.textureNumbersSolved.put(number, textureId);
        }

        // Buffer layout: table lines (simple, then multiple), hint grid lines (simple, then multiple),
        // border lines, extended lines, cross vertices, square vertices, texture coordinates
        int tableLinesCount = width - 1 + height - 1;
        // Counted in lines: table lines, then yGridHeight - 1 plus xGridWidth - 1 hint-area lines
        // plus one hint-area extension per inner table line; sizes 10, 10, 4, 4 give 18 and 42.
        int gridLinesEnd = yGridHeight - 1 + xGridWidth - 1 + tableLinesCount * 2;
        // Four border lines: top, bottom, left and right edges of the table.
        int borderLinesEnd = gridLinesEnd + 4;

        // Lines have two vertices, then come 4 rectangle, 8 cross, 4 square and 4 texture
        // vertices, each of two floats; the example needs ((11 + 11 + 46) * 2 + 20) * 2 = 312
        // floats.
        float[] dataArray = new float[((width + 1 + height + 1 + borderLinesEnd) * 2 + 4 + 8 + 8) * 2];

        // Offsets are in floats, four per line, and multiple lines go at the end of their block;
        // the example gives table 0 and 64, grid 72 and 160, border 168, extended 184.
        int offset_table_simple = 0;
        int offset_table_multiple = (tableLinesCount - multipleLinesCount) * 2 * 2;
        int offset_grid_simple = tableLinesCount * 2 * 2;
        int offset_grid_multiple = (gridLinesEnd - multipleLinesCount) * 2 * 2;
        int offset_border = gridLinesEnd * 2 * 2;
        int offset_extended = borderLinesEnd * 2 * 2;

        // Horizontal lines, walking down one square per step from the first line below topY to
        // bottomY; each line goes to exactly one branch.
        for (int i = 1; i <= yGridHeight + height; i++) {
            float curY = topY - (mSquareWidth * i);
            int rowId = i - yGridHeight;

            // Lines between column-hint rows, spanning only the table width.
            if (i < yGridHeight) {
                dataArray[offset_grid_simple++] = leftX + mSquareWidth * xGridWidth;
                dataArray[offset_grid_simple++] = curY;

                dataArray[offset_grid_simple++] = rightX;
                dataArray[offset_grid_simple++] = curY;
            }
            else if (i == yGridHeight || i == yGridHeight + height) {
                dataArray[offset_border++] = leftX + mSquareWidth * xGridWidth;
                dataArray[offset_border++] = curY;

                dataArray[offset_border++] = rightX;
                dataArray[offset_border++] = curY;

                // Extended lines reach one square into the row-hint area on the left and one
                // square past the right edge.
                dataArray[offset_extended++] = leftX + mSquareWidth * (xGridWidth - 1);
                dataArray[offset_extended++] = curY;

                dataArray[offset_extended++] = rightX + mSquareWidth;
                dataArray[offset_extended++] = curY;
            }
            else if (rowId >= 0 && rowId % 5 == 0) {
                dataArray[offset_grid_multiple++] = leftX;
                dataArray[offset_grid_multiple++] = curY;

                dataArray[offset_grid_multiple++] = leftX + mSquareWidth * xGridWidth;
                dataArray[offset_grid_multiple++] = curY;

                dataArray[offset_table_multiple++] = leftX + mSquareWidth * xGridWidth;
                dataArray[offset_table_multiple++] = curY;

                dataArray[offset_table_multiple++] = rightX;
                dataArray[offset_table_multiple++] = curY;

                dataArray[offset_extended++] = leftX + mSquareWidth * (xGridWidth - 1);
                dataArray[offset_extended++] = curY;

                dataArray[offset_extended++] = rightX + mSquareWidth;
                dataArray[offset_extended++] = curY;
            }
            else {
                // Remaining inner rows: the row-hint part and the table part go to the simple
                // sub-blocks.
                dataArray[offset_grid_simple++] = leftX;
                dataArray[offset_grid_simple++] = curY;

                dataArray[offset_grid_simple++] = leftX + mSquareWidth * xGridWidth;
                dataArray[offset_grid_simple++] = curY;

                dataArray[offset_table_simple++] = leftX + mSquareWidth * xGridWidth;
                dataArray[offset_table_simple++] = curY;

                dataArray[offset_table_simple++] = rightX;
                dataArray[offset_table_simple++] = curY;

                dataArray[offset_extended++] = leftX + mSquareWidth * (xGridWidth - 1);
                dataArray[offset_extended++] = curY;

                dataArray[offset_extended++] = rightX + mSquareWidth;
                dataArray[offset_extended++] = curY;
            }
        }

        // Vertical lines, mirroring the horizontal loop with columns in place of rows.
        for (int i = 1; i <= xGridWidth + width; i++) {
            float curX = leftX + (mSquareWidth * i);
            int colId = i - xGridWidth;

            // Lines between row-hint columns, running from the table's top edge down to bottomY.
            if (i < xGridWidth) {
                dataArray[offset_grid_simple++] = curX;
                dataArray[offset_grid_simple++] = topY - (mSquareWidth * yGridHeight);

                dataArray[offset_grid_simple++] =  curX;
                dataArray[offset_grid_simple++] = bottomY;
            }
            else if (i == xGridWidth || i == xGridWidth + width) {
                dataArray[offset_border++] = curX;
                dataArray[offset_border++] = topY - (mSquareWidth * yGridHeight);

                dataArray[offset_border++] = curX;
                dataArray[offset_border++] = bottomY;

                // Extended vertical lines start one square into the column-hint area and end one
                // square below the table.
                dataArray[offset_extended++] = curX;
                dataArray[offset_extended++] = topY - ((yGridHeight - 1) * mSquareWidth);

                dataArray[offset_extended++] = curX;
                dataArray[offset_extended++] = bottomY - mSquareWidth;
            }
            else if (colId >= 0 && colId % 5 == 0) {
                // The hint-area part runs from topY down to the table's top edge, the table part
                // from there to bottomY.
                dataArray[offset_grid_multiple++] = curX;
                dataArray[offset_grid_multiple++] = topY;

                dataArray[offset_grid_multiple++] = curX;
                dataArray[offset_grid_multiple++] = topY - (mSquareWidth * yGridHeight);

                dataArray[offset_table_multiple++] = curX;
                dataArray[offset_table_multiple++] = topY - (mSquareWidth * yGridHeight);

                dataArray[offset_table_multiple++] = curX;
                dataArray[offset_table_multiple++] = bottomY;

                dataArray[offset_extended++] = curX;
                dataArray[offset_extended++] = topY - ((yGridHeight - 1) * mSquareWidth);

                dataArray[offset_extended++] = curX;
                dataArray[offset_extended++] = bottomY - mSquareWidth;
            }
            else {
                dataArray[offset_grid_simple++] = curX;
                dataArray[offset_grid_simple++] = topY;

                dataArray[offset_grid_simple++] = curX;
                dataArray[offset_grid_simple++] = topY - (mSquareWidth * yGridHeight);

                dataArray[offset_table_simple++] = curX;
                dataArray[offset_table_simple++] = topY - (mSquareWidth * yGridHeight);

                dataArray[offset_table_simple++] = curX;
                dataArray[offset_table_simple++] = bottomY;

                dataArray[offset_extended++] = curX;
                dataArray[offset_extended++] = topY - ((yGridHeight - 1) * mSquareWidth);

                dataArray[offset_extended++] = curX;
                dataArray[offset_extended++] = bottomY - mSquareWidth;
            }
        }

        // Table rectangle corners in order top-left, bottom-left, bottom-right, top-right.
        dataArray[offset_extended++] = leftX + mSquareWidth * xGridWidth;
        dataArray[offset_extended++] = topY - (mSquareWidth * yGridHeight);

        dataArray[offset_extended++] = leftX + mSquareWidth * xGridWidth;
        dataArray[offset_extended++] = bottomY;

        dataArray[offset_extended++] = rightX;
        dataArray[offset_extended++] = bottomY;

        dataArray[offset_extended++] = rightX;
        dataArray[offset_extended++] = topY - (mSquareWidth * yGridHeight);

        // Colour given to dots that are not in dotsValue.
        int colorOut = ContextCompat.getColor(context, R.color.color_nonogram_empty);

        this.dotsMap = new HashMap<>();

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // Row-major key: with width 10, row 3 and column 7 give 37.
                Integer key = width * i + j;

                float centerX = leftX + mSquarePadding + (xGridWidth + j) * mSquareWidth;
                float centerY = topY - mSquarePadding - ((yGridHeight + i) * mSquareWidth);
                // The third argument is true only for keys in dotsValue, and those dots take the
                // mapped value instead of colorOut.
                if (dotsValue.containsKey(key)) {
                    dotsMap.put(key, new Dot(centerX, centerY, true, java.lang.Integer.valueOf(dotsValue.get(key)) ));
                } else
                    dotsMap.put(key, new Dot(centerX, centerY, false, colorOut));
            }
        }

        // Cross vertices relative to a cell centred on the origin; with square 100 they are (-20,
        // 24.5), (-24.5, 20), (20, -24.5), (24.5, -20), then (20, 24.5), (-24.5, -20), (-20,
        // -24.5), (24.5, 20), two sets of four around opposite diagonals.
        dataArray[offset_extended++] = -mSquarePadding + CROSS_LINE_LENGTH_COEFFICIENT * mSquareWidth;
        dataArray[offset_extended++] = mSquarePadding - CROSS_LINE_WIDTH_COEFFICIENT * mSquareWidth;

        dataArray[offset_extended++] = -mSquarePadding + CROSS_LINE_WIDTH_COEFFICIENT * mSquareWidth;
        dataArray[offset_extended++] = mSquarePadding - CROSS_LINE_LENGTH_COEFFICIENT * mSquareWidth;

        dataArray[offset_extended++] = (-mSquarePadding + mSquareWidth) - CROSS_LINE_LENGTH_COEFFICIENT * mSquareWidth;
        dataArray[offset_extended++] = (mSquarePadding - mSquareWidth) + CROSS_LINE_WIDTH_COEFFICIENT * mSquareWidth;

        dataArray[offset_extended++] = (-mSquarePadding + mSquareWidth) - CROSS_LINE_WIDTH_COEFFICIENT * mSquareWidth;
        dataArray[offset_extended++] = (mSquarePadding - mSquareWidth) + CROSS_LINE_LENGTH_COEFFICIENT * mSquareWidth;

        dataArray[offset_extended++] = (-mSquarePadding + mSquareWidth) - CROSS_LINE_LENGTH_COEFFICIENT * mSquareWidth;
        dataArray[offset_extended++] = mSquarePadding - CROSS_LINE_WIDTH_COEFFICIENT * mSquareWidth;

        dataArray[offset_extended++] = -mSquarePadding + CROSS_LINE_WIDTH_COEFFICIENT * mSquareWidth;
        dataArray[offset_extended++] = (mSquarePadding - mSquareWidth) + CROSS_LINE_LENGTH_COEFFICIENT * mSquareWidth;

        dataArray[offset_extended++] = -mSquarePadding + CROSS_LINE_LENGTH_COEFFICIENT * mSquareWidth;
        dataArray[offset_extended++] = (mSquarePadding - mSquareWidth) + CROSS_LINE_WIDTH_COEFFICIENT * mSquareWidth;

        dataArray[offset_extended++] = (-mSquarePadding + mSquareWidth) - CROSS_LINE_WIDTH_COEFFICIENT * mSquareWidth;
        dataArray[offset_extended++] = mSquarePadding - CROSS_LINE_LENGTH_COEFFICIENT * mSquareWidth;


        // One square of side mSquareWidth centred on the origin, in order top-left, bottom-left,
        // top-right, bottom-right.
        dataArray[offset_extended++] = -mSquarePadding;
        dataArray[offset_extended++] = mSquarePadding;

        dataArray[offset_extended++] = -mSquarePadding;
        dataArray[offset_extended++] = mSquarePadding - mSquareWidth;

        dataArray[offset_extended++] = -mSquarePadding + mSquareWidth;
        dataArray[offset_extended++] = mSquarePadding;

        dataArray[offset_extended++] = -mSquarePadding + mSquareWidth;
        dataArray[offset_extended++] = mSquarePadding - mSquareWidth;

        // Texture coordinates in the same corner order as the square vertices.
        dataArray[offset_extended++] = 0;
        dataArray[offset_extended++] = 0;

        dataArray[offset_extended++] = 0;
        dataArray[offset_extended++] = 1;

        dataArray[offset_extended++] = 1;
        dataArray[offset_extended++] = 0;

        dataArray[offset_extended++] = 1;
        dataArray[offset_extended++] = 1;

        // Four bytes per float; a direct buffer in native byte order.
        this.dataBuffer = ByteBuffer.allocateDirect(dataArray.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

        this.dataBuffer.put(dataArray);
    }

    public FloatBuffer getDataBuffer()   {
        return this.dataBuffer;
    }

    public int getMultipleLinesCount() {
        return this.multipleLinesCount;
    }

    public float getSolvedTranslateX()  {
        return this.solvedTranslateX;
    }

    public float getSolvedTranslateY()  {
        return this.solvedTranslateY;
    }

    public float getSolvedScaleFactor() {
        return this.solvedScaleFactor;
    }

    /**
     * Zoom at which MAX_SQUARE_NUMBER_WHEN_SCALE squares span the canvas; canvas 1080 and square
     * 67.5 give 2, which is below 3 * 1.15, so a default of 3 is returned.
     */
    public float getMaxScaleFactor(float defaultMaxScaleFactor) {
        float maxScale = this.canvasWidth / (this.mSquareWidth * MAX_SQUARE_NUMBER_WHEN_SCALE);

        if (maxScale < defaultMaxScaleFactor * MAX_SCALE_FACTOR_COEFFICIENT) {
            return defaultMaxScaleFactor;
        }

        return maxScale;
    }

    /**
     * num must be a value with a stored texture; a missing key makes the unboxing of null throw
     * NullPointerException.
     */
    public int getTextureNumbersId(int num) {
        return textureNumbers.get(num);
    }

    public int getTextureNumbersIdSolved(int num) {
        return textureNumbersSolved.get(num);
    }

    public int getTextureCrossId() {
        return this.textureCrossId;
    }

    public Map<Integer, Dot> getDotsMap() {
        return this.dotsMap;
    }

    /**
     * Returns null for an id outside 0 to width * height - 1.
     */
    public Dot getDot(int dotId) {
        return this.dotsMap.get(dotId);
    }

    public Map<Integer, Number> getNumbersMapX() {
        return this.numbersMapX;
    }

    public Map<Integer, Number> getNumbersMapY() {
        return this.numbersMapY;
    }

    public float getImageRight() {
        return this.imageRight;
    }

    public float getImageTop() {
        return this.imageTop;
    }

    public float getImageWidth() { return this.imageWidth; }

    public float getImageHeight() { return this.imageHeight; }

    public float getSquareWidth() { return this.mSquareWidth; }

    /**
     * Resets every dot and clears all row, column and whole-table solved flags.
     */
    public void reset()  {
        for (Map.Entry<Integer, Dot> entry : this.dotsMap.entrySet()) {
            entry.getValue().reset();
        }
        for (int i = 0; i < this.tableWidth; i++) {
            this.dataSolvedX.set(i, false);
        }
        for (int i = 0; i < this.tableHeight; i++)  {
            this.dataSolvedY.set(i, false);
        }
        isSolved = false;
    }

    /**
     * Solved only when every dot reports isRightSolution; stops at the first that does not, and an
     * empty map counts as solved.
     */
    public boolean calculateSolvedTable()  {
        boolean solved = true;
        for (Map.Entry<Integer, Dot> entry : dotsMap.entrySet()) {
            if (!entry.getValue().isRightSolution()) {
                solved = false;
                break;
            }
        }
        this.isSolved = solved;
        return this.isSolved;
    }

    /**
     * Strict check: each cell whose value is true must be FILL and each other cell must be CROSS;
     * otherwise the flag is cleared.
     */
    public void checkSolvedCol(int col) {
        boolean colSolved = true;

        // Steps by tableWidth through the row-major keys, visiting each cell of one column.
        for (int i = col; i < dotsMap.size(); i += this.tableWidth) {
            if ((dotsMap.get(i).getValue() && dotsMap.get(i).getDrawMode() != DRAW_MODE.FILL) ||
                    (!dotsMap.get(i).getValue() && dotsMap.get(i).getDrawMode() != DRAW_MODE.CROSS)){
                colSolved = false;
                break;
            }
        }

        if (colSolved) {
            this.dataSolvedX.set(col, true);
        } else {
            this.dataSolvedX.set(col, false);
        }
    }

    public void checkSolvedColByDotId(int dotId) {
        // Equals dotId % tableWidth for non-negative ids: width 10 and dotId 37 give column 7.
        int col = dotId >= this.tableWidth ? dotId % this.tableWidth : dotId ;

        boolean colSolved = true;

        for (int i = col; i < dotsMap.size(); i += this.tableWidth) {
            if ((dotsMap.get(i).getValue() && dotsMap.get(i).getDrawMode() != DRAW_MODE.FILL) ||
                    (!dotsMap.get(i).getValue() && dotsMap.get(i).getDrawMode() != DRAW_MODE.CROSS)){
                colSolved = false;
                break;
            }
        }

        if (colSolved) {
            this.dataSolvedX.set(col, true);
        } else {
            this.dataSolvedX.set(col, false);
        }
    }

    /**
     * Same strict FILL and CROSS rule as the column check, over the tableWidth consecutive keys of
     * one row.
     */
    public void checkSolvedRow(int row) {
        boolean rowSolved = true;
        int startTable = row * this.tableWidth;

        for (int i = startTable; i < startTable + this.tableWidth; i++) {
            if ((dotsMap.get(i).getValue() && dotsMap.get(i).getDrawMode() != DRAW_MODE.FILL)||
                    (!dotsMap.get(i).getValue() && dotsMap.get(i).getDrawMode() != DRAW_MODE.CROSS)) {
                rowSolved = false;
                break;
            }
        }

        if (rowSolved) {
            this.dataSolvedY.set(row, true);
        } else {
            this.dataSolvedY.set(row, false);
        }
    }

    public void checkSolvedRowByDotId(int dotId) {
        // Integer division already floors: width 10 and dotId 37 give row 3.
        int row = (int)Math.floor(dotId / this.tableWidth);

        boolean rowSolved = true;
        int startTable = row * this.tableWidth;

        for (int i = startTable; i < startTable + this.tableWidth; i++) {
            if ((dotsMap.get(i).getValue() && dotsMap.get(i).getDrawMode() != DRAW_MODE.FILL)||
                    (!dotsMap.get(i).getValue() && dotsMap.get(i).getDrawMode() != DRAW_MODE.CROSS)) {
                rowSolved = false;
                break;
            }
        }

        if (rowSolved) {
            this.dataSolvedY.set(row, true);
        } else {
            this.dataSolvedY.set(row, false);
        }
    }

    /**
     * Passes false to setCross for every column that qualifies.
     */
    public void autoCrossCols() {
        for (int i = 0; i < tableWidth; i++) {
            autoCrossCol(i, false);
        }
    }

    public void autoCrossRows() {
        for (int i = 0; i < this.tableHeight; i++) {
            autoCrossRow(i, false);
        }
    }

    public void checkSolvedCols() {
        for (int i = 0; i < tableWidth; i++) {
            checkSolvedCol(i);
        }
    }

    public void checkSolvedRows() {
        for (int i = 0; i < tableHeight; i++) {
            checkSolvedRow(i);
        }
    }

    /**
     * Looser than checkSolvedCol: a cell whose value is false passes in any mode except FILL, so a
     * column qualifies once all its filled cells are right.
     */
    public void autoCrossCol(int col, boolean autoCross) {
        boolean colSolved = true;
        ArrayList<Integer> ids = new ArrayList<>();

        for (int i = col; i < dotsMap.size(); i += this.tableWidth) {
            if ((dotsMap.get(i).getValue() && dotsMap.get(i).getDrawMode() != DRAW_MODE.FILL) ||
            (!dotsMap.get(i).getValue() && dotsMap.get(i).getDrawMode() == DRAW_MODE.FILL)) {
                colSolved = false;
                break;
            } else {
                // Only cells whose value is false can be EMPTY here, since a true cell must be
                // FILL to get this far.
                if (dotsMap.get(i).getDrawMode() == DRAW_MODE.EMPTY)
                    ids.add(i);
            }
        }

        // setCross runs only when the whole column qualifies; an early break leaves the collected
        // ids unused.
        if (colSolved) {
            for (int i = 0; i < ids.size(); i++) {
                dotsMap.get(ids.get(i)).setCross(autoCross);
            }
        }
    }

    public void autoCrossColByDotId(int dotId, boolean autoCross) {
        boolean colSolved = true;
        ArrayList<Integer> ids = new ArrayList<>();

        // Same column derivation as checkSolvedColByDotId.
        int col = dotId >= this.tableWidth ? dotId % this.tableWidth : dotId ;

        for (int i = col; i < dotsMap.size(); i += this.tableWidth) {
            if ((dotsMap.get(i).getValue() && dotsMap.get(i).getDrawMode() != DRAW_MODE.FILL) ||
                    (!dotsMap.get(i).getValue() && dotsMap.get(i).getDrawMode() == DRAW_MODE.FILL)) {
                colSolved = false;
                break;
            } else {
                if (dotsMap.get(i).getDrawMode() == DRAW_MODE.EMPTY)
                    ids.add(i);
            }
        }

        if (colSolved) {
            for (int i = 0; i < ids.size(); i++) {
                dotsMap.get(ids.get(i)).setCross(autoCross);
            }
        }
    }

    /**
     * Row version of autoCrossCol over the row's consecutive keys.
     */
    public void autoCrossRow(int row, boolean autoCross) {
        boolean rowSolved = true;
        ArrayList<Integer> ids = new ArrayList<>();

        int startTable = row * this.tableWidth;

        for (int i = startTable; i < startTable + this.tableWidth; i++) {
            if ((dotsMap.get(i).getValue() && dotsMap.get(i).getDrawMode() != DRAW_MODE.FILL) ||
                    (!dotsMap.get(i).getValue() && dotsMap.get(i).getDrawMode() == DRAW_MODE.FILL)) {
                rowSolved = false;
                break;
            } else {
                if (dotsMap.get(i).getDrawMode() == DRAW_MODE.EMPTY)
                    ids.add(i);
            }
        }

        if (rowSolved) {
            for (int i = 0; i < ids.size(); i++) {
                dotsMap.get(ids.get(i)).setCross(autoCross);
            }
        }
    }

    public void autoCrossRowByDotId(int dotId, boolean autoCross) {
        boolean rowSolved = true;
        ArrayList<Integer> ids = new ArrayList<>();

        // Same row derivation as checkSolvedRowByDotId.
        int row = (int)Math.floor(dotId / this.tableWidth);
        int startTable = row * this.tableWidth;

        for (int i = startTable; i < startTable + this.tableWidth; i++) {
            if ((dotsMap.get(i).getValue() && dotsMap.get(i).getDrawMode() != DRAW_MODE.FILL) ||
                    (!dotsMap.get(i).getValue() && dotsMap.get(i).getDrawMode() == DRAW_MODE.FILL)) {
                rowSolved = false;
                break;
            } else {
                if (dotsMap.get(i).getDrawMode() == DRAW_MODE.EMPTY)
                    ids.add(i);
            }
        }

        if (rowSolved) {
            for (int i = 0; i < ids.size(); i++) {
                dotsMap.get(ids.get(i)).setCross(autoCross);
            }
        }
    }

    /**
     * Result of the last calculateSolvedTable call, or false after construction or reset.
     */
    public boolean isSolved()    {
        return this.isSolved;
    }

    /**
     * Flags change only when a checkSolved method runs, so they can lag behind later dot changes.
     */
    public boolean isSolvedCol(int col) {
        return this.dataSolvedX.get(col);
    }

    public boolean isSolvedRow(int row) {
        return this.dataSolvedY.get(row);
    }
}
