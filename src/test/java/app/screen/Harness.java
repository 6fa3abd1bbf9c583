/*
 * Runs the real game headless for screen tests, with stubbed graphics, input and network, and
 * drives it frame by frame. The constructor builds one shared headless application, replaces the
 * Gdx globals with mocks, clears saved preferences and the best score, and creates the game. Each
 * frame is 1/30 s, so 30 frames make one second. Taps, swipes and keys go to the input processor
 * most recently handed to the mocked Input. The stage used by find, tap and the actor queries is
 * set only by menu(), so a test must call menu() before using them.
 */
package app.screen;

import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.*;

import java.nio.IntBuffer;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.mockito.ArgumentCaptor;
import org.mockito.invocation.InvocationOnMock;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.desktop.DesktopAdHelper;
import app.game.GameScreen;
import game.ui.NumberTile;

/**
 * Runs the real game on libGDX's headless backend, with a mocked GL that compiles every shader;
 * each frame is 1/30 s, and input goes to the processor the current screen registered.
 */
class Harness {
    /**
     * Shared by every Harness in the JVM, so only the first constructor builds the headless
     * application.
     */
    static HeadlessApplication app;
    final GameScreen game = new GameScreen(new DesktopAdHelper());
    Stage stage;

    Harness() {
        if (app == null) {
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            // preferences live below the user's home; these point into target/
            config.preferencesDirectory = Paths.get(System.getProperty("user.home"))
                    .relativize(Paths.get("target/prefs").toAbsolutePath()).toString();
            // exit is called at once so frames come only from the calls to render in frames, not
            // from the application's own loop.
            app = new HeadlessApplication(new ApplicationAdapter() {}, config);
            app.exit();
        }
        // Spied so tests can verify that exit was called.
        Gdx.app = spy(app);
        // stubOnly keeps no call record, so the GL and Graphics mocks can be stubbed but never
        // verified.
        Gdx.gl = Gdx.gl20 = mock(GL20.class, withSettings().stubOnly().defaultAnswer(Harness::gl));
        Gdx.graphics = mock(Graphics.class, withSettings().stubOnly());
        when(Gdx.graphics.getDeltaTime()).thenReturn(1 / 30f);
        when(Gdx.graphics.getWidth()).thenReturn(720);
        when(Gdx.graphics.getHeight()).thenReturn(1280);
        // Left as a full mock because input() verifies setInputProcessor on it.
        Gdx.input = mock(Input.class);
        Gdx.net = mock(Net.class);
        // Stored scores are wiped before create so each test starts from a best score of 0.
        app.getPreferences("2048game").clear();
        GameScreen.bestScore = 0;
        game.create();
    }

    /**
     * Answers every GL call: shader and program handles come back as 1, not 0. A status query for
     * compile or link writes 1 into index 0 of the buffer, so every shader reports success. All
     * other calls get Mockito's default value, such as 0, false or null.
     */
    static Object gl(InvocationOnMock call) throws Throwable {
        String name = call.getMethod().getName();
        if (name.equals("glCreateShader") || name.equals("glCreateProgram")) return 1;
        if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
            int what = call.getArgument(1);
            if (what == GL20.GL_COMPILE_STATUS || what == GL20.GL_LINK_STATUS) ((IntBuffer) call.getArgument(2)).put(0, 1);
        }
        return RETURNS_DEFAULTS.answer(call);
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) game.render();
    }

    /** Renders until the game shows a screen of this type (assets load on a thread of their own), then lets it fade in. */
    <T extends Screen> T until(Class<T> type) throws InterruptedException {
        // Polls for up to 500 frames with a 1 ms sleep each, giving the loading thread time to
        // finish. The assert fails if the screen never appears.
        for (int i = 0; i < 500 && !type.isInstance(game.getScreen()); i++) {
            frames(1);
            Thread.sleep(1);
        }
        assertTrue(type.isInstance(game.getScreen()));
        frames(20);
        return type.cast(game.getScreen());
    }

    MenuScreen menu() throws InterruptedException {
        MenuScreen menu = until(MenuScreen.class);
        stage = menu.stage;
        return menu;
    }

    InputProcessor input() {
        ArgumentCaptor<InputProcessor> processor = ArgumentCaptor.forClass(InputProcessor.class);
        // The last captured value is the processor registered most recently. The verify fails if
        // none was ever set.
        verify(Gdx.input, atLeastOnce()).setInputProcessor(processor.capture());
        return processor.getValue();
    }

    Actor find(String name) {
        return stage.getRoot().findActor(name);
    }

    void tap(Actor button) {
        tap(button, 1);
    }

    /** Taps the button this many times within one frame, then renders 30 frames (one second). */
    void tap(Actor button, int times) {
        // Maps the actor's centre from local to stage to screen coordinates, which is where
        // touchDown expects them.
        Vector2 at = stage.stageToScreenCoordinates(button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2)));
        for (int i = 0; i < times; i++) {
            input().touchDown((int) at.x, (int) at.y, 0, 0);
            input().touchUp((int) at.x, (int) at.y, 0, 0);
        }
        frames(30);
    }

    /** A swipe from the middle of the board, in screen pixels (y grows downwards). */
    void swipe(int dx, int dy) {
        // Starts at (360, 700), near the middle of the stubbed 720 x 1280 screen.
        input().touchDown(360, 700, 0, 0);
        input().touchDragged(360 + dx, 700 + dy, 0);
        input().touchUp(360 + dx, 700 + dy, 0, 0);
        frames(30);
    }

    void key(int keycode) {
        input().keyDown(keycode);
        frames(30);
    }

    /** The text of a button's label. */
    static String text(Actor button) {
        // Assumes the button's user object is a Container holding its Label, and fails with a cast
        // error otherwise.
        return ((Container<Label>) button.getUserObject()).getActor().getText().toString();
    }

    List<Actor> actors() {
        List<Actor> actors = new ArrayList<>();
        // Goes only one level deep: the stage's actors plus the direct children of those that are
        // groups, not grandchildren.
        for (Actor actor : stage.getActors()) {
            actors.add(actor);
            if (actor instanceof Group) actors.addAll(List.of(((Group) actor).getChildren().toArray()));
        }
        return actors;
    }

    List<NumberTile> tiles() {
        List<NumberTile> tiles = new ArrayList<>();
        for (Actor actor : actors()) if (actor instanceof NumberTile) tiles.add((NumberTile) actor);
        return tiles;
    }

    /** The label just after the caption label, as the play screen lays out Score, Time and Best. */
    String valueUnder(String caption) {
        for (Actor actor : actors()) {
            if (actor instanceof Label && ((Label) actor).getText().toString().equals(caption)) {
                Group parent = actor.getParent();
                // Takes the sibling right after the caption. It returns null if no label has that
                // text, and fails if the caption is the last child.
                return ((Label) parent.getChildren().get(parent.getChildren().indexOf(actor, true) + 1)).getText().toString();
            }
        }
        return null;
    }
}
