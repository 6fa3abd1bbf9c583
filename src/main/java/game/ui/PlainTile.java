/*
 * Draws a square tile with a label showing two to the power of its level, or "0" at level 0. It
 * works like NumberTile but always uses GameScreen.numberFont and one fixed label offset whatever
 * the board size. It has no way to change the value after construction. The label container is a
 * sibling in the parent group, so act copies the tile's scale onto it each frame and remove
 * removes it too.
 */
package game.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.game.GameScreen;

import com.badlogic.gdx.graphics.Texture;

public class PlainTile extends Image {
    public int row, col, level;
    public float posX, posY, size;
    public Container<Label> label;
    public int value;
    private Group parent;

    public PlainTile(Group parent, Texture texture, Color c, int row, int col, int level, float posX, float posY, float wh, float scale, BitmapFont tileFont) {
        super(texture);
        this.posX = posX;
        this.posY = posY;
        size = wh;
        this.level = level;
        this.row = row;
        this.col = col;
        this.parent = parent;
        setSize(wh, wh);
        setPosition(posX, posY);
        setOrigin(getWidth() / 2, getHeight() / 2);
        setScale(scale);
        setTouchable(Touchable.disabled);
        this.setColor(c);
        parent.addActor(this);

        // Example: level 2 gives "4"; labelColor is used below level 4 and lightColor from there
        // on.
        int labelValue = (int) Math.pow(2, level);
        label = WidgetFactory.addContainedLabel(parent, labelValue == 1 ? "0" : labelValue + "", GameScreen.numberFont, level < 4 ? GameScreen.labelColor : GameScreen.lightColor, 0, 0, GameScreen.baseWidth * 0.05f, true, Touchable.disabled, false, 2, "");
        value = labelValue;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (label != null) {
            label.setScale(getScaleX());

            // Puts the label at 0.325 of the tile's width and height from its corner. Until the
            // first act it stays at (0, 0).
            label.setPosition(getX() + getWidth() * 0.325f, getY() + getHeight() * 0.325f);

        }
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public boolean remove() {
        // Without this the sibling label would remain in the parent group.
        if (label != null) label.remove();
        return super.remove();

    }
}
