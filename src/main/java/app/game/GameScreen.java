/*
 * Holds the app-wide state for a libGDX Game as static fields: theme colors, fonts, sounds, stored
 * settings and board dimensions, which other classes reach directly or through `instance`.
 * `create()` loads settings from Preferences, builds colors and fonts through `applyTheme()`,
 * creates the sounds and two stages, then hands control to a `LoadingScreen` with the shared
 * `AssetManager` and main stage. `resume()` re-reads and `pause()` writes the settings, so between
 * those calls the static settings fields are the in-memory copy of the stored preferences.
 * `dispose()` releases what `create()` and `applyTheme()` built, so it assumes `create()` has run.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;

import com.badlogic.gdx.audio.Sound;

import com.badlogic.gdx.graphics.OrthographicCamera;

import game.ui.WidgetFactory;

import java.util.Random;

import app.screen.LoadingScreen;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.utils.viewport.StretchViewport;

public class GameScreen extends Game {
    /** Background color */
    public static Color backgroundColor;
    /** Game board background color */
    public static Color boardColor;
    /** Empty tile color */
    public static Color emptyTileColor;
    /** Highlight color */
    public static Color highlightColor;
    /** Label color */
    public static Color labelColor;
    /** Frame color */
    public static Color frameColor;
    /** Panel color */
    public static Color panelColor;
    /** Light color */
    public static Color lightColor;
    /** Game over panel color */
    public static Color overColor;
    /** 16 tile colors */
    public static Color[] tileColors;
    /**
     * Set to `Interpolation.circle` in `create()`, so it is null until then.
     */
    public static Interpolation slideInterpolation;
    /** Default UI scale factor */
    public static float uiScale = 2;
    /** Base layout width */
    public static final float baseWidth = 720;
    /** Base layout height */
    public static final float baseHeight = 1280;
    /**
     * Assigned at the start of `create()`, so it is null before the first `create()` and then
     * refers to the running game.
     */
    public static GameScreen instance;
    /**
     * 背景音乐(Background music settings)
     */
    public static boolean musicEnabled;
    /**
     * 声音(Sound effects settings)
     */
    public static boolean soundEnabled;
    /**
     * 最高分(Highest score)
     */
    public static int bestScore;
    public static int elapsedSeconds;
    /**
     * 棋盘大小(Board size)
     */
    public static int boardSize;
    /**
     * `create()` sets both of these to `boardSize` once, so the board is square. A later change to
     * `boardSize`, such as a reload in `resume()`, leaves them as they were unless other code
     * reassigns them.
     */
    public static int boardColumns;
    public static int boardRows;
    /**
     * 随机数生成器(Random number generator)
     */
    public static Random random;
    /**
     * 标题字体 (Title font)
     */
    public static BitmapFont titleFont;
    /**
     * Same font file as `titleFont` at a smaller scale: 720 * 0.0015 = 1.08 against 720 * 0.00185
     * = 1.332.
     */
    public static BitmapFont captionFont;
    /**
     * These five tile fonts are rebuilt by `applyTheme()` with scales picked by `boardSize`; only
     * sizes 3 to 7 assign them.
     */
    public static BitmapFont tileFontLarge;
    public static BitmapFont tileFontMedium;
    public static BitmapFont tileFontSmall;
    public static BitmapFont tileFontTiny;
    public static BitmapFont tileFontMini;
    /**
     * 数字字体 (Number font)
     */
    public static BitmapFont numberFont;
    /**
     * Directory of the font assets
     */
    public static String assetDir = "two/";

    /**
     * Both sounds are created in `create()` and released in `dispose()`.
     */
    public static Sound touchSound;
    public static Sound clearSound;

    public static int maxLevel;
    /**
     * Selects the palette in `applyTheme()`: 0 and 1 each have one. `loadSettings()` defaults it
     * to 1.
     */
    public static int theme;

    /**
     * Camera for `overlayStage`, sized to the 720x1280 base area and centered on it in `create()`.
     */
    private OrthographicCamera camera;
    /**
     * Main stage with a StretchViewport; it is passed to the `LoadingScreen`.
     */
    private Stage stage;

    /**
     * Static, so other classes can add actors to it; `create()` replaces its viewport camera with
     * `camera`.
     */
    public static Stage overlayStage;

    /**
     * May be null; `create()` checks it before use.
     */
    public AdHelper listener;
    /**
     * Created with the game object, handed to the `LoadingScreen` in `create()`, and released in
     * `dispose()`.
     */
    public AssetManager assets = new AssetManager();
    /**
     * Only stores the listener; everything that needs the Gdx context waits for `create()`.
     */
    public GameScreen(AdHelper listener) {
        this.listener = listener;
    }

    @Override
    public void resume() {
        super.resume();
        // Only the static settings fields change here. Colors and fonts are rebuilt only when
        // `applyTheme()` is called.
        loadSettings();

    }

    @Override
    public void pause() {
        super.pause();

        // libGDX calls `pause()` before `dispose()` as well, so settings are written both when the
        // app goes to the background and when it exits.
        saveSettings();
    }

    @Override
    public void resize(int width, int height) {
        // This requires create() to have run first, since the stage is created there.
        stage.getViewport().update(width, height);
        // Center camera horizontally
        stage.getCamera().position.x = baseWidth / 2;
        // Center camera vertically
        stage.getCamera().position.y = baseHeight / 2;
        // Needed so the new camera position reaches the projection matrix; without it the stage
        // draws with the old position until something else updates the camera.
        stage.getCamera().update();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Removes all actors before the stage itself is disposed.
        stage.clear();//清除actor(移除所有actor)
        stage.dispose();
        overlayStage.dispose();
        // The stages, fonts, sounds and assets released here are the ones created in create(),
        // applyTheme() or at construction.
        titleFont.dispose();
        captionFont.dispose();
        numberFont.dispose();
        tileFontLarge.dispose();
        tileFontMedium.dispose();
        tileFontSmall.dispose();
        tileFontTiny.dispose();
        tileFontMini.dispose();
        clearSound.dispose();
        touchSound.dispose();
        assets.dispose();
    }

    // Sets up settings, fonts, sounds and stages, then shows the loading screen
    @Override
    public void create() {
        instance = this;

        // Must come before `applyTheme()`, since `theme` and `boardSize` decide which colors and
        // tile fonts it builds. Before this call `boardSize` is 0, and `applyTheme()` would load
        // no tile fonts.
        loadSettings();

        slideInterpolation = Interpolation.circle;
        boardColumns = boardRows = boardSize;
        applyTheme();

        // Scale is 720 * 0.00185 = 1.332, taken relative to the base width.
        titleFont = WidgetFactory.loadFont(assetDir + "main.fnt", baseWidth * 0.00185f);
        captionFont = WidgetFactory.loadFont(assetDir + "main.fnt", baseWidth * 0.0015f);

        random = new Random();
        // The listener is optional. When present, the banner is hidden at start.
        if (listener != null) {
            listener.setBannerVisible(false, true);
        }
        touchSound = Gdx.audio.newSound(Gdx.files.internal("sound/touch.mp3"));
        clearSound = Gdx.audio.newSound(Gdx.files.internal("sound/clear.mp3"));

        // StretchViewport maps the 720x1280 world onto the whole screen, stretching it when the
        // screen's aspect ratio differs.
        stage = new Stage(new StretchViewport(baseWidth, baseHeight));
        // Gives the viewport the base size as an initial screen size, until `resize()` supplies
        // the real one.
        stage.getViewport().update((int) baseWidth, (int) baseHeight);
        stage.getCamera().update();

        // Uses the default viewport; its camera is swapped for `camera` below.
        overlayStage = new Stage();

        camera = new OrthographicCamera(baseWidth, baseHeight);
        // Puts the camera at (360, 640), so world (0, 0) is the bottom-left corner of the base
        // area.
        camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
        camera.update();

        overlayStage.getViewport().setCamera(camera);
        // `Game.setScreen` shows the new screen; from here on `render()` and `resize()` reach it
        // through `super`.
        setScreen(new LoadingScreen(assets, stage));
    }

    @Override
    public void render() {
        // Delegates to the current screen's `render()` with the frame's delta time.
        super.render();
    }

    // Loads the colors of the current theme and the number fonts for the current board size
    public void applyTheme() {
        // Scale 720 * 0.0023 = 1.656, the same as `tileFontLarge` for a 3x3 board. Each call
        // builds a new font and assigns it to the field.
        numberFont = WidgetFactory.loadFont(assetDir + "ar43.fnt", baseWidth * 0.0023f);
        // Only themes 0 and 1 assign colors; any other value leaves the color fields holding
        // whatever they held before.
        if (theme == 0) {
            frameColor = new Color(0xa9 / 255f, 0x8b / 255f, 0x01 / 255f, 1);
            panelColor = new Color(0xd6 / 255f, 0xcd / 255f, 0xc4 / 255f, 1);
            backgroundColor = new Color(0xfa / 255f, 0xf8 / 255f, 0xef / 255f, 1);
            boardColor = new Color(0xba / 255f, 0xad / 255f, 0xa0 / 255f, 1);
            emptyTileColor = new Color(0xd6 / 255f, 0xcd / 255f, 0xc4 / 255f, 1);
            labelColor = new Color(0x81 / 255f, 0x79 / 255f, 0x70 / 255f, 1);
            lightColor = new Color(0xf9 / 255f, 0xf6 / 255f, 0xf2 / 255f, 1);
            overColor = new Color(0xee / 255f, 0xe4 / 255f, 0xda / 255f, 1);
            // Sixteen entries are created in each theme, and indexes 0 and 1 get the same color.
            tileColors = new Color[16];
            tileColors[0] = new Color(0xf2 / 255f, 0xe8 / 255f, 0xde / 255f, 1f);
            tileColors[1] = new Color(0xf2 / 255f, 0xe8 / 255f, 0xde / 255f, 1f);
            tileColors[2] = new Color(0xed / 255f, 0xe0 / 255f, 0xc8 / 255f, 1f);
            tileColors[3] = new Color(0xf2 / 255f, 0xb1 / 255f, 0x79 / 255f, 1f);
            tileColors[4] = new Color(0xf5 / 255f, 0x95 / 255f, 0x63 / 255f, 1f);
            tileColors[5] = new Color(0xf6 / 255f, 0x7c / 255f, 0x5f / 255f, 1f);
            tileColors[6] = new Color(0xf6 / 255f, 0x5e / 255f, 0x3b / 255f, 1f);
            tileColors[7] = new Color(0xed / 255f, 0xcf / 255f, 0x72 / 255f, 1f);
            tileColors[8] = new Color(0xe6 / 255f, 0xbb / 255f, 0x39 / 255f, 1f);
            tileColors[9] = new Color(0xed / 255f, 0xc8 / 255f, 0x50 / 255f, 1f);
            tileColors[10] = new Color(0xe9 / 255f, 0xc1 / 255f, 0x3a / 255f, 1f);
            tileColors[11] = new Color(0xed / 255f, 0xc2 / 255f, 0x2e / 255f, 1f);
            tileColors[12] = new Color(0xeb / 255f, 0xbb / 255f, 0x18 / 255f, 1f);
            tileColors[13] = new Color(0xb7 / 255f, 0x84 / 255f, 0xab / 255f, 1f);
            tileColors[14] = new Color(0xad / 255f, 0x74 / 255f, 0xa0 / 255f, 1f);
            tileColors[15] = new Color(0xaa / 255f, 0x60 / 255f, 0xa6 / 255f, 1f);
            highlightColor = new Color(0x9c / 255f, 0x54 / 255f, 0x99 / 255f, 1f);
        } else if (theme == 1) {
            frameColor = new Color(0x34 / 255f, 0x30 / 255f, 0x34 / 255f, 1);
            panelColor = new Color(0xd6 / 255f, 0xcd / 255f, 0xc4 / 255f, 1);
            backgroundColor = new Color(0x44/255f, 0x44/255f, 0x44/255f, 1);
            boardColor = new Color(0x1B/255f, 0x1B/255f, 0x1B/255f, 1);
            emptyTileColor = new Color(0x37/255f, 0x37/255f, 0x37/255f, 1);
            labelColor = new Color(1,1,1,1);
            lightColor = new Color(0xf9 / 255f, 0xf6 / 255f, 0xf2 / 255f, 1);
            overColor = new Color(0x22/255f, 0x22/255f, 0x22/255f, 1);
            tileColors = new Color[16];
            tileColors[0] = new Color(0x96/255f, 0, 0xff/255f, 1f);
            tileColors[1] = new Color(0x96/255f, 0, 0xff/255f, 1f);
            tileColors[2] = new Color(0xF0/255f, 0x14/255f, 0x5A/255f, 1f);
            tileColors[3] = new Color(0xFF/255f, 0xC9/255f, 0x1B/255f, 1f);
            tileColors[4] = new Color(0x00/255f, 0xC4/255f, 0x19/255f, 1f);
            tileColors[5] = new Color(0x00/255f, 0x95/255f, 0xD6/255f, 1f);
            tileColors[6] = new Color(0xCE/255f, 0x00/255f, 0x7B/255f, 1f);
            tileColors[7] = new Color(0xFF/255f, 0x55/255f, 0x18/255f, 1f);
            tileColors[8] = new Color(0xE8/255f, 0x40/255f, 0x00/255f, 1f);
            tileColors[9] = new Color(0xF2/255f, 0xBC/255f, 0x00/255f, 1f);
            tileColors[10] = new Color(0x00/255f, 0x8E/255f, 0xCC/255f, 1f);
            tileColors[11] = new Color(0xB7/255f, 0x00/255f, 0x6D/255f, 1f);
            tileColors[12] = new Color(0x85/255f, 0x00/255f, 0xDD/255f, 1f);
            tileColors[13] = new Color(0x6D/255f, 0x00/255f, 0xB7/255f, 1f);
            tileColors[14] = new Color(0x40/255f, 0xFF/255f, 0x58/255f, 1f);
            tileColors[15] = new Color(0x00/255f, 0x6F/255f, 0x0E/255f, 1f);
            highlightColor = new Color(0x9C / 255f, 0x0A / 255f, 0x39 / 255f, 1f);
        }
        // 数字缩放
        if(boardSize==3) {
            tileFontLarge = WidgetFactory.loadFont(assetDir + "ar43.fnt", baseWidth * 0.0023f);
            tileFontMedium = WidgetFactory.loadFont(assetDir + "ar43.fnt", baseWidth * 0.002f);
            tileFontSmall = WidgetFactory.loadFont(assetDir + "ar43.fnt", baseWidth * 0.0017f);
            tileFontTiny = WidgetFactory.loadFont(assetDir + "ar43.fnt", baseWidth * 0.0014f);
            tileFontMini = WidgetFactory.loadFont(assetDir + "ar43.fnt", baseWidth * 0.0011f);
        }else if(boardSize==4){
            tileFontLarge = WidgetFactory.loadFont(assetDir + "ar43.fnt", baseWidth * 0.002f);
            tileFontMedium = WidgetFactory.loadFont(assetDir + "ar43.fnt", baseWidth * 0.0016f);
            tileFontSmall = WidgetFactory.loadFont(assetDir + "ar43.fnt", baseWidth * 0.0012f);
            tileFontTiny = WidgetFactory.loadFont(assetDir + "ar43.fnt", baseWidth * 0.0008f);
            tileFontMini = WidgetFactory.loadFont(assetDir + "ar43.fnt", baseWidth * 0.0005f);
            }else if(boardSize==5){
            tileFontLarge = WidgetFactory.loadFont(assetDir + "ar43.fnt", baseWidth * 0.00175f);
            tileFontMedium = WidgetFactory.loadFont(assetDir + "ar43.fnt", baseWidth * 0.00145f);
            tileFontSmall = WidgetFactory.loadFont(assetDir + "ar43.fnt", baseWidth * 0.00115f);
            tileFontTiny = WidgetFactory.loadFont(assetDir + "ar43.fnt", baseWidth * 0.00085f);
            tileFontMini = WidgetFactory.loadFont(assetDir + "ar43.fnt", baseWidth * 0.00055f);
            }else if(boardSize==6){
            tileFontLarge = WidgetFactory.loadFont(assetDir + "ar43.fnt", baseWidth * 0.0015f);
            tileFontMedium = WidgetFactory.loadFont(assetDir + "ar43.fnt", baseWidth * 0.0012f);
            tileFontSmall = WidgetFactory.loadFont(assetDir + "ar43.fnt", baseWidth * 0.0009f);
            tileFontTiny = WidgetFactory.loadFont(assetDir + "ar43.fnt", baseWidth * 0.00065f);
            tileFontMini = WidgetFactory.loadFont(assetDir + "ar43.fnt", baseWidth * 0.0005f);
            }else if(boardSize==7){
            tileFontLarge = WidgetFactory.loadFont(assetDir + "ar43.fnt", baseWidth * 0.0012f);
            tileFontMedium = WidgetFactory.loadFont(assetDir + "ar43.fnt", baseWidth * 0.0009f);
            tileFontSmall = WidgetFactory.loadFont(assetDir + "ar43.fnt", baseWidth * 0.0006f);
            tileFontTiny = WidgetFactory.loadFont(assetDir + "ar43.fnt", baseWidth * 0.0005f);
            tileFontMini = WidgetFactory.loadFont(assetDir + "ar43.fnt", baseWidth * 0.0004f);
        }
    }

    public void loadSettings() {
        // Same preferences name as `saveSettings()`, so both read and write one store.
        Preferences preferences = Gdx.app.getPreferences("2048game");
        if (preferences != null) {
            soundEnabled = preferences.getBoolean("sound", false);
            musicEnabled = preferences.getBoolean("music", false);
            // Defaults when a key is missing: sound and music off, theme 1, board size 4.
            theme = preferences.getInteger("theme", 1);
            // The fallback is the current in-memory `bestScore`, so a missing key keeps the value
            // already held rather than resetting it to 0.
            bestScore = preferences.getInteger("best", bestScore);
            boardSize = preferences.getInteger("board", 4);
        }
    }

    public void saveSettings() {
        Preferences preferences = Gdx.app.getPreferences("2048game");
        preferences.putBoolean("sound", soundEnabled);
        preferences.putBoolean("music", musicEnabled);
        preferences.putInteger("theme", theme);
        preferences.putInteger("best", bestScore);
        preferences.putInteger("board", boardSize);
        // Writes the queued values to storage; without it the puts may not survive the process
        // ending.
        preferences.flush();
    }

}
