/*
 * Builds a filtered list of scanned files and rebuilds it each time the search text changes.
 * initView wires the back button, the list adapter over the shared matches list and the text
 * watcher. It then starts a background scan through a fresh FileFragment, whose results are copied
 * into allFiles on the main thread and followed by one search run. search reads etSearch and the
 * adapter, so it relies on initView having set both first.
 */
package com.vr9.cv62.tvl;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.vr9.cv62.tvl.base.BaseActivity;
import com.vr9.cv62.tvl.bean.PDFFileInfo;
import com.vr9.cv62.tvl.fragment.FileFragment;

import java.util.ArrayList;

import app.scanner.list.FileListAdapter;
import app.scanner.model.OnItemActionListener;

/**
 * Finds the PDF and Word files on storage whose names hold the typed text ("type" 4) and opens the
 * picked one as the Files tab does.
 */
public class SearchActivity extends BaseActivity {
    /**
     * Every file the background scan returned. It stays empty until the scan's results are posted
     * back, so text typed before then matches nothing.
     */
    public ArrayList<PDFFileInfo> allFiles = new ArrayList<>();
    /**
     * The adapter is built with this list object, and search clears and refills the same object
     * rather than replacing it.
     */
    public ArrayList<PDFFileInfo> matches = new ArrayList<>();
    public FileListAdapter adapter;
    public EditText etSearch;

    @Override
    public int getLayout() {
        return R.layout.activity_search;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        findViewById(R.id.ivPageBack).setOnClickListener(v -> finish());
        etSearch = findViewById(R.id.et_search);
        RecyclerView rvFiles = findViewById(R.id.rv_files);
        adapter = new FileListAdapter(this, matches, new OnItemActionListener() {
            @Override
            public void onItemClick(int position) {
                PDFFileInfo fileInfo = matches.get(position);
                // The viewer is chosen by name: a name containing ".pdf" anywhere goes to
                // PDFRenderActivity, and any other name, such as "b.doc", goes to
                // DocDetailActivity.
                Intent intent = new Intent(SearchActivity.this, fileInfo.getFileName().contains(".pdf") ? PDFRenderActivity.class : DocDetailActivity.class);
                intent.putExtra("scannerDoc", fileInfo);
                startActivity(intent);
            }

            @Override
            public void onCloseMenu(int position) {
            }
        });
        rvFiles.setAdapter(adapter);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters on every edit, so each keystroke walks the whole of allFiles again.
                search();
            }
        });
        // The Files tab's scan finds the files; it runs off the main thread.
        FileFragment scanner = new FileFragment();
        // Only the scan runs on the worker thread; handing over the results and calling search go
        // through runOnUiThread because search touches views.
        new Thread(() -> {
            scanner.scanExternalStorage();
            runOnUiThread(() -> {
                allFiles.addAll(scanner.allFiles);
                search();
            });
        }).start();
    }

    /**
     * An empty query lists nothing; otherwise every file whose name contains it, ignoring case.
     */
    public final void search() {
        // The query is trimmed, then lowercased, so " DOC " becomes "doc", which matches "b.doc"
        // and "c.docx" but not "a.pdf".
        String query = etSearch.getText().toString().trim().toLowerCase();
        matches.clear();
        for (PDFFileInfo fileInfo : allFiles) {
            if (!query.isEmpty() && fileInfo.getFileName().toLowerCase().contains(query)) {
                matches.add(fileInfo);
            }
        }
        // setData receives the same matches object the adapter was constructed with.
        adapter.setData(matches);
        // The empty-state text shows whenever nothing matches, including while the box is still
        // empty.
        findViewById(R.id.tv_no_data).setVisibility(matches.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
