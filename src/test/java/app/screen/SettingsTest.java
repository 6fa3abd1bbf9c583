/*
 * Checks that the game saves its settings to the "2048game" preferences on pause, restores them on
 * resume, and restores them again on create, where the stored board size sets both board
 * dimensions.
 */
package app.screen;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import app.game.GameScreen;

public class SettingsTest {
    final Harness h = new Harness();

    @Test
    public void pauseWritesTheSettingsAndResumeAndCreateReadThem() {
        GameScreen.soundEnabled = GameScreen.musicEnabled = true;
        GameScreen.theme = 0;
        GameScreen.bestScore = 99;
        GameScreen.boardSize = 6;
        h.game.pause();
        Preferences stored = Gdx.app.getPreferences("2048game");
        assertTrue(stored.getBoolean("sound"));
        assertTrue(stored.getBoolean("music"));
        assertEquals(0, stored.getInteger("theme"));
        assertEquals(99, stored.getInteger("best"));
        assertEquals(6, stored.getInteger("board"));

        // Every field changes after saving, so each value checked next can only have come back
        // from the stored preferences.
        GameScreen.soundEnabled = GameScreen.musicEnabled = false;
        GameScreen.theme = 1;
        GameScreen.bestScore = 0;
        GameScreen.boardSize = 4;
        h.game.resume();
        assertTrue(GameScreen.soundEnabled && GameScreen.musicEnabled);
        assertEquals(0, GameScreen.theme);
        assertEquals(99, GameScreen.bestScore);
        assertEquals(6, GameScreen.boardSize);

        // create runs on a fresh GameScreen with a null argument and must read theme and board
        // from storage again; a stored board of 6 gives a 6 by 6 grid.
        GameScreen.theme = 1;
        GameScreen.boardSize = 4;
        new GameScreen(null).create();
        assertEquals(0, GameScreen.theme);
        assertEquals(6, GameScreen.boardColumns);
        assertEquals(6, GameScreen.boardRows);
    }
}
