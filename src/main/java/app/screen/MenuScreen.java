/*
 * Builds and runs the main menu: a background on the overlay stage, four preview tiles and four
 * buttons on the main stage, and an exit dialog that slides in on demand. One touch listener per
 * group looks up the pressed actor by name, plays a short press animation, and then acts on that
 * name. Several buttons keep their state in their own name, renaming themselves on each tap
 * (theme, board size), so the next tap takes a different branch. The busy flag and the groups'
 * touchable settings lock input while an animation or the dialog is active, and the back key opens
 * or closes the dialog. Groups are made in the constructor, filled in show, and cleared and
 * detached by hide through dispose.
 */
package app.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.game.GameScreen;

import game.ui.PlainTile;
import game.ui.WidgetFactory;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.assets.AssetManager;

/**
 * Serves as the Screen and as the key handler: show puts it ahead of the stage in an input
 * multiplexer, so keyDown sees Back/Escape first.
 */
public class MenuScreen extends InputAdapter implements Screen {
    private Image background;
    /**
     * The four main-menu buttons, kept so a theme change can recolour them.
     */
    private Image[] menuButtons;
    /**
     * Four preview tiles, recoloured on a theme change by the same index rule used when they are
     * made.
     */
    private PlainTile[] cards;
    /**
     * mainGroup lives on the main stage and menuGroup on the shared overlay stage; dialogGroup is
     * non-null only while the exit dialog exists, and both showExitDialog and keyDown test that.
     */
    Group mainGroup, menuGroup, dialogGroup;
    /**
     * paused stops actions in render; busy is true from a tap or back press until the resulting
     * animation or dialog finishes.
     */
    boolean paused, busy;
    /**
     * Full-screen shade behind the exit dialog, shown only once the dialog has finished sliding
     * in.
     */
    Image exitShade;
    public Stage stage;
    public AssetManager assets;

    /**
     * Only creates and attaches the empty groups; their content is added in show.
     */
    public MenuScreen(Stage stage, AssetManager assets) {
        this.stage = stage;
        this.assets = assets;
        mainGroup = new Group();
        this.stage.addActor(mainGroup);
        menuGroup = new Group();
        // The overlay stage is drawn before the main stage in render, so anything in menuGroup
        // sits underneath the main stage's actors.
        GameScreen.overlayStage.addActor(menuGroup);
    }

    @Override
    public void hide() {
        // The hook runs before the groups are cleared, so an override can still reach their
        // actors.
        onHide();
        busy=false;
        dispose();
    }

    /**
     * Empty hook that hide calls before disposing; a subclass can override it.
     */
    public void onHide(){

    }

    /**
     * Builds the dialog one screen-width to the left and slides it to x = 0; a second call while a
     * dialog exists does nothing.
     */
    public void showExitDialog(){
        if(dialogGroup==null) {

            dialogGroup = new Group();
            stage.addActor(dialogGroup);
            // The menu behind is made untouchable for as long as the dialog is up; closing the
            // dialog restores it to childrenOnly.
            mainGroup.setTouchable(Touchable.disabled);
            dialogGroup.setTouchable(Touchable.disabled);
            dialogGroup.setPosition(-GameScreen.baseWidth*GameScreen.uiScale, 0);
            // The shade starts at minus one screen in each direction and is twice the screen size,
            // so it still covers the whole view while the group is offset during the slide.
            exitShade = WidgetFactory.addNamedImage(dialogGroup,GameScreen.assetDir+"transparent.png",
                    -GameScreen.baseWidth*GameScreen.uiScale,-GameScreen.baseHeight*GameScreen.uiScale ,
                    GameScreen.baseWidth*2*GameScreen.uiScale,GameScreen.baseHeight*2*GameScreen.uiScale,1f,
                    false,Touchable.disabled,null,assets);
            WidgetFactory.addNamedColoredImage(dialogGroup, GameScreen.assetDir+"white.png", GameScreen.frameColor,
                    GameScreen.baseWidth * 0.075f, GameScreen.baseHeight * 0.450f,
                    GameScreen.baseWidth * 0.850f, GameScreen.baseWidth * 0.35f,
                    1, true,  Touchable.disabled,null,assets);
            WidgetFactory.addSquareLabel(dialogGroup, " Do You Want To Exit ? ",
                    GameScreen.titleFont, Color.WHITE, GameScreen.baseWidth * 0.470f, GameScreen.baseHeight * 0.600f,
                    GameScreen.baseWidth * (0.05f), 1, true, Touchable.disabled);
            // Button names are the lowercased labels "yes", "rate" and "no", and the listener
            // below dispatches on those names.
            final String[] labels = {"Yes", "Rate", "No"};
            final Image[] menuButtons = new Image[3];
            for (byte i = 0; i < labels.length; i++) {
                // Buttons are 0.20 of the width wide at x = 0.10, 0.40 and 0.70 of the width,
                // leaving 0.10 gaps between them.
                menuButtons[i] = WidgetFactory.addNamedColoredImage(dialogGroup, GameScreen.assetDir+"round.png", GameScreen.panelColor,
                        GameScreen.baseWidth * 0.10f + i * (0.30f * GameScreen.baseWidth), GameScreen.baseHeight * (0.473f),
                        GameScreen.baseWidth * (0.200f), GameScreen.baseWidth * (0.100f), 1,
                        true,  Touchable.enabled,labels[i].toLowerCase(),assets);
                Container<Label> c=WidgetFactory.addContainedLabel(dialogGroup, labels[i],
                        GameScreen.titleFont, Color.WHITE, menuButtons[i].getX() + menuButtons[i].getWidth() * 0.350f,
                        menuButtons[i].getY() + menuButtons[i].getHeight() * 0.57f, GameScreen.baseWidth * (0.05f),
                        true,Touchable.disabled,false, 2,"");
                // The user object ties each button to its label container, so a press can scale
                // both together.
                menuButtons[i].setUserObject(c);
            }
            dialogGroup.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Only the first pointer is handled, so a second finger cannot trigger a
                    // button.
                    if (pointer == 0) {
                        // hit with touchable true skips the disabled shade, frame, title and
                        // labels, so only the named buttons can match.
                        final Actor a = dialogGroup.hit(x, y, true);
                        if (a != null&&a.getName()!=null) {
                            // Turning the dialog off at once means one press triggers exactly one
                            // action.
                            dialogGroup.setTouchable(Touchable.disabled);
                            if (!GameScreen.soundEnabled)
                                GameScreen.touchSound.play();
                            Container<Label> c=(Container<Label>) a.getUserObject();
                            if(c!=null)
                                c.addAction(Actions.sequence(Actions.scaleTo(0.960f, 0.960f, 0.10f), Actions.scaleTo(1.0f, 1.0f, 0.10f)));
                            // The chosen action runs only after the 0.2 s press-and-release scale
                            // finishes.
                            a.addAction(Actions.sequence(Actions.scaleTo(0.960f, 0.960f, 0.10f), Actions.scaleTo(1.0f, 1.0f, 0.10f),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            exitShade.setVisible(false);
                                            // Yes fades both stages to transparent over 0.25 s and
                                            // then quits the application.
                                            if ("yes".equals(a.getName())) {
                                                GameScreen.overlayStage.addAction(Actions.sequence(Actions.alpha(0.0f, 0.25f)));
                                                stage.addAction(Actions.sequence(Actions.alpha(0.0f, 0.25f), Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        busy = false;
                                                        Gdx.app.exit();
                                                    }
                                                })));
                                            }
                                            else {
                                                // Rate opens the store page and then closes the
                                                // dialog in the same way as No.
                                                if ("rate".equals(a.getName()))
                                                    Gdx.net.openURI(GameScreen.instance.listener.getStoreUrl());
                                                // Slides back off-screen with the same distance and
                                                // timing used to enter; nulling dialogGroup lets the
                                                // next call rebuild it, and the null check covers
                                                // the case where keyDown already removed it.
                                                dialogGroup.addAction(Actions.sequence(Actions.moveTo(-GameScreen.baseWidth*GameScreen.uiScale, 0, 0.51f, Interpolation.swing), Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (dialogGroup != null) {
                                                            dialogGroup.clear();
                                                            dialogGroup.remove();
                                                            dialogGroup = null;
                                                        }
                                                        // Gives the menu's children back their touch, so
                                                        // presses reach mainGroup's listener again.
                                                        mainGroup.setTouchable(Touchable.childrenOnly);
                                                        busy = false;
                                                    }
                                                })));
                                            }
                                        }
                                    })));
                        }
                    }
                    // Returning false means this listener receives no touchUp or drag for the
                    // press.
                    return false;
                }
            });
            // Touch is enabled only once the slide ends, so a tap cannot land on buttons that are
            // still moving.
            dialogGroup.addAction(Actions.sequence(Actions.moveTo(0, 0, 0.51f, Interpolation.swing), Actions.run(new Runnable() {
                @Override
                public void run() {
                    exitShade.setVisible(true);
                    dialogGroup.setTouchable(Touchable.childrenOnly);
                }
            })));
        }
    }

    @Override
    public void resume() {
        // Clearing the flag lets render resume acting on both stages.
        paused = false;
    }

    @Override
    public void pause() {
        // While set, render still draws but no actions advance, so animations freeze where they
        // are.
        paused = true;
    }

    @Override
    public void show() {
        // The ad update runs here and again on every menu tap, always with the same arguments.
        if(GameScreen.instance.listener!=null)
            GameScreen.instance.listener.updateAds(false,true);
        // Added to menuGroup on the overlay stage, so it is drawn under the tiles and buttons.
        background = WidgetFactory.addColoredImage(menuGroup, GameScreen.assetDir+"white.png", GameScreen.frameColor,
                0, 0,GameScreen.baseWidth, GameScreen.baseHeight, 1,
                true,  Touchable.disabled,assets);
        final float paddingX=GameScreen.baseWidth*.15f;
        cards = new PlainTile[4];
        for(byte i=0;i<cards.length;i++) {
            // Maps i = 0,1,2,3 to values 1,0,2,3; since every value is at most 3, each tile gets
            // tileFontLarge, and the smaller fonts apply only to larger values.
            final int value = i == 0 ? i + 1 : i == 1 ? 0 : i;
            // Tiles sit at x = 0.15, 0.33, 0.51 and 0.69 of the width; theme 1 uses
            // tileColors[1..4], any other theme uses tileColors[2,4,6,8], so that array needs at
            // least nine entries.
            cards[i] = new PlainTile(mainGroup, WidgetFactory.loadTexture(GameScreen.assetDir + "white.png",assets),
                    GameScreen.theme==1?GameScreen.tileColors[i+1]:GameScreen.tileColors[i*2+2],0,0, value, GameScreen.baseWidth * 0.15f +  GameScreen.baseWidth * 0.18f*i, GameScreen.baseHeight * 0.850f, paddingX, 1,
                    value <= 3 ? GameScreen.tileFontLarge : value < 7 ? GameScreen.tileFontMedium : value < 10 ? GameScreen.tileFontSmall : GameScreen.tileFontTiny);
        }
        // Theme 0 shows "Classic" and any other theme "Night"; the button names below come from
        // these labels lowercased.
        final String[] labels = {"Start", GameScreen.boardSize + " x " + GameScreen.boardSize, GameScreen.theme == 0 ? "Classic" : "Night", "Exit"};
        menuButtons = new Image[4];
        for (byte i = 0; i < labels.length; i++) {
            // Buttons are stacked downward from 0.64 of the height, stepping by 0.22 of the width;
            // the size button is named by the digit alone, e.g. "4" for "4 x 4".
            menuButtons[i] = WidgetFactory.addNamedColoredImage(mainGroup, GameScreen.assetDir+"round.png", GameScreen.panelColor,
                    GameScreen.baseWidth * 0.350f, GameScreen.baseHeight * 0.640f - i * (0.220f * GameScreen.baseWidth),
                    GameScreen.baseWidth * (0.300f), GameScreen.baseWidth * (0.125f), 1,
                    true,  Touchable.enabled,(i==1?""+GameScreen.boardSize:""+labels[i]).toLowerCase(),assets);
            Container<Label> c=WidgetFactory.addContainedLabel(mainGroup, labels[i],
                    GameScreen.titleFont, Color.WHITE, menuButtons[i].getX() + menuButtons[i].getWidth() * 0.400f,
                    menuButtons[i].getY() + menuButtons[i].getHeight() * 0.57f, GameScreen.baseWidth * (0.05f),
                    true,Touchable.disabled,false, 2,"");
            // As in the dialog, the user object lets the press animation scale the label along
            // with its button.
            menuButtons[i].setUserObject(c);
        }
        mainGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    // Same filtering as in the dialog: only touchable, named buttons match.
                    final Actor a = mainGroup.hit(x, y, true);
                    if (a != null&&a.getName()!=null) {
                        // Input is locked at once, so a second tap during the press animation
                        // fires nothing; each branch below unlocks it again, except start, which
                        // unlocks in its fade callback, and exit, whose dialog unlocks it on close.
                        busy=true;
                        mainGroup.setTouchable(Touchable.disabled);
                        Container<Label> c=(Container<Label>) a.getUserObject();
                        if(c!=null)
                            c.addAction(Actions.sequence(Actions.scaleTo(0.947f, 0.947f, 0.12f), Actions.scaleTo(1.0f, 1.0f, 0.12f)));
                        System.out.println(" touch down common group actor "+a.getName());
                        // The name is read only after the 0.24 s press animation, so a rename from
                        // the previous tap is already in place.
                        a.addAction(Actions.sequence(Actions.scaleTo(0.947f, 0.947f, 0.12f), Actions.scaleTo(1.0f, 1.0f, 0.12f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!GameScreen.soundEnabled)
                                            GameScreen.touchSound.play();
                                        if(GameScreen.instance.listener!=null)
                                            GameScreen.instance.listener.updateAds(false,true);
                                        if("start".equals(a.getName())) {
                                            // The screen is switched while the stage is invisible,
                                            // and the trailing fadeIn restores the shared stage's
                                            // alpha for the next screen.
                                            stage.addAction(Actions.sequence( Actions.fadeOut(0.25f),
                                                    Actions.run(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mainGroup.setTouchable(Touchable.enabled);
                                                            busy=false;
                                                            GameScreen.instance.setScreen(new PlayScreen(stage,  assets));
                                                        }
                                                    }),  Actions.fadeIn(0.25f)));
                                        }
                                        else  if("soff".equals(a.getName())) {
                                            // A button named soff or son swaps to the other name,
                                            // sets soundEnabled, and tints the button and its
                                            // label to match.
                                            a.setName("son");
                                            GameScreen.soundEnabled=false;
                                            a.setColor(Color.WHITE);
                                            c.getActor().setColor(Color.WHITE);
                                            busy=false;
                                            mainGroup.setTouchable(Touchable.enabled);
                                        }
                                        else if("son".equals(a.getName())) {
                                            a.setName("soff");
                                            GameScreen.soundEnabled=true;
                                            a.setColor(Color.DARK_GRAY);
                                            c.getActor().setColor(Color.DARK_GRAY);
                                            busy=false;
                                            mainGroup.setTouchable(Touchable.enabled);
                                        }
                                        else if("rate".equals(a.getName())) {
                                            // Opens the store address supplied by the listener,
                                            // then unlocks the menu.
                                            Gdx.net.openURI(GameScreen.instance.listener.getStoreUrl());
                                            busy=false;
                                            mainGroup.setTouchable(Touchable.enabled);
                                        }
                                        else if("exit".equals(a.getName()))
                                            showExitDialog();
                                        else if("classic".equals(a.getName())) {
                                            // Colours are read back after applyTheme, so the
                                            // background, buttons and cards take whatever it sets
                                            // for the new theme.
                                            a.setName("night");
                                            // The name is flipped first, so the next tap on this
                                            // button takes the night branch and switches back.
                                            GameScreen.theme=1;
                                            GameScreen.instance.applyTheme();
                                            background.setColor(GameScreen.frameColor);
                                            for (byte i = 0; i <menuButtons.length; i++)
                                                menuButtons[i].setColor(GameScreen.panelColor);
                                            // Uses the same index rule as show, reading theme
                                            // after it has changed.
                                            for (byte i = 0; i <cards.length; i++)
                                                cards[i].setColor (GameScreen.theme==1?GameScreen.tileColors[i+1]:GameScreen.tileColors[i*2+2]);
                                            // Switching theme in either direction also sets
                                            // soundEnabled to true.
                                            GameScreen.soundEnabled=true;
                                            c.getActor().setText("Night");
                                            busy=false;
                                            mainGroup.setTouchable(Touchable.enabled);
                                        }
                                        else if("night".equals(a.getName())) {
                                            // Mirror of the classic branch: back to theme 0 and
                                            // the "Classic" label.
                                            a.setName("classic");
                                            GameScreen.theme=0;
                                            GameScreen.instance.applyTheme();
                                            background.setColor(GameScreen.frameColor);
                                            for (byte i = 0; i <menuButtons.length; i++)
                                                menuButtons[i].setColor(GameScreen.panelColor);
                                            for (byte i = 0; i <cards.length; i++)
                                                cards[i].setColor (GameScreen.theme==1?GameScreen.tileColors[i+1]:GameScreen.tileColors[i*2+2]);
                                            GameScreen.soundEnabled=true;
                                            c.getActor().setText("Classic");
                                            busy=false;
                                            mainGroup.setTouchable(Touchable.enabled);
                                        }
                                        // board size buttons cycle through the available sizes
                                        else if("3".equals(a.getName())) {
                                            // Renaming the button to the new size makes the next
                                            // tap take the next branch, e.g. 3 → 4 → 5 → 3; rows
                                            // and columns are always set equal to the size.
                                            GameScreen.boardSize =4;
                                            GameScreen.boardColumns=GameScreen.boardSize;
                                            GameScreen.boardRows = GameScreen.boardSize;
                                            a.setName(""+GameScreen.boardSize);
                                            c.getActor().setText(GameScreen.boardSize + " x " + GameScreen.boardSize);
                                            busy=false;
                                            mainGroup.setTouchable(Touchable.enabled);
                                        }
                                        else if("4".equals(a.getName())) {
                                            GameScreen.boardSize=5;
                                            GameScreen.boardColumns=GameScreen.boardSize;
                                            GameScreen.boardRows = GameScreen.boardSize;
                                            a.setName(""+GameScreen.boardSize);
                                            c.getActor().setText(GameScreen.boardSize + " x " + GameScreen.boardSize);
                                            busy=false;
                                            mainGroup.setTouchable(Touchable.enabled);
                                        }
                                        else
                                        if("5".equals(a.getName())) {
                                            // Size 5 wraps back to 3, closing the 3-4-5 cycle.
                                            GameScreen.boardSize=3;
                                            GameScreen.boardColumns=GameScreen.boardSize;
                                            GameScreen.boardRows = GameScreen.boardSize;
                                            a.setName(""+GameScreen.boardSize);
                                            c.getActor().setText(GameScreen.boardSize + " x " + GameScreen.boardSize);
                                            busy=false;
                                            mainGroup.setTouchable(Touchable.enabled);
                                        }
                                        else
                                        if("6".equals(a.getName())) {
                                            // Sizes 6 and 7 are reached only when boardSize
                                            // already holds one of them as show runs; 6 moves to 7
                                            // and 7 drops back to 3.
                                            GameScreen.boardSize=7;
                                            GameScreen.boardColumns=GameScreen.boardSize;
                                            GameScreen.boardRows = GameScreen.boardSize;
                                            a.setName(""+GameScreen.boardSize);
                                            c.getActor().setText(GameScreen.boardSize + " x " + GameScreen.boardSize);
                                            busy=false;
                                            mainGroup.setTouchable(Touchable.enabled);
                                        }
                                        else if("7".equals(a.getName())) {
                                            GameScreen.boardSize=3;
                                            GameScreen.boardColumns=GameScreen.boardSize;
                                            GameScreen.boardRows = GameScreen.boardSize;
                                            a.setName(""+GameScreen.boardSize);
                                            c.getActor().setText(GameScreen.boardSize + " x " + GameScreen.boardSize);
                                            busy=false;
                                            mainGroup.setTouchable(Touchable.enabled);
                                        }
                                    }
                                })));
                    }
                }
                // Returning false leaves the press unclaimed, as in the dialog listener.
                return false;
            }

        });
        // This screen comes first, so Back and Escape reach keyDown; since keyDown returns false,
        // the stage still receives every key.
        Gdx.input.setInputProcessor(new InputMultiplexer(this,stage));
        // Catching Back routes the Android back button to keyDown, so it opens the exit dialog and
        // does not leave the app.
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void resize(int width, int height) {
        // The viewport update can move the camera, so it is re-centred afterwards.
        stage.getViewport().update(width, height);
        // keep the camera centred on the 720 x 1280 world
        stage.getCamera().position.x=360.0f;
        stage.getCamera().position.y=640.0f;
        stage.getCamera().update();
    }

    public void dispose() {
        // Each group is null-checked; dialogGroup is non-null only when the exit dialog is open.
        if (mainGroup!= null) {
            mainGroup.clear();
            mainGroup.remove();
        }
        if (dialogGroup!= null) {
            dialogGroup.clear();
            dialogGroup.remove();
        }
        if (menuGroup!= null) {
            menuGroup.clear();
            menuGroup.remove();
        }
    }

    @Override
    public void render(float delta) {
        // The frame is cleared to opaque black before either stage draws.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Acting is skipped while paused; drawing below still happens, so the last frame stays on
        // screen.
        if(!paused) {
            GameScreen.overlayStage.act();
            stage.act();
        }
        // Overlay first, so the menu background ends up behind the main stage's tiles and buttons.
        GameScreen.overlayStage.draw();
        stage.draw();
    }

    @Override
    public boolean keyDown(int keycode) {
        // Back on Android and Escape on desktop are handled the same way.
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            // Opens the dialog only when none exists and no tap is in progress; the dialog's close
            // callbacks clear busy again.
            if(dialogGroup == null&&!busy) {
                busy = true;
                showExitDialog();
            }
            else if (busy&&dialogGroup != null) {
                // The shade is hidden before the slide, just as the dialog's own buttons do it.
                exitShade.setVisible(false);
                dialogGroup.addAction(Actions.sequence(Actions.moveTo(-GameScreen.baseWidth*GameScreen.uiScale, 0, 0.51f, Interpolation.swing), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (dialogGroup != null) {
                            dialogGroup.clear();
                            dialogGroup.remove();
                            dialogGroup = null;
                        }
                        mainGroup.setTouchable(Touchable.childrenOnly);
                        busy = false;
                    }
                })));

            }
        }
        // Returning false lets the stage also handle the key.
        return false;
    }
}
