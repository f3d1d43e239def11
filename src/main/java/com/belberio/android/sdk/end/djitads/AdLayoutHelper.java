package com.belberio.android.sdk.end.djitads;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Places overlay views in a corner of a FrameLayout from two-letter corner codes.
 */
class AdLayoutHelper {

    /**
     * Applies layout gravity to a layout from a corner identifier. Corner id is a letter, combined
     * with a second letter that can be B/T, for bottom / top, or L/R, for left / right.
     * <br>
     * For example, an id might be LB, for left-bottom, or RT, for right-top. The gravity is
     * calculated from these letters.
     * <p>
     * If the corner ID is invalid, the gravity is applied from the provided {@code defaultGravity}
     * parameter.
     *
     * @param params         The layout params to which the gravity will be applied.
     * @param firstId        The first identifier. This must be "L" or "R".
     * @param secondId       The second identifier. This must be "T" or "B".
     * @param defaultGravity The default corner (0: left-top, 1: right-top, 2: left-bottom,
     *                       3: right-bottom) to use if the identifiers are invalid.
     * @param margin         The margin to apply to the view.
     */
    static void applyGravity(FrameLayout.LayoutParams params, String firstId, String secondId,
                             int defaultGravity, int margin) {
        // The null checks are already covered by TextUtils.isEmpty, which treats null as empty.
        if (firstId == null || secondId == null || TextUtils.isEmpty(firstId) ||
                TextUtils
                        .isEmpty(secondId)) {
            // No margin is set on either default path, unlike the explicit corners.
            params.gravity = toGravity(defaultGravity);

        } else if (firstId.equalsIgnoreCase("L") && secondId.equalsIgnoreCase("T")) {
            // left-top
            params.gravity = toGravity(0);
            params.topMargin = margin;

        } else if (firstId.equalsIgnoreCase("L") && secondId.equalsIgnoreCase("B")) {
            // left-bottom
            params.gravity = toGravity(2);
            params.bottomMargin = margin;

        } else if (firstId.equalsIgnoreCase("R") && secondId.equalsIgnoreCase("T")) {
            // right-top
            params.gravity = toGravity(1);
            params.topMargin = margin;

        } else if (firstId.equalsIgnoreCase("R") && secondId.equalsIgnoreCase("B")) {
            // right-bottom
            params.gravity = toGravity(3);
            params.bottomMargin = margin;

        } else {
            params.gravity = toGravity(defaultGravity);
        }
    }

    @SuppressLint("RtlHardcoded")
    private static int toGravity(int gravity) {
        final int startGravity;
        switch (gravity) {
            case 0:
                startGravity = Gravity.TOP | Gravity.START;
                break;
            case 1:
                startGravity = Gravity.TOP | Gravity.END;
                break;
            case 3:
                startGravity = Gravity.BOTTOM | Gravity.END;
                break;
            default:
                // left-bottom for any other corner
                startGravity = Gravity.BOTTOM | Gravity.START;
                break;
        }
        return startGravity;
    }

    @SuppressLint("RtlHardcoded")
    static void mirrorGravity(FrameLayout.LayoutParams src, FrameLayout.LayoutParams dst) {
        final int srcGravity = src.gravity;

        // START includes the LEFT bits, so a left check on its own would also match START.
        if ((srcGravity & Gravity.LEFT) == Gravity.LEFT || (srcGravity & Gravity.START) ==
                Gravity.START) {
            dst.gravity = Gravity.END;
        } else if ((srcGravity & Gravity.RIGHT) == Gravity.RIGHT || (srcGravity &
                Gravity.END) == Gravity.END) {
            dst.gravity = Gravity.START;
        }

        if ((srcGravity & Gravity.TOP) == Gravity.TOP) {
            dst.gravity |= Gravity.TOP;
        } else {
            dst.gravity |= Gravity.BOTTOM;
        }
    }
}
