// Stand-in for ChipCloud 2.x's ChipCloud: a plain flow layout of text chips that toggle
// on click and report to a ChipListener.
package eu.fiskur.chipcloud;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ChipCloud extends ViewGroup {
    public enum Mode { SINGLE, MULTI, REQUIRED, NONE }

    private static final int SELECTED_BACKGROUND = Color.parseColor("#FFC20E");
    private static final int SELECTED_TEXT = Color.BLACK;
    private static final int DESELECTED_BACKGROUND = Color.WHITE;
    private static final int DESELECTED_TEXT = Color.parseColor("#424242");

    private final int spacing;
    private Mode mode = Mode.SINGLE;
    private ChipListener chipListener;

    public ChipCloud(Context context) {
        this(context, null);
    }

    public ChipCloud(Context context, AttributeSet attrs) {
        // Only View's own attributes reach super here. The real ChipCloud also reads its colour,
        // label, mode and transition attributes from XML, so those attributes in a layout have no
        // effect with this stub.
        super(context, attrs);
        spacing = dp(8);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setChipListener(ChipListener chipListener) {
        this.chipListener = chipListener;
    }

    public void addChip(String label) {
        TextView chip = new TextView(getContext());
        chip.setText(label);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        chip.setPadding(dp(12), dp(6), dp(12), dp(6));
        chip.setOnClickListener(this::onChipClick);
        showSelected(chip, false);
        addView(chip);
    }

    private void onChipClick(View chip) {
        int index = indexOfChild(chip);
        boolean selected = chip.isSelected();
        switch (mode) {
            case NONE:
                return;
            case MULTI:
                setChipSelected(index, !selected);
                return;
            case REQUIRED:
                if (selected) {
                    return;
                }
                // fall through: select it and deselect the others, as in SINGLE
            case SINGLE:
                if (!selected) {
                    for (int i = 0; i < getChildCount(); i++) {
                        if (i != index && getChildAt(i).isSelected()) {
                            setChipSelected(i, false);
                        }
                    }
                }
                setChipSelected(index, !selected);
                return;
        }
    }

    private void setChipSelected(int index, boolean selected) {
        showSelected((TextView) getChildAt(index), selected);
        if (chipListener != null) {
            if (selected) {
                chipListener.chipSelected(index);
            } else {
                chipListener.chipDeselected(index);
            }
        }
    }

    /**
     * Colours change at once here, whereas the real chips fade between the selected and deselected
     * colours over a transition time.
     */
    private void showSelected(TextView chip, boolean selected) {
        chip.setSelected(selected);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(16));
        background.setColor(selected ? SELECTED_BACKGROUND : DESELECTED_BACKGROUND);
        background.setStroke(dp(1), selected ? SELECTED_BACKGROUND : Color.LTGRAY);
        chip.setBackground(background);
        chip.setTextColor(selected ? SELECTED_TEXT : DESELECTED_TEXT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int innerWidth = maxWidth == Integer.MAX_VALUE
                ? Integer.MAX_VALUE : maxWidth - getPaddingLeft() - getPaddingRight();
        int childWidthSpec = innerWidth == Integer.MAX_VALUE
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(innerWidth, 0), MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, childHeightSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > innerWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            usedWidth = Math.max(usedWidth, x + w);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int innerRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > innerRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
