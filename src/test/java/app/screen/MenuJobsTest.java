/*
 * Tests the loading and menu screens through Harness. They check that the loading percentage
 * climbs to 100 before the menu shows, that the start button makes only one board, that the size
 * and theme buttons cycle and restyle, and that the exit dialog's three answers behave. Each test
 * gets a fresh Harness, and with it cleared preferences.
 */
package app.screen;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.game.GameScreen;

public class MenuJobsTest {
    final Harness h = new Harness();

    @Test
    public void loadingCountsUpToTheMenu() throws Exception {
        LoadingScreen loading = (LoadingScreen) h.game.getScreen();
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < 500 && !(h.game.getScreen() instanceof MenuScreen); i++) {
            h.frames(1);
            // Reads the number by stripping " % " from the label, so the label is expected to hold
            // only a number and that suffix.
            shown.add(Integer.valueOf(loading.percentLabel.getText().toString().replace(" % ", "")));
            Thread.sleep(1);
        }
        // The first reading is below 100, readings never go down, and the last is 100.
        assertTrue(shown.get(0) < 100);
        for (int i = 1; i < shown.size(); i++) assertTrue(shown.get(i) >= shown.get(i - 1));
        assertEquals(100, (int) shown.get(shown.size() - 1));
        assertTrue(h.game.getScreen() instanceof MenuScreen);
    }

    @Test
    public void startOpensTheBoardWithOneTile() throws Exception {
        h.menu();
        // Two taps land in one frame. Only three setInputProcessor calls in total show that the
        // second tap started no second board.
        h.tap(h.find("start"), 2);
        h.until(PlayScreen.class);
        assertEquals(1, h.tiles().size());
        // loading, menu and one board: a second tap during the press sets no second board
        verify(Gdx.input, times(3)).setInputProcessor(any());
    }

    @Test
    public void sizeButtonCyclesAndSizesTheNextBoard() throws Exception {
        h.menu();
        // The size starts at 4, and each tap on the button named after the current size advances
        // 4, 5, 3, 4, 5. The button is renamed to its new size each time.
        for (int size : new int[] {5, 3, 4, 5}) {
            h.tap(h.find("" + GameScreen.boardSize));
            assertEquals(size + " x " + size, Harness.text(h.find("" + size)));
            assertEquals(size, GameScreen.boardSize);
            assertEquals(size, GameScreen.boardColumns);
            assertEquals(size, GameScreen.boardRows);
        }
        h.tap(h.find("start"));
        h.until(PlayScreen.class);
        int cells = 0;
        // The size ends at 5, so a 5 x 5 board shows 25 cells in the empty-tile colour.
        for (Actor actor : h.actors()) if (actor.getColor().equals(GameScreen.emptyTileColor)) cells++;
        assertEquals(25, cells);
    }

    @Test
    public void themeButtonSwitchesNightAndClassic() throws Exception {
        // The theme starts as Night, theme 1. Tapping it switches to theme 0, labelled Classic,
        // and recolours the menu frame and the first main-group child.
        MenuScreen menu = h.menu();
        Color night = GameScreen.frameColor;
        h.tap(h.find("night"));
        assertEquals(0, GameScreen.theme);
        assertEquals("Classic", Harness.text(h.find("classic")));
        assertNotEquals(night, GameScreen.frameColor);
        assertEquals(GameScreen.frameColor, menu.menuGroup.getChildren().first().getColor());
        assertEquals(GameScreen.tileColors[2], menu.mainGroup.getChildren().first().getColor());
        h.tap(h.find("classic"));
        assertEquals(1, GameScreen.theme);
        assertEquals("Night", Harness.text(h.find("night")));
        assertEquals(night, GameScreen.frameColor);
        assertEquals(GameScreen.frameColor, menu.menuGroup.getChildren().first().getColor());
        assertEquals(GameScreen.tileColors[1], menu.mainGroup.getChildren().first().getColor());
    }

    @Test
    public void exitDialogAnswersNoRateAndYes() throws Exception {
        MenuScreen menu = h.menu();
        System.setProperty("store.url", "http://localhost/store");
        h.tap(h.find("exit"));
        h.tap(h.find("no"));
        assertNull(menu.dialogGroup);
        // Tapping the size button after "no" proves the menu takes input again once the dialog is
        // gone.
        h.tap(h.find("4"));
        assertEquals(5, GameScreen.boardSize);
        // BACK and ESCAPE both reopen the dialog. "rate" opens the URI held in the store.url
        // system property and closes the dialog.
        h.key(Input.Keys.BACK);
        h.tap(h.find("rate"));
        verify(Gdx.net).openURI("http://localhost/store");
        assertNull(menu.dialogGroup);
        h.key(Input.Keys.ESCAPE);
        h.tap(h.find("yes"));
        verify(Gdx.app).exit();
    }
}
