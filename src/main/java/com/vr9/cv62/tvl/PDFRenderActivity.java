/*
 * Shows a PDF as a zoomable page list and offers tools on it: sharing, conversion to a Word .doc
 * through page-by-page OCR, text extraction, watermarking and compression. initView loads the
 * pages on a worker thread, and mainHandler then builds the adapter and drives each later step on
 * the main thread through numbered messages. The paid tools are gated by PurchaseStore limits and
 * the "isPro" preference; when a limit is hit, showGetTimesDialog offers a VIP purchase, a single
 * payment or a reward ad. The flags converting and processing, together with pageIndex, pageTexts
 * and bitmaps, are shared by the dialogs, the worker threads and the OCR steps. Cancel buttons and
 * onDestroy clear those flags to stop the work.
 */
package com.vr9.cv62.tvl;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bafenyi.zh.bafenyipaylib.PayListener;
import com.bafenyi.zh.bafenyipaylib.PayUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.vr9.cv62.tvl.base.BaseActivity;
import com.vr9.cv62.tvl.bean.CustomDoc;
import com.vr9.cv62.tvl.bean.PDFBean;
import com.vr9.cv62.tvl.bean.PDFFileInfo;
import com.vr9.cv62.tvl.bean.UpdateDocEvent;
import com.vr9.cv62.tvl.view.ZoomRecyclerView;
import com.youdao.sdk.app.EncryptHelper;

import app.common.DateUtil;
import app.common.FileShareUtil;
import app.docfile.WordDocs;
import app.ocr.OcrClient;
import app.ocr.OcrConfig;
import app.ocr.OcrEngineType;
import app.scanner.PdfFileLoadThread;
import app.scanner.PdfOcrCallback;
import app.scanner.PdfOcrResultHandler;
import app.scanner.PdfPageLoadThread;
import app.scanner.PdfPayListener;
import app.scanner.PdfRewardAction;
import app.scanner.PdfTextBuilderTask;
import app.scanner.adapter.PageAdapter;
import app.scanner.listener.ItemClickListener;
import app.scanner.listener.RewardAdListener;
import app.scanner.mvp.view.ScanView;
import app.scanner.mvp.presenter.PdfFileConverter;
import app.scanner.util.AdCallback;
import app.scanner.util.AdHelper;
import app.scanner.util.FileTimeUtil;
import app.scanner.util.PrefsHelper;
import app.scanner.util.PurchaseStore;
import app.scanner.util.ScreenUtil;
import app.scanner.util.StorageHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

/**
 * The presenter is PdfFileConverter, created in createPresenter and used here for rendering
 * bitmaps, exporting pages and naming documents. This activity is its ScanView and receives
 * saveDocument and showProgressText from it.
 */
public class PDFRenderActivity extends BaseActivity<PdfFileConverter> implements ScanView {
    @BindView(R.id.tvPageTitle)
    public TextView tvPageTitle;
    @BindView(R.id.flTitle)
    public FrameLayout flTitle;
    @BindView(R.id.sc_pdf_render)
    public NestedScrollView sc_pdf_render;
    @BindView(R.id.native_container)
    public FrameLayout native_container;
    @BindView(R.id.rc_pdf)
    public ZoomRecyclerView rc_pdf;
    @BindView(R.id.clBottomMenu)
    public LinearLayout clBottomMenu;
    /**
     * Holds the progress dialog that is currently open, set by showTransformDialog and
     * showCompressingDialog. dismissProgress closes whichever of the two was stored last. The
     * dialogs built in showGetTimesDialog and onProUnlocked are never stored here.
     */
    public AnyLayer anyLayer;
    /**
     * Progress label of the open transform or compressing dialog. showProgressText writes to it
     * and drops the text while it is still null.
     */
    public TextView progressText;
    /**
     * Page entries for the adapter. initView replaces the list when the file exists, and message 1
     * appends two more entries.
     */
    public ArrayList<PDFBean> pdfBeans = new ArrayList<>();
    public PageAdapter pageAdapter;
    /**
     * Passed to PageAdapter when message 1 builds it. Nothing in this class assigns it beyond its
     * null start.
     */
    public Bitmap cachedBitmap = null;
    public PDFFileInfo fileInfo;
    public PDFFileInfo wordInfo;
    /**
     * True while a Word conversion or a preview OCR run is active. The OCR steps test it before
     * each page and again after the last page, and cancel or onDestroy clears it to stop them.
     */
    public boolean converting = false;
    /**
     * Page images from convertToBitmaps, read by the OCR steps and by page export. It stays unset
     * if the PDF file is missing.
     */
    public ArrayList<Bitmap> bitmaps;
    /**
     * Recognized text, one entry per page in page order. startTransformTask clears it after the
     * save.
     */
    public List<String> pageTexts = new ArrayList<>();
    /**
     * Page header strings built when a conversion finishes. Its size becomes the saved document's
     * page count, and saveAsWordFile strips each header from the text.
     */
    public List<String> pageHeaders = new ArrayList<>();
    /**
     * Index of the next page to recognize. The OCR step methods read it but never advance it, so
     * each page needs a fresh call. It is reset to 0 when a run ends or is found stopped.
     */
    public int pageIndex;
    /**
     * Worker of the latest OCR step, kept so that cancel and onDestroy can interrupt it.
     */
    public Thread ocrThread;
    public OcrConfig ocrConfig;
    /**
     * True while a compression run is active. The message 2 worker exports pages only if it is
     * still set when the worker starts.
     */
    public boolean processing = false;
    /**
     * Time in milliseconds of the last Word save. saveAsWordFile uses it to drop a second save
     * within one second.
     */
    public long lastSaveTime;
    @SuppressLint("HandlerLeak")
    public Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages can still arrive after the views are gone; with no bound list there is
            // nothing to update.
            if (rc_pdf == null) return;
            switch (msg.what) {
                // Message 1 means the pages are loaded. Two entries of type 1 and type 2 are
                // appended after the pages, then the adapter is built and bound, and the loading
                // dialog opened in initView closes.
                case 1:
                    PDFBean pdfBean = new PDFBean();
                    pdfBean.setType(1);
                    pdfBeans.add(pdfBean);
                    PDFBean pdfBeanNative = new PDFBean();
                    pdfBeanNative.setType(2);
                    pdfBeans.add(pdfBeanNative);
                    // Item indices 0 to 3 map to share, Word conversion, text extraction and
                    // watermark, the same actions as the matching buttons in onViewClicked.
                    pageAdapter = new PageAdapter(PDFRenderActivity.this, pdfBeans, new ItemClickListener() {
                        @Override
                        public void onItemClick(int i) {
                            if (i == 0) {
                                PurchaseStore.trackEvent(PDFRenderActivity.this,"007_1.0.0_function7");
                                //分享
                                PurchaseStore.shareFile(PDFRenderActivity.this, FileShareUtil.getUri(new File(fileInfo.getFilePath())));
                            } else if (i == 1) {
                                // Free users are checked against the Word limit before converting;
                                // pro users skip the check. Both branches then render the PDF to
                                // bitmaps off the main thread and send message 4, which starts OCR
                                // at pageIndex.
                                if (!PrefsHelper.getBoolean("isPro", false)) {
                                    PurchaseStore.trackEvent(PDFRenderActivity.this, "009_1.0.0_function9");
                                    if (PurchaseStore.isWordLimitReached()) {
                                        showGetTimesDialog(0);
                                        return;
                                    }
                                    // converting must be set before message 4 arrives, because
                                    // startTransformTask does nothing while it is false.
                                    converting = true;
                                    showTransformDialog();
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            File pdfFile = new File(fileInfo.getFilePath());
                                            if (pdfFile.exists()) {
                                                bitmaps = mPresenter.convertToBitmaps(PDFRenderActivity.this, pdfFile);
                                            }
                                            mainHandler.sendEmptyMessage(4);
                                        }
                                    }.start();
                                } else {
                                    converting = true;
                                    showTransformDialog();
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            File pdfFile = new File(fileInfo.getFilePath());
                                            if (pdfFile.exists()) {
                                                bitmaps = mPresenter.convertToBitmaps(PDFRenderActivity.this, pdfFile);
                                            }
                                            mainHandler.sendEmptyMessage(4);
                                        }
                                    }.start();
                                }
                            } else if (i == 2) {
                                // Extraction and watermarking open their own screens only while
                                // PurchaseStore allows another use. Otherwise the limit dialog of
                                // type 1 or type 2 opens instead.
                                if (!PurchaseStore.canExtractText()) {
                                    showGetTimesDialog(1);
                                    return;
                                }
                                Intent intent = new Intent(PDFRenderActivity.this, PdfDetailActivity.class);
                                intent.putExtra("scannerDoc", fileInfo);
                                // Every child screen is started with request code 0;
                                // onActivityResult looks only at the result code.
                                startActivityForResult(intent, 0);
                            } else if (i == 3) {
                                if (!PurchaseStore.canAddWatermark()) {
                                    showGetTimesDialog(2);
                                    return;
                                }
                                Intent intent = new Intent(PDFRenderActivity.this, AddWatermarkActivity.class);
                                intent.putExtra("scannerDoc", fileInfo);
                                startActivityForResult(intent, 0);
                            }
                        }

                        @Override
                        public void onToolbarToggle(boolean isShow) {
                            if (flTitle.getVisibility() == View.VISIBLE) {
                                hideBottomMenuAnim();
                                if (pageAdapter != null) {
                                    pageAdapter.setFullScreen(true);
                                }
                                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rc_pdf.getLayoutParams();
                                layoutParams.leftMargin = 0;
                                layoutParams.rightMargin = 0;
                                rc_pdf.setLayoutParams(layoutParams);
                            } else {
                                showBottomMenuAnim();
                                if (pageAdapter != null) {
                                    pageAdapter.setFullScreen(false);
                                }
                                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rc_pdf.getLayoutParams();
                                layoutParams.leftMargin = (int) ScreenUtil.dpToPx(20);
                                layoutParams.rightMargin = (int) ScreenUtil.dpToPx(20);
                                rc_pdf.setLayoutParams(layoutParams);

                            }
                        }
                    }, cachedBitmap);
                    rc_pdf.setAdapter(pageAdapter);
                    rc_pdf.setEnableScale(true);
                    hideLoadingDialog();
                    break;
                // Message 2 exports the bitmaps back over the PDF path on a worker thread and then
                // sends message 3. processing is read once at the start, so a cancel after the
                // export has begun does not stop it.
                case 2:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (processing) {
                                mPresenter.exportPages(PDFRenderActivity.this, bitmaps, fileInfo.getFilePath());
                                mainHandler.sendEmptyMessage(3);
                                processing = false;
                            }
                        }
                    }).start();
                    break;
                // Message 3 means the export is done: the compressing dialog closes and the
                // success screen opens with type 3.
                case 3:
                    //跳转
                    dismissProgress();
                    Intent intent = new Intent(PDFRenderActivity.this, SaveSuccessActivity.class);
                    intent.putExtra("fileName", fileInfo.getFileName());
                    intent.putExtra("type", 3);
                    startActivityForResult(intent, 0);
                    break;
                // Message 4 runs one Word-conversion OCR step, and message 5 runs one preview OCR
                // step.
                case 4:
                    startTransformTask();
                    break;
                case 5:
                    startPreviewOcr();
                    break;
                default:
                    break;
            }

        }
    };
    @SuppressLint("HandlerLeak")
    public Handler postHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Limit dialog for a paid tool: type 0 is Word conversion, 1 text extraction, 2 watermark and
     * 3 compression. The type picks the texts, the analytics event on each button and what the
     * alternative button does. Any other type keeps the layout's own texts.
     */
    public final void showGetTimesDialog(int type) {
        AnyLayer.with(PDFRenderActivity.this)
                .contentView(R.layout.dialog_get_times)
                .backgroundResource(R.color.update_bg)
                .bindData(new LayerManager.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {
                        TextView tvGoVip = anyLayer.getView(R.id.tv_go_vip);
                        TextView tvContentVip = anyLayer.getView(R.id.tv_content_vip);
                        TextView tvUpdateTip = anyLayer.getView(R.id.tv_update_tip);
                        Button btnNotNow = anyLayer.getView(R.id.btn_not_now);
                        if (type == 0) {
                            PurchaseStore.trackEvent(PDFRenderActivity.this, "009_1.0.0_function9");
                            tvUpdateTip.setText(getString(R.string.transform_word_tip));
                            btnNotNow.setText(getResources().getString(R.string.transform_three));
                        } else if (type == 1) {
                            PurchaseStore.trackEvent(PDFRenderActivity.this, "014_1.0.0_function12");
                            tvContentVip.setText(getResources().getString(R.string.vip_unlimited_extraction));
                            tvGoVip.setText(getResources().getString(R.string.unlimited_extraction));
                            tvUpdateTip.setText(getResources().getString(R.string.pdf_extraction_text_limited));
                            // The per-use price shown on this button comes from
                            // PurchaseStore.getPrice, the same amount the btn_not_now handler
                            // charges for type 1.
                            btnNotNow.setText("付费" + PurchaseStore.getPrice() + "元获得一次提取机会");
                        } else if (type == 2) {
                            PurchaseStore.trackEvent(PDFRenderActivity.this, "020_1.0.0_function15");
                            tvUpdateTip.setText(getResources().getString(R.string.add_matermark_limited));
                            btnNotNow.setText(getResources().getString(R.string.view_ad_add));
                            tvContentVip.setText(getResources().getString(R.string.vip_unlimited_add));
                            tvGoVip.setText(getResources().getString(R.string.unlimited_add));
                        } else if (type == 3) {
                            PurchaseStore.trackEvent(PDFRenderActivity.this, "025_1.0.0_function17");
                            tvUpdateTip.setText(getResources().getString(R.string.pdf_compression_limited));
                            btnNotNow.setText(getResources().getString(R.string.view_add_compression));
                            tvContentVip.setText(getResources().getString(R.string.vip_unlimited_compression));
                            tvGoVip.setText(getResources().getString(R.string.unlimited_compression));
                        }
                    }
                })
                .onClickToDismiss(R.id.iv_data_error_close)
                .onClick(new LayerManager.OnLayerClickListener() {
                    @Override
                    public void onClick(final AnyLayer anyLayer, View v) {
                        anyLayer.dismiss();
                        if (type == 0) {
                            PurchaseStore.trackEvent(PDFRenderActivity.this, "010_1.0.0_function10");
                        } else if (type == 1) {
                            PurchaseStore.trackEvent(PDFRenderActivity.this, "015_1.0.0_function13");
                        } else if (type == 2) {
                            PurchaseStore.trackEvent(PDFRenderActivity.this, "021_1.0.0_function16");
                        } else if (type == 3) {
                            PurchaseStore.trackEvent(PDFRenderActivity.this, "026_1.0.0_function18");
                        }
                        showVipDialog(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.tv_open_now:
                                        if (type == 0) {
                                            PurchaseStore.trackEvent(PDFRenderActivity.this, "011_1.0.0_paid1");
                                        } else if (type == 1) {
                                            PurchaseStore.trackEvent(PDFRenderActivity.this, "016_1.0.0_paid3");
                                        } else if (type == 2) {
                                            PurchaseStore.trackEvent(PDFRenderActivity.this, "022_1.0.0_paid6");
                                        } else if (type == 3) {
                                            PurchaseStore.trackEvent(PDFRenderActivity.this, "027_1.0.0_paid8");
                                        }
                                        payForFunction(type);
                                        break;
                                    case R.id.tv_pro_restore:
                                        restorePurchase();
                                        break;
                                }
                            }
                        });
                    }
                }, R.id.btn_get_pro)
                .onClick(new LayerManager.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer anyLayer, View v) {
                        // For watermark and compression the alternative button needs a network
                        // connection, and the use is granted through a reward ad handled by
                        // PdfRewardAction.
                        if (type == 2 || type == 3) {
                            if (!ScreenUtil.isNetworkConnected(PDFRenderActivity.this)) {
                                ToastUtils.showShort("网络异常，请检查网络状态");
                                return;
                            }
                            if (type == 2) {
                                PurchaseStore.trackEvent(PDFRenderActivity.this, "024_1.0.0_ad1");
                            } else if (type == 3) {
                                PurchaseStore.trackEvent(PDFRenderActivity.this, "029_1.0.0_function19");
                            }
                            showRewardAd(new PdfRewardAction(PDFRenderActivity.this, anyLayer, type));
                        } else {
                            // Word conversion starts here at once through PdfFileLoadThread,
                            // without the limit check. Text extraction takes a single payment
                            // handled by PdfPayListener, with goods info made of the current time
                            // in yyyy-MM-dd_HH:mm:ss form and a fixed description.
                            if (type == 0) {
                                anyLayer.dismiss();
                                converting = true;
                                PurchaseStore.trackEvent(PDFRenderActivity.this, "013_1.0.0_function11");
                                showTransformDialog();
                                new PdfFileLoadThread(PDFRenderActivity.this).start();
                            } else if (type == 1) {
                                PurchaseStore.trackEvent(PDFRenderActivity.this, "018_1.0.0_function14");
                                PayUtil.setGoodInfo(DateUtil.format(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss")), "熊猫PDF扫描宝付费1元提取");
                                PayUtil.pay(PDFRenderActivity.this, PurchaseStore.getPrice(), new PdfPayListener(PDFRenderActivity.this, anyLayer));
                            }
                        }
                    }
                }, R.id.btn_not_now)
                .show();
    }

    /**
     * Builds the OCR config once per screen, and every page request creates a fresh OcrClient from
     * it. The timeout is 100 * 1000 = 100000 in the units OcrConfig.Builder expects, and the
     * engine is chosen automatically.
     */
    public final void initOcr() {
        OcrConfig.Builder builder = new OcrConfig.Builder();
        builder.setServiceName("youdaoocr");
        builder.setTimeout(100 * 1000);
        builder.setEngineType(OcrEngineType.AUTO.getCode());
        ocrConfig = builder.build();
    }

    /**
     * Closes the last stored progress dialog if it is still shown; a null or hidden dialog is left
     * alone.
     */
    public void dismissProgress() {
        if (anyLayer != null && anyLayer.isShow()) {
            anyLayer.dismiss();
        }
    }

    /**
     * Pays for the product id from PurchaseStore. Only onSuccess is handled: it tracks the event
     * for the tool type and unlocks pro. Nothing here reacts to any other payment outcome.
     */
    public final void payForFunction(int type) {
        PayUtil.pay(PDFRenderActivity.this, PurchaseStore.getProductId(), new PayListener.GetPayResult() {
            @Override
            public void onSuccess() {
                if (type == 0) {
                    PurchaseStore.trackEvent(PDFRenderActivity.this, "012_1.0.0_paid2");
                } else if (type == 1) {
                    PurchaseStore.trackEvent(PDFRenderActivity.this, "017_1.0.0_paid4");
                } else if (type == 2) {
                    PurchaseStore.trackEvent(PDFRenderActivity.this, "023_1.0.0_paid7");
                } else if (type == 3) {
                    PurchaseStore.trackEvent(PDFRenderActivity.this, "028_1.0.0_paid9");

                }
                onProUnlocked();
            }
        });
    }

    /**
     * Shows a rewarded ad. Only onReward forwards to the listener, so closing the ad without
     * earning the reward grants nothing.
     */
    public void showRewardAd(RewardAdListener rewardAdListener) {
        AdHelper.showRewardAd(this, "", false, new AdCallback() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onReward(boolean autoStored) {
                rewardAdListener.onRewardSuccessShow();
            }
        });
    }

    /**
     * This saves a new record for the new file in wordInfo, with its name, path, type, size and
     * time, and leaves fileInfo on the viewed PDF. The page count comes from pageHeaders, which
     * startTransformTask fills.
     */
    @Override
    public void saveDocument(File file, String fileType, CustomDoc customDoc) {
        wordInfo = FileTimeUtil.createFileInfo(file);
        wordInfo.setRepeatIndex(customDoc.repeatIndex);
        wordInfo.setFileType(fileType);
        wordInfo.setOriginalFileName(customDoc.originalFileName);
        wordInfo.setPageCount(pageHeaders.size());
        wordInfo.save();
    }

    @Override
    public void showProgressText(String text) {
        // Workers call this too, so the label update is posted to the UI thread. Text that arrives
        // before a dialog has bound its label is dropped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressText != null) {
                    progressText.setText(text);
                }
            }
        });
    }

    @Override
    public PdfFileConverter createPresenter() {
        // The presenter is stored in mPresenter as well as returned, so the field is set by this
        // call itself.
        mPresenter = new PdfFileConverter(this);
        return mPresenter;
    }

    /**
     * Restores an earlier purchase; on success it runs the same unlock path as a new payment.
     */
    public final void restorePurchase() {
        PayUtil.restorePay(this, new PayListener.GetPayResult() {
            @Override
            public void onSuccess() {
                onProUnlocked();

            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_pdfrender;
    }

    /**
     * Compression progress dialog. Touching outside or pressing back does not close it; only its
     * cancel button does, and that button also clears processing. The centre image slides down by
     * a tenth of its parent's height over 2000 ms and restarts without end.
     */
    public final void showCompressingDialog() {
        anyLayer = AnyLayer.with(this);
        anyLayer.contentView(R.layout.dialog_compressioning)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(getResources().getColor(R.color.black_cc))
                .gravity(Gravity.CENTER)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View view) {
                        return AnimHelper.createBottomInAnim(view);
                    }

                    @Override
                    public Animator outAnim(View view) {
                        return AnimHelper.createBottomOutAnim(view);
                    }
                })
                .bindData(new LayerManager.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {
                        progressText = anyLayer.getView(R.id.tv_transform_progress);
                        ImageView imageView = anyLayer.getView(R.id.iv_dialog_center);
                        TranslateAnimation animation = new TranslateAnimation(
                                Animation.RELATIVE_TO_PARENT, 0,
                                Animation.RELATIVE_TO_PARENT, 0,
                                Animation.RELATIVE_TO_PARENT, 0,
                                Animation.RELATIVE_TO_PARENT, 0.1f);
                        animation.setDuration(2000);
                        animation.setRepeatCount(Animation.INFINITE);
                        animation.setRepeatMode(Animation.RESTART);
                        imageView.startAnimation(animation);
                    }
                })
                .onClick(new LayerManager.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer anyLayer, View v) {
                        processing = false;
                        anyLayer.dismiss();
                    }
                }, R.id.tv_transform_cancel)
                .show();
    }

    /**
     * Marks the user as pro in preferences, which lifts the Word-limit check on later conversions.
     * It shows a confirmation that closes only through its button, and posts UpdateDocEvent(false)
     * on the EventBus for other subscribers.
     */
    public final void onProUnlocked() {
        hideVipDialog();
        PrefsHelper.putBoolean("isPro", true);
        AnyLayer.with(PDFRenderActivity.this).contentView(R.layout.dialog_vip_pro)
                .backgroundColorInt(ContextCompat.getColor(this, R.color.update_bg))
                .cancelableOnTouchOutside(false)
                .onClick(R.id.btn_update, new LayerManager.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer layer, View v) {
                        layer.dismiss();
                    }
                }).show();
        EventBus.getDefault().post(new UpdateDocEvent(false));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The PDF record must come in the scannerDoc extra; without it the screen finishes at once
        // and nothing else runs.
        fileInfo = getIntent().getParcelableExtra("scannerDoc");
        if (fileInfo == null) {
            finish();
            return;
        }

        tvPageTitle.setText(PurchaseStore.formatTitle(fileInfo.getFileName()));
        initOcr();
        showLoadingDialog();
        File file = new File(fileInfo.getFilePath());

        new Thread() {
            @Override
            public void run() {
                super.run();
                if (file.exists()) {
                    pdfBeans = PurchaseStore.loadPdfBeans(PDFRenderActivity.this, file);
                }
                // Sent even when the file is missing, so the loading dialog still closes and an
                // adapter holding only the two extra entries is shown.
                mainHandler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * Conversion progress dialog, stored in anyLayer. The loading image's drawable is cast to
     * AnimationDrawable, so the layout must give that view a frame animation. Cancel clears both
     * flags and interrupts the OCR worker, and later OCR steps then see converting false and stop.
     */
    public void showTransformDialog() {
        anyLayer = AnyLayer.with(this);
        anyLayer.contentView(R.layout.dialog_transform)
                .backgroundResource(R.color.update_bg)
                .bindData(new LayerManager.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {
                        ImageView ivDialogDownload = anyLayer.getView(R.id.iv_dialog_loading);
                        AnimationDrawable animationDrawable = (AnimationDrawable) ivDialogDownload.getDrawable();
                        animationDrawable.start();
                        progressText = anyLayer.getView(R.id.tv_transform_progress);
                        TextView tvTransform = anyLayer.getView(R.id.tv_transform);
                        tvTransform.setText(getResources().getString(R.string.file_transform));
                    }
                })
                .onClick(new LayerManager.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer anyLayer, View v) {
                        converting = false;
                        processing = false;
                        if (ocrThread != null) {
                            ocrThread.interrupt();
                            ocrThread = null;
                        }
                        anyLayer.dismiss();
                    }
                }, R.id.tv_transform_cancel)
                .show();
    }

    /**
     * Tool menu that fades over 1000 ms. A tap on the top area or outside closes it, but back does
     * not. Each tool closes the menu first, then either starts its work or opens its limit dialog.
     */
    public final void showToolDialog() {
        AnyLayer.with(this)
                .contentView(R.layout.dialog_transform_tool)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(getResources().getColor(R.color.dialog_bg)) //背景色
                .gravity(Gravity.CENTER)
                .defaultContentAnimDuration(1000)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View view) {
                        return AnimHelper.createAlphaInAnim(view);
                    }

                    @Override
                    public Animator outAnim(View view) {
                        return AnimHelper.createAlphaOutAnim(view);
                    }
                })
                .onClickToDismiss(R.id.rl_dialog_top)
                .onClick(R.id.tv_text_extraction, new LayerManager.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer anyLayer, View v) {
                        anyLayer.dismiss();
                        // 提取文本
                        if (PurchaseStore.canExtractText()) {
                            Intent intent = new Intent(PDFRenderActivity.this, PdfDetailActivity.class);
                            intent.putExtra("scannerDoc", fileInfo);
                            startActivityForResult(intent, 0);
                        } else {
                            showGetTimesDialog(1);
                        }
                    }
                })
                .onClick(R.id.tv_add_watermaker, new LayerManager.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer anyLayer, View v) {
                        anyLayer.dismiss();
                        // 添加水印
                        if (PurchaseStore.canAddWatermark()) {
                            Intent intent = new Intent(PDFRenderActivity.this, AddWatermarkActivity.class);
                            intent.putExtra("scannerDoc", fileInfo);
                            startActivityForResult(intent, 0);
                        } else {
                            showGetTimesDialog(2);
                        }
                    }
                })
                .onClick(R.id.tv_pdf_compression, new LayerManager.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer anyLayer, View v) {
                        anyLayer.dismiss();
                        //PDF压缩
                        if (PurchaseStore.canCompress()) {
                            // The dialog opens and processing is set before the loader thread
                            // starts, so the worker already sees the flag set.
                            showCompressingDialog();
                            processing = true;
                            new PdfPageLoadThread(PDFRenderActivity.this).start();
                        } else {
                            showGetTimesDialog(3);
                        }
                    }
                }).show();
    }

    /**
     * Slides the bottom menu up and the title down over 250 ms. Each view is made visible at the
     * start of its animation so that the slide can be seen.
     */
    public final void showBottomMenuAnim() {
        YoYo.with(Techniques.SlideInUp)
                .duration(250)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        clBottomMenu.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).playOn(clBottomMenu);
        YoYo.with(Techniques.SlideInDown)
                .duration(250)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        flTitle.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).playOn(flTitle);
    }

    /**
     * One OCR step of the Word conversion, run on a new worker only while converting is set. While
     * pageIndex is below the page count, it recognizes that page and hands the result to
     * PdfOcrCallback. Once pageIndex equals the count, it schedules the save. It never advances
     * pageIndex itself.
     */
    public final void startTransformTask() {
        if (converting) {
            ocrThread = new Thread(() -> {

                // converting is read again on the worker, since cancel may have cleared it after
                // the check above.
                if (pageIndex == bitmaps.size()) {
                    if (converting) {
                        // The finish runs 800 ms later on the main thread through postHandler, so
                        // onDestroy can still drop it.
                        postHandler.postDelayed(() -> {
                            dismissProgress();
                            converting = false;
                            Log.e("2009", "scannerResult: " + pageTexts.toString());


                            // For three page texts, headers for pages 1, 2 and 3 are made from
                            // R.string.page_size, so pageHeaders ends with three entries and the
                            // saved page count is 3. The last page is followed by five line breaks
                            // and each other page by three.
                            SpannableStringBuilder sp = new SpannableStringBuilder("");
                            for (int i = 0; i < pageTexts.size(); i++) {
                                String header = String.format(getString(R.string.page_size), (i + 1) + "") + "\n\n";
                                sp.append(header);
                                pageHeaders.add(header);
                                if (i == pageTexts.size() - 1) {
                                    sp.append(pageTexts.get(i)).append("\n\n\n\n\n");
                                } else {
                                    sp.append(pageTexts.get(i)).append("\n\n\n");
                                }
                            }
                            // saveAsWordFile sets wordInfo through saveDocument, and the success
                            // screen reads its file name straight after.
                            saveAsWordFile();
                            Intent intent = new Intent(this, SaveSuccessActivity.class);
                            intent.putExtra("fileName", wordInfo.getFileName());
                            startActivityForResult(intent, 0);

                            // The reset comes after saveAsWordFile because that method reads
                            // pageTexts and pageHeaders. The next conversion then starts again
                            // from page 0.
                            pageTexts.clear();
                            pageHeaders.clear();
                            pageIndex = 0;
                        }, 800);

                    } else {
                        // A run found stopped at its last step is reset here so that a later
                        // conversion starts from page 0; pageHeaders is not filled on this path.
                        converting = false;
                        pageTexts.clear();
                        pageIndex = 0;
                    }
                } else if (bitmaps.size() > 0 && converting && pageIndex < bitmaps.size()) {
                    Bitmap bitmap = bitmaps.get(pageIndex);

                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    // Each page is sent as the Base64 text of a JPEG. The loop lowers quality by
                    // 10 until the text is at most 1.4 * 1024 * 1024 = 1468006.4 characters.
                    // Base64 uses 4 characters for every 3 bytes, so that is about 1.1 MB of JPEG.
                    // Example: 1.8M characters at quality 100 leads to retries at 90, then 80, and
                    // so on until the text fits.
                    int quality = 100;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);

                    String encodeString = EncryptHelper.getBase64(output.toByteArray());

                    //控制上传图片的Base64长度在1.4M内
                    while (encodeString.length() > 1.4 * 1024 * 1024) {
                        quality = quality - 10;
                        ByteArrayOutputStream output1 = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output1);
                        encodeString = EncryptHelper.getBase64(output1.toByteArray());
                    }

                    // A new client is made for each page from the shared ocrConfig. The
                    // recognition result goes to PdfOcrCallback, which receives this activity.
                    OcrClient client = OcrClient.create(ocrConfig);
                    client.recognize(encodeString, new PdfOcrCallback(this));

                }
            });
            ocrThread.start();
        }
    }

    /**
     * Preview OCR works like startTransformTask but stops after at most three pages: 5 pages give
     * maxCount 3, and 2 pages give 2. When pageIndex reaches that limit, PdfTextBuilderTask runs
     * on the UI thread 800 ms later. Page results go to PdfOcrResultHandler.
     */
    public final void startPreviewOcr() {
        if (converting) {
            ocrThread = new Thread(() -> {
                int count = bitmaps.size();
                int maxCount = (count < 3) ? count : 3;//最多只识别前3页
                if (pageIndex == maxCount) {
                    if (converting) {
                        postHandler.postDelayed(() -> {
                            runOnUiThread(new PdfTextBuilderTask(this));
                        }, 800);

                    } else {
                        // A preview run found stopped at its limit resets its texts and page index
                        // here.
                        converting = false;
                        pageTexts.clear();
                        pageIndex = 0;
                    }
                } else if (bitmaps.size() > 0 && converting && pageIndex < bitmaps.size()) {
                    Bitmap bitmap = bitmaps.get(pageIndex);

                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    int quality = 100;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);

                    String encodeString = EncryptHelper.getBase64(output.toByteArray());

                    //控制上传图片的Base64长度在1.4M内
                    while (encodeString.length() > 1.4 * 1024 * 1024) {
                        quality = quality - 10;
                        ByteArrayOutputStream output1 = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output1);
                        encodeString = EncryptHelper.getBase64(output1.toByteArray());
                    }

                    OcrClient client = OcrClient.create(ocrConfig);
                    client.recognize(encodeString, new PdfOcrResultHandler(this));

                }
            });
            ocrThread.start();
        }
    }

    /**
     * Reverse of showBottomMenuAnim: both views slide out over 250 ms and become GONE only when
     * their animation ends. The slide therefore stays visible, and the freed space then goes to
     * the page list.
     */
    public final void hideBottomMenuAnim() {
        YoYo.with(Techniques.SlideOutDown)
                .duration(250)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        clBottomMenu.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).playOn(clBottomMenu);
        YoYo.with(Techniques.SlideOutUp)
                .duration(250)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        flTitle.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).playOn(flTitle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1001 || resultCode == 1002 || resultCode == 1003) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These flags are cleared so that worker threads and pending handler tasks stop at their
        // next check. The delayed save of a finished conversion is dropped.
        converting = false;
        processing = false;
        postHandler.removeCallbacksAndMessages(null);
        if (ocrThread != null) {
            ocrThread.interrupt();
            ocrThread = null;
        }
    }

    @OnClick({R.id.ivPageBack, R.id.flCopyContent, R.id.tv_transform_to_word, R.id.flRegulate, R.id.tv_share_file, R.id.tv_add_watermaker, R.id.tv_text_extraction, R.id.fl_export})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ivPageBack:
                finish();
                break;
            case R.id.flCopyContent:
                showToolDialog();
                break;
            case R.id.tv_share_file:
            case R.id.fl_export:
                PurchaseStore.trackEvent(this, "007_1.0.0_function7");
                //分享
                PurchaseStore.shareFile(PDFRenderActivity.this, FileShareUtil.getUri(new File(fileInfo.getFilePath())));
                break;
            case R.id.tv_text_extraction:
                // intent is assigned only when the tool is allowed; the limit path returns before
                // intent is used.
                if (PurchaseStore.canExtractText()) {
                    intent = new Intent(this, PdfDetailActivity.class);
                } else {
                    showGetTimesDialog(1);
                    return;
                }
                intent.putExtra("scannerDoc", fileInfo);
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_add_watermaker:
                if (PurchaseStore.canAddWatermark()) {
                    intent = new Intent(this, AddWatermarkActivity.class);
                } else {
                    showGetTimesDialog(2);
                    return;
                }
                intent.putExtra("scannerDoc", fileInfo);
                startActivityForResult(intent, 0);
                break;
            case R.id.flRegulate:
            case R.id.tv_transform_to_word:
                // Same gating as the adapter's Word item: free users go through the limit check,
                // pro users go straight to rendering, and message 4 starts the first OCR step.
                if (!PrefsHelper.getBoolean("isPro", false)) {
                    if (PurchaseStore.isWordLimitReached()) {
                        showGetTimesDialog(0);
                        return;
                    }
                    converting = true;
                    showTransformDialog();
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            File pdfFile = new File(fileInfo.getFilePath());
                            if (pdfFile.exists()) {
                                bitmaps = mPresenter.convertToBitmaps(PDFRenderActivity.this, pdfFile);
                            }
                            mainHandler.sendEmptyMessage(4);
                        }
                    }.start();
                } else {
                    converting = true;
                    showTransformDialog();
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            File pdfFile = new File(fileInfo.getFilePath());
                            if (pdfFile.exists()) {
                                bitmaps = mPresenter.convertToBitmaps(PDFRenderActivity.this, pdfFile);
                            }
                            mainHandler.sendEmptyMessage(4);
                        }
                    }.start();
                }
                break;
        }

    }

    /**
     * Writes the recognized text into a copy of the template.doc asset and records the result
     * through saveDocument. Any exception is printed and swallowed; in that case nothing is
     * recorded and wordInfo keeps its earlier value.
     */
    public final void saveAsWordFile() {
        // Calls less than 1000 ms apart are dropped. With saves at 0 ms and 500 ms only the first
        // one runs, while a call at 1200 ms goes through.
        if (System.currentTimeMillis() - lastSaveTime < 1000) {
            return;
        }
        lastSaveTime = System.currentTimeMillis();

        try {
            // The pages are separated by two blank lines, so ["foo", "bar"] become "foo\n\n\nbar".
            String content = TextUtils.join("\n\n\n", pageTexts);
            // Each page header found in the text is removed, and String.replace removes every
            // occurrence of it.
            for (String pageHeader : pageHeaders) {
                content = content.replace(pageHeader, "");
            }
            // The document is named from the PDF name with every ".pdf" removed, so report.pdf
            // gives report. createDoc returns a CustomDoc whose fileName becomes the output name
            // and whose repeatIndex and originalFileName go into the record.
            CustomDoc customDoc = mPresenter.createDoc(fileInfo.getFileName().replace(".pdf", ""), "WORD");
            // The asset stream goes to WordDocs.replaceDocText, which fills the $content$
            // placeholder and writes the result to the .doc path in the save directory.
            InputStream inputStream = getAssets().open("template.doc");
            String absolutePath = StorageHelper.getSaveDir(PDFRenderActivity.this).getAbsolutePath();
            File file = new File(absolutePath, customDoc.fileName + ".doc");

            Map<String, String> keyParams = new HashMap<>();
            keyParams.put("$content$", content);


            WordDocs.replaceDocText(inputStream, file.getAbsolutePath(), keyParams);
            ToastUtils.showShort(R.string.toast_save_success);

            // The record is made only after the file is written. It reads pageHeaders for the page
            // count, so the caller must not clear that list first.
            saveDocument(file, "WORD", customDoc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
