/*
 * A vertical index bar that draws "#" and A–Z in equal slots and turns touches into letter
 * choices. dispatchTouchEvent maps the touch y to a slot. On a down or move into a new slot it
 * reports the letter to the listener, stores it in lastChoose, redraws and shows it in the
 * optional overlay TextView. Lifting the finger clears the choice and the pressed background and
 * hides the overlay. onDraw paints a background while pressed and draws each letter centred in its
 * slot, bold if chosen.
 */
package com.telvitix.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telvitix.app.R;

public class SideLetterBar extends View
{

    // 触摸事件
    private LetterChangedListener letterListener;
    // 26个字母
    private final static String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

    // 选中
    private int lastChoose = -1;
    private TextView overlay;
    private Paint paint = new Paint();
    private boolean pressed = false;

    public SideLetterBar(Context context) {
        super(context);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideLetterBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFirstLetter(String letter) {
        // LETTERS is static, so this changes the first label for every SideLetterBar, including
        // ones already shown.
        LETTERS[0] = letter;
    }

    /**
     * Sets the TextView for displaying the pressed letter
     * 
     * @param overlay
     *            the TextView for displaying the pressed letter
     */
    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 按下时改变背景颜色.
        if (pressed) {
            canvas.drawColor(getResources().getColor(R.color.color_f2f4f5));
        }
        int height = getHeight() - getPaddingTop() - getPaddingBottom();// 获取对应高度
        int width = getWidth(); // 获取对应宽度
        // Integer division, e.g. a height of 540 over 27 entries gives 20 px per slot, and any
        // remainder stays empty at the bottom.
        int singleHeight = height / LETTERS.length;// 获取每一个字母的高度
        for (int i = 0; i < LETTERS.length; i++) {
            // The paint is reset after each letter, so size, colour and anti-aliasing are set
            // again, and bold applies only to the chosen one.
            paint.setTextSize(getResources().getDimension(R.dimen.side_letter_bar_letter_size));
            paint.setColor(getResources().getColor(R.color.color_ff6c00));
            paint.setAntiAlias(true);
            // 选中的状态
            if (i == lastChoose) {
                paint.setColor(getResources().getColor(R.color.color_ff6c00));
                paint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // y is the text baseline at the bottom of slot i, e.g. 20 px slots put "#" at 20 plus
            // the top padding.
            float yPos = singleHeight * i + singleHeight + getPaddingTop();
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            paint.reset();// 重置画笔
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int oldChoose = lastChoose;
        final LetterChangedListener listener = letterListener;
        // Uses the full height including padding, e.g. y 300 on a 540 px view gives 300 / 540 * 27
        // = 15, which is "O".
        final int choose = (int) (y / getHeight() * LETTERS.length);// 点击y坐标所占总高度的比例*字母个数就是在字母组中的索引

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                // With no listener set, touches change neither the choice nor the overlay, but the
                // pressed background still changes.
                if (oldChoose != choose && listener != null) {
                    // Touches above or below the view give an index out of range and are ignored.
                    if (choose >= 0 && choose < LETTERS.length) {
                        listener.onLetterChanged(LETTERS[choose]);
                        lastChoose = choose;
                        invalidate();
                        if (overlay != null) {
                            overlay.setVisibility(View.VISIBLE);
                            overlay.setText(LETTERS[choose]);

                        }
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (oldChoose != choose && listener != null) {
                    if (choose >= 0 && choose < LETTERS.length) {
                        listener.onLetterChanged(LETTERS[choose]);
                        lastChoose = choose;
                        invalidate();
                        if (overlay != null) {
                            overlay.setVisibility(View.VISIBLE);
                            overlay.setText(LETTERS[choose]);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Resetting lastChoose to -1 means the next down reports its letter even if it is
                // the same slot as before.
                pressed = false;
                lastChoose = -1;
                invalidate();
                if (overlay != null) {
                    overlay.setVisibility(View.GONE);
                }
                break;
        }
        // Every event is consumed here and super is not called, so onTouchEvent is never reached
        // through this path.
        return true;
    }

    public void setOnLetterChangedListener(LetterChangedListener onLetterChangedListener) {
        this.letterListener = onLetterChangedListener;
    }

    // 向外公开的选中的字符串
    public interface LetterChangedListener {
        public void onLetterChanged(String s);
    }
}
