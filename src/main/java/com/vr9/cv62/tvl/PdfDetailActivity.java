/*
 * Shows the pages of a PDF passed in the intent as a selectable grid and sends the chosen pages to
 * OCR one at a time. initView starts a worker thread that renders every page into PDFBean bitmaps
 * in pages, then messages handler, which builds the adapter on the main thread and hides the
 * loading dialog. The extract button resets pageIndex and resultList, opens the progress dialog,
 * sets transforming and calls processNextPage, which compresses the current selected page to a
 * Base64 JPEG and hands it to OcrClient with a callback built on this activity. When pageIndex
 * reaches the selected count, resultList goes as JSON to OcrDetailActivity, and transforming,
 * thread and delayHandler are what the cancel button and onDestroy use to stop the run.
 */
package com.vr9.cv62.tvl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.vr9.cv62.tvl.adapter.PdfDetailAdapter;
import com.vr9.cv62.tvl.base.BaseActivity;
import com.vr9.cv62.tvl.bean.PDFBean;
import com.vr9.cv62.tvl.bean.PDFFileInfo;
import com.youdao.sdk.app.EncryptHelper;

import com.blankj.utilcode.util.SizeUtils;
import app.scanner.OcrResultCallback;
import app.scanner.listener.ItemClickListener;
import app.scanner.util.PurchaseStore;
import app.scanner.widget.GridSpacingItemDecoration;
import app.ocr.OcrClient;
import app.ocr.OcrConfig;
import app.ocr.OcrEngineType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

public class PdfDetailActivity extends BaseActivity {

    @BindView(R.id.tvPageTitle)
    public TextView tvPageTitle;
    @BindView(R.id.tvPageCount)
    public TextView tvPageCount;
    @BindView(R.id.tvFileTime)
    public TextView tvFileTime;
    @BindView(R.id.rvContent)
    public RecyclerView rvContent;
    @BindView(R.id.iv_all_select)
    public ImageView iv_all_select;
    @BindView(R.id.iv_extract)
    public ImageView iv_extract;
    /**
     * Read from the "scannerDoc" extra in initView and passed on under the same key to
     * OcrDetailActivity.
     */
    public PDFFileInfo pdfFileInfo;

    /**
     * Filled by the render thread, and the adapter that reads it is only created after that thread
     * has finished adding to it.
     */
    public ArrayList<PDFBean> pages = new ArrayList<>();

    public PdfDetailAdapter adapter;
    /**
     * Set by initOcrConfig, and processNextPage builds a new OcrClient from it for every page.
     */
    public OcrConfig ocrConfig;

    @Override
    public int getLayout() {
        return R.layout.activity_pdf_detail;
    }

    public final void initOcrConfig() {
        OcrConfig.Builder builder = new OcrConfig.Builder();
        builder.setServiceName("youdaoocr");
        builder.setTimeout(100000);
        builder.setEngineType(OcrEngineType.AUTO.getCode());
        this.ocrConfig = builder.build();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Extract stays disabled until a selection in the adapter or select-all turns it on.
        iv_extract.setEnabled(false);
        this.pdfFileInfo = getIntent().getParcelableExtra("scannerDoc");
        // Without the extra the screen closes before any view setup or rendering starts.
        if (this.pdfFileInfo == null) {
            finish();
            return;
        }
        this.tvPageCount.setText(PurchaseStore.formatFileName(pdfFileInfo.getFileName()));
        this.rvContent.addItemDecoration(new GridSpacingItemDecoration(2, SizeUtils.dp2px(15.0f), false));
        // The dialog stays up until handler receives message 1 from the render thread.
        showLoadingDialog();
        // PdfRenderer work runs on a plain thread so the main thread is not blocked while every
        // page is drawn.
        new Thread() {
            @Override
            public void run() {
                super.run();
                File pdfFile = new File(pdfFileInfo.getFilePath());
                if (pdfFile.exists()) {
                    renderPages(pdfFile);
                    Log.e("2009", "onItemClick: " + pages.size());
                }
                // Sent even when the file does not exist, so the grid is still built, empty, and
                // the loading dialog is hidden.
                handler.sendEmptyMessage(1);
            }
        }.start();
        // Runs before initView returns, so ocrConfig is set before any click can reach
        // processNextPage.
        initOcrConfig();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These three codes from the launched result screen are passed back to this screen's
        // caller and close it; any other result leaves the grid open.
        if (resultCode == 1001 || resultCode == 1002 || resultCode == 1003) {
            setResult(resultCode);
            finish();
        }
    }

    @OnClick({R.id.ivPageBack, R.id.iv_extract, R.id.ll_select_all})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPageBack:
                finish();
                return;
            case R.id.iv_extract:
                // The order matters: processNextPage does nothing unless transforming is true, and
                // the dialog must be shown first so its binder can set tvTransformProgress.
                pageIndex = 0;
                showTransformDialog();
                resultList.clear();
                transforming = true;
                processNextPage();
                return;
            case R.id.ll_select_all:
                // adapter is null while pages are still rendering, so a tap then does nothing.
                if (adapter != null) {
                    // Acts as a toggle: a full selection is cleared and extract disabled, anything
                    // less becomes a full selection with extract enabled.
                    if (adapter.isAllSelected()) {
                        iv_all_select.setImageResource(R.mipmap.icon_select_n);
                        tvFileTime.setTextColor(getResources().getColor(R.color.color_a3a3a3));
                        adapter.cancelSelectAll();
                        iv_extract.setImageResource(R.mipmap.icon_extract);
                        iv_extract.setEnabled(false);
                        return;
                    }
                    iv_all_select.setImageResource(R.mipmap.icon_select_s);
                    tvFileTime.setTextColor(getResources().getColor(R.color.color_green));
                    adapter.selectAll();
                    iv_extract.setImageResource(R.mipmap.icon_extract_s);
                    iv_extract.setEnabled(true);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The listener keeps the extract button and the select-all icon in step with the
                // adapter's selection.
                adapter = new PdfDetailAdapter(PdfDetailActivity.this, pages, new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // For example, deselecting the last selected page makes hasSelected false
                        // and disables extract again.
                        if (adapter.hasSelected()) {
                            iv_extract.setImageResource(R.mipmap.icon_extract_s);
                            iv_extract.setEnabled(true);
                            return;
                        }
                        iv_extract.setImageResource(R.mipmap.icon_extract);
                        iv_extract.setEnabled(false);
                    }

                    @Override
                    public void onSelectAll(boolean isSelectAll) {
                        if (isSelectAll) {
                            iv_all_select.setImageResource(R.mipmap.icon_select_s);
                            tvFileTime.setTextColor(getResources().getColor(R.color.color_green));
                            return;
                        }
                        iv_all_select.setImageResource(R.mipmap.icon_select_n);
                        tvFileTime.setTextColor(getResources().getColor(R.color.color_d0));
                    }
                });
                rvContent.setAdapter(adapter);
                hideLoadingDialog();
            }
        }
    };

    /**
     * Renders each page into a white ARGB bitmap, scaled by densityDpi / 256 in whole steps and at
     * least 1, and appends it to pages. Below API 21 nothing is rendered. An exception stops the
     * loop, and pages keeps whatever was rendered before it.
     */
    public final void renderPages(File file) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                int pageCount = renderer.getPageCount();
                Log.e("test_sign", "图片de 张数： " + pageCount);
                for (int i = 0; i < pageCount; i++) {
                    PdfRenderer.Page page = renderer.openPage(i);
                    // Integer division sets the factor: with densityDpi 560, 560 / 256 is 2, so a
                    // 612 x 792 page becomes 1224 x 1584; any density below 512 gives 1, and max
                    // keeps it from being 0 below 256.
                    int newWidth = Math.max(1, getResources().getDisplayMetrics().densityDpi / 256) * page.getWidth();
                    int newHeight = Math.max(1, getResources().getDisplayMetrics().densityDpi / 256) * page.getHeight();
                    Bitmap bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
                    // The page is drawn into the whole bitmap, so it is stretched to the scaled
                    // size.
                    page.render(bitmap, new Rect(0, 0, newWidth, newHeight), null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                    PDFBean pdfBean = new PDFBean();
                    pdfBean.setPageBitmap(bitmap);
                    pages.add(pdfBean);
                    // PdfRenderer allows only one open page at a time, so each page must be closed
                    // before the next openPage.
                    page.close();
                }
                renderer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing transforming stops any further page from being started after the screen is
        // gone, and the delayed opening of the result screen is dropped.
        this.transforming = false;
        this.delayHandler.removeCallbacksAndMessages(null);
        if (this.thread != null) {
            this.thread.interrupt();
            this.thread = null;
        }
    }

    /**
     * Checked in the delayed finishing task so dismiss is only called on a dialog that is still
     * showing.
     */
    public AnyLayer transformLayer;
    /**
     * Set by the dialog's binder and null until the dialog is built, hence the null check before
     * progress updates.
     */
    public TextView tvTransformProgress;

    public final void showTransformDialog() {
        this.transformLayer = AnyLayer.with(this);
        this.transformLayer.contentView(R.layout.dialog_transform).backgroundResource(R.color.update_bg).bindData(new LayerManager.IDataBinder() {
            @Override
            public void bind(AnyLayer layer) {
                tvTransformProgress = layer.getView(R.id.tv_transform_progress);
                ((AnimationDrawable) ((ImageView) layer.getView(R.id.iv_dialog_loading)).getDrawable()).start();
                ((ImageView) layer.getView(R.id.iv_transform_to)).setImageResource(R.mipmap.icon_dialog_text);
            }
        }).onClick(new LayerManager.OnLayerClickListener() {
            @Override
            public void onClick(AnyLayer layer, View view) {
                // Cancel clears transforming so no further page is started, then closes the whole
                // screen rather than going back to the grid.
                transforming = false;
                if (thread != null) {
                    thread.interrupt();
                    thread = null;
                }
                layer.dismiss();
                finish();
            }
        }, R.id.tv_transform_cancel).show();
    }

    /**
     * Index into adapter.getSelectedPages(), reset to 0 on each extract; both the progress text
     * and the finished test read it.
     */
    public int pageIndex;
    public Thread thread;
    public boolean transforming = false;
    /**
     * Cleared on each extract, and whatever it holds when the last page is reached is serialized
     * with Gson for the result screen.
     */
    public List<String> resultList = new ArrayList<>();

    // Recognizes the selected page at pageIndex; once every page is done, opens the result screen.
    public final void processNextPage() {
        // When cancel or onDestroy has cleared the flag, the call does nothing.
        if (transforming) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (tvTransformProgress != null) {
                        // Progress is a truncated percentage: at pageIndex 1 with 3 selected pages
                        // it shows 33.
                        tvTransformProgress.setText(String.valueOf((int) (pageIndex * 100.0 / adapter.getSelectedPages().size())));
                    }
                }
            });
            thread = new Thread(() -> {
                // Equality means every selected page has been handled, so this pass only schedules
                // the finish.
                if (pageIndex == adapter.getSelectedPages().size()) {

                    // delayHandler runs on the main thread, so the dialog is dismissed and the
                    // next screen started there, 800 ms later.
                    delayHandler.postDelayed(() -> {
                        if (transformLayer != null && transformLayer.isShow()) {
                            transformLayer.dismiss();
                        }
                        transforming = false;
                        Log.e("2009", "scannerResult: " + resultList.toString());
                        Intent intent = new Intent(PdfDetailActivity.this, OcrDetailActivity.class);
                        intent.putExtra("scannerResultJson", new Gson().toJson(resultList));
                        intent.putExtra("scannerDoc", pdfFileInfo);
                        // Result codes 1001 to 1003 from this screen come back through
                        // onActivityResult.
                        startActivityForResult(intent, 291);
                    }, 800);
                    return;
                }

                Bitmap bitmap = adapter.getSelectedPages().get(pageIndex).getPageBitmap();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int quality = 100;
                // Encoding starts at full JPEG quality.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                String base64 = EncryptHelper.getBase64(baos.toByteArray());
                // The limit is 1.4 * 1024 * 1024, about 1,468,006 characters; each pass re-encodes
                // the bitmap into a fresh stream at 10 lower quality (90, 80 and so on) until the
                // Base64 fits.
                while (base64.length() > 1.4 * 1024 * 1024) {
                    ByteArrayOutputStream baosOptions =
                            new ByteArrayOutputStream();
                    quality -= 10;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baosOptions);
                    base64 = EncryptHelper.getBase64(baosOptions.toByteArray());
                }

                // The callback is built on this activity, so the OCR result is handled with access
                // to its fields.
                OcrClient.create(ocrConfig).recognize(base64, new OcrResultCallback(PdfDetailActivity.this));
            });
            thread.start();
        }
    }

    /**
     * Created at construction on the main thread, so posted tasks run there; onDestroy removes
     * anything still pending.
     */
    public Handler delayHandler = new Handler();
}
