/*
 * Plays one round of a sliding tile puzzle. show lays out the panels and the Back button,
 * startGame builds the grid and the first tile, and swipes or the back key drive play. A swipe
 * runs slide, merge, a second slide if anything merged, then spawnTile. Each step is a delayed
 * boardGroup action that waits for the previous animation, and the board refuses touches until
 * spawnTile. grid holds cell levels and must agree with the row, col and level fields of the
 * NumberTile actors, since tileAt finds tiles by them. Score, best, highest level, time and the
 * overlay stage are static GameScreen members.
 */
package app.screen;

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

import game.ui.NumberTile;
import game.ui.SwipeDirection;
import game.ui.WidgetFactory;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.InputAdapter;

import com.badlogic.gdx.assets.AssetManager;

import static app.game.GameScreen.*;

public class PlayScreen extends InputAdapter implements Screen {
    /**
     * Set by showQuitDialog and showGameOver; cleared when the dialog is dismissed, before leaving
     * through the game-over panel, and in dispose.
     */
    boolean inputLocked;

    /**
     * Game-over panel. It is null until showGameOver builds it, and null again once Home or Replay
     * tears it down.
     */
    private Group overGroup;

    /**
     * Quit dialog. Null means none is open, which is the test showQuitDialog relies on to build
     * only one.
     */
    private Group quitGroup;
    /**
     * Feeds input to the stage first and then to this screen's keyDown. show installs it as the
     * global processor.
     */
    private InputMultiplexer inputHandler;
    /**
     * Layout in stage units, all set by startGame. A cell sits at x = gridLeft + col * cellSize +
     * (col + 1) * gap and y = gridTop - row * cellSize - (row + 1) * gap. Backings, new tiles and
     * slide targets all use this formula.
     */
    private float cellSize;
    private float gridLeft;
    private float gridTop;
    private float gap;
    private Label scoreLabel, bestLabel;
    private Label timeLabel;
    /**
     * Running score of this round. addScore raises it and keeps bestScore at least as high.
     */
    private int score;
    /**
     * Number of non-empty cells, recounted from grid at the start of every spawnTile.
     */
    private byte filledCells;
    /**
     * Indexed grid[row][col]. Row 0 is drawn highest on screen and column 0 leftmost.
     */
    private int[][] grid;
    /**
     * Where the latest tile spawned and what level it got; only spawnTile writes these.
     */
    int spawnIndex, spawnRow, spawnCol, spawnValue;

    /**
     * True between pause and resume. render reads it.
     */
    boolean paused;
    /**
     * Shared stage passed in by the caller. This screen adds its groups to it and removes them in
     * dispose.
     */
    private Stage stage;
    /**
     * Asset manager used for every texture this screen loads through WidgetFactory.
     */
    private AssetManager assets;
    /**
     * Layer for the panel backings, the board backing and the empty cell squares. It is added
     * first, so it draws beneath the tiles.
     */
    private Group backgroundGroup;
    /**
     * Holds the hit image, the panel captions and value labels, and every NumberTile. The swipe
     * listener sits on this group, and tileAt searches its children.
     */
    private Group boardGroup;
    /**
     * Full-screen background fill, kept on overlayStage rather than stage.
     */
    private Group frameGroup;
    /**
     * Holds the Back button and its label.
     */
    private Group exitGroup;

    /**
     * Only creates the layer groups; their contents are added in show. The order of addActor sets
     * draw order on stage: backgroundGroup, then boardGroup, then exitGroup. quitGroup and
     * overGroup are added later, on top of these.
     */
    public PlayScreen(Stage stage, final AssetManager assets) {
        this.stage = stage;
        this.assets = assets;


        this.backgroundGroup = new Group();
        stage.addActor(backgroundGroup);

        this.boardGroup = new Group();
        boardGroup.setSize(baseWidth, baseHeight);
        boardGroup.setOrigin(boardGroup.getWidth() / 2, boardGroup.getHeight() / 2);
        stage.addActor(boardGroup);

        frameGroup = new Group();
        overlayStage.addActor(frameGroup);

        exitGroup = new Group();
        stage.addActor(exitGroup);

    }

    @Override
    public void resize(int width, int height) {
        // Lets the viewport rescale to the new window. It then pins the camera centre at (360,
        // 640) and applies it, whatever window size was chosen.
        stage.getViewport().update(width, height);
        stage.getCamera().position.x = 360f;
        stage.getCamera().position.y = 640f;
        stage.getCamera().update();
    }

    @Override
    public void show() {

        // Skipped when no helper was supplied. Otherwise the banner is asked to be hidden, with
        // top passed as true.
        if (instance.listener != null) {
            instance.listener.updateAds(false, true);
        }

        // frameGroup lives on overlayStage, which is drawn before stage, so this fill sits behind
        // everything.
        WidgetFactory.addColoredImage(frameGroup, assetDir + "white.png", backgroundColor, 0, 0, baseWidth, baseHeight, 1, true, Touchable.disabled, assets);
        // This full-screen image is the hit target that lets swipes anywhere on boardGroup reach
        // its listener.
        WidgetFactory.addColoredImage(boardGroup, assetDir + "zero.png", Color.WHITE, 0, 0, baseWidth, baseHeight, 1, true, Touchable.enabled, assets);

        // elapsedSeconds counts the seconds for the timer and is reset at each start.
        elapsedSeconds = 0;
        // Zeroed before the Score value label below is created from it; startGame zeroes it again.
        score = 0;
        // Three panels follow. Each is a backing in backgroundGroup with a caption and a value
        // label in boardGroup. Score sits at the left edge, Time starts at 0.39 of baseWidth and
        // Best at 0.75. Each backing is 0.125 of baseWidth tall.
        WidgetFactory.addColoredImage(backgroundGroup, assetDir + "white.png", boardColor, baseWidth * 0f, baseHeight * 0.895f, baseWidth * 0.25f, baseWidth * 0.125f, 1, true, Touchable.disabled, assets);
        WidgetFactory.addLabel(boardGroup, "Score", captionFont, Color.WHITE, baseWidth * 0.1f, baseHeight * 0.98f, baseWidth * 0.02f, baseWidth * 0.02f, true, Touchable.disabled, false, 2);
        scoreLabel = WidgetFactory.addLabel(boardGroup, "" + score, captionFont, Color.WHITE, baseWidth * 0.1f, baseHeight * 0.9475f, baseWidth * 0.02f, baseWidth * 0.02f, true, Touchable.disabled, false, 2);

        WidgetFactory.addColoredImage(backgroundGroup, assetDir + "white.png", boardColor, baseWidth * 0.75f, baseHeight * 0.895f, baseWidth * 0.25f, baseWidth * 0.125f, 1, true, Touchable.disabled, assets);
        WidgetFactory.addLabel(boardGroup, "Best", captionFont, Color.WHITE, baseWidth * 0.86f, baseHeight * 0.98f, baseWidth * 0.02f, baseWidth * 0.02f, true, Touchable.disabled, false, 2);
        // bestScore is a GameScreen static, so the best survives from round to round while score
        // restarts.
        bestLabel = WidgetFactory.addLabel(boardGroup, "" + bestScore, captionFont, Color.WHITE, baseWidth * 0.86f, baseHeight * 0.9475f, baseWidth * 0.02f, baseWidth * 0.02f, true, Touchable.disabled, false, 2);


        WidgetFactory.addColoredImage(backgroundGroup, assetDir + "white.png", boardColor, baseWidth * 0.39f, baseHeight * 0.895f, baseWidth * 0.22f, baseWidth * 0.125f, 1, true, Touchable.disabled, assets);

        WidgetFactory.addLabel(boardGroup, "Time", captionFont, Color.WHITE, baseWidth * 0.48f, baseHeight * 0.98f, baseWidth * 0.02f, baseWidth * 0.02f, true, Touchable.disabled, false, 2);
        timeLabel = WidgetFactory.addLabel(boardGroup, "00:00", captionFont, Color.WHITE, baseWidth * 0.48f, baseHeight * 0.9475f, baseWidth * 0.02f, baseWidth * 0.02f, true, Touchable.disabled, false, 2);
        // ticks the elapsed time once per second as mm:ss
        timeLabel.addAction(Actions.forever(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
            @Override
            public void run() {
                // Counts stage time, not wall time. The one-second delay advances only while
                // render acts the stage.
                elapsedSeconds += 1;
                // For example, 75 seconds shows "01:15". Past 99 minutes the minutes grow to three
                // digits.
                timeLabel.setText((elapsedSeconds / 60 < 10 ? "0" : "") + (elapsedSeconds / 60) + ":" + (elapsedSeconds % 60 < 10 ? "0" : "") + elapsedSeconds % 60);
            }
        }))));

        // startGame writes to scoreLabel, so it must run after the labels exist.
        startGame();

        // Attached after startGame has built the grid, because a swipe reads grid and cellSize as
        // soon as it is detected.
        addSwipeListener();


        // The Back button sits at 0.8 of baseWidth near the top. Its name "exit" is what the
        // exitGroup listener matches, and its label container becomes its user object.
        Image exit = WidgetFactory.addNamedColoredImage(exitGroup, assetDir + "round.png", panelColor, baseWidth * 0.8f, baseHeight * 0.825f, baseWidth * 0.16f, baseWidth * 0.08f, 1, true, Touchable.enabled, "exit", assets);
        exit.setUserObject(WidgetFactory.addContainedLabel(exitGroup, "Back", captionFont, Color.WHITE, exit.getX() + exit.getWidth() * 0.33f, exit.getY() + exit.getHeight() * 0.55f, baseWidth * 0.05f, true, Touchable.disabled, false, 2, ""));

        exitGroup.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first finger counts. hit with touchable checking skips the untouchable
                // label, so only a named image can trigger an action.
                if (pointer == 0) {
                    // x and y arrive in exitGroup's own coordinates, which is what hit expects.
                    final Actor hitActor = exitGroup.hit(x, y, true);
                    if (hitActor != null && hitActor.getName() != null) {
                        System.out.println("touch down group ");

                        // The exit group stays locked after a tap. Only dismissing the quit dialog
                        // sets it back to childrenOnly.
                        exitGroup.setTouchable(Touchable.disabled);
                        // Each button keeps its label container as user object, so both can pulse
                        // together.
                        Container actor = (Container) hitActor.getUserObject();

                        if (actor != null) {
                            // The label shrinks to 0.947 and back over 0.2 s, in step with the
                            // button.
                            actor.addAction(Actions.sequence(Actions.scaleTo(0.947f, 0.947f, 0.1f), Actions.scaleTo(1, 1, 0.1f)));
                        }

                        hitActor.addAction(Actions.sequence(Actions.scaleTo(0.947f, 0.947f, 0.1f), Actions.scaleTo(1, 1, 0.1f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog opens only once the 0.2 s pulse has ended.
                                if ("exit".equalsIgnoreCase(hitActor.getName())) {
                                    showQuitDialog();
                                }
                            }
                        })));

                    }
                }
                // Returning false means this listener gets no drag or touchUp for the touch.
                return false;
            }
        });
        // The stage comes first, so its actors see input before this screen's keyDown.
        inputHandler = new InputMultiplexer(stage, this);

        // Replaces any earlier processor, so the previous screen's input no longer arrives.
        Gdx.input.setInputProcessor(inputHandler);
        // Keeps the Android back key from leaving the app, so keyDown receives BACK.
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void hide() {
        // The stages outlive this screen, so hiding it removes every group it added; dispose does
        // the work.
        dispose();
    }

    @Override
    public void pause() {
        // Set by the application lifecycle; only render reads it.
        paused = true;

    }

    @Override
    public void resume() {
        paused = false;

    }

    public void dispose() {
        // Removes every group from its stage. quitGroup and overGroup need null checks because
        // they are built only on demand.
        if (backgroundGroup != null) {
            // clear drops the group's children, actions and listeners, and remove then detaches
            // the group from its stage.
            backgroundGroup.clear();
            backgroundGroup.remove();
        }
        if (quitGroup != null) {
            quitGroup.clear();
            quitGroup.remove();
        }
        if (boardGroup != null) {
            boardGroup.clear();
            boardGroup.remove();
        }
        if (overGroup != null) {
            overGroup.clear();
            overGroup.remove();
        }
        if (frameGroup != null) {
            frameGroup.clear();
            frameGroup.remove();
        }
        if (exitGroup != null) {
            exitGroup.clear();
            exitGroup.remove();
        }

        inputLocked = false;

    }

    public void startGame() {
        // The board takes no touches while it is laid out. spawnTile turns them back on once the
        // first tile is placed, and the last line of this method does so again.
        boardGroup.setTouchable(Touchable.disabled);

        // Zeroed here as well as in show, so restarting the round also clears the shown score.
        score = 0;
        scoreLabel.setText(0 + "");
        // maxLevel is a GameScreen static. Resetting it to 1 makes the first spawns all level 1,
        // even after a high-level round.
        maxLevel = 1;
        // grid holds tile levels, 0 for an empty cell, in boardRows rows and boardColumns columns.
        grid = new int[boardRows][boardColumns];
        // Calculate grid layout
        gap = baseWidth * 0.05f / (boardColumns + 1);
        // Leaves a margin of 0.175 of baseWidth on each side, so the board spans the middle 0.65
        // of the width.
        gridLeft = baseWidth * 0.175f;
        // With baseWidth 360 and 4 columns: gap is 18 / 5 = 3.6 and gridLeft is 63. The board is
        // 234 wide, and cellSize is (234 - 18) / 4 = 54. Four cells and five gaps then fill it
        // exactly.
        cellSize = (baseWidth - gridLeft * 2 - gap * (boardColumns + 1)) / boardColumns;
        // The top row's cells have their top edge one gap below 0.7 of baseHeight. Each row below
        // steps down by cellSize plus gap.
        gridTop = baseHeight * 0.7f - cellSize;

        // The square board backing reaches down from 0.7 of baseHeight by its own width, framing
        // every cell.
        WidgetFactory.addColoredImage(backgroundGroup, assetDir + "white.png", boardColor, gridLeft, gridTop - (baseWidth - gridLeft * 2) + cellSize, baseWidth - gridLeft * 2, baseWidth - gridLeft * 2, 1, true, Touchable.disabled, assets);
        // Adds one empty-cell square per cell, using the same position formula as the tiles, so
        // each tile lands on its square.
        for (byte row = 0; row < boardRows; row++) {
            for (byte col = 0; col < boardColumns; col++) {
                WidgetFactory.addColoredImage(backgroundGroup, assetDir + "white.png", emptyTileColor,
                        gridLeft + col * cellSize + (col + 1) * gap,
                        gridTop - row * cellSize - (row + 1) * gap,
                        cellSize, cellSize, 1f, true, Touchable.disabled, assets);
            }
        }

        // Places the first tile of the round.
        spawnTile();
        boardGroup.setTouchable(Touchable.enabled);
    }

    /**
     * Called once from show. The anonymous listener keeps its own start point and direction, so
     * only one gesture is tracked at a time.
     */
    public void addSwipeListener() {
        boardGroup.addListener(new InputListener() {
            float startX, startY;
            String direction;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first finger records a start point; every pointer still returns true.
                if (pointer == 0) {
                    startX = x;
                    startY = y;
                    direction = null;

                }
                // Returning true is what makes the stage deliver touchDragged for this touch.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (pointer == 0 && direction == null) {

                    // The direction is fixed once per touch, after the finger moves a quarter cell
                    // (13.5 units with a 54-unit cell). Later drags are ignored until the next
                    // touchDown clears it.
                    direction = SwipeDirection.detectSwipe(startX, startY, x, y, cellSize / 4f);
                    if (direction != null) {
                        // Locks the board for the whole move; spawnTile unlocks it.
                        boardGroup.setTouchable(Touchable.disabled);
                        // Each recognised direction starts its slide with lastCall false, which is
                        // the first pass of a move.
                        if ("for".equals(direction)) {
                            System.out.println(" forward dir ");
                            slideForward(false);
                        } else if ("back".equals(direction)) {
                            System.out.println(" backward dir ");

                            slideBackward(false);
                        } else if ("up".equals(direction)) {
                            System.out.println(" down dir ");

                            slideDownward(false);
                        } else if ("down".equals(direction)) {
                            System.out.println(" up dir ");

                            slideUp(false);
                        }
                        // Cancelling stops this drag event from reaching any other listener.
                        event.cancel();
                    }
                }
            }

            // Release does nothing. A touch that never moves a quarter cell makes no move.
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            }
        });
    }

    public void spawnTile() {
        // Recounted from grid each time, so slides and merges never have to maintain the count.
        filledCells = 0;
        for (byte row = 0; row < boardRows; row++) {
            for (byte col = 0; col < boardColumns; col++) {
                if (grid[row][col] > 0) {
                    filledCells++;
                }
            }
        }
        System.out.println(" before gen count is " + filledCells);

        // A tile spawns only while a cell is empty; a full grid goes straight to game over.
        if (filledCells < (boardRows * boardColumns)) {
            // Every move path ends in spawnTile. The board therefore stays locked from the moment
            // a swipe is detected until the new tile is placed.
            boardGroup.setTouchable(Touchable.enabled);

            // Pick random cells until an empty one is found
            spawnIndex = random.nextInt(boardRows * boardColumns);
            // Maps the flat random index onto a row and a column.
            spawnRow = spawnIndex / boardRows;
            spawnCol = spawnIndex % boardColumns;
            // This loop ends only because the caller has checked that some cell is still empty. On
            // a full grid it would never find one.
            while (grid[spawnRow][spawnCol] != 0) {
                spawnIndex = random.nextInt(boardRows * boardColumns);

                spawnRow = spawnIndex / boardRows;
                spawnCol = spawnIndex % boardColumns;
            }
            // The range of spawned values widens with maxLevel, the highest level reached. At 1
            // it is nextInt(1), so always 1; from 2 to 4 the value is 1 or 2; from 5 to 9 it is 1
            // to 3; from 10 up it is 1 to 4. maxLevel must stay at least 1 or nextInt throws.
            // That holds because startGame sets it to 1 and updateMaxValue only raises it.
            int spawnValueLevel = random.nextInt((maxLevel < 2 ? maxLevel : (maxLevel < 5 ? 2 : (maxLevel < 10 ? 3 : 4))));
            // spawnValue is the level itself, 1 to 4 and never 0, so the cell counts as filled.
            spawnValue = spawnValueLevel + 1;
            // grid is written before the tile exists, so isGameOver below already sees the new
            // cell.
            grid[spawnRow][spawnCol] = spawnValue;
            // Create the tile at that position
            System.out.println(" value of gen i j val " + spawnRow + " " + spawnCol + "  " + spawnValue);
            // Colour comes from tileColors by value, with highlightColor for values past the end
            // of the table. The font shrinks as the value grows: up to 3 large, 4 to 6 medium, 7
            // to 9 small, 10 and up tiny.
            NumberTile tile = new NumberTile(boardGroup, WidgetFactory.loadTexture(assetDir + "white.png", assets),
                    (spawnValue < tileColors.length ? tileColors[spawnValue] : highlightColor),
                    spawnRow, spawnCol, grid[spawnRow][spawnCol],
                    gridLeft + spawnCol * cellSize + (spawnCol + 1) * gap,
                    gridTop - spawnRow * cellSize - (spawnRow + 1) * gap,
                    cellSize, 0,
                    spawnValue <= 3 ? tileFontLarge : (spawnValue < 7 ? tileFontMedium : (spawnValue < 10 ? tileFontSmall : tileFontTiny))
            );

            // Grows the new tile to full size over 0.1 s.
            tile.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, 0.1f, Interpolation.bounce)));

            // Writes grid to standard output, one row per line, after each spawn.
            for (byte i = 0; i < boardRows; i++) {
                for (byte j = 0; j < boardColumns; j++) {
                    System.out.print(" " + grid[i][j]);
                }
                System.out.println();
            }

            // Checked after every spawn, so filling the last empty cell can end the game at once.
            if (isGameOver()) {
                showGameOver();
            } else {
                System.out.println(" game is not over ");
            }
        } else {
            System.out.println(" game over ");
            // Reached only when a move ends with every cell filled. No tile is placed, and nothing
            // here makes the board touchable again.
            showGameOver();
        }
    }

    public NumberTile tileAt(int row, int col) {
        // Linear search of boardGroup's children for the tile at row and col. Returns null when
        // that cell has no tile.
        for (int i = 0; i < boardGroup.getChildren().size; i++) {
            Actor actor = boardGroup.getChildren().get(i);
            // boardGroup also holds the hit image and the labels; the instanceof test skips them.
            if (actor != null && actor instanceof NumberTile) {
                NumberTile tile = (NumberTile) actor;
                if (tile.row == row && tile.col == col) {
                    return tile;
                }
            }
        }
        // A null here makes the slide and merge callers skip that cell.
        return null;
    }

    /**
     * Called once per merge, when the absorbed tile's animation ends, with the survivor's value
     * after updateValue.
     */
    public void addScore(int points) {
        score += points;
        // The best score is raised as soon as the running score passes it.
        if (score > bestScore) {
            // bestScore is a GameScreen static, so the new best outlives this screen.
            bestScore = score;
        }
        scoreLabel.setText(score + "");
        // Both labels refresh on every call, even when best did not change.
        bestLabel.setText(bestScore + "");
    }

    public void updateMaxValue(int value) {
        // maxLevel only rises, keeping the highest level reached for the spawn range.
        if (maxLevel < value) {
            maxLevel = value;
        }
    }

    //backward..........................................................................................................
    public void slideBackward(final boolean lastCall) {
        // A move runs as slide, merge, slide again, then spawn. With lastCall false this is the
        // first slide and always hands on to mergeBackward. With lastCall true it is the second
        // slide after merges, and it ends by spawning a tile. Tiles move toward column 0.
        int count = 0;
        // Example of a whole move toward column 0, with levels [2,2,0,2]. The first slide gives
        // [2,2,2,0], mergeBackward gives [3,0,2,0], the second slide gives [3,2,0,0], and
        // spawnTile then adds one tile.
        for (byte row = 0; row < boardRows; row++) {
            for (int col = 0; col < boardColumns; col++) {
                // Each empty cell pulls in the nearest tile further along the row. Because grid
                // changes at once, later cells in the same pass see the moved tile, so the row
                // ends up packed: [0,2,0,3] becomes [2,3,0,0].
                if (grid[row][col] == 0) {
                    int search = col;
                    // search starts on the empty cell itself and walks right to the first tile.
                    // Reaching boardColumns means the rest of the row is empty, so nothing moves.
                    while (search < boardColumns && grid[row][search] == 0) {
                        search++;
                    }
                    if (search < boardColumns && grid[row][search] > 0) {
                        // If no actor carries these coordinates, the cell is left as it is and not
                        // counted as a move.
                        NumberTile tile = tileAt(row, search);
                        if (tile != null) {
                            // The grid changes before the 0.25 s animation ends. tileAt finds
                            // tiles by their row and col fields, so these must be kept in step
                            // with grid.
                            grid[tile.row][tile.col] = 0;
                            tile.row = row;
                            tile.col = col;
                            grid[row][col] = tile.level;

                            // Every moved tile animates toward its new cell over the same 0.25 s.
                            // slideInterpolation is a GameScreen static.
                            tile.addAction(Actions.sequence(Actions.moveTo(gridLeft + col * cellSize + (col + 1) * gap, gridTop - row * cellSize - (row + 1) * gap, 0.25f, slideInterpolation)));
                            count++;
                        }
                    }

                }

            }
        }
        // count is the number of tiles moved in this pass.
        if (count != 0) {
            // Waits for the 0.25 s slide to finish before the next stage, so merges start from
            // tiles at rest.
            boardGroup.addAction(Actions.sequence(Actions.delay(0.25f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    System.out.println("backward action finished ");

                    // lastCall is final, so the delayed Runnable sees the value from this call.
                    if (!lastCall) {
                        mergeBackward();
                    } else if (lastCall) {
                        System.out.println(" forward total finished so generating new ");
                        spawnTile();
                    }
                }
            })));
        } else if (lastCall) {
            System.out.println(" backward nothing for move so enable touch " + (lastCall ? " & generating new " : ""));
            spawnTile();
        } else if (!lastCall) {
            System.out.println(" backward full no move so checking capture");
            mergeBackward();
        }

    }

    public void mergeBackward() {
        // count is the number of pairs merged. It decides between spawning now and running a
        // second slide.
        int count = 0;
        for (byte row = 0; row < boardRows; row++) {
            for (int col = 0; col < boardColumns; col++) {
                // Each pair merges into the cell nearer column 0. Clearing the partner cell stops
                // it joining a second pair in the same pass. For example, [2,2,2,0] becomes
                // [3,0,2,0], and the following slide gives [3,2,0,0].
                if (grid[row][col] > 0 && col + 1 < boardColumns && grid[row][col] == grid[row][col + 1]) {
                    NumberTile t1 = tileAt(row, col);
                    NumberTile t2 = tileAt(row, col + 1);
                    // A pair is merged only when both actors are found.
                    if (t1 != null && t2 != null) {
                        // grid changes at once, so later checks in this scan see the result.
                        // [2,2,3,0] becomes [3,0,3,0], and the new 3 does not meet the old 3 until
                        // a later move.
                        grid[t2.row][t2.col] = 0;
                        // The survivor's level rises now. Its drawn value and the score change
                        // only when the absorbed tile's animation ends.
                        t1.level++;
                        grid[t1.row][t1.col] = t1.level;
                        // The spawn range can widen as soon as this merge is counted.
                        updateMaxValue(t1.level);
                        // The absorbed tile slides onto its partner in 0.05 s and is removed. The
                        // survivor then redraws and adds its updated value to the score.
                        t2.addAction(Actions.sequence(Actions.moveTo(t1.getX(), t1.getY(), 0.05f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                t2.remove();
                                t1.updateValue();
                                addScore(t1.value);
                            }
                        })));
                        count++;
                    }
                }
            }
        }

        // With no merge the move ends here; the second slide runs only when merges left gaps. A
        // spawn follows every swipe, even one that moved and merged nothing.
        if (count == 0) {
            System.out.println("backward nothing for capture so generating new ");

            spawnTile();

        } else if (count != 0) {
            // Waits 0.05 s, the length of the merge animation, before packing the gaps the merges
            // left.
            boardGroup.addAction(Actions.sequence(Actions.delay(0.05f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    System.out.println("backward same found finished ");

                    slideBackward(true);
                }
            })));
        }
    }

    //forward..................................................................................................................
    public void slideForward(final boolean lastCall) {
        // Same as slideBackward but toward the last column. Columns are scanned from the end, so
        // the row packs to the right.
        int count = 0;
        // Example toward the last column with [2,0,2,2]. The slide gives [0,2,2,2], mergeForward
        // gives [0,2,0,3], and the second slide gives [0,0,2,3].
        for (byte row = 0; row < boardRows; row++) {
            for (int col = boardColumns - 1; col >= 0; col--) {
                if (grid[row][col] == 0) {
                    int search = col;
                    // The scan stops at column 0. The check below then accepts that cell only if
                    // it holds a tile.
                    while (search > 0 && grid[row][search] == 0) {
                        search--;
                    }
                    if (search >= 0 && grid[row][search] > 0) {
                        NumberTile tile = tileAt(row, search);
                        if (tile != null) {
                            grid[tile.row][tile.col] = 0;
                            tile.row = row;
                            tile.col = col;
                            grid[row][col] = tile.level;

                            tile.addAction(Actions.sequence(Actions.moveTo(gridLeft + col * cellSize + (col + 1) * gap, gridTop - row * cellSize - (row + 1) * gap, 0.25f, slideInterpolation)));
                            count++;
                        }
                    }

                }

            }
        }
        // Chains as slideBackward does: after 0.25 s it runs mergeForward on the first pass or
        // spawnTile on the second.
        if (count != 0) {
            boardGroup.addAction(Actions.sequence(Actions.delay(0.25f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    System.out.println(" forward  action finished ");

                    if (!lastCall) {
                        mergeForward();
                    } else if (lastCall) {
                        System.out.println(" forward total finished so generating new ");
                        spawnTile();
                    }
                }
            })));
        } else if (lastCall) {
            System.out.println(" forward nothing for move so enable touch " + (lastCall ? " & generating new " : ""));
            spawnTile();
        } else if (!lastCall) {
            System.out.println(" forward full no move so checking capture");
            mergeForward();
        }

    }

    public void mergeForward() {
        // count is the number of merged pairs. It decides between spawning now and running a
        // second slide.
        int count = 0;
        for (byte row = 0; row < boardRows; row++) {
            for (int col = boardColumns - 1; col >= 0; col--) {
                // Pairs merge into the cell nearer the last column: [0,2,2,2] becomes [0,2,0,3]
                // before the second slide.
                if (grid[row][col] > 0 && col - 1 >= 0 && grid[row][col] == grid[row][col - 1]) {
                    // t1 is the cell nearer the last column and survives; t2 is absorbed.
                    NumberTile t1 = tileAt(row, col);
                    NumberTile t2 = tileAt(row, col - 1);
                    if (t1 != null && t2 != null) {
                        // Example: [2,2,2,2] scanned from the right merges columns 3 and 2, then
                        // columns 1 and 0. That gives [0,3,0,3], and after the second slide
                        // [0,0,3,3].
                        grid[t2.row][t2.col] = 0;
                        t1.level++;
                        grid[t1.row][t1.col] = t1.level;
                        updateMaxValue(t1.level);
                        t2.addAction(Actions.sequence(Actions.moveTo(t1.getX(), t1.getY(), 0.05f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                t2.remove();
                                t1.updateValue();
                                addScore(t1.value);
                            }
                        })));
                        count++;
                    }
                }
            }
        }

        if (count == 0) {
            System.out.println("forward nothing for capture so generating new ");

            spawnTile();

        } else if (count != 0) {
            // Runs the second slide after 0.05 s, matching the merge animation.
            boardGroup.addAction(Actions.sequence(Actions.delay(0.05f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    System.out.println("forward same found finished ");

                    slideForward(true);
                }
            })));
        }
    }

    //down
    public void slideDownward(final boolean lastCall) {
        // Moves tiles toward the highest row index. That row draws lowest on screen, since y falls
        // as row rises.
        int count = 0;
        // Rows are scanned from the last one back to row 0, so each empty cell pulls in the
        // nearest tile above it. A column [2,0,2,0], read from row 0 down, becomes [0,0,2,2] after
        // this slide and [0,0,0,3] after mergeDownward; the second slide then moves nothing.
        for (int row = boardRows - 1; row >= 0; row--) {
            for (int col = 0; col < boardColumns; col++) {
                if (grid[row][col] == 0) {
                    int search = row;
                    // Walks toward row 0 until it meets a tile or reaches row 0 itself.
                    while (search > 0 && grid[search][col] == 0) {
                        search--;
                    }
                    if (search >= 0 && grid[search][col] > 0) {
                        NumberTile tile = tileAt(search, col);
                        if (tile != null) {
                            grid[tile.row][tile.col] = 0;
                            tile.row = row;
                            tile.col = col;
                            grid[row][col] = tile.level;

                            tile.addAction(Actions.sequence(Actions.moveTo(gridLeft + col * cellSize + (col + 1) * gap, gridTop - row * cellSize - (row + 1) * gap, 0.25f, slideInterpolation)));
                            count++;
                        }
                    }

                }

            }
        }
        // Same chaining: mergeDownward after 0.25 s on the first pass, spawnTile on the second.
        if (count != 0) {
            boardGroup.addAction(Actions.sequence(Actions.delay(0.25f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    System.out.println("down action finished ");

                    if (!lastCall) {
                        mergeDownward();
                    } else if (lastCall) {
                        System.out.println(" forward total finished so generating new ");
                        spawnTile();
                    }
                }
            })));
        } else if (lastCall) {
            System.out.println(" downward nothing for move so enable touch " + (lastCall ? " & generating new " : ""));
            spawnTile();
        } else if (!lastCall) {
            System.out.println(" downward full no move so checking capture");
            mergeDownward();
        }

    }


    public void mergeDownward() {
        // count is the number of merged pairs. It decides between spawning now and running a
        // second slide.
        int count = 0;
        for (int row = boardRows - 1; row >= 0; row--) {
            for (int col = 0; col < boardColumns; col++) {
                // Pairs merge into the higher row index, the one tiles were slid toward.
                if (grid[row][col] > 0 && row - 1 >= 0 && grid[row][col] == grid[row - 1][col]) {
                    // t1 is the lower cell on screen and survives; t2, in the row above, is
                    // absorbed.
                    NumberTile t1 = tileAt(row, col);
                    NumberTile t2 = tileAt(row - 1, col);
                    if (t1 != null && t2 != null) {
                        grid[t2.row][t2.col] = 0;
                        t1.level++;
                        grid[t1.row][t1.col] = t1.level;
                        updateMaxValue(t1.level);
                        t2.addAction(Actions.sequence(Actions.moveTo(t1.getX(), t1.getY(), 0.05f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                t2.remove();
                                t1.updateValue();
                                addScore(t1.value);
                            }
                        })));
                        count++;
                    }
                }
            }
        }

        if (count == 0) {
            System.out.println("downward nothing for capture so generating new ");

            spawnTile();

        } else if (count != 0) {
            // Runs the second slide after 0.05 s, matching the merge animation.
            boardGroup.addAction(Actions.sequence(Actions.delay(0.05f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    System.out.println("down same found finished ");

                    slideDownward(true);
                }
            })));
        }
    }

    //up
    public void slideUp(final boolean lastCall) {
        // Moves tiles toward row 0, the top row on screen.
        int count = 0;
        // Rows are scanned from 0, and search walks toward the last row. A column [0,2,0,2], read
        // from row 0 down, becomes [2,2,0,0], then [3,0,0,0] after mergeUp; the second slide then
        // moves nothing.
        for (byte row = 0; row < boardRows; row++) {
            for (int col = 0; col < boardColumns; col++) {
                if (grid[row][col] == 0) {
                    int search = row;
                    // Reaching boardRows means no tile lies below this cell.
                    while (search < boardRows && grid[search][col] == 0) {
                        search++;
                    }
                    if (search < boardRows && grid[search][col] > 0) {
                        NumberTile tile = tileAt(search, col);
                        if (tile != null) {
                            grid[tile.row][tile.col] = 0;
                            tile.row = row;
                            tile.col = col;
                            grid[row][col] = tile.level;

                            tile.addAction(Actions.sequence(Actions.moveTo(gridLeft + col * cellSize + (col + 1) * gap, gridTop - row * cellSize - (row + 1) * gap, 0.25f, slideInterpolation)));
                            count++;
                        }
                    }

                }

            }
        }
        // Same chaining: mergeUp after 0.25 s on the first pass, spawnTile on the second.
        if (count != 0) {
            boardGroup.addAction(Actions.sequence(Actions.delay(0.25f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    System.out.println("up action finished ");

                    if (!lastCall) {
                        mergeUp();
                    } else if (lastCall) {
                        System.out.println(" forward total finished so generating new ");
                        spawnTile();
                    }
                }
            })));
        } else if (lastCall) {
            System.out.println(" upward nothing for move so enable touch " + (lastCall ? " & generating new " : ""));
            spawnTile();
        } else if (!lastCall) {
            System.out.println(" upward full no move so checking capture");
            mergeUp();
        }

    }

    public void mergeUp() {
        // count is the number of merged pairs. It decides between spawning now and running a
        // second slide.
        int count = 0;
        for (byte row = 0; row < boardRows; row++) {
            for (int col = 0; col < boardColumns; col++) {
                // Pairs merge into the lower row index, the one tiles were slid toward.
                if (grid[row][col] > 0 && row + 1 < boardRows && grid[row][col] == grid[row + 1][col]) {
                    // t1 is the upper cell and survives; t2 below it is absorbed.
                    NumberTile t1 = tileAt(row, col);
                    NumberTile t2 = tileAt(row + 1, col);
                    if (t1 != null && t2 != null) {
                        grid[t2.row][t2.col] = 0;
                        t1.level++;
                        grid[t1.row][t1.col] = t1.level;
                        updateMaxValue(t1.level);
                        t2.addAction(Actions.sequence(Actions.moveTo(t1.getX(), t1.getY(), 0.05f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                t2.remove();

                                t1.updateValue();
                                addScore(t1.value);
                            }
                        })));
                        count++;
                    }
                }
            }
        }

        if (count == 0) {
            System.out.println("upward nothing for capture so generating new ");

            spawnTile();

        } else if (count != 0) {
            // Runs the second slide after 0.05 s, matching the merge animation.
            boardGroup.addAction(Actions.sequence(Actions.delay(0.05f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    System.out.println("up same found finished ");

                    slideUp(true);
                }
            })));
        }
    }

    public boolean isGameOver() {
        // The game is over only when no cell is empty and no cell equals its right or lower
        // neighbour. Checking those two neighbours from every cell covers each adjacent pair once.
        for (byte row = 0; row < boardRows; row++) {
            for (byte col = 0; col < boardColumns; col++) {
                final int value = grid[row][col];
                // Any empty cell means a spawn is still possible, so play continues.
                if (value == 0) return false;
                if (value > 0 && col + 1 < boardColumns && value == grid[row][col + 1]) return false;
                if (value == 0) return false;
                if (value > 0 && row + 1 < boardRows && value == grid[row + 1][col]) return false;

            }
        }
        // Every cell is filled and no neighbours match, so no swipe can move or merge anything.
        return true;

    }

    @Override
    public void render(float delta) {

        // Clears to opaque black before the stages draw.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // While paused neither stage acts, so animations, pending move stages and the timer all
        // freeze. The last frame is still drawn.
        if (!paused) {
            // Stage.act() with no argument uses the frame time capped at 1/30 s. A slow frame
            // therefore stretches the timer and the move delays instead of skipping past them.
            overlayStage.act();
            stage.act();
        }
        // overlayStage draws first, so stage content lies on top of it.
        overlayStage.draw();
        stage.draw();

    }


    @Override
    public boolean keyDown(int keycode) {

        // ESCAPE covers the desktop and BACK covers the Android back key.
        if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
            // inputLocked stops a repeated key from opening a second dialog. It clears when the
            // dialog is dismissed or the game-over screen leads away.
            if (!inputLocked) {

                inputLocked = true;
                // showQuitDialog also sets inputLocked, so the lock holds whether the dialog came
                // from a key or from the Back button.
                showQuitDialog();
            }

        }
        // Every key is reported as handled.
        return true;
    }


    public void showQuitDialog() {


        // Builds the dialog only if none is open. Dismissing it sets quitGroup back to null, so
        // the next request rebuilds it.
        if (quitGroup == null) {
            // Locked here too, because the Back button path calls this method without touching
            // inputLocked.
            inputLocked = true;
            quitGroup = new Group();
            stage.addActor(quitGroup);

            // The dialog and the board both refuse touches while the dialog slides in. The board
            // stays locked until No is chosen.
            quitGroup.setTouchable(Touchable.disabled);
            boardGroup.setTouchable(Touchable.disabled);
            // Starts one scaled width off to the left and slides in over 0.51 s. Its buttons take
            // touches only once it arrives.
            quitGroup.setPosition(-baseWidth * uiScale, 0);
            // shade spans from minus one to plus one scaled base size around the group origin in
            // each axis. It is untouchable, so it only dims, and it becomes visible only once the
            // slide-in ends.
            Image shade = WidgetFactory.addNamedImage(quitGroup, assetDir + "transparent.png", -baseWidth * uiScale, -baseHeight * uiScale, baseWidth * 2 * uiScale, baseHeight * 2 * uiScale, 1, false, Touchable.disabled, null, this.assets);
            // Grey panel 0.85 of baseWidth wide, starting at 0.075, so it is centred across the
            // width.
            WidgetFactory.addNamedColoredImage(quitGroup, assetDir + "white.png", Color.GRAY, baseWidth * 0.075f, baseHeight * 0.45f, baseWidth * 0.85f, baseWidth * 0.35f, 1, true, Touchable.disabled, null, this.assets);
            WidgetFactory.addSquareLabel(quitGroup, " Lose Current Progress ? ", titleFont, Color.WHITE, baseWidth * 0.47f, baseHeight * 0.6f, baseWidth * 0.05f, 1, true, Touchable.disabled);

            // Buttons are named by their lowercased labels, "yes" and "no", and the listener
            // matches those names.
            String[] label = {"Yes", "No"};
            Image[] image = new Image[label.length];
            for (byte i = 0; i < label.length; i++) {


                // Yes sits at 0.1 of baseWidth and No at 0.1 + 0.6 = 0.7. Each is 0.2 wide, so the
                // two mirror each other about the centre.
                image[i] = WidgetFactory.addNamedColoredImage(quitGroup, assetDir + "round.png", panelColor, (baseWidth * 0.1f) + i * (baseWidth * 0.6f), baseHeight * 0.473f, baseWidth * 0.2f, baseWidth * 0.1f, 1, true, Touchable.enabled, label[i].toLowerCase(), assets);
                Container<Label> actor = WidgetFactory.addContainedLabel(quitGroup, label[i], titleFont, Color.WHITE, image[i].getX() + image[i].getWidth() * 0.35f, image[i].getY() + image[i].getHeight() * 0.57f, baseWidth * 0.05f, true, Touchable.disabled, false, 2, "");
                // The label container becomes the button's user object, which the listener scales
                // along with the button.
                image[i].setUserObject(actor);
            }


            quitGroup.addListener(new InputListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (pointer == 0) {
                        // x and y are in quitGroup's own coordinates, so the hit test stays
                        // correct wherever the group has moved.
                        final Actor hitActor = quitGroup.hit(x, y, true);
                        if (hitActor != null && hitActor.getName() != null) {
                            // Disabled at once, so another tap cannot start a second action during
                            // the 0.2 s pulse.
                            quitGroup.setTouchable(Touchable.disabled);
                            if (!soundEnabled) {
                                touchSound.play();
                            }
                            Container actor = (Container) hitActor.getUserObject();
                            if (actor != null) {
                                actor.addAction(Actions.sequence(Actions.scaleTo(0.96f, 0.96f, 0.1f), Actions.scaleTo(1, 1, 0.1f)));
                            }

                            hitActor.addAction(Actions.sequence(Actions.scaleTo(0.96f, 0.96f, 0.1f), Actions.scaleTo(1, 1, 0.1f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // The shade hides as soon as the pulse ends, before either
                                    // outcome plays.
                                    shade.setVisible(false);
                                    if ("yes".equalsIgnoreCase(hitActor.getName())) {

                                        // Both stages fade out over 0.35 s and back in over 0.35
                                        // s, so the background fill dims along with the content.
                                        overlayStage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.fadeIn(0.35f)));
                                        stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The screen switches while the stage is faded out,
                                                // then fades back in.
                                                instance.setScreen(new MenuScreen(stage, assets));
                                            }
                                        }), Actions.fadeIn(0.35f)));
                                    } else if ("soff".equals(hitActor.getName())) {
                                        hitActor.setName("son");
                                        soundEnabled = false;
                                        hitActor.setColor(Color.WHITE);
                                        ((Label) actor.getActor()).setColor(Color.WHITE);
                                        inputLocked = false;
                                        quitGroup.setTouchable(Touchable.enabled);
                                    } else if ("son".equals(hitActor.getName())) {
                                        hitActor.setName("soff");
                                        soundEnabled = true;

                                        hitActor.setColor(Color.DARK_GRAY);
                                        ((Label) actor.getActor()).setColor(Color.DARK_GRAY);
                                        inputLocked = false;
                                        quitGroup.setTouchable(Touchable.enabled);
                                    } else {
                                        // Any other named button, here "No", slides the dialog
                                        // back out and frees it. It then reopens the board and the
                                        // exit button to touch.
                                        quitGroup.addAction(Actions.sequence(Actions.moveTo(-baseWidth * uiScale, 0, 0.51f, Interpolation.swing), Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (quitGroup != null) {
                                                    quitGroup.clear();
                                                    quitGroup.remove();
                                                    quitGroup = null;
                                                }
                                                // childrenOnly still lets children such as the
                                                // full-size hit image take touches, and those events
                                                // bubble up to the swipe listener on boardGroup.
                                                // exitGroup's button works the same way.
                                                boardGroup.setTouchable(Touchable.childrenOnly);
                                                exitGroup.setTouchable(Touchable.childrenOnly);

                                                inputLocked = false;
                                            }
                                        })));
                                    }

                                }
                            })));
                        }
                    }
                    return false;
                }
            });

            // Only this last step turns on the shade and the buttons.
            quitGroup.addAction(Actions.sequence(Actions.moveTo(0, 0, 0.51f, Interpolation.swing), Actions.run(new Runnable() {
                @Override
                public void run() {
                    shade.setVisible(true);
                    quitGroup.setTouchable(Touchable.childrenOnly);
                }
            })));
        }

    }

    public void showGameOver() {
        // Built once; later calls do nothing while the overlay exists.
        if (overGroup == null) {
            overGroup = new Group();
            // Added to stage after every other group, so it draws on top of the board, the Back
            // button and any open quit dialog.
            stage.addActor(overGroup);
            overGroup.setSize(baseWidth, baseHeight);
            // The origin is at the centre, so the scale-up below grows outward from the screen
            // middle.
            overGroup.setOrigin(overGroup.getWidth() / 2, overGroup.getHeight() / 2);
            // Scales up from nothing about its centre over 0.5 s. The tap listener is attached
            // only after that, so early taps do nothing.
            overGroup.setScale(0f);

            // Keys and the board are locked here, and nothing in this method unlocks them.
            inputLocked = true;
            boardGroup.setTouchable(Touchable.disabled);

            if (timeLabel != null) {
                // Clearing the label's actions stops the timer.
                timeLabel.clearActions();
            }
            // Untouchable dim layer reaching past every edge, made visible only when the panel has
            // finished growing.
            Image shade = WidgetFactory.addImage(overGroup, assetDir + "transparent.png", -baseWidth * uiScale, -baseHeight * uiScale, baseWidth * 2 * uiScale, baseHeight * 2 * uiScale, 1, 1, false, Touchable.disabled, assets);

            // Panel 0.8 of baseWidth wide, starting at 0.1, so it is centred across the width.
            WidgetFactory.addColoredImage(overGroup, assetDir + "white.png", overColor, baseWidth * 0.1f, baseHeight * 0.45f, baseWidth * 0.8f, baseWidth * 0.4f, 1, true, Touchable.disabled, assets);
            WidgetFactory.addLabel(overGroup, "Game Over", titleFont, labelColor, baseWidth * 0.475f, baseHeight * 0.68f, baseWidth * 0.02f, baseWidth * 0.02f, true, Touchable.disabled, false, 2);


            // Home sits at 0.15 and Replay at 0.55 of baseWidth, each 0.3 wide, leaving a 0.1 gap
            // between them. Their names "home" and "retry" are what the listener matches.
            Image home = WidgetFactory.addNamedColoredImage(overGroup, assetDir + "round.png", panelColor, baseWidth * 0.15f, baseHeight * 0.475f, baseWidth * 0.3f, baseWidth * 0.125f, 1, true, Touchable.enabled, "home", assets);
            home.setUserObject(WidgetFactory.addContainedLabel(overGroup, "Home", titleFont, Color.WHITE, home.getX() + home.getWidth() * 0.4f, home.getY() + home.getHeight() * 0.57f, baseWidth * 0.05f, true, Touchable.disabled, false, 2, ""));

            Image retry = WidgetFactory.addNamedColoredImage(overGroup, assetDir + "round.png", panelColor, baseWidth * 0.55f, baseHeight * 0.475f, baseWidth * 0.3f, baseWidth * 0.125f, 1, true, Touchable.enabled, "retry", assets);
            retry.setUserObject(WidgetFactory.addContainedLabel(overGroup, "Replay", titleFont, Color.WHITE, retry.getX() + retry.getWidth() * 0.4f, retry.getY() + retry.getHeight() * 0.57f, baseWidth * 0.05f, true, Touchable.disabled, false, 2, ""));


            overGroup.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.5f, Interpolation.circleOut), Actions.run(new Runnable() {
                @Override
                public void run() {
                    shade.setVisible(true);
                    // The interstitial is requested only after the panel is fully shown, and is
                    // skipped when no helper was supplied.
                    if (instance.listener != null) {
                        instance.listener.showInterstitial();
                    }
                    // Attached once, here, after the 0.5 s growth.
                    overGroup.addListener(new InputListener() {

                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if (pointer == 0) {
                                final Actor hitActor = overGroup.hit(x, y, true);
                                if (hitActor != null && hitActor.getName() != null) {
                                    // The whole panel stops taking touches, so only one choice
                                    // runs.
                                    overGroup.setTouchable(Touchable.disabled);
                                    if (!soundEnabled) {
                                        touchSound.play();
                                    }

                                    Container actor = (Container) hitActor.getUserObject();
                                    if (actor != null) {
                                        // The label and the button shrink to 0.947 and back over
                                        // 0.24 s before the choice acts.
                                        actor.addAction(Actions.sequence(Actions.scaleTo(0.947f, 0.947f, 0.12f), Actions.scaleTo(1, 1, 0.12f)));
                                    }

                                    System.out.println(" touch down passgroup actor " + hitActor.getName());

                                    hitActor.addAction(Actions.sequence(Actions.scaleTo(0.947f, 0.947f, 0.12f), Actions.scaleTo(1, 1, 0.12f), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {

                                            if ("home".equals(hitActor.getName())) {

                                                // The stage fades out over 0.5 s. While it is dark
                                                // the panel is removed and the screen switched, then
                                                // the same stage fades back in for the next screen.
                                                stage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (overGroup != null) {
                                                            overGroup.clear();
                                                            overGroup.remove();
                                                            overGroup = null;
                                                        }
                                                        inputLocked = false;

                                                        instance.setScreen(new MenuScreen(stage, assets));

                                                    }
                                                }), Actions.fadeIn(0.5f)));

                                            } else if ("retry".equals(hitActor.getName())) {

                                                // Replay takes the same fade path as Home, with the
                                                // same teardown of the panel.
                                                stage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (overGroup != null) {
                                                            overGroup.clear();
                                                            overGroup.remove();
                                                            overGroup = null;
                                                        }
                                                        inputLocked = false;
                                                        // Retry starts over with a fresh PlayScreen on the
                                                        // same stage and asset manager.
                                                        instance.setScreen(new PlayScreen(stage, assets));
                                                    }
                                                }), Actions.fadeIn(0.5f)));
                                            }
                                        }
                                    })));

                                }
                            }
                            return false;

                        }

                    });
                }
            })));

        }
    }
}
