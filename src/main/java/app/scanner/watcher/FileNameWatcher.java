package app.scanner.watcher;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.scanner.WatermarkTextWatcher;

/**
 * The rename dialog's watcher: like the watermark field's, the clear button shows while there is
 * text and the counter shows its length.
 */
public class FileNameWatcher extends WatermarkTextWatcher {
    public FileNameWatcher(Fragment owner, ImageView clearButton, TextView counter) {
        super(null, clearButton, counter);
    }
}
