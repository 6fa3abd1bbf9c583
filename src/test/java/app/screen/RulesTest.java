/*
 * Checks three rules: how a drag maps to a direction, when a board ends the game, and how a tile's
 * value, text, font and colour follow its level. The board test sets the board size before
 * building the screen, then swaps in grids by reflection.
 */
package app.screen;

import static game.ui.SwipeDirection.detectSwipe;
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.game.GameScreen;
import game.ui.NumberTile;
import game.ui.WidgetFactory;

public class RulesTest {
    @Test
    public void swipeTakesTheLongestAxisPastTheMinimum() {
        // The drag (30, 10) is longer along x, so x decides: positive x gives "for" and negative y
        // gives "up".
        assertEquals("for", detectSwipe(0, 0, 30, 10, 20));
        assertEquals("back", detectSwipe(0, 0, -30, 10, 20));
        assertEquals("up", detectSwipe(0, 0, 10, -30, 20));
        assertEquals("down", detectSwipe(0, 0, 10, 30, 20));
        // A length equal to the minimum counts, one less gives null, and a tie between the axes
        // gives null.
        assertEquals("for", detectSwipe(0, 0, 20, 0, 20));
        assertNull(detectSwipe(0, 0, 19, 0, 20));
        assertNull(detectSwipe(0, 0, 30, 30, 20));
    }

    @Test
    public void gameIsOverOnlyOnAFullBoardWithNoEqualNeighbours() throws Exception {
        Harness h = new Harness();
        GameScreen.boardRows = GameScreen.boardColumns = 2;
        PlayScreen play = new PlayScreen(GameScreen.overlayStage, h.game.assets);
        Field grid = PlayScreen.class.getDeclaredField("grid");
        grid.setAccessible(true);
        // No cell is empty and no equal pair sits side by side or one above the other, so no move
        // is left.
        grid.set(play, new int[][] {{1, 2}, {2, 1}});
        assertTrue(play.isGameOver());
        grid.set(play, new int[][] {{1, 2}, {2, 0}});
        assertFalse(play.isGameOver());
        // The 3s sit side by side, and the 2s in the right column sit one above the other, so each
        // grid still has a merge.
        grid.set(play, new int[][] {{1, 2}, {3, 3}});
        assertFalse(play.isGameOver());
        grid.set(play, new int[][] {{1, 2}, {3, 2}});
        assertFalse(play.isGameOver());
    }

    @Test
    public void tileValueColourAndFontFollowItsLevel() {
        Harness h = new Harness();
        NumberTile tile = new NumberTile(new Group(), WidgetFactory.loadTexture("two/white.png", h.game.assets), Color.WHITE,
                0, 0, 3, 0, 0, 100, 1, GameScreen.tileFontLarge);
        int[] levels = {4, 5, 7, 10, 16};
        BitmapFont[] fonts = {GameScreen.tileFontMedium, GameScreen.tileFontMedium, GameScreen.tileFontSmall, GameScreen.tileFontTiny, GameScreen.tileFontTiny};
        for (int i = 0; i < levels.length; i++) {
            // Level 10, for example, gives 1024, shown as "1024" in the tiny font; level 16 takes
            // the highlight colour.
            tile.level = levels[i];
            tile.updateValue();
            assertEquals(1 << levels[i], tile.value);
            assertEquals("" + (1 << levels[i]), tile.label.getActor().getText().toString());
            assertSame(fonts[i], tile.label.getActor().getStyle().font);
            assertEquals(levels[i] < 16 ? GameScreen.tileColors[levels[i]] : GameScreen.highlightColor, tile.getColor());
        }
    }
}
