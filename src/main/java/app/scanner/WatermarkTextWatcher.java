/*
 * TextWatcher for the watermark text field. After each edit it shows the clear button only when
 * the text is non-empty and shows the current length in countView. The activity parameter is
 * accepted but not stored.
 */
package app.scanner;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vr9.cv62.tvl.AddWatermarkActivity;

public class WatermarkTextWatcher implements TextWatcher {

    public final ImageView clearButton;
    public final TextView countView;

    public WatermarkTextWatcher(AddWatermarkActivity activity, ImageView clearButton, TextView countView) {
        this.clearButton = clearButton;
        this.countView = countView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field hides the clear button with GONE, which also removes the space it takes
        // up.
        if (s.toString().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
        // The count is the String length in UTF-16 units, so "abc" shows "3".
        countView.setText(String.valueOf(s.toString().length()));
    }
}
