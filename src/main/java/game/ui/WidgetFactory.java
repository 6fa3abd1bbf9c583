/*
 * Builds scene2d images and labels, sets them up, adds each to a parent group and returns it so
 * callers can keep changing it. The image helpers fetch textures through loadTexture, so each path
 * must already be loaded in the AssetManager. Every helper sets the size before the origin, so
 * origins sit at the center and any scale pivots there. loadFont reads a font file directly
 * instead of through the manager.
 */
package game.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.assets.AssetManager;

public class WidgetFactory {

	/**
	 * assets.get throws if the path has not finished loading. The linear filter is set on the
	 * shared texture, so it applies to every image that uses it.
	 */
	public static Texture loadTexture(String url, AssetManager assets) {
		Texture texture=assets.get(url, Texture.class);
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return texture;
	}
	
	/**
	 * Setting the scale on the font data affects every label drawn with this font. The manager
	 * does not track this font, so the caller owns it and must dispose it.
	 */
	public static BitmapFont loadFont(String url, float scale) {
		BitmapFont font=new BitmapFont(Gdx.files.internal(url));
		font.getData().setScale(scale, scale);
		GLTexture fontTexture=font.getRegion().getTexture();
		fontTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return font;
	}

	/**
	 * Differs from the other image helpers by taking separate x and y scales. The origin is
	 * computed after setSize because new Image(texture) first sizes itself to the texture.
	 */
	public static Image addImage(Group parent, String url, float x, float y, float w, float h, float scaleX, float scaleY, boolean visible, Touchable touch, AssetManager assets) {
		Texture texture=loadTexture(url, assets);
		Image image=new Image(texture);
		image.setPosition(x, y);
		image.setSize(w, h);
		image.setOrigin(image.getWidth()/2, image.getHeight()/2);
		image.setScale(scaleX, scaleY);
		image.setVisible(visible);
		image.setTouchable(touch);
		parent.addActor(image);
		return image;
	}
	
	/**
	 * The name lets the image be found later by looking it up in its parent group.
	 */
	public static Image addNamedImage(Group parent, String url, float x, float y, float w, float h, float scale, boolean visible, Touchable touch, String name, AssetManager assets) {
		Texture texture=loadTexture(url, assets);
		Image image=new Image(texture);
		image.setPosition(x, y);
		image.setSize(w, h);
		image.setOrigin(image.getWidth()/2, image.getHeight()/2);
		// One factor scales both axes.
		image.setScale(scale, scale);
		image.setVisible(visible);
		image.setTouchable(touch);
		image.setName(name);
		parent.addActor(image);
		return image;
	}
	
	/**
	 * The color tints the texture, so a white texture gives a solid block of that color.
	 */
	public static Image addNamedColoredImage(Group parent, String url, Color c, float x, float y, float w, float h, float scale, boolean visible, Touchable touch, String name, AssetManager assets) {
		Texture texture=loadTexture(url, assets);
		Image image=new Image(texture);
		image.setPosition(x, y);
		image.setSize(w, h);
		image.setOrigin(image.getWidth()/2, image.getHeight()/2);
		image.setScale(scale, scale);
		image.setVisible(visible);
		image.setTouchable(touch);
		image.setColor(c);
		image.setName(name);
		parent.addActor(image);
		return image;
	}
	
	public static Image addColoredImage(Group parent, String url, Color c, float x, float y, float w, float h, float scale, boolean visible, Touchable touch, AssetManager assets) {
		Texture texture=loadTexture(url, assets);
		Image image=new Image(texture);
		image.setPosition(x, y);
		image.setSize(w, h);
		image.setOrigin(image.getWidth()/2, image.getHeight()/2);
		image.setScale(scale, scale);
		image.setVisible(visible);
		image.setTouchable(touch);
		image.setColor(c);
		parent.addActor(image);
		return image;
	}
	
	/**
	 * Each call creates its own LabelStyle, so changing one label's style color does not change
	 * the others. alignment and wrap apply to text inside the w by h box.
	 */
	public static Label addLabel(Group parent, String text, BitmapFont font, Color fontC, float x, float y, float w, float h,  boolean visible, Touchable touch, boolean wrap, int alignment) {
		Label label=new Label(text, new LabelStyle(font, fontC));
		label.setPosition(x, y);
		label.setSize(w, h);
		label.setOrigin(label.getWidth()/2, label.getHeight()/2);
		label.setVisible(visible);
		label.setTouchable(touch);
		label.setWrap(wrap);
		label.setAlignment(alignment);
		parent.addActor(label);		
		return label;
	}
	
	/**
	 * Square variant of addLabel with no wrap setting.
	 */
	public static Label addSquareLabel(Group parent, String text, BitmapFont font, Color fontC, float x, float y, float wh, int alignment, boolean visible, Touchable touch) {		
		Label label=new Label(text, new LabelStyle(font, fontC));
		label.setPosition(x, y);
		label.setSize(wh, wh);
		label.setOrigin(label.getWidth()/2, label.getHeight()/2);
		label.setVisible(visible);
		label.setTouchable(touch);
		label.setAlignment(alignment);
		parent.addActor(label);	
		return label;
	}
	
	/**
	 * Transform is turned on so the container's scale and center origin reach the label when
	 * drawn; the tiles scale their labels this way. Wrap, alignment and the name go on the inner
	 * label, not the container.
	 */
	public static Container<Label> addContainedLabel(Group parent, String text, BitmapFont font, Color fontC, float x, float y, float wh,  boolean visible, Touchable touch, boolean wrap, int alignment, String name) {
		Label label=new Label(text, new LabelStyle(font, fontC));
		Container<Label> container= new Container<Label>(label);
		container.setTransform(true);
		container.setPosition(x, y);
		container.setSize(wh, wh);
		container.setOrigin(container.getWidth()/2, container.getHeight()/2);
		container.setVisible(visible);
		container.setTouchable(touch);
		label.setWrap(wrap);
		label.setAlignment(alignment);
		label.setName(name);
		parent.addActor(container);
		return container;
	}
}
