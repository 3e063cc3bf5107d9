/*
 * Builds a closed Path for the shape a ShapeAppearanceModel describes inside a rectangle. Each of
 * the four corners gets its own path from its corner treatment, placed by a translate-and-rotate
 * matrix, and straight edges join the end of one corner to the start of the next. All corner
 * matrices are computed before any path is emitted, because each edge needs the following corner's
 * start point. Scratch paths, points and matrices are fields reused across calls, so calls on one
 * instance must not overlap. When a ShapeCacheHolder is given, copies of each corner and edge path
 * with its matrix are stored in it.
 */
package app.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import f.ShapeCacheHolder;

import p9.ContentCallback;

import java.util.ArrayList;

public final class CornerPathBuilder {

	/**
	 * Per-corner data indexed clockwise from the top right: 0 top right, 1 bottom right, 2 bottom
	 * left, 3 top left.
	 */
	public final ShapePath[] cornerPaths;
	public final Matrix[] cornerMatrices;
	public final Matrix[] edgeMatrices;
	public final PointF tempPoint;
	public final Path edgePath;
	public final Path clipPath;
	public final ShapePath edgeShape;

	public final float[] cornerPoints;
	public final float[] edgePoints;

	public final Path cornerPath;
	public final Path intersectionPath;

	/**
	 * Always true here, so every edge is tested against its two neighbouring corners.
	 */
	public final boolean edgeIntersectionEnabled;

		public CornerPathBuilder() {
			edgeIntersectionEnabled = true;
			cornerPaths = new ShapePath[4];
			cornerMatrices = new Matrix[4];
			edgeMatrices = new Matrix[4];

			tempPoint = new PointF();
			edgePath = new Path();
			clipPath = new Path();
			edgeShape = new ShapePath();

			cornerPoints = new float[2];
			edgePoints = new float[2];

			cornerPath = new Path();
			intersectionPath = new Path();

			for (int i = 0; i < 4; i++) {
				cornerPaths[i] = new ShapePath();
				cornerMatrices[i] = new Matrix();
				edgeMatrices[i] = new Matrix();
			}
		}

    public final void appendShapePath(ShapeAppearanceModel shapeAppearance, float progress, RectF bounds, ShapeCacheHolder shapeCache, Path path) {
        // The output path and the scratch paths are cleared first, and clipPath holds the plain
        // bounds rectangle.
        path.rewind();
        Path edgePath = this.edgePath;
        edgePath.rewind();
        Path clipPath = this.clipPath;
        clipPath.rewind();
        clipPath.addRect(bounds, Path.Direction.CW);
        Matrix[] edgeMatrices = this.edgeMatrices;
        float[] cornerPoints = this.cornerPoints;
        Matrix[] cornerMatrices = this.cornerMatrices;
        ShapePath[] cornerPaths = this.cornerPaths;
        // Corners are placed clockwise; each corner frame is rotated by a further quarter turn.
        int corner = 0;
        while (true) {
            if (corner >= 4) {
                break;
            }
            CornerSize cornerSize;
            if (corner == 0) {
                cornerSize = shapeAppearance.topRightCornerSize;
            } else if (corner == 1) {
                cornerSize = shapeAppearance.bottomRightCornerSize;
            } else if (corner == 2) {
                cornerSize = shapeAppearance.bottomLeftCornerSize;
            } else {
                cornerSize = shapeAppearance.topLeftCornerSize;
            }
            ContentCallback cornerTreatment = corner == 0 ? shapeAppearance.topRightCornerTreatment : corner == 1 ? shapeAppearance.bottomRightCornerTreatment : corner == 2 ? shapeAppearance.bottomLeftCornerTreatment : shapeAppearance.topLeftCornerTreatment;
            ShapePath cornerShape = cornerPaths[corner];
            cornerTreatment.getCornerPath(progress, cornerSize.getSize(bounds), cornerShape);
            int next = corner + 1;
            // The rotation for corner n is ((n+1) mod 4) times 90 degrees: 90 for top right, 180
            // for bottom right, 270 for bottom left and 0 for top left.
            float angle = next % 4 * 90;
            cornerMatrices[corner].reset();
            PointF tempPoint = this.tempPoint;
            float x;
            float y;
            if (corner == 1) {
                x = bounds.right;
                y = bounds.bottom;
            } else if (corner == 2) {
                x = bounds.left;
                y = bounds.bottom;
            } else {
                x = corner != 3 ? bounds.right : bounds.left;
                y = bounds.top;
            }
            tempPoint.set(x, y);
            cornerMatrices[corner].setTranslate(tempPoint.x, tempPoint.y);
            cornerMatrices[corner].preRotate(angle);
            ShapePath shapePath = cornerPaths[corner];
            cornerPoints[0] = shapePath.endX;
            cornerPoints[1] = shapePath.endY;
            // The corner's end point in view coordinates becomes the origin of this side's edge
            // frame, which keeps the corner's rotation.
            cornerMatrices[corner].mapPoints(cornerPoints);
            edgeMatrices[corner].reset();
            edgeMatrices[corner].setTranslate(cornerPoints[0], cornerPoints[1]);
            edgeMatrices[corner].preRotate(angle);
            corner = next;
        }
        int next;
        for (int index = 0; index < 4; index = next) {
            ShapePath startShape = cornerPaths[index];
            cornerPoints[0] = startShape.startX;
            cornerPoints[1] = startShape.startY;
            cornerMatrices[index].mapPoints(cornerPoints);
            // The first corner starts the subpath; each later corner is joined from the previous
            // edge's end by a straight line.
            if (index == 0) {
                path.moveTo(cornerPoints[0], cornerPoints[1]);
            } else {
                path.lineTo(cornerPoints[0], cornerPoints[1]);
            }
            cornerPaths[index].applyToPath(cornerMatrices[index], path);
            if (shapeCache != null) {
                ShapePath cornerShape = cornerPaths[index];
                Matrix matrix = cornerMatrices[index];
                ShapeCache shape = (ShapeCache) shapeCache.cache;
                shape.snapshotValid.set(index, false);
                ShapeSnapshot[] shapeSnapshotArr = shape.cornerSnapshots;
                cornerShape.turnTo(cornerShape.endAngle);
                // The snapshot copies the matrix and the operation list, though not the operations
                // themselves, so later calls reusing these scratch objects leave the cached matrix
                // and list unchanged.
                Matrix matrixCopy = new Matrix(matrix);
                ArrayList operations = new ArrayList<>(cornerShape.operations);
                shapeSnapshotArr[index] = new ShapePathSnapshot(operations, matrixCopy);
            }
            next = index + 1;
            // Wraps 3 to 0, so the last edge runs from the top-left corner back to the top-right
            // one.
            int following = next % 4;
            ShapePath endShape = cornerPaths[index];
            cornerPoints[0] = endShape.endX;
            cornerPoints[1] = endShape.endY;
            cornerMatrices[index].mapPoints(cornerPoints);
            ShapePath followingShape = cornerPaths[following];
            float[] edgePoints = this.edgePoints;
            edgePoints[0] = followingShape.startX;
            edgePoints[1] = followingShape.startY;
            cornerMatrices[following].mapPoints(edgePoints);
            // The edge length is the gap between this corner's end and the next corner's start,
            // less 0.001 and never negative; for example, an end at (100, 10) and a next start at
            // (100, 40) give 29.999.
            float edgeLength = Math.max((float) Math.hypot(cornerPoints[0] - edgePoints[0], cornerPoints[1] - edgePoints[1]) - 0.001f, 0.0f);
            ShapePath currentShape = cornerPaths[index];
            cornerPoints[0] = currentShape.endX;
            cornerPoints[1] = currentShape.endY;
            cornerMatrices[index].mapPoints(cornerPoints);
            if (index == 1 || index == 3) {
                Math.abs(bounds.centerX() - cornerPoints[0]);
            } else {
                Math.abs(bounds.centerY() - cornerPoints[1]);
            }
            ShapePath edgeShape = this.edgeShape;
            edgeShape.reset(0.0f, 270.0f, 0.0f);
            edgeShape.lineTo(edgeLength, 0.0f);
            Path cornerPath = this.cornerPath;
            cornerPath.reset();
            edgeShape.applyToPath(edgeMatrices[index], cornerPath);
            // isCornerIntersecting replaces its argument with the intersection, and the second
            // test runs only when the first returns false, on what the first left behind. An edge
            // that overlaps a corner goes into edgePath as its own subpath instead of continuing
            // the outline.
            if (this.edgeIntersectionEnabled && (isCornerIntersecting(cornerPath, index) || isCornerIntersecting(cornerPath, following))) {
                cornerPath.op(cornerPath, clipPath, Path.Op.DIFFERENCE);
                cornerPoints[0] = edgeShape.startX;
                cornerPoints[1] = edgeShape.startY;
                edgeMatrices[index].mapPoints(cornerPoints);
                edgePath.moveTo(cornerPoints[0], cornerPoints[1]);
                edgeShape.applyToPath(edgeMatrices[index], edgePath);
            } else {
                edgeShape.applyToPath(edgeMatrices[index], path);
            }
            if (shapeCache != null) {
                Matrix matrix = edgeMatrices[index];
                ShapeCache shape = (ShapeCache) shapeCache.cache;
                // Edge snapshots are tracked after the four corner slots.
                shape.snapshotValid.set(index + 4, false);
                ShapeSnapshot[] shapeSnapshotArr = shape.edgeSnapshots;
                edgeShape.turnTo(edgeShape.endAngle);
                Matrix matrixCopy = new Matrix(matrix);
                ArrayList operations = new ArrayList<>(edgeShape.operations);
                shapeSnapshotArr[index] = new ShapePathSnapshot(operations, matrixCopy);
            }
        }
        // Edges kept apart in edgePath are merged into the outline by a union; when no edge
        // overlapped, edgePath is empty and the path is left as built.
        path.close();
        edgePath.close();
        if (!edgePath.isEmpty()) {
            path.op(edgePath, Path.Op.UNION);
        }
    }

    /**
     * Tests whether a path overlaps the placed path of corner index. It intersects the two in
     * place, leaving the overlap in path, and returns true exactly when the overlap's bounds have
     * positive width and height.
     */
    public final boolean isCornerIntersecting(Path path, int index) {
        Path intersection = this.intersectionPath;
        intersection.reset();
        this.cornerPaths[index].applyToPath(this.cornerMatrices[index], intersection);
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        intersection.computeBounds(rectF, true);
        path.op(intersection, Path.Op.INTERSECT);
        path.computeBounds(rectF, true);
        if (!rectF.isEmpty() || (rectF.width() > 1.0f && rectF.height() > 1.0f)) {
            return true;
        }
        return false;
    }
}
