/*
 * Draws a square tile whose label shows two to the power of its level, with "0" shown for level 0.
 * The label sits in a container added to the same parent group, not inside the tile. So each frame
 * act copies the tile's scale onto it and offsets it by a fraction of the tile size that depends
 * on GameScreen.boardSize, and remove takes it away too. After a caller changes level, updateValue
 * recomputes value, swaps to a smaller font at certain levels, recolors the tile and resets the
 * text.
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

public class NumberTile extends Image {
    /**
     * row and col are grid indices and level is the exponent behind value.
     */
    public int row, col, level;
    /**
     * posX and posY keep the construction position and are not updated as the tile moves.
     */
    public float posX, posY, size;
    public Container<Label> label;
    public int value;
    private Group parent;

    public NumberTile(Group parent, Texture texture, Color c, int row, int col, int level, float posX, float posY, float wh, float scale, BitmapFont tileFont) {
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
        // Origin is set after the size so the scale below pivots around the tile's center.
        setOrigin(getWidth() / 2, getHeight() / 2);
        setScale(scale);
        setTouchable(Touchable.disabled);
        this.setColor(c);
        parent.addActor(this);

        // Example: level 0 gives 1, shown as "0"; level 3 gives "8". Text uses labelColor below
        // level 4 and lightColor from level 4 on.
        int labelValue = (int) Math.pow(2, level);
        // The container starts at (0, 0) and is only placed over the tile on the first act.
        label = WidgetFactory.addContainedLabel(parent, labelValue == 1 ? "0" : labelValue + "", tileFont, level < 4 ? GameScreen.labelColor : GameScreen.lightColor, 0, 0, GameScreen.baseWidth * 0.05f, true, Touchable.disabled, false, 2, "");
        value=labelValue;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (label != null) {
            // The label container must have transform on for this scale to show.
            label.setScale(getScaleX());
            // A boardSize outside 3 to 7 leaves the label wherever it last was.
            if (GameScreen.boardSize == 3)
                label.setPosition(getX() + getWidth() * 0.35f, getY() + getHeight() * 0.35f);
            else if (GameScreen.boardSize ==4)
                label.setPosition(getX() + getWidth() * 0.325f, getY() + getHeight() * 0.33f);
            else if (GameScreen.boardSize ==5)
                label.setPosition(getX() + getWidth() * 0.300f, getY() + getHeight() * 0.30f);
            else if (GameScreen.boardSize ==6)
                label.setPosition(getX() + getWidth() * 0.275f, getY() + getHeight() * 0.275f);
            else if (GameScreen.boardSize ==7)
                label.setPosition(getX() + getWidth() * 0.225f, getY() + getHeight() * 0.225f);

        }
    }

    /**
     * level must be set before calling. The font changes only at exactly levels 4, 7 and 10; at
     * other levels the existing container is kept with its current font. The rebuilt labels always
     * get lightColor, since level is at least 4 in these branches.
     */
    public void updateValue() {
        System.out.println(" new text "+level);

        // At levels 4, 7 and 10 the label is rebuilt with a smaller font
        if (level == 4) {
            label.remove();
            label = WidgetFactory.addContainedLabel(parent, value + "", GameScreen.tileFontMedium, level < 4 ? GameScreen.labelColor : GameScreen.lightColor, 0, 0, GameScreen.baseWidth * 0.05f, true, Touchable.disabled, false, 2, "");
        } else if (level == 7) {
            label.remove();
            label = WidgetFactory.addContainedLabel(parent, value + "", GameScreen.tileFontSmall, level < 4 ? GameScreen.labelColor : GameScreen.lightColor, 0, 0, GameScreen.baseWidth * 0.05f, true, Touchable.disabled, false, 2, "");

        } else if (level == 10) {
            label.remove();
            label = WidgetFactory.addContainedLabel(parent, value + "", GameScreen.tileFontTiny, level < 4 ? GameScreen.labelColor : GameScreen.lightColor, 0, 0, GameScreen.baseWidth * 0.05f, true, Touchable.disabled, false, 2, "");

        }
        // Example: level 5 gives 32, which replaces the text set while rebuilding above.
        value = (int) Math.pow(2, level);
        // Levels past the end of tileColors fall back to highlightColor.
        setColor(level < GameScreen.tileColors.length ? GameScreen.tileColors[level] : GameScreen.highlightColor);
        label.getActor().setText(value + "");
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public boolean remove() {
        // The label is a sibling in the parent group, so removing the tile alone would leave it on
        // screen.
        if (label != null) label.remove();
        return super.remove();

    }
}
