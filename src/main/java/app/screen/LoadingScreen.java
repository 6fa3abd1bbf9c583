package app.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.game.GameScreen;

import game.ui.WidgetFactory;

import x0.i_2;
import x0.l_2;
import x0.m_2;
import x0.r_2;

import y0.d_2;

public class LoadingScreen extends l_2 implements r_2 {

	private d_2 assets;
	private m_2 inputMultiplexer;
	private Stage stage;
	private Group uiGroup;
	public Label percentLabel;
	boolean paused;
	private boolean finished;
	float progress;
	private Group backgroundGroup;


	public static String[] textureFiles = {
			"transparent.png",
			"zero.png",
			"white.png",
			"round.png"
	};



	public LoadingScreen(final d_2 assets, final Stage stage) {
		this.stage = stage;
		this.assets = assets;
		uiGroup = new Group();
		this.stage.addActor(uiGroup);
		inputMultiplexer = new m_2();
		inputMultiplexer.a(stage);
		// The stage is added first, so it receives input before this screen.
		inputMultiplexer.a(this);
		backgroundGroup = new Group();
		// GameScreen.overlayStage must already exist when this is constructed.
		GameScreen.overlayStage.addActor(backgroundGroup);
	}

	public static void loadTextures(final String path, final String[] textures, final d_2 assets) {
		for (int i = 0; i < textures.length; i++) {
			assets.U(path + textures[i], f1.l_2.class);
		}
	}
	

	@Override
	public void D() {
		assets.D();
		this.dispose();
		
	}

	@Override
	public void a() {
		paused=false;
		
	}

	@Override
	public void b() {
		paused=true;
	}

	@Override
	public void c() {
		i_2.d.i(inputMultiplexer);
		i_2.d.c(true);
		// white.png is queued first because addColoredImage below fetches it right away.
		assets.U(GameScreen.assetDir + "white.png", f1.l_2.class);
		assets.U(GameScreen.assetDir + "poutside.png", f1.l_2.class);
		assets.U(GameScreen.assetDir + "pinside.png", f1.l_2.class);
		assets.D();
		assets.c0();
		WidgetFactory.addColoredImage(backgroundGroup, GameScreen.assetDir + "white.png", GameScreen.frameColor, 0, 0, GameScreen.baseWidth, GameScreen.baseHeight, 1, true, Touchable.disabled, assets);
		percentLabel=WidgetFactory.addLabel(uiGroup, "0 %", GameScreen.titleFont, Color.WHITE, GameScreen.baseWidth*0.425f, GameScreen.baseHeight*0.16f, GameScreen.baseWidth*0.2f, GameScreen.baseWidth*0.2f, true, Touchable.disabled, false, 2);
		// These are queued only after the background is set up, and the percentage below tracks
		// them.
		loadTextures(GameScreen.assetDir, textureFiles, assets);
	}
	
	@Override
	public void d(int width, int height) {
		stage.getViewport().p(width, height);
		stage.getCamera().a.c = 360;
		stage.getCamera().a.d = 640;
		stage.getCamera().c();
	}
	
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
	public void i(float delta) {

		i_2.g.d(0, 0, 0, 1);
		i_2.g.b0(16384); // GL_COLOR_BUFFER_BIT

		// While paused, nothing acts and assets.c0 is not called, so progress stays frozen but
		// drawing goes on.
		if (!paused) {
			GameScreen.overlayStage.act();
			stage.act();
			assets.c0();
		}
		
		GameScreen.overlayStage.draw();
		stage.draw();
		progress = assets.N();
		if (percentLabel!=null) {
			// Truncated, so 0.999 shows "99 % ".
			percentLabel.setText((int) (assets.N() * 100) + " % ");
		}
		// finished makes sure the transition is queued only once, even though N() stays 1 on later
		// frames.
		if (assets.N() == 1 && !finished) {

			finished = true;


			// Fade out for 0.35 s, switch to the menu on the same stage, then fade back in.
			stage.addAction(Actions.sequence(Actions.fadeOut(.35f),Actions.run(new Runnable() {
				@Override
				public void run() {
				uiGroup.clear();
					GameScreen.instance.c(new MenuScreen(stage, assets));}
			}),
				Actions.fadeIn(.35f)));
		}
	}



	@Override
	public boolean keyDown(int keycode) {
		return false;
	}
}
