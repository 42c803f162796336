package dorsaren.com.vectorrace.util;

import android.view.View;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import dorsaren.com.vectorrace.GameArea;

/**
 * The nine move buttons of a game screen. They sit in a grid rather than one RadioGroup, so this
 * keeps one of them checked and previews its move on the game area.
 */
public class RadioButtonList {

    private List<RadioButton> childrenList = new ArrayList<RadioButton>();

    private GameArea gameArea;

    public void add(RadioButton button) {
        childrenList.add(button);
    }

    public void setGameArea(GameArea gameArea) {
        this.gameArea = gameArea;
    }

    public void setChildrenListener() {
        // Only buttons added before this call get the listener.
        for (RadioButton i : childrenList) {
            i.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setActiveRadioButton((RadioButton) v);
                }
            });
        }
    }

    /**
     * Checks the given button alone and shows its move as the pending vector.
     */
    public void setActiveRadioButton(RadioButton button) {
        for (RadioButton i : childrenList) {
            // Unchecks all the others, because no RadioGroup does it for buttons laid out in a
            // grid.
            i.setChecked(i == button);
        }
        // gameArea must be set before the first click.
        gameArea.setTempVector(button);
    }
}
