/*
 * Plays scripted games through Harness to test board moves, scoring, the timer, the quit dialog
 * and the game-over buttons. GameScreen.random is replaced so each nextInt call takes the next
 * value from a queue. Tile spawns are then decided by the test: every spawn takes a cell index
 * (row * size + column) and a level index, where 0 gives a 2 and 1 gives a 4.
 */
package app.screen;

import static org.junit.Assert.*;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Random;

import org.junit.Test;

import com.badlogic.gdx.Input;

import app.game.GameScreen;

public class PlayJobsTest {
    final Harness h = new Harness();
    final Deque<Integer> script = new ArrayDeque<>();
    PlayScreen play;

    /** Queues spawns as pairs of cell index and level - 1, which the game draws from its random. */
    void queue(int... spawns) {
        for (int spawn : spawns) script.add(spawn);
    }

    void start(int size, int cell) throws Exception {
        h.menu();
        GameScreen.boardSize = GameScreen.boardColumns = GameScreen.boardRows = size;
        // Ignores the bound and returns queued values in order. An empty queue makes remove throw,
        // so every spawn needs its pair queued first.
        GameScreen.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return script.remove();
            }
        };
        // This pair feeds the first tile, spawned when the board opens.
        queue(cell, 0);
        h.tap(h.find("start"));
        play = h.until(PlayScreen.class);
    }

    void assertTile(int row, int col, int value) {
        assertEquals(value, play.tileAt(row, col).value);
    }

    @Test
    public void swipesSlideAndMergeTiles() throws Exception {
        start(4, 0);
        queue(1, 0);
        play.spawnTile();
        // Feeds the tile spawned after the swipe. Left merges 2 and 2 into a 4 at (0, 0) for a
        // score of 4, and then a 4 spawns at cell 3.
        queue(3, 1);
        h.swipe(-100, 0);
        assertTile(0, 0, 4);
        assertNull(play.tileAt(0, 1));
        assertTile(0, 3, 4);
        assertEquals("4", h.valueUnder("Score"));
        // Right merges the two 4s into an 8 at (0, 3), making 12. Cell 12 gets a 2, and the next
        // spawnTile uses cell 4.
        queue(12, 0, 4, 0);
        h.swipe(100, 0);
        assertTile(0, 3, 8);
        assertNull(play.tileAt(0, 2));
        assertEquals("12", h.valueUnder("Score"));
        play.spawnTile();
        queue(0, 1);
        // Down merges the 2s at (1, 0) and (3, 0) into a 4 at (3, 0), making 16. Up then merges
        // the 4s into an 8 at (0, 0), making 24.
        h.swipe(0, 100);
        assertTile(3, 0, 4);
        assertTile(3, 3, 8);
        assertNull(play.tileAt(2, 0));
        assertEquals("16", h.valueUnder("Score"));
        queue(15, 0);
        h.swipe(0, -100);
        assertTile(0, 0, 8);
        assertTile(0, 3, 8);
        assertTile(3, 3, 2);
        assertEquals(3, h.tiles().size());
        assertEquals("24", h.valueUnder("Score"));
        assertEquals("24", h.valueUnder("Best"));
        assertEquals(24, GameScreen.bestScore);
    }

    @Test
    public void timerCountsMinutesAndSeconds() throws Exception {
        start(4, 0);
        GameScreen.elapsedSeconds = 0;
        // the delay ends on one act and the tick runs on the next
        for (int second = 0; second < 65; second++) {
            h.stage.act(1);
            h.stage.act(0);
        }
        assertEquals("01:05", h.valueUnder("Time"));
    }

    @Test
    public void quitDialogClosesOnNoAndLeavesOnYes() throws Exception {
        start(4, 0);
        h.tap(h.find("exit"));
        h.tap(h.find("no"));
        assertNull(h.find("no"));
        queue(5, 0);
        // The tile slides from (0, 0) to (0, 3), so "no" left the board taking swipes.
        h.swipe(100, 0);
        assertTile(0, 3, 2);
        h.key(Input.Keys.BACK);
        h.tap(h.find("yes"));
        h.until(MenuScreen.class);
    }

    /** Fills the rest of a 3 x 3 board as a checkerboard of levels 1 and 2. */
    void lockBoard() {
        GameScreen.maxLevel = 2;
        for (int cell = 1; cell < 9; cell++) {
            // cell % 2 alternates the level index across the rows of three. With cell 0 already at
            // index 0, no two neighbours match and no move is left.
            queue(cell, cell % 2);
            play.spawnTile();
        }
        h.frames(30);
    }

    @Test
    public void lockedBoardEndsTheGameWithReplayAndHome() throws Exception {
        start(3, 0);
        assertNull(h.find("retry"));
        lockBoard();
        // Feeds the first tile of the board that retry creates.
        queue(0, 0);
        h.tap(h.find("retry"));
        assertNotSame(play, h.game.getScreen());
        play = (PlayScreen) h.game.getScreen();
        assertEquals(1, h.tiles().size());
        assertNull(h.find("home"));
        lockBoard();
        h.tap(h.find("home"));
        assertTrue(h.game.getScreen() instanceof MenuScreen);
    }
}
