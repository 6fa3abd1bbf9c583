package game.ui;

public class SwipeDirection {
    // Returns the dominant swipe direction, or null when the dominant distance is below minSwipeDistance.
    public static String detectSwipe(final float x1, final float y1, final float x2, final float y2, final float minSwipeDistance) {
        // The opposite differences are negatives of each other, so only a positive one can ever be
        // the largest.
        final float backDistance = x1 - x2;
        final float forDistance = x2 - x1;
        final float upDistance = y1 - y2;
        final float downDistance = y2 - y1;


        // Strict comparisons mean an exact diagonal, such as (0,0) to (20,20), matches no branch
        // and returns null.
        if (backDistance > forDistance && backDistance > upDistance && backDistance > downDistance && backDistance >= minSwipeDistance) {
            return "back";
        }
        // Example: (0,0) to (30,10) gives forDistance = 30, the largest, so the result is "for" if
        // 30 >= minSwipeDistance.
        if (forDistance > backDistance && forDistance > upDistance && forDistance > downDistance && forDistance >= minSwipeDistance) {
            return "for";
        }
        if (upDistance > backDistance && upDistance > forDistance && upDistance > downDistance && upDistance >= minSwipeDistance) {
            return "up";
        }
        if (downDistance > backDistance && downDistance > forDistance && downDistance > upDistance && downDistance >= minSwipeDistance) {
            return "down";
        }

        return null;
    }
}
