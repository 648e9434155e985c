/*
 * Builds the home menu as a column of top buttons plus a row of bottom text buttons, then animates
 * them between a resting layout and an expanded one. setButtons inflates the buttons, slides the
 * top ones down from above the screen and fades the bottom ones in. A tap on a button without
 * sub-buttons runs its action. Otherwise, when idle, the tap toggles between expand and collapse.
 * expand moves the tapped button to the top, pushes the others right, then calls expandSubButtons
 * to drop its sub-buttons in; collapse reverses this using the saved position. The animating and
 * open flags keep these steps in order.
 */
package com.oblaria.android.homescreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bartoszlipinski.viewpropertyobjectanimator.ViewPropertyObjectAnimator;
import com.oblaria.android.R;
import com.oblaria.android.databinding.ItemHomeButtonLayoutBinding;
import com.oblaria.android.homescreen.model.HomeButtons;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the custom view which holds all the homescreen menu buttons
 */
public class HomeButtonLayout extends LinearLayout implements View.OnClickListener {
  /**
   * Read once when the class loads and shared by every instance; expand and collapse both rely on
   * LONG_ANIMATION_DURATION as the length of their whole sets.
   */
  private final static int SHORT_ANIMATION_DURATION = SettingsManager.getInstance().getInteger("HomeButtonShortAnimationDuration");
  private final static int LONG_ANIMATION_DURATION = SettingsManager.getInstance().getInteger("HomeButtonLongAnimationDuration");
  private final static int DELAY_DURATION = SettingsManager.getInstance().getInteger("HomeButtonDelayAnimationDuration");
  ItemHomeButtonLayoutBinding binding;
  private int buttonPadding;
  private int buttonWidth;
  private int buttonHeight;
  private int buttonMargin;
  private int layoutTopMargin;
  Activity activity;
  /**
   * Starts true, so expandable buttons ignore taps and collapse does nothing until the entrance
   * animation from setButtons has finished.
   */
  boolean animating = true;
  boolean open = false;
  View openButton;
  /**
   * x, y and textPadding hold openButton's position and left padding from before expand, so
   * collapse can return it exactly.
   */
  private float x;
  private float y;
  private int textPadding;
  /**
   * Views added by expandSubButtons; collapse fades each one and removes it from homeButtonsTop
   * when its fade ends.
   */
  private List<View> subButtons = new ArrayList<View>();

  public HomeButtonLayout(Context context) {
    this(context, null);
  }

  public HomeButtonLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HomeButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public HomeButtonLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  private void init() {
    binding = ItemHomeButtonLayoutBinding.inflate(LayoutInflater.from(getContext()), this, true);
    // Tapping the layout's own background closes an open menu; collapse ignores the tap in any
    // other state.
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        collapse();
      }
    });
  }

  /**
   * Must run before any button is tapped, because it sets the activity used for actions and the
   * pixel sizes that expand, collapse and animateOffscreen use.
   */
  public void setButtons(HomeButtons homeButtons, Activity activity) {
    this.activity = activity;
    buttonPadding = getResources().getDimensionPixelSize(R.dimen.home_button_padding);
    buttonWidth = getResources().getDimensionPixelSize(R.dimen.home_button_width);
    buttonHeight = getResources().getDimensionPixelSize(R.dimen.home_button_height);
    buttonMargin = getResources().getDimensionPixelSize(R.dimen.home_button_margin);
    layoutTopMargin = getResources().getDimensionPixelSize(R.dimen.home_buttons_top_margin);
    LayoutInflater inflater = LayoutInflater.from(getContext());
    float y = layoutTopMargin;
    // Right-aligns the top buttons with padding on both sides, e.g. screen 1080, width 400,
    // padding 20 gives 1080 - 400 - 40 = 640.
    int x = SettingsManager.getInstance().getScreenWidth() - buttonWidth - buttonPadding * 2;
    ArrayList<Animator> animators = new ArrayList<>();
    for (HomeButtons.HomeButton button : homeButtons.getTopButtons()) {
      View view = inflater.inflate(R.layout.item_home_button, binding.homeButtonsTop, false);
      view.setOnClickListener(this);
      view.setTag(button);
      // Starts each button just above the top edge so its animation slides it down into place.
      view.setY(-buttonHeight);
      view.setX(x);
      TextView textView = (TextView) view.findViewById(R.id.item_home_button_text_label);
      textView.setText(button.getLabel());
      int stringWidth = (int) textView.getPaint().measureText(button.getLabel());
      // Centres the label by left padding, e.g. button width 400 and text width 160 give (400 -
      // 160) / 2 = 120.
      view.setPadding((buttonWidth - stringWidth) / 2, 0, 0, 0);
      binding.homeButtonsTop.addView(view);
      ValueAnimator animator =
          ViewPropertyObjectAnimator.animate(view).withLayer().y(y).setStartDelay(DELAY_DURATION * 0).setDuration(LONG_ANIMATION_DURATION).get();
      animators.add(animator);
      // Each following button targets the previous target plus height and margin, stacking the
      // column downward.
      y += buttonHeight + buttonMargin;
    }

    for (HomeButtons.HomeButton button : homeButtons.getBottomButtons()) {
      TextView textView = (TextView) inflater.inflate(R.layout.item_home_button_text_only, binding.homeButtonsBottom, false);
      textView.setText(button.getLabel());
      textView.setTag(button);
      textView.setOnClickListener(this);
      textView.setAlpha(0f);
      binding.homeButtonsBottom.addView(textView);
      ValueAnimator animator =
          ViewPropertyObjectAnimator.animate(textView).withLayer().alpha(1f).setStartDelay(DELAY_DURATION * 0).setDuration(LONG_ANIMATION_DURATION).get();
      animators.add(animator);
    }

    // All entrance animations run together, and animating is cleared only when the last one ends.
    AnimatorSet set = new AnimatorSet();
    set.playTogether(animators);
    set.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        animating = false;
      }
    });
    set.start();
  }

  @Override
  public void onClick(final View v) {
    // The tag is the HomeButton stored when the view was inflated.
    HomeButtons.HomeButton button = (HomeButtons.HomeButton) v.getTag();
    // Buttons without sub-buttons act at once even during an animation; expandable ones only
    // toggle when nothing is animating.
    if (CollectionsUtils.isEmpty(button.getSubButtons())) {
      NNActionManager.INSTANCE.processAction(button.getAction(), activity);
    } else if (!animating) {
      if (open) {
        collapse();
      } else {
        expand(v);
      }
    }
  }

  /**
   * Saves the button's current position and padding before moving it, since collapse needs them to
   * animate back.
   */
  private void expand(final View v) {
    animating = true;
    ArrayList<Animator> animators = new ArrayList<>();
    x = v.getX();
    y = v.getY();
    textPadding = v.getPaddingLeft();
    openButton = v;

    // Moves the button to the top-left and stretches it to the container width minus padding on
    // both sides.
    animators.add(
        ViewPropertyObjectAnimator.animate(v).withLayer().x(buttonPadding).y(layoutTopMargin).leftPadding(buttonPadding).width(binding.homeButtonsTop.getWidth() - buttonPadding * 2).setDuration(
            LONG_ANIMATION_DURATION).get());
    // Every other top view slides right by one button width plus padding, see animateOffscreen.
    for (int i = 0; i < binding.homeButtonsTop.getChildCount(); i++) {
      View button = binding.homeButtonsTop.getChildAt(i);
      if (button != v) {
        animators.add(animateOffscreen(button, true));
      }
    }
    for (int i = 0; i < binding.homeButtonsBottom.getChildCount(); i++) {
      View button = binding.homeButtonsBottom.getChildAt(i);
      if (button != v) {
        animators.add(animateOffscreen(button, true));
      }
    }
    // Fades in the image inside the open button.
    animators.add(
        ViewPropertyObjectAnimator.animate(v.findViewById(R.id.item_home_button_image)).withLayer().alpha(1).setDuration(SHORT_ANIMATION_DURATION).get());

    AnimatorSet set = new AnimatorSet();
    set.playTogether(animators);
    // The set's duration applies to each child, so the image fade also runs for
    // LONG_ANIMATION_DURATION.
    set.setDuration(LONG_ANIMATION_DURATION);
    set.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // Sub-buttons are added only after the layout has settled; animating stays true until they
        // finish.
        expandSubButtons(v);
      }
    });
    set.start();
  }

  final void expandSubButtons(View v) {
    HomeButtons.HomeButton homeButton = (HomeButtons.HomeButton) v.getTag();
    LayoutInflater inflater = LayoutInflater.from(getContext());
    // The first sub-button lands just below the moved button, which now sits at layoutTopMargin.
    float y = layoutTopMargin + buttonHeight + buttonPadding;
    AnimatorSet set = new AnimatorSet();
    List<Animator> animators = new ArrayList<>();
    int animationCount = 0;
    for (final HomeButtons.HomeButton button : homeButton.getSubButtons()) {
      TextView textView = (TextView) inflater.inflate(R.layout.item_home_button_text, binding.homeButtonsTop, false);
      textView.setText(button.getLabel());
      textView.setTag(button);
      // Each sub-button starts at the open button's height and slides down from behind it.
      textView.setY(layoutTopMargin);
      textView.setX(0);
      // Sub-buttons run their own action directly instead of going through onClick, so they never
      // toggle the menu.
      textView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          NNActionManager.INSTANCE.processAction(button.getAction(), activity);
        }
      });
      // Delays are staggered by index, e.g. the third sub-button starts after 2 * DELAY_DURATION.
      animators.add(ViewPropertyObjectAnimator.animate(textView).withLayer().y(y).setDuration(LONG_ANIMATION_DURATION).setStartDelay(
          DELAY_DURATION * animationCount).get());
      y += buttonHeight + buttonMargin;
      subButtons.add(textView);
      // Index 0 puts the view first in drawing order, beneath the open button, so it appears to
      // come out from under it.
      binding.homeButtonsTop.addView(textView, 0);
      animationCount++;
    }
    set.playTogether(animators);
    set.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // open becomes true only here, which is what allows collapse to run.
        animating = false;
        open = true;
      }
    });
    set.start();
  }

  public void collapse() {
    // Does nothing unless idle, open and holding an open button; this also makes repeated calls
    // harmless.
    if (!animating && open && openButton != null) {
      animating = true;
      ArrayList<Animator> animators = new ArrayList<>();

      animators.add(
          ViewPropertyObjectAnimator.animate(openButton).withLayer().x(x).y(y).width(buttonWidth).leftPadding(textPadding).setDuration(
              LONG_ANIMATION_DURATION).get());
      for (int i = 0; i < binding.homeButtonsTop.getChildCount(); i++) {
        View button = binding.homeButtonsTop.getChildAt(i);
        if (button != openButton) {
          // Passing false shifts each view left by the same distance expand used, cancelling the
          // earlier translation.
          animators.add(animateOffscreen(button, false));
        }
      }
      for (int i = 0; i < binding.homeButtonsBottom.getChildCount(); i++) {
        View button = binding.homeButtonsBottom.getChildAt(i);
        if (button != openButton && !subButtons.contains(button)) {
          animators.add(animateOffscreen(button, false));
        }
      }
      for (final View subButton : subButtons) {
        // Each sub-button removes itself from homeButtonsTop when its own fade ends.
        animators.add(ViewPropertyObjectAnimator.animate(subButton).alpha(0f).setDuration(SHORT_ANIMATION_DURATION).addListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            binding.homeButtonsTop.removeView(subButton);
          }
        }).get());
      }
      animators.add(
          ViewPropertyObjectAnimator.animate(openButton.findViewById(R.id.item_home_button_image)).withLayer().alpha(0).setDuration(SHORT_ANIMATION_DURATION).get());
      AnimatorSet set = new AnimatorSet();
      set.playTogether(animators);
      set.setDuration(LONG_ANIMATION_DURATION);
      set.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          animating = false;
          open = false;
          // Clearing openButton makes later collapse calls do nothing until the next expand.
          openButton = null;
        }
      });
      set.start();
    }
  }

  /**
   * True only from the end of the sub-button animation until the end of collapse.
   */
  public boolean isExpanded() {
    return open;
  }

  private ValueAnimator animateOffscreen(View view, boolean right) {
    // The shift is relative, e.g. width 400 and padding 20 move a view 420 px right on expand and
    // 420 px back on collapse.
    int dx = buttonWidth + buttonPadding;
    return ViewPropertyObjectAnimator.animate(view).withLayer().translationXBy(right ? dx : dx * -1).setDuration(LONG_ANIMATION_DURATION).get();
  }
}
