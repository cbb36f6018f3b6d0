/*
 * Shows up to three linked wheel columns of strings and reports the chosen indexes. The first
 * column lists items1. The second lists the entry of items2 at the first column's index, and the
 * third the entry of items3 at the first and second columns' indexes. Turning an earlier column
 * refills the later ones and puts them back on their first row. items3 is only used when items2 is
 * given.
 */
package hzy.app.pickerview.wheelview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Collections;
import java.util.List;

/**
 * 条件选择器：一到三列联动（第二列随第一列变，第三列随前两列变）。A column with no list is not
 * shown and answers 0.
 */
public class OptionsPickerView extends BasePickerView {

    public interface OnOptionsSelectListener {
        /**
         * This class passes options4 as 0.
         */
        void onOptionsSelect(int options1, int options2, int options3, int options4, View v);
    }

    private final List<String> items1;
    private final List<List<String>> items2;
    private final List<List<List<String>>> items3;
    private final OnOptionsSelectListener listener;
    private final NumberPicker picker1;
    /**
     * Left null when items2 is null; refreshColumn2, refreshColumn3 and onConfirm check for that.
     */
    private NumberPicker picker2;
    /**
     * Only created when items2 and items3 are both given, so picker2 exists whenever picker3 does.
     */
    private NumberPicker picker3;

    public OptionsPickerView(Context context, String title, int titleColorRes,
                             List<String> items1, List<List<String>> items2, List<List<List<String>>> items3,
                             int option1, int option2, int option3, OnOptionsSelectListener listener) {
        super(context, title, titleColorRes);
        this.items1 = items1;
        this.items2 = items2;
        this.items3 = items3;
        this.listener = listener;
        picker1 = addColumn();
        setColumn(picker1, items1.toArray(new String[0]), option1);
        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The second column is refilled first, because refreshColumn3 reads picker2's new
                // value.
                refreshColumn2(0);
                refreshColumn3(0);
            }
        });
        if (items2 != null) {
            picker2 = addColumn();
            // This reads picker1's value, which setColumn has already kept in range, so option2
            // indexes the list of the first entry actually selected.
            refreshColumn2(option2);
            picker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    refreshColumn3(0);
                }
            });
            if (items3 != null) {
                picker3 = addColumn();
                refreshColumn3(option3);
            }
        }
    }

    /**
     * Past the end it gives an empty list, which setColumn shows as one blank row. Example: with 5
     * first-column entries but only 3 lists in items2, entries 3 and 4 show a blank second column.
     */
    private static <T> List<T> childrenAt(List<List<T>> lists, int index) {
        return index < lists.size() ? lists.get(index) : Collections.<T>emptyList();
    }

    private void refreshColumn2(int index) {
        if (picker2 != null) {
            setColumn(picker2, childrenAt(items2, picker1.getValue()).toArray(new String[0]), index);
        }
    }

    private void refreshColumn3(int index) {
        if (picker3 != null) {
            List<List<String>> level3 = childrenAt(items3, picker1.getValue());
            // The third column's list is found by first-column index, then by second-column index.
            setColumn(picker3, childrenAt(level3, picker2.getValue()).toArray(new String[0]), index);
        }
    }

    @Override
    protected void onConfirm(View v) {
        // With no first-column items, the column shows only a blank row, and confirming reports
        // nothing.
        if (items1.isEmpty()) {
            return;
        }
        listener.onOptionsSelect(picker1.getValue(),
                picker2 == null ? 0 : picker2.getValue(),
                picker3 == null ? 0 : picker3.getValue(),
                0, v);
    }
}
