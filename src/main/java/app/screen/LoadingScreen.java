/*
 * Shows a percentage screen while the asset manager loads textures, then hands control to the menu
 * screen. On show it loads the background texture synchronously, builds a full-size colored
 * background in the shared overlay stage and a percentage label in its own group on the given
 * stage, and then queues the remaining textures. Each unpaused render advances loading, and the
 * label follows the manager's progress. Once progress reaches 1 the stage fades out, the game
 * switches to a new MenuScreen that reuses the same stage and manager, and the stage fades back
 * in.
 */
package app.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.game.GameScreen;

import game.ui.WidgetFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;

import com.badlogic.gdx.assets.AssetManager;

public class LoadingScreen extends InputAdapter implements Screen {

	/**
	 * Shared with the screen that follows, so it is never disposed here.
	 */
	private AssetManager assets;
	private InputMultiplexer inputMultiplexer;
	private Stage stage;
	private Group uiGroup;
	public Label percentLabel;
	boolean paused;
	private boolean finished;
	float progress;
	/**
	 * Lives in GameScreen.overlayStage rather than in stage, so the fade actions added to stage in
	 * render do not touch it.
	 */
	private Group backgroundGroup;


	/**
	 * Names are relative to GameScreen.assetDir and are only queued in show, so they count toward
	 * the progress shown in render.
	 */
	public static String[] textureFiles = {
			"transparent.png",
			"zero.png",
			"white.png",
			"round.png"
	};



	/**
	 * GameScreen.overlayStage must already exist. The stage is added to the multiplexer first, so
	 * its actors see input before this screen's own handlers.
	 */
	public LoadingScreen(final AssetManager assets, final Stage stage) {
		this.stage = stage;
		this.assets = assets;
		uiGroup = new Group();
		this.stage.addActor(uiGroup);
		inputMultiplexer = new InputMultiplexer();
		inputMultiplexer.addProcessor(stage);
		inputMultiplexer.addProcessor(this);
		backgroundGroup = new Group();
		GameScreen.overlayStage.addActor(backgroundGroup);
	}

	/**
	 * Only queues each path; nothing is read until update or finishLoading runs. path is joined to
	 * each name with no separator added, so it must end with one if one is needed.
	 */
	public static void loadTextures(final String path, final String[] textures, final AssetManager assets) {
		for (int i = 0; i < textures.length; i++) {
			assets.load(path + textures[i], Texture.class);
		}
	}
	

	@Override
	public void hide() {
		// Blocks until the queue is empty, so every texture queued in show is usable by the next
		// screen even if this one is hidden before loading ends.
		assets.finishLoading();
		this.dispose();
		
	}

	@Override
	public void resume() {
		paused=false;
		
	}

	@Override
	public void pause() {
		paused=true;
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(inputMultiplexer);
		Gdx.input.setCatchBackKey(true);
		assets.load(GameScreen.assetDir + "white.png", Texture.class);
		assets.load(GameScreen.assetDir + "poutside.png", Texture.class);
		assets.load(GameScreen.assetDir + "pinside.png", Texture.class);
		// assets.get in WidgetFactory only works for textures that are already loaded, so this
		// blocking load must come before the image below is built.
		assets.finishLoading();
		assets.update();
		WidgetFactory.addColoredImage(backgroundGroup, GameScreen.assetDir + "white.png", GameScreen.frameColor, 0, 0, GameScreen.baseWidth, GameScreen.baseHeight, 1, true, Touchable.disabled, assets);
		percentLabel=WidgetFactory.addLabel(uiGroup, "0 %", GameScreen.titleFont, Color.WHITE, GameScreen.baseWidth*0.425f, GameScreen.baseHeight*0.16f, GameScreen.baseWidth*0.2f, GameScreen.baseWidth*0.2f, true, Touchable.disabled, false, 2);
		// Queued after the blocking load, so the percentage counts only these textures.
		loadTextures(GameScreen.assetDir, textureFiles, assets);
	}
	
	@Override
	public void resize(int width, int height) {
		// The camera is then moved to the same fixed point for any window size.
		stage.getViewport().update(width, height);
		stage.getCamera().position.x = 360;
		stage.getCamera().position.y = 640;
		stage.getCamera().update();
	}
	
	/**
	 * Called from hide. clear drops each group's children and remove detaches the group from its
	 * stage. The null checks let it run more than once.
	 */
	public void dispose() {
	if (uiGroup!=null) {
		uiGroup.clear();
		uiGroup.remove();
	}
		if (backgroundGroup!=null) {
			backgroundGroup.clear();
			backgroundGroup.remove();
		}
	}
	
	@Override
	public void render(float delta) {

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// While paused, nothing acts and assets.update is not called, so progress stays frozen but
		// drawing goes on.
		if (!paused) {
			GameScreen.overlayStage.act();
			stage.act();
			assets.update();
		}
		
		GameScreen.overlayStage.draw();
		stage.draw();
		// Stored for other code to read; the label below asks the manager again rather than using
		// this field.
		progress = assets.getProgress();
		if (percentLabel!=null) {
			// The cast truncates, so a progress of 0.456 shows as "45 % ".
			percentLabel.setText((int) (assets.getProgress() * 100) + " % ");
		}
		// finished makes sure the transition is queued only once, even though getProgress() stays 1 on later
		// frames.
		if (assets.getProgress() == 1 && !finished) {

			finished = true;


			// Runs in order: a 0.35 s fade out, the screen switch, then a 0.35 s fade in that the
			// new screen's actors on the same stage receive.
			stage.addAction(Actions.sequence(Actions.fadeOut(.35f),Actions.run(new Runnable() {
				@Override
				public void run() {
				// Clears the label before MenuScreen adds its own actors to the shared stage.
				uiGroup.clear();
					GameScreen.instance.setScreen(new MenuScreen(stage, assets));}
			}),
				Actions.fadeIn(.35f)));
		}
	}



	@Override
	public boolean keyDown(int keycode) {
		// Returning false leaves every key unhandled; with the back key caught in show, back does
		// nothing here.
		return false;
	}
}
