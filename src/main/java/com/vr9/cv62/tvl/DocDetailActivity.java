/*
 * Reads the file passed as "scannerDoc", shows its name as the title and its text in the content
 * view, and chooses the extractor by file extension.
 */
package com.vr9.cv62.tvl;

import android.os.Bundle;
import android.widget.TextView;

import com.vr9.cv62.tvl.base.BaseActivity;
import com.vr9.cv62.tvl.bean.PDFFileInfo;

import app.docfile.WordDocs;

/**
 * Shows the text of a .doc or .docx file ("scannerDoc"), each paragraph on its own line.
 */
public class DocDetailActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return R.layout.activity_doc_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        PDFFileInfo fileInfo = getIntent().getParcelableExtra("scannerDoc");
        // Without the extra, the screen closes before any view is set.
        if (fileInfo == null) {
            finish();
            return;
        }
        findViewById(R.id.ivPageBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvPageTitle)).setText(fileInfo.getFileName());
        // Only a path ending in ".docx" uses the docx extractor; anything else is read as .doc.
        // Only that .doc text has its carriage returns turned into newlines, so its paragraphs
        // break.
        String path = fileInfo.getFilePath();
        ((TextView) findViewById(R.id.tv_content)).setText(path.endsWith(".docx") ? WordDocs.extractDocxText(path) : WordDocs.extractDocText(path).replace('\r', '\n'));
    }
}
