package com.fensalia.miix.ahangmp3.utils;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Adds circle arcs to paths.
 */
public final class ArcPathBuilder {

    private ArcPathBuilder() {
    }

    /**
     * Adds to the path the arc of the circle of this center and radius.
     *
     * @param startAngle  where the arc starts, in degrees, 0 being 3 o'clock
     * @param sweepAngle  the length of the arc, in degrees
     * @param direction   1 to go clockwise, -1 to go counter-clockwise
     * @param forceMoveTo true to start a new contour, false to join the arc to the last point
     */
    public static void buildArc(PointF center, float radius, float startAngle, float sweepAngle,
            int direction, boolean forceMoveTo, Path out) {
        RectF oval = new RectF(center.x - radius, center.y - radius, center.x + radius,
                center.y + radius);
        out.arcTo(oval, startAngle, sweepAngle * direction, forceMoveTo);
    }
}
