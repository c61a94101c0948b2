// Stand-in for the bubble pop-up library (not served here): where a bubble stands beside its anchor.
package com.norravo.bubbleview;

public class RelativePos {
    public static final int CENTER = 0, BEFORE = 1, AFTER = 2;
    // horizontal: CENTER over the anchor, BEFORE = to its left, AFTER = to its right;
    // vertical: CENTER beside it, BEFORE = above, AFTER = below
    final int horizontal, vertical;

    public RelativePos(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }
}
