// Stand-in for the TabBarView widget, which no reachable registry serves: a row of image buttons,
// the left button, the main buttons at positions 0 to 4, the right button. Pages 0 and 1 are at
// positions 0 and 1, pages 2 and 3 at positions 3 and 4; position 2 is the centre button.
package com.srx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class TabBarView extends LinearLayout {
    public interface OnTabBarClickListener {
        void onMainBtnsClick(int position, int[] clickLocation);

        void onMainBtnsClick(int position);

        void onLeftBtnClick(int page);

        void onRightBtnClick(int page);
    }

    // buttons[0] is the left button, buttons[position + 1] a main button, buttons[6] the right one
    private final ImageButton[] buttons = new ImageButton[7];
    private final int[][] sideIcons = new int[4][];
    private OnTabBarClickListener listener;
    private int page;

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < buttons.length; i++) {
            final int index = i;
            buttons[i] = new ImageButton(context);
            buttons[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(index);
                }
            });
            addView(buttons[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void click(int index) {
        int position = index - 1;
        if (index == 0) {
            listener.onLeftBtnClick(page);
        } else if (index == 6) {
            listener.onRightBtnClick(page);
        } else if (position == 2) {
            listener.onMainBtnsClick(position);
        } else {
            initializePage(position < 2 ? position : position - 1);
            int[] location = new int[2];
            buttons[index].getLocationOnScreen(location);
            listener.onMainBtnsClick(position, location);
        }
    }

    public void setMainBitmap(int resId) {
        buttons[3].setImageResource(resId);
    }

    public void bindBtnsForPage(int page, int mainIcon, int leftIcon, int rightIcon) {
        sideIcons[page] = new int[] {leftIcon, rightIcon};
        buttons[page < 2 ? page + 1 : page + 2].setImageResource(mainIcon);
    }

    public void initializePage(int page) {
        this.page = page;
        buttons[0].setImageResource(sideIcons[page][0]);
        buttons[6].setImageResource(sideIcons[page][1]);
    }

    public void setOnTabBarClickListener(OnTabBarClickListener listener) {
        this.listener = listener;
    }
}
