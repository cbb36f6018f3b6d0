/*
 * Builds a dialog in code that sits at the bottom of the screen: a grey title bar with a cancel
 * label, a centred single-line title and a confirm label, above a horizontal row of wheel columns.
 * Subclasses add their columns through addColumn in their own constructor, after this one has
 * built the dialog, and fill them through setColumn. Cancel and a touch outside only close the
 * dialog. Confirm closes it and then calls the subclass's onConfirm, which reads the columns'
 * current values; callers open it with show.
 */
package hzy.app.pickerview.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * 底部弹出的滚轮选择框：标题栏（取消、标题、确定）下面一排 NumberPicker 列。Subclasses add the columns
 * and answer the confirm button.
 */
public abstract class BasePickerView {

    /**
     * Shared with subclasses so they build their views with the same context.
     */
    protected final Context context;
    private final Dialog dialog;
    /**
     * The row that holds the wheels; each addColumn call appends one more column at its right end.
     */
    protected final LinearLayout columnsLayout;

    protected BasePickerView(Context context, String title, int titleColorRes) {
        this.context = context;
        // Converts dp sizes to pixels, e.g. at density 2.0 the 44 dp title bar height becomes 88
        // px.
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = titleButton("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView titleText = new TextView(context);
        titleText.setText(title == null ? "" : title);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // A resource id of 0 means no colour was given, so the title falls back to black.
        titleText.setTextColor(titleColorRes != 0 ? ContextCompat.getColor(context, titleColorRes) : Color.BLACK);
        TextView confirm = titleButton("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the subclass reports, and the tapped confirm view
                // is passed on as v.
                dismiss();
                onConfirm(v);
            }
        });
        titleBar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (44 * density)));
        // Width 0 with weight 1 gives the title whatever space the two labels leave, and the end
        // ellipsis cuts a title too long for that space.
        titleBar.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (44 * density)));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        columnsLayout = new LinearLayout(context);
        columnsLayout.setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) (8 * density);
        columnsLayout.setPadding(padding, padding, padding, padding);
        root.addView(columnsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, because a window feature
        // cannot be requested once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Without a window the dialog keeps its default placement and size.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // Full screen width, and as tall as the title bar plus the columns.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Builds the cancel and confirm labels alike, with 16 dp side padding and 15 sp blue text;
     * their 44 dp height comes from the layout params they are added with.
     */
    private TextView titleButton(String text) {
        TextView button = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, 0, padding, 0);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(0xFF057DFF);
        return button;
    }

    /** Adds a wheel column that takes an equal share of the width. */
    protected NumberPicker addColumn() {
        NumberPicker picker = new NumberPicker(context);
        // Keeps the picker's inner text field from taking focus, so a value cannot be typed in and
        // only scrolling changes it.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Scrolling stops at the first and last row instead of wrapping round.
        picker.setWrapSelectorWheel(false);
        columnsLayout.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * Gives a column new labels and selects index (kept in range). An empty list shows one blank
     * row, so the column keeps its place.
     */
    protected static void setColumn(NumberPicker picker, String[] labels, int index) {
        if (labels.length == 0) {
            labels = new String[]{""};
        }
        // The old labels must go before the range shrinks, or NumberPicker rejects the new range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // The range runs from 0 to length - 1, so the picker's value is directly an index into
        // labels.
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        // Example: index 5 with 3 labels selects row 2, and index -1 selects row 0.
        picker.setValue(Math.max(0, Math.min(labels.length - 1, index)));
    }

    /**
     * Runs after the confirm label has dismissed the dialog; v is that label.
     */
    protected abstract void onConfirm(View v);

    /**
     * Only opens the dialog; the columns already hold their values from construction.
     */
    public void show() {
        dialog.show();
    }

    protected void dismiss() {
        dialog.dismiss();
    }
}
