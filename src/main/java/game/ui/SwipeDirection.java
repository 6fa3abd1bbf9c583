package game.ui;

public class SwipeDirection {
    // Returns the dominant swipe direction, or null when the dominant distance is below minSwipeDistance.
    public static String detectSwipe(final float x1, final float y1, final float x2, final float y2, final float minSwipeDistance) {
        // The opposite differences are negatives of each other, so only a positive one can ever be
        // the largest.
        final float x3 = x1 - x2;
        final float x4 = x2 - x1;
        final float y3 = y1 - y2;
        final float y4 = y2 - y1;


        // Strict comparisons mean an exact diagonal, such as (0,0) to (20,20), matches no branch
        // and returns null.
        if (x3 > x4 && x3 > y3 && x3 > y4 && x3 >= minSwipeDistance) {
            return "back";
        }
        // Example: (0,0) to (30,10) gives x4 = 30, the largest, so the result is "for" if 30 >=
        // minSwipeDistance.
        if (x4 > x3 && x4 > y3 && x4 > y4 && x4 >= minSwipeDistance) {
            return "for";
        }
        if (y3 > x3 && y3 > x4 && y3 > y4 && y3 >= minSwipeDistance) {
            return "up";
        }
        if (y4 > x3 && y4 > x4 && y4 > y3 && y4 >= minSwipeDistance) {
            return "down";
        }

        return null;
    }
}
