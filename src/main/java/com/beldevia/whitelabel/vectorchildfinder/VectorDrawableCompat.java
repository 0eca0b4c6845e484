/*
 * Reads a vector drawable's XML once, in the constructor, and turns each path element into an
 * Android Path that already carries every enclosing group's transform, in viewport units. The
 * paths go into a flat list in document order, which draw() paints, and into one list per named
 * group, which findGroupChildren() hands out. The lists hold the same VFullPath objects that
 * draw() reads, so a colour set through a returned path shows on the next draw, and setFillColor
 * asks for that redraw. draw() only has to scale the viewport to the bounds.
 */
package com.beldevia.whitelabel.vectorchildfinder;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A vector drawable read from its XML resource whose paths can be recoloured one by one. Group
 * transforms are applied to the paths when read; clip paths, gradients and tint are not drawn.
 */
public class VectorDrawableCompat extends Drawable {

    /**
     * The attributes read from every tag. The static block sorts them, and index() relies on that
     * order to find where each value sits in the TypedArray.
     */
    private static final int[] ATTRS = {android.R.attr.name, android.R.attr.width, android.R.attr.height,
            android.R.attr.viewportWidth, android.R.attr.viewportHeight, android.R.attr.pivotX,
            android.R.attr.pivotY, android.R.attr.rotation, android.R.attr.scaleX, android.R.attr.scaleY,
            android.R.attr.translateX, android.R.attr.translateY, android.R.attr.pathData,
            android.R.attr.fillColor, android.R.attr.fillAlpha, android.R.attr.fillType,
            android.R.attr.strokeColor, android.R.attr.strokeAlpha, android.R.attr.strokeWidth};

    static {
        // obtainStyledAttributes wants the ids in ascending order.
        Arrays.sort(ATTRS);
    }

    /**
     * One drawable path and its paint settings. The outer constructor writes the fields directly
     * after parsing; mOwner is kept only to ask for a redraw.
     */
    public static class VFullPath {
        private final VectorDrawableCompat mOwner;
        private final Path mPath;
        /**
         * ARGB colours. A colour with alpha 0, the default when the attribute is absent, is
         * skipped when drawing, so such a path gets no fill or no stroke.
         */
        private int mFillColor;
        private float mFillAlpha;
        private int mStrokeColor;
        private float mStrokeAlpha;
        private float mStrokeWidth;

        VFullPath(VectorDrawableCompat owner, Path path) {
            mOwner = owner;
            mPath = path;
        }

        /**
         * The new colour's alpha is still multiplied by fillAlpha and the drawable alpha when
         * drawn, and a fully transparent colour hides the fill.
         */
        public void setFillColor(int fillColor) {
            mFillColor = fillColor;
            mOwner.invalidateSelf();
        }
    }

    /**
     * Document order, which is also paint order: later paths cover earlier ones.
     */
    private final List<VFullPath> mPaths = new ArrayList<>();
    /**
     * A later group with the same name replaces the earlier one here, though the earlier group's
     * paths still draw.
     */
    private final Map<String, List<VFullPath>> mGroups = new HashMap<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel size from the width and height dimensions, truncated to int. The viewport size falls
     * back to these numbers when its attributes are missing.
     */
    private int mWidth;
    private int mHeight;
    private float mViewportWidth;
    private float mViewportHeight;
    /**
     * The drawable alpha, 0 to 255, applied on top of each path's own alpha.
     */
    private int mAlpha = 255;

    public VectorDrawableCompat(Context context, int resId) {
        // try-with-resources closes the parser even when parsing fails.
        try (XmlResourceParser parser = context.getResources().getXml(resId)) {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            // One entry per open group: its full matrix and, when named, the list of its paths.
            List<Matrix> matrices = new ArrayList<>();
            // An unnamed group pushes null, so this list stays in step with matrices and each end
            // tag pops the matching entry.
            List<List<VFullPath>> groups = new ArrayList<>();
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                // This check comes before the START_TAG filter below, which would otherwise skip
                // end tags.
                if (type == XmlPullParser.END_TAG && "group".equals(parser.getName())) {
                    matrices.remove(matrices.size() - 1);
                    groups.remove(groups.size() - 1);
                }
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                // The full matrix of the innermost open group, or null for a path at top level.
                Matrix parent = matrices.isEmpty() ? null : matrices.get(matrices.size() - 1);
                // Every start tag is read with the same attribute list. Attributes a tag lacks
                // come back as the defaults passed to each getter below.
                TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
                switch (parser.getName()) {
                    case "vector":
                        mWidth = (int) a.getDimension(index(android.R.attr.width), 0);
                        mHeight = (int) a.getDimension(index(android.R.attr.height), 0);
                        mViewportWidth = a.getFloat(index(android.R.attr.viewportWidth), mWidth);
                        mViewportHeight = a.getFloat(index(android.R.attr.viewportHeight), mHeight);
                        break;
                    case "group":
                        float pivotX = a.getFloat(index(android.R.attr.pivotX), 0);
                        float pivotY = a.getFloat(index(android.R.attr.pivotY), 0);
                        Matrix matrix = new Matrix();
                        // The group's transform is built as a move to the pivot, then scale, then
                        // rotation, then a move back plus translation. Example: pivot (12, 12) and
                        // rotation 90 take the point (24, 12) to (12, 0), then to (0, 12), then to
                        // (12, 24).
                        matrix.postTranslate(-pivotX, -pivotY);
                        matrix.postScale(a.getFloat(index(android.R.attr.scaleX), 1), a.getFloat(index(android.R.attr.scaleY), 1));
                        matrix.postRotate(a.getFloat(index(android.R.attr.rotation), 0));
                        matrix.postTranslate(a.getFloat(index(android.R.attr.translateX), 0) + pivotX,
                                a.getFloat(index(android.R.attr.translateY), 0) + pivotY);
                        if (parent != null) {
                            // The group's own transform comes first, then the parent's full
                            // matrix. The stored matrix thus maps this group's coordinates
                            // straight to viewport coordinates, and nested groups compose every
                            // ancestor.
                            matrix.postConcat(parent);
                        }
                        matrices.add(matrix);
                        String name = a.getString(index(android.R.attr.name));
                        List<VFullPath> group = name == null ? null : new ArrayList<>();
                        if (name != null) {
                            mGroups.put(name, group);
                        }
                        groups.add(group);
                        break;
                    case "path":
                        // The path is moved into viewport coordinates now, so draw() needs no
                        // group matrices. Missing path data gives an empty path.
                        Path path = parsePathData(a.getString(index(android.R.attr.pathData)));
                        if (parent != null) {
                            path.transform(parent);
                        }
                        // 1 is the evenOdd value of the fillType attribute; anything else keeps
                        // the default non-zero rule.
                        if (a.getInt(index(android.R.attr.fillType), 0) == 1) {
                            path.setFillType(Path.FillType.EVEN_ODD);
                        }
                        VFullPath vPath = new VFullPath(this, path);
                        vPath.mFillColor = a.getColor(index(android.R.attr.fillColor), Color.TRANSPARENT);
                        vPath.mFillAlpha = a.getFloat(index(android.R.attr.fillAlpha), 1);
                        vPath.mStrokeColor = a.getColor(index(android.R.attr.strokeColor), Color.TRANSPARENT);
                        vPath.mStrokeAlpha = a.getFloat(index(android.R.attr.strokeAlpha), 1);
                        vPath.mStrokeWidth = a.getFloat(index(android.R.attr.strokeWidth), 0);
                        mPaths.add(vPath);
                        // The path joins every open named group, not just the innermost one. This
                        // is why an outer group's list also holds the paths of its nested groups.
                        for (List<VFullPath> list : groups) {
                            if (list != null) {
                                list.add(vPath);
                            }
                        }
                        break;
                }
                // Each start tag gets its own TypedArray, so each is recycled before the next tag.
                a.recycle();
            }
        } catch (XmlPullParserException | IOException e) {
            // Parse and read errors become an unchecked NotFoundException that names the resource
            // id.
            throw new Resources.NotFoundException("Bad vector drawable " + resId + ": " + e);
        }
    }

    /**
     * The position in the sorted array is also the position in the TypedArray, because
     * obtainStyledAttributes returns values in the order of the ids passed. An id not in ATTRS
     * gives a negative result.
     */
    private static int index(int attr) {
        return Arrays.binarySearch(ATTRS, attr);
    }

    /**
     * Every path inside the named group, nested groups included; null when there is no such group.
     */
    List<VFullPath> findGroupChildren(String groupName) {
        return mGroups.get(groupName);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Nothing is drawn for a zero or negative viewport or for empty bounds. This also keeps
        // the scale below from dividing by zero.
        if (mViewportWidth <= 0 || mViewportHeight <= 0 || bounds.isEmpty()) {
            return;
        }
        int save = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        // Each axis is scaled on its own, so the aspect ratio follows the bounds. Example: a 24x24
        // viewport in 96x48 bounds scales x by 4 and y by 2.
        canvas.scale(bounds.width() / mViewportWidth, bounds.height() / mViewportHeight);
        for (VFullPath p : mPaths) {
            // The fill is drawn first so the stroke lies on top of it. A stroke is drawn only for
            // a positive width.
            drawPath(canvas, p.mPath, Paint.Style.FILL, p.mFillColor, p.mFillAlpha, 0);
            if (p.mStrokeWidth > 0) {
                drawPath(canvas, p.mPath, Paint.Style.STROKE, p.mStrokeColor, p.mStrokeAlpha, p.mStrokeWidth);
            }
        }
        canvas.restoreToCount(save);
    }

    private void drawPath(Canvas canvas, Path path, Paint.Style style, int color, float alpha, float width) {
        if (Color.alpha(color) == 0) {
            return;
        }
        mPaint.setStyle(style);
        // The width is in viewport units, since the canvas is already scaled: width 2 at scale 4
        // gives an 8 px line.
        mPaint.setStrokeWidth(width);
        mPaint.setColor(color);
        // setAlpha replaces the alpha that setColor just set, with the three alphas multiplied
        // together. Example: colour alpha 255, path alpha 0.5 and drawable alpha 128 give
        // round(255 * 0.5 * 128 / 255) = 64.
        mPaint.setAlpha(Math.round(Color.alpha(color) * alpha * mAlpha / 255f));
        canvas.drawPath(path, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent, since any path colour or the drawable alpha may be transparent.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Builds a Path from SVG path data: M L H V C S Q T A Z, absolute (upper case) and relative.
     */
    static Path parsePathData(String data) {
        Path path = new Path();
        if (data == null) {
            return path;
        }
        PathReader in = new PathReader(data);
        // Arguments of one command; seven is the most any command takes, for the arc.
        float[] n = new float[7];
        // Current point, start of the subpath, last control point
        float x = 0, y = 0, startX = 0, startY = 0, ctrlX = 0, ctrlY = 0;
        char cmd = 0, last = 0;
        while (in.skipSeparators()) {
            char c = data.charAt(in.pos);
            // A letter sets the command. Numbers with no letter before them repeat the previous
            // command.
            if (Character.isLetter(c)) {
                cmd = c;
                in.pos++;
            } else if (cmd == 'M' || cmd == 'm') {
                // Pairs after a moveto are linetos.
                cmd = cmd == 'M' ? 'L' : 'l';
            } else if (cmd == 0 || cmd == 'Z' || cmd == 'z') {
                // Numbers with no command before them, or after a close, end parsing, and the path
                // read so far is returned.
                break;
            }
            char up = Character.toUpperCase(cmd);
            // A close puts the current point back at the start of the subpath. Setting last to Z
            // stops a following S or T from reflecting an old control point.
            if (up == 'Z') {
                path.close();
                x = startX;
                y = startY;
                last = up;
                continue;
            }
            // The number of arguments each command takes.
            int count = "HV".indexOf(up) >= 0 ? 1 : "MLT".indexOf(up) >= 0 ? 2 : "SQ".indexOf(up) >= 0 ? 4
                    : up == 'C' ? 6 : up == 'A' ? 7 : -1;
            if (count < 0) {
                // An unknown command letter ends parsing, and the path read so far is returned.
                break;
            }
            for (int i = 0; i < count; i++) {
                // The two arc flags may be written without separators.
                n[i] = up == 'A' && (i == 3 || i == 4) ? in.flag() : in.number();
            }
            // Relative commands are offset from the current point and absolute ones from zero.
            // Example: at (10, 10), "l5 0" draws a line to (15, 10).
            float ox = cmd == up ? 0 : x, oy = cmd == up ? 0 : y;
            switch (up) {
                case 'M':
                    // The start of the subpath is kept for a later close.
                    path.moveTo(x = startX = ox + n[0], y = startY = oy + n[1]);
                    break;
                case 'L':
                    path.lineTo(x = ox + n[0], y = oy + n[1]);
                    break;
                case 'H':
                    path.lineTo(x = ox + n[0], y);
                    break;
                case 'V':
                    path.lineTo(x, y = oy + n[0]);
                    break;
                case 'C':
                    // The second control point is kept, because a following S reflects it.
                    path.cubicTo(ox + n[0], oy + n[1], ctrlX = ox + n[2], ctrlY = oy + n[3], x = ox + n[4], y = oy + n[5]);
                    break;
                case 'S':
                    // S reflects the previous control point only after C or S; otherwise the first
                    // control point is the current point. Example: control (8, 4) and current
                    // point (10, 10) give (12, 16).
                    boolean cubic = last == 'C' || last == 'S';
                    path.cubicTo(cubic ? 2 * x - ctrlX : x, cubic ? 2 * y - ctrlY : y,
                            ctrlX = ox + n[0], ctrlY = oy + n[1], x = ox + n[2], y = oy + n[3]);
                    break;
                case 'Q':
                    path.quadTo(ctrlX = ox + n[0], ctrlY = oy + n[1], x = ox + n[2], y = oy + n[3]);
                    break;
                case 'T':
                    boolean quad = last == 'Q' || last == 'T';
                    // T reflects the previous control point the same way, after Q or T. The result
                    // is stored too, so a chain of T commands keeps reflecting.
                    path.quadTo(ctrlX = quad ? 2 * x - ctrlX : x, ctrlY = quad ? 2 * y - ctrlY : y,
                            x = ox + n[0], y = oy + n[1]);
                    break;
                default:
                    // Java evaluates the arguments left to right, so the x and y passed as the
                    // start still hold the old current point when the later arguments assign the
                    // end point.
                    arcTo(path, x, y, n[0], n[1], n[2], n[3] != 0, n[4] != 0, x = ox + n[5], y = oy + n[6]);
                    break;
            }
            last = up;
        }
        return path;
    }

    /**
     * An elliptical arc from (x0, y0) to (x, y) as SVG defines it, drawn in short line segments.
     */
    private static void arcTo(Path path, float x0, float y0, float rx, float ry, float angle,
                              boolean largeArc, boolean sweep, float x, float y) {
        rx = Math.abs(rx);
        ry = Math.abs(ry);
        // Following SVG, a zero radius or an arc that ends where it starts becomes a straight
        // line.
        if (rx == 0 || ry == 0 || (x0 == x && y0 == y)) {
            path.lineTo(x, y);
            return;
        }
        double phi = Math.toRadians(angle), cos = Math.cos(phi), sin = Math.sin(phi);
        double dx = (x0 - x) / 2.0, dy = (y0 - y) / 2.0;
        // Half the chord, turned into the ellipse's unrotated frame.
        double x1 = cos * dx + sin * dy, y1 = -sin * dx + cos * dy;
        double scale = x1 * x1 / (rx * rx) + y1 * y1 / (ry * ry);
        // Radii too small to reach the end point are scaled up until they just fit. Example:
        // radius 1 from (0, 0) to (4, 0) gives scale 4, so the radius becomes 2.
        if (scale > 1) {
            rx *= Math.sqrt(scale);
            ry *= Math.sqrt(scale);
        }
        double num = rx * rx * ry * ry - rx * rx * y1 * y1 - ry * ry * x1 * x1;
        double k = (largeArc == sweep ? -1 : 1)
                * Math.sqrt(Math.max(0, num / (rx * rx * y1 * y1 + ry * ry * x1 * x1)));
        double cx1 = k * rx * y1 / ry, cy1 = -k * ry * x1 / rx;
        // The centre, moved back to path coordinates and the chord's midpoint.
        double cx = cos * cx1 - sin * cy1 + (x0 + x) / 2.0, cy = sin * cx1 + cos * cy1 + (y0 + y) / 2.0;
        double t1 = Math.atan2((y1 - cy1) / ry, (x1 - cx1) / rx);
        double dt = Math.atan2((-y1 - cy1) / ry, (-x1 - cx1) / rx) - t1;
        // The sweep flag fixes the direction, so the angle is moved by a full turn when its sign
        // disagrees with the flag.
        if (sweep && dt < 0) {
            dt += 2 * Math.PI;
        } else if (!sweep && dt > 0) {
            dt -= 2 * Math.PI;
        }
        // Segments of at most 5 degrees: a 90 degree arc gives 18, and any arc gives at least 1.
        int steps = Math.max(1, (int) Math.ceil(Math.abs(dt) / Math.toRadians(5)));
        for (int i = 1; i < steps; i++) {
            double t = t1 + dt * i / steps, ex = rx * Math.cos(t), ey = ry * Math.sin(t);
            path.lineTo((float) (cos * ex - sin * ey + cx), (float) (sin * ex + cos * ey + cy));
        }
        // The last segment goes to the exact end point, so rounding in the steps cannot shift
        // where the next command starts.
        path.lineTo(x, y);
    }

    /**
     * A cursor over the path data. The parse loop reads pos directly to look at the next
     * character.
     */
    private static final class PathReader {
        private final String data;
        private int pos;

        PathReader(String data) {
            this.data = data;
        }

        /** Skips blanks and commas; false at the end of the data. */
        boolean skipSeparators() {
            while (pos < data.length() && (Character.isWhitespace(data.charAt(pos)) || data.charAt(pos) == ',')) {
                pos++;
            }
            return pos < data.length();
        }

        /**
         * A flag is a single character, '1' or anything else for 0. Example: in "A5 5 0 1110 10",
         * "11" gives two flags and "10 10" is the end point.
         */
        float flag() {
            skipSeparators();
            return data.charAt(pos++) == '1' ? 1 : 0;
        }

        /** Reads one number: "1.5.5" is 1.5 then .5, "1-2" is 1 then -2. */
        float number() {
            skipSeparators();
            int start = pos;
            boolean dot = false, exp = false;
            // A sign is allowed only at the start or right after the exponent mark.
            if (pos < data.length() && (data.charAt(pos) == '-' || data.charAt(pos) == '+')) {
                pos++;
            }
            for (; pos < data.length(); pos++) {
                char c = data.charAt(pos);
                // A second dot, or a dot after the exponent, ends the number.
                if (c == '.' && !dot && !exp) {
                    dot = true;
                } else if ((c == 'e' || c == 'E') && !exp) {
                    exp = true;
                    if (pos + 1 < data.length() && (data.charAt(pos + 1) == '-' || data.charAt(pos + 1) == '+')) {
                        pos++;
                    }
                } else if (c < '0' || c > '9') {
                    break;
                }
            }
            return Float.parseFloat(data.substring(start, pos));
        }
    }
}
