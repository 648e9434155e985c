/*
 * Lays invisible clickable buttons over a container, one per Action, and places and sizes each one
 * by scaling the action's percentage values by the container's current pixel width and height.
 * Each button holds its action string in a listener that passes it to the caller's ButtonInterface
 * on click. The container must already be laid out, because while its size is still zero every
 * button gets zero size at the origin.
 */
package com.cyrolor.framework.nnhomescreens.modularhomescreens.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyrolor.framework.nnhomescreens.R;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.model.imagemodel.Action;

import java.util.List;

public class ButtonUtils {

    public static void createRemoteButtons(Context context,
                                           ButtonInterface buttonInterface,
                                           List<Action> actions,
                                           ViewGroup buttonContainer) {
        // Each action adds one button, so an empty list adds nothing, and the buttons are appended
        // after any children the container already has.
        for (Action action : actions) {
            Button button = new Button(context);
            try {
                // create a button background that is transparent unless pressed, focused or selected
                StateListDrawable buttonBackground = new StateListDrawable();
                ColorDrawable pressedColor = new ColorDrawable(context.getResources().getColor(R.color.image_pressed));
                ColorDrawable focusColor = new ColorDrawable(Color.TRANSPARENT);

                // Pressed, focused and selected all share the same highlight colour, so keyboard
                // focus looks the same as a touch press.
                buttonBackground.addState(new int[]{android.R.attr.state_pressed}, pressedColor);
                buttonBackground.addState(new int[]{android.R.attr.state_focused}, pressedColor);
                buttonBackground.addState(new int[]{android.R.attr.state_selected}, pressedColor);
                // StateListDrawable uses the first state set that matches, so this empty catch-all
                // must be added last or it would match every state and hide the highlight.
                buttonBackground.addState(new int[]{}, focusColor);
                button.setBackground(buttonBackground);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            button.setOnClickListener(new RemoteButtonClickListener(action.getAction(), buttonInterface));
            // Percentage -> pixels
            float rawX = action.getX();
            float rawY = action.getY();
            float rawWidth = action.getWidth();
            float rawHeight = action.getHeight();
            // Float division keeps fractions. For example x = 25 with an 800 px wide container
            // gives (25 / 100) * 800 = 200 px, where integer division would give 25 / 100 = 0.
            int x = (int) ((rawX / 100) * buttonContainer.getWidth());
            int y = (int) ((rawY / 100) * buttonContainer.getHeight());
            int width = (int) ((rawWidth / 100) * buttonContainer.getWidth());
            int height = (int) ((rawHeight / 100) * buttonContainer.getHeight());
            // create layout params from the button size
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
            // set button position
            button.setX(x);
            button.setY(y);
            // add button to view
            buttonContainer.addView(button, params);
        }
    }

    /**
     * Callback that receives the action string of the tapped button.
     */
    public interface ButtonInterface {
        void processButtonClicked(String action);
    }

    static class RemoteButtonClickListener implements View.OnClickListener {
        private String listenerAction;
        ButtonInterface buttonInterface;

        public RemoteButtonClickListener(String action, ButtonInterface buttonInterface){
            this.listenerAction = action;
            this.buttonInterface = buttonInterface;
        }

        @Override
        public void onClick(View view) {
            // Forwards the action string that was captured when the button was created.
            buttonInterface.processButtonClicked(this.listenerAction);
        }
    }
}
