/*
 * Builds the geometry and textures for a nonogram board drawn with OpenGL ES 2.0, and tracks play
 * state over its cells. The constructor sizes square cells to fit the given half-extents and
 * places clue entries in a band above and a band left of the play area. It draws a cross texture,
 * passes each clue value to TextureUtils, packs all line, cross and quad vertices into one direct
 * float buffer, and creates a CheckboxAnimator per cell keyed row-major. The other methods read
 * and change those cell states, recording per-line and whole-board completion in rowDone,
 * columnDone and solved, which reset clears.
 */
package app.checkbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.fentarix.nonograms.picross.griddlers.games.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import androidx.core.content.ContextCompat;

import com.fentarix.nonograms.picross.griddlers.games.utils.TextureUtils;

public final class NonogramBoard {
    /**
     * Twice packHalf; horizontal coordinates run from -packHalf to packHalf and vertical ones from
     * -height to height, centred on zero.
     */
    public final float availWidth;
    public final int columns;
    /**
     * Maps each distinct positive clue value to the positive result of
     * TextureUtils.loadTextureNumber with the normal paints; values for which it returns zero or
     * less get no entry.
     */
    public final HashMap<Integer, Integer> hintWidths;
    /**
     * Edges of the region holding both clue bands and the play area; the play area starts
     * startingIndex2 cells right of gridLeft and startingIndex cells below gridTop.
     */
    public final float gridLeft;
    public final float gridTop;
    public final float gridRight;
    public final float gridBottom;
    /**
     * Includes one margin cell on each side, so it is two cells larger than the span between the
     * matching edges.
     */
    public final float gridWidth;
    public final float gridHeight;
    /**
     * Minus half the width of the left clue band (originY is plus half the height of the top
     * band); with 3-cell bands and cellSize 0.2 these are -0.3 and 0.3.
     */
    public final float originX;
    public final float originY;
    public final int rows;
    /**
     * Interior play-area lines that fall on every fifth line, summed over both directions; 10
     * columns and 10 rows give 9/5 + 9/5 = 2.
     */
    public final int separatorCount;
    /**
     * Keyed by row * startingIndex2 + group; holds an AnimationParams for each positive clue in
     * the left band.
     */
    public final HashMap columnHints;
    /**
     * Keyed by column * startingIndex + group; holds an AnimationParams for each positive clue in
     * the top band.
     */
    public final HashMap rowHints;
    /**
     * One Boolean per row, written by updateColumnDone; rowDone holds one Boolean per column,
     * written by updateRowDone.
     */
    public final ArrayList columnDone;
    public final ArrayList rowDone;
    public final float cellSize;
    public final float halfCell;
    public final float halfGridWidth;
    /**
     * Id of the cross texture, or 0 when GL returned no texture name.
     */
    public final int textureId;
    /**
     * Keyed by row * columns + column, so index 12 on a 5-column board is row 2, column 2.
     */
    public final HashMap<Integer, CheckboxAnimator> cells;
    public final FloatBuffer vertexBuffer;
    public final float halfGridHeight;
    /**
     * Same as hintWidths but built with the solved paints.
     */
    public final HashMap<Integer, Integer> solvedHintWidths;
    /**
     * Smaller of the two ratios between the available extent and the play size plus four cells.
     */
    public final float fitScale;
    /**
     * Last result of isSolved; reset sets it back to false.
     */
    public boolean solved;

    /**
     * Must run on a thread with a current GL context because of the GLES20 calls. startingIndex is
     * the height of the top clue band and startingIndex2 the width of the left band, both in
     * cells. hintsRows needs at least columns lists of at least startingIndex values each, and
     * hintsColumns at least rows lists of at least startingIndex2 values each; otherwise a get
     * throws. filledCells maps cell indices to fill colours.
     */
    public NonogramBoard(Context context, int columns, int rows, int startingIndex, int startingIndex2, float packHalf, float height, ArrayList hintsRows, ArrayList hintsColumns, HashMap filledCells, int defaultHeightHalf) {
        this.columns = columns;
        this.rows = rows;
        solved = false;
        availWidth = packHalf * 2f;
        float availHeight = height * 2f;

        // Each axis needs the play cells, the clue band and one margin cell at each end; the
        // smaller size fits both axes. With packHalf 1, height 1.5 and 5×5 cells with 3-cell
        // bands: 2/10 = 0.2 and 3/10 = 0.3, so cellSize is 0.2.
        float widthCellSize = availWidth / (float) (columns + startingIndex2 + 2);
        float heightCellSize = availHeight / (float) (rows + startingIndex + 2);
        cellSize = Math.min(widthCellSize, heightCellSize);
        halfCell = cellSize / 2f;

        gridWidth = (columns + startingIndex2 + 2) * cellSize;
        halfGridWidth = gridWidth / 2f;
        gridHeight = (rows + startingIndex + 2) * cellSize;
        halfGridHeight = gridHeight / 2f;

        originX = -((float) startingIndex2 * cellSize) / 2f;
        originY = (float) startingIndex * cellSize / 2f;

        // For the example above: min(2 / (9 * 0.2), 3 / (9 * 0.2)) = min(1.11, 1.67) = 1.11.
        fitScale = Math.min(
                availWidth / ((float) (columns + 4) * cellSize),
                availHeight / ((float) (rows + 4) * cellSize)
        );

        float gx, gy;
        // The axis that limited cellSize gets exactly one margin cell; the other axis adds half
        // its leftover space so the region is centred. In the example gx = 0.2 and gy = 0.2 + (3 -
        // 2) / 2 = 0.7, giving edges of -0.8 and 0.8 on both axes: 8 cells of 0.2.
        if (widthCellSize < heightCellSize) {
            gx = cellSize * 1f;
            gy = gx + ((availHeight - gridHeight) / 2f);
        } else {
            gy = cellSize * 1f;
            gx = gy + ((availWidth - gridWidth) / 2f);
        }

        gridLeft = gx - packHalf;
        gridRight = packHalf - gx;
        gridTop = height - gy;
        gridBottom = gy - height;

        // Integer division already truncates, so Math.floor has no effect here.
        separatorCount = (int) Math.floor((columns - 1) / 5) + (int) Math.floor((rows - 1) / 5);

        Paint hintFillPaint = new Paint();
        hintFillPaint.setStyle(Paint.Style.FILL);
        hintFillPaint.setColor(ContextCompat.getColor(context, R.color.color_nonogram_data_background));

        Paint hintFillSolvedPaint = new Paint();
        hintFillSolvedPaint.setStyle(Paint.Style.FILL);
        hintFillSolvedPaint.setColor(ContextCompat.getColor(context, R.color.color_nonogram_data_background_solved));

        Paint bgFillPaint = new Paint();
        bgFillPaint.setStyle(Paint.Style.FILL);
        bgFillPaint.setColor(ContextCompat.getColor(context, R.color.color_nonogram_background));

        Paint crossFillPaint = new Paint();
        crossFillPaint.setStyle(Paint.Style.FILL);
        crossFillPaint.setColor(ContextCompat.getColor(context, R.color.color_nonogram_dot));

        // The division is on ints, so Math.ceil sees an already truncated value. The size doubles
        // from 2 until it reaches the target or 2048, so it is always a power of two, as
        // glGenerateMipmap needs in GLES 2.0. For example, 1000 / 8 = 125 gives 128.
        int maxTextureSize = (int) Math.ceil(defaultHeightHalf / 8);
        int textureSize = 2;
        while (maxTextureSize > textureSize && textureSize != 2048) {
            textureSize *= 2;
        }

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Typeface font = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.custom_font_light));
        textPaint.setTypeface(font);
        // For a 128 texture this is (int) 59.5 = 59.
        textPaint.setTextSize((int) ((float) textureSize / 2.15f));
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setDither(true);
        textPaint.setColor(ContextCompat.getColor(context, R.color.color_nonogram_data_text));

        Paint textPaintSolved = new Paint(Paint.ANTI_ALIAS_FLAG);
        Typeface fontSolved = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.custom_font_light));
        textPaintSolved.setTypeface(fontSolved);
        textPaintSolved.setTextSize((int) ((float) textureSize / 2.15f));
        textPaintSolved.setAntiAlias(true);
        textPaintSolved.setFilterBitmap(true);
        textPaintSolved.setDither(true);
        textPaintSolved.setColor(ContextCompat.getColor(context, R.color.color_nonogram_data_text_solved));

        rowDone = new ArrayList();
        rowHints = new HashMap();
        ArrayList<Integer> uniqueHintValues = new ArrayList<>();
        // The outer index runs over the columns count, and each entry is centred above play column
        // currentRow, currentGroup cells down from gridTop.
        for (int currentRow = 0; currentRow < columns; currentRow++) {
            rowDone.add(currentRow, false);
            for (int currentGroup = 0; currentGroup < startingIndex; currentGroup++) {
                int hintValue = (Integer) ((ArrayList) hintsRows.get(currentRow)).get(currentGroup);
                // Zero clue values are skipped, so they get neither an entry nor a texture.
                if (hintValue > 0) {
                    rowHints.put(currentRow * startingIndex + currentGroup,
                            new AnimationParams(
                                    halfCell + gridLeft + (float) (startingIndex2 + currentRow) * cellSize,
                                    gridTop - halfCell - (float) currentGroup * cellSize,
                                    currentRow,
                                    hintValue
                            ));
                    // Values are gathered once across both bands so each distinct number is passed
                    // to TextureUtils only once per paint.
                    if (!uniqueHintValues.contains(hintValue)) {
                        uniqueHintValues.add(hintValue);
                    }
                }
            }
        }

        columnDone = new ArrayList();
        columnHints = new HashMap();
        // Mirrors the loop above for the left band: each entry is centred in play row currentCol,
        // currentGroup cells right of gridLeft.
        for (int currentCol = 0; currentCol < rows; currentCol++) {
            columnDone.add(currentCol, false);
            for (int currentGroup = 0; currentGroup < startingIndex2; currentGroup++) {
                int hintValue = (Integer) ((ArrayList) hintsColumns.get(currentCol)).get(currentGroup);
                if (hintValue > 0) {
                    columnHints.put(currentCol * startingIndex2 + currentGroup,
                            new AnimationParams(
                                    halfCell + gridLeft + (float) currentGroup * cellSize,
                                    gridTop - halfCell - (float) (startingIndex + currentCol) * cellSize,
                                    currentCol,
                                    hintValue
                            ));
                    if (!uniqueHintValues.contains(hintValue)) {
                        uniqueHintValues.add(hintValue);
                    }
                }
            }
        }

        int[] textureIds = new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        // A zero name means GL gave no texture, so textureId stays 0 and no bitmap is drawn.
        if (textureIds[0] != 0) {
            Bitmap bitmap = Bitmap.createBitmap(textureSize, textureSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            // Fills the whole square with the board background and then paints the two diagonal
            // bands of a cross on top.
            canvas.drawRect(0f, 0f, (float) textureSize, (float) textureSize, bgFillPaint);

            Path crossPath = new Path();
            // Each band runs corner to corner, and its thickness comes from the gap between the
            // 0.3 and 0.255 insets.
            float padH = (float) textureSize * 0.3f;
            float padV = (float) textureSize * 0.25500003f;
            crossPath.moveTo(padH, padV);
            crossPath.lineTo(padV, padH);
            crossPath.lineTo((float) textureSize - padH, (float) textureSize - padV);
            crossPath.lineTo((float) textureSize - padV, (float) textureSize - padH);
            crossPath.close();
            canvas.drawPath(crossPath, crossFillPaint);

            crossPath.reset();
            crossPath.moveTo((float) textureSize - padH, padV);
            crossPath.lineTo(padV, (float) textureSize - padH);
            crossPath.lineTo(padH, (float) textureSize - padV);
            crossPath.lineTo((float) textureSize - padV, padH);
            crossPath.close();
            canvas.drawPath(crossPath, crossFillPaint);

            if (bitmap != null) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
                // Minification samples between mipmap levels, which exist only because
                // glGenerateMipmap runs after the upload.
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
                // texImage2D has already copied the pixels into GL, so the bitmap can be freed
                // before the texture is unbound.
                bitmap.recycle();
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                textureId = textureIds[0];
            } else {
                GLES20.glDeleteTextures(1, textureIds, 0);
                textureId = 0;
            }
        } else {
            textureId = 0;
        }

        hintWidths = new HashMap();
        solvedHintWidths = new HashMap();
        // Each value is loaded twice, once with the normal paints and once with the solved paints,
        // into separate maps.
        for (Integer hintVal : uniqueHintValues) {
            int w = TextureUtils.loadTextureNumber(hintVal, hintFillPaint, textPaint, textureSize);
            if (w > 0) {
                hintWidths.put(hintVal, w);
            }

            int wSolved = TextureUtils.loadTextureNumber(hintVal, hintFillSolvedPaint, textPaintSolved, textureSize);
            if (wSolved > 0) {
                solvedHintWidths.put(hintVal, wSolved);
            }
        }

        // Each group of lines is written into its own range of the buffer:
        // grid lines, grid separators (every fifth line), hint area lines, hint area separators,
        // border lines and lines reaching one cell past the grid, then the cross and quad vertices.
        int innerLineCount = (columns - 1) + rows - 1;
        // Each line segment takes 2 vertices of 2 floats. For 10×10 with 3-cell bands:
        // innerLineCount is 18, lineCount is 2 + 2 + 36 = 40, and the buffer holds ((11 + 11 + 44)
        // * 2 + 20) * 2 = 304 floats.
        int lineCount = (startingIndex - 1) + startingIndex2 - 1 + innerLineCount * 2;
        int outlineLineStart = lineCount + 4;
        int vertexFloatCount = ((columns + 1 + rows + 1 + outlineLineStart) * 2 + 4 + 8 + 8) * 2;
        float[] vertexData = new float[vertexFloatCount];

        int gridLinePos = 0;
        // With the same example and separatorCount 2, grid lines start at 0 and grid separators at
        // 64. Hint lines start at 72, hint separators at 152, border lines at 160 and outline
        // lines at 176. The outline lines fill up to 264, after which come the rectangle, cross,
        // quad and texture coordinates, ending at 304.
        int gridSeparatorPos = (innerLineCount - separatorCount) * 2 * 2;
        int hintLinePos = innerLineCount * 2 * 2;
        int hintSeparatorPos = (lineCount - separatorCount) * 2 * 2;
        int borderPos = lineCount * 2 * 2;
        int outlinePos = outlineLineStart * 2 * 2;

        // i counts horizontal lines down from gridTop; gridTop itself is not drawn. Lines above
        // the play area go to hint lines. The play area's top and bottom edges go to the border
        // range. Each interior line is split into a hint-band part and a play-area part.
        for (int i = 1; i <= rows + startingIndex; i++) {
            float y = gridTop - (float) i * cellSize;
            int offset = i - startingIndex;
            if (i < startingIndex) {
                vertexData[hintLinePos++] = gridLeft + (float) startingIndex2 * cellSize;
                vertexData[hintLinePos++] = y;
                vertexData[hintLinePos++] = gridRight;
                vertexData[hintLinePos++] = y;
            } else if (i != startingIndex && i != rows + startingIndex) {
                // Offsets are measured from the play area's top edge; with startingIndex 3, line i
                // = 8 has offset 5 and becomes a separator.
                if (offset >= 0 && offset % 5 == 0) {
                    vertexData[hintSeparatorPos++] = gridLeft;
                    vertexData[hintSeparatorPos++] = y;
                    vertexData[hintSeparatorPos++] = gridLeft + (float) startingIndex2 * cellSize;
                    vertexData[hintSeparatorPos++] = y;
                    vertexData[gridSeparatorPos++] = gridLeft + (float) startingIndex2 * cellSize;
                    vertexData[gridSeparatorPos++] = y;
                    vertexData[gridSeparatorPos++] = gridRight;
                    vertexData[gridSeparatorPos++] = y;
                } else {
                    vertexData[hintLinePos++] = gridLeft;
                    vertexData[hintLinePos++] = y;
                    vertexData[hintLinePos++] = gridLeft + (float) startingIndex2 * cellSize;
                    vertexData[hintLinePos++] = y;
                    vertexData[gridLinePos++] = gridLeft + (float) startingIndex2 * cellSize;
                    vertexData[gridLinePos++] = y;
                    vertexData[gridLinePos++] = gridRight;
                    vertexData[gridLinePos++] = y;
                }
                // Every play-area line, edges included, also gets a segment reaching one cell into
                // the left band and one cell past gridRight.
                vertexData[outlinePos++] = gridLeft + (float) (startingIndex2 - 1) * cellSize;
                vertexData[outlinePos++] = y;
                vertexData[outlinePos++] = gridRight + cellSize;
                vertexData[outlinePos++] = y;
            } else {
                vertexData[borderPos++] = gridLeft + (float) startingIndex2 * cellSize;
                vertexData[borderPos++] = y;
                vertexData[borderPos++] = gridRight;
                vertexData[borderPos++] = y;
                vertexData[outlinePos++] = gridLeft + (float) (startingIndex2 - 1) * cellSize;
                vertexData[outlinePos++] = y;
                vertexData[outlinePos++] = gridRight + cellSize;
                vertexData[outlinePos++] = y;
            }
        }

        // Vertical lines follow the same split, counting right from gridLeft; lines within the
        // left band span only the play area's height.
        for (int j = 1; j <= columns + startingIndex2; j++) {
            float x = (float) j * cellSize + gridLeft;
            int offset = j - startingIndex2;
            if (j < startingIndex2) {
                vertexData[hintLinePos++] = x;
                vertexData[hintLinePos++] = gridTop - (float) startingIndex * cellSize;
                vertexData[hintLinePos++] = x;
                vertexData[hintLinePos++] = gridBottom;
            } else if (j != startingIndex2 && j != columns + startingIndex2) {
                if (offset >= 0 && offset % 5 == 0) {
                    vertexData[hintSeparatorPos++] = x;
                    vertexData[hintSeparatorPos++] = gridTop;
                    vertexData[hintSeparatorPos++] = x;
                    vertexData[hintSeparatorPos++] = gridTop - (float) startingIndex * cellSize;
                    vertexData[gridSeparatorPos++] = x;
                    vertexData[gridSeparatorPos++] = gridTop - (float) startingIndex * cellSize;
                    vertexData[gridSeparatorPos++] = x;
                    vertexData[gridSeparatorPos++] = gridBottom;
                } else {
                    vertexData[hintLinePos++] = x;
                    vertexData[hintLinePos++] = gridTop;
                    vertexData[hintLinePos++] = x;
                    vertexData[hintLinePos++] = gridTop - (float) startingIndex * cellSize;
                    vertexData[gridLinePos++] = x;
                    vertexData[gridLinePos++] = gridTop - (float) startingIndex * cellSize;
                    vertexData[gridLinePos++] = x;
                    vertexData[gridLinePos++] = gridBottom;
                }
                vertexData[outlinePos++] = x;
                vertexData[outlinePos++] = gridTop - (float) (startingIndex - 1) * cellSize;
                vertexData[outlinePos++] = x;
                vertexData[outlinePos++] = gridBottom - cellSize;
            } else {
                vertexData[borderPos++] = x;
                vertexData[borderPos++] = gridTop - (float) startingIndex * cellSize;
                vertexData[borderPos++] = x;
                vertexData[borderPos++] = gridBottom;
                vertexData[outlinePos++] = x;
                vertexData[outlinePos++] = gridTop - (float) (startingIndex - 1) * cellSize;
                vertexData[outlinePos++] = x;
                vertexData[outlinePos++] = gridBottom - cellSize;
            }
        }

        // Four corners of the play area in order: top-left, bottom-left, bottom-right, top-right.
        vertexData[outlinePos++] = gridLeft + (float) startingIndex2 * cellSize;
        vertexData[outlinePos++] = gridTop - (float) startingIndex * cellSize;
        vertexData[outlinePos++] = gridLeft + (float) startingIndex2 * cellSize;
        vertexData[outlinePos++] = gridBottom;
        vertexData[outlinePos++] = gridRight;
        vertexData[outlinePos++] = gridBottom;
        vertexData[outlinePos++] = gridRight;
        vertexData[outlinePos++] = gridTop - (float) startingIndex * cellSize;

        int emptyColor = ContextCompat.getColor(context, R.color.color_nonogram_empty);
        cells = new HashMap();
        for (int currentRow = 0; currentRow < rows; currentRow++) {
            for (int currentCol = 0; currentCol < columns; currentCol++) {
                int cellIndex = currentRow * columns + currentCol;
                float px = halfCell + gridLeft + (float) (startingIndex2 + currentCol) * cellSize;
                float py = gridTop - halfCell - (float) (startingIndex + currentRow) * cellSize;
                // Cells listed in filledCells get the flag true and their mapped colour; all
                // others get false and the empty colour.
                if (filledCells.containsKey(cellIndex)) {
                    int fillColor = Integer.valueOf((Integer) filledCells.get(cellIndex));
                    cells.put(cellIndex, new CheckboxAnimator(px, py, true, fillColor));
                } else {
                    cells.put(cellIndex, new CheckboxAnimator(px, py, false, emptyColor));
                }
            }
        }

        // Cross shape of a single cell, centred on the origin
        float cellLeft = -halfCell;
        float cellRight = cellLeft + cellSize;
        float cellBottom = halfCell - cellSize;
        float inset = 0.3f * cellSize;
        float edgeInset = cellSize * 0.25500003f;
        // Cross vertices use the texture's 0.3 and 0.255 insets scaled to one cell and centred on
        // zero. They form two four-vertex bands, the second mirrored left to right.
        float crossLeftA = vertexData[outlinePos++] = inset + cellLeft;
        float crossTopB = vertexData[outlinePos++] = halfCell - edgeInset;
        float crossLeftB = vertexData[outlinePos++] = edgeInset + cellLeft;
        float crossTopA = vertexData[outlinePos++] = halfCell - inset;
        float crossRightA = vertexData[outlinePos++] = cellRight - inset;
        float crossBottomB = vertexData[outlinePos++] = edgeInset + cellBottom;
        float crossRightB = vertexData[outlinePos++] = cellRight - edgeInset;
        float crossBottomA = vertexData[outlinePos++] = inset + cellBottom;
        vertexData[outlinePos++] = crossRightA;
        vertexData[outlinePos++] = crossTopB;
        vertexData[outlinePos++] = crossLeftB;
        vertexData[outlinePos++] = crossBottomA;
        vertexData[outlinePos++] = crossLeftA;
        vertexData[outlinePos++] = crossBottomB;
        vertexData[outlinePos++] = crossRightB;
        vertexData[outlinePos++] = crossTopA;

        // Quad of a single cell
        vertexData[outlinePos++] = cellLeft;
        vertexData[outlinePos++] = halfCell;
        vertexData[outlinePos++] = cellLeft;
        vertexData[outlinePos++] = cellBottom;
        vertexData[outlinePos++] = cellRight;
        vertexData[outlinePos++] = halfCell;
        vertexData[outlinePos++] = cellRight;
        vertexData[outlinePos++] = cellBottom;

        // Texture coordinates of the quad
        vertexData[outlinePos++] = 0f;
        vertexData[outlinePos++] = 0f;
        vertexData[outlinePos++] = 0f;
        vertexData[outlinePos++] = 1f;
        vertexData[outlinePos++] = 1f;
        vertexData[outlinePos++] = 0f;
        vertexData[outlinePos++] = 1f;
        vertexData[outlinePos] = 1f;

        // A direct buffer in native byte order, 4 bytes per float; after put its position sits at
        // the end, so readers must set it before passing it to GL.
        vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer.put(vertexData);
    }

    /**
     * Walks the column containing startIndex from its top cell. If every cell matches its
     * fillPreferred flag (preferred cells FILL, others not FILL), each EMPTY cell in it gets
     * setAutoCross(true); one mismatch changes nothing.
     */
    public void autoCrossColumn(int startIndex) {
        ArrayList indices = new ArrayList();
        // For non-negative indices this is just the column number; with 5 columns, startIndex 12
        // walks 2, 7, 12, 17 and so on.
        int currentIndex = startIndex >= columns ? startIndex % columns : startIndex;

        boolean canFill = true;
        // The walk stops once the index passes rows * columns, the number of cells.
        while (currentIndex < cells.size()) {
            boolean fillPref = cells.get(currentIndex).fillPreferred;
            CheckboxAnimator cell = cells.get(currentIndex);
            CheckboxState targetState = CheckboxState.FILL;

            // True when the cell's state agrees with its flag; a non-preferred CROSS or EMPTY cell
            // passes.
            if ((!fillPref || cell.state == targetState) && (fillPref || cell.state != targetState)) {
                CheckboxAnimator checkCell = cells.get(currentIndex);

                // Only EMPTY cells are collected, since crossed cells need no change.
                if (checkCell.state == CheckboxState.EMPTY) {
                    indices.add(currentIndex);
                }

                currentIndex += columns;
            } else {
                canFill = false;
                break;
            }
        }

        if (canFill) {
            for (int i = 0; i < indices.size(); i++) {
                CheckboxAnimator cell = cells.get(indices.get(i));
                cell.setAutoCross(true);
            }
        }
    }

    /**
     * Same rule as autoCrossColumn but along the row of startIndex.
     */
    public void autoCrossRow(int startIndex) {
        ArrayList indices = new ArrayList();
        // Integer division already truncates; with 5 columns, startIndex 12 gives rowStart 10 and
        // walks 10 to 14.
        int rowStart = (int) Math.floor(startIndex / columns) * columns;
        boolean canFill = true;

        int currentIndex = rowStart;
        // Advances only while the cell agrees with its flag, collecting EMPTY cells on the way.
        while (currentIndex < rowStart + columns && !(cells.get(currentIndex).fillPreferred && cells.get(currentIndex).state != CheckboxState.FILL || (!cells.get(currentIndex).fillPreferred && cells.get(currentIndex).state == CheckboxState.FILL))) {
            if (cells.get(currentIndex).state == CheckboxState.EMPTY) {
                indices.add(currentIndex);
            }
            currentIndex++;
        }

        // Stopping before the row's end means some cell disagreed, so nothing is marked.
        if (currentIndex != rowStart + columns) {
            canFill = false;
        }

        if (canFill) {
            for (int i = 0; i < indices.size(); i++) {
                cells.get(indices.get(i)).setAutoCross(true);
            }
        }
    }

    /**
     * Every cell must be FILL with fillPreferred or CROSS without it; an EMPTY cell fails even if
     * not preferred. Stops at the first failure and stores the result in solved. A board with no
     * cells counts as solved.
     */
    public boolean isSolved() {
        boolean isComplete = true;
        for (Map.Entry<Integer, CheckboxAnimator> entry : cells.entrySet()) {
            CheckboxAnimator cell = entry.getValue();

            boolean matchState = cell.state == CheckboxState.FILL;
            if (matchState) {
                matchState = cell.fillPreferred;
            }

            boolean matchCross = cell.state == CheckboxState.CROSS;
            if (matchCross) {
                matchCross = !cell.fillPreferred;
            }

            if (!matchState && !matchCross) {
                isComplete = false;
            }

            if (!isComplete) {
                break;
            }
        }

        solved = isComplete;
        return isComplete;
    }

    /**
     * Checks one column, as autoCrossColumn walks it, but more strictly: non-preferred cells must
     * be CROSS, not just not FILL. The result goes into rowDone at that column's number.
     */
    public void updateRowDone(int startIndex) {
        int currentIndex = startIndex >= columns ? startIndex % columns : startIndex;
        boolean isColComplete = true;

        while (currentIndex < cells.size()) {
            if (!cells.get(currentIndex).fillPreferred || cells.get(currentIndex).state == CheckboxState.FILL) {
                if (cells.get(currentIndex).fillPreferred || cells.get(currentIndex).state == CheckboxState.CROSS) {
                    currentIndex += columns;
                    continue;
                }
            }
            isColComplete = false;
            break;
        }

        // Whether the walk breaks or runs off the end, currentIndex stays in the same column; with
        // 5 columns and 5 rows, column 2 ends at 27, and 27 % 5 = 2.
        rowDone.set(currentIndex % columns, isColComplete);
    }

    /**
     * Row counterpart of updateRowDone, applying the same per-cell rule; stores the result in
     * columnDone at the row number.
     */
    public void updateColumnDone(int startIndex) {
        int rowStart = (int) Math.floor(startIndex / columns) * columns;
        boolean rowCompleted = true;
        int currentIndex = rowStart;

        while (currentIndex < rowStart + columns) {
            if (!cells.get(currentIndex).fillPreferred || cells.get(currentIndex).state == CheckboxState.FILL) {
                if (cells.get(currentIndex).fillPreferred || cells.get(currentIndex).state == CheckboxState.CROSS) {
                    currentIndex++;
                    continue;
                }
            }
            rowCompleted = false;
            break;
        }

        columnDone.set(rowStart / columns, rowCompleted);
    }

    /**
     * Returns null for an index with no cell.
     */
    public CheckboxAnimator getCell(int index) {
        return cells.get(index);
    }

    /**
     * Valid indices run from 0 to columns - 1, since rowDone holds one entry per column.
     */
    public boolean isRowDone(int index) {
        return (Boolean) rowDone.get(index);
    }

    /**
     * Valid indices run from 0 to rows - 1, since columnDone holds one entry per row.
     */
    public boolean isColumnDone(int index) {
        return (Boolean) columnDone.get(index);
    }

    /**
     * Sets every cell to EMPTY and stops its animation, then clears all rowDone and columnDone
     * entries and the solved flag.
     */
    public void reset() {
        for (Map.Entry<Integer, CheckboxAnimator> entry : cells.entrySet()) {
            CheckboxAnimator cell = entry.getValue();
            cell.state = CheckboxState.EMPTY;
            cell.animating = false;
        }
        for (int i = 0; i < columns; i++) {
            rowDone.set(i, false);
        }
        for (int i = 0; i < rows; i++) {
            columnDone.set(i, false);
        }
        solved = false;
    }
}
