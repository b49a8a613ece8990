/*
 * Lists the PDF and Word documents found on external storage in a swipeable list. The list has
 * pull-to-refresh, a filter popup and share, rename and delete actions on each row. Scans run on
 * background threads and walk the storage tree breadth-first into three lists: all documents, PDFs
 * only and Word files only. They then post to the handler, which sorts each list newest first,
 * saves all three as JSON in preferences and shows them. On start the cached JSON is used when
 * present, and a scan runs otherwise. searchMode picks which list the adapter shows and which list
 * every row position refers to, and each delete or rename rewrites all three caches.
 */
package com.vr9.cv62.tvl.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.vr9.cv62.tvl.DocDetailActivity;
import com.vr9.cv62.tvl.MainActivity;
import com.vr9.cv62.tvl.PDFRenderActivity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.SearchActivity;
import com.vr9.cv62.tvl.adapter.SearchTypeAdapter;
import com.vr9.cv62.tvl.base.BaseFragment;
import com.vr9.cv62.tvl.bean.PDFFileInfo;
import com.vr9.cv62.tvl.bean.UpdateDocEvent;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.scanner.list.FileListAdapter;
import app.scanner.watcher.FileNameWatcher;
import app.scanner.model.OnItemActionListener;
import app.scanner.model.SearchMode;
import app.scanner.util.DeviceUtils;
import app.scanner.util.FileDeleteUtil;
import app.scanner.util.FileTimeUtil;
import app.scanner.util.PrefsHelper;
import app.scanner.util.PurchaseStore;
import app.scanner.util.StorageHelper;
import app.scanner.decoration.SpaceItemDecoration;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import app.common.FileShareUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.litepal.LitePal;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

/**
 * Fragment holding three parallel document lists. The adapter, the swipe menu and both dialogs
 * read row positions from whichever list searchMode selects, so a list and the mode must always
 * change together.
 */
public class FileFragment extends BaseFragment {


    @BindView(R.id.ll_specification_top)
    public LinearLayout ll_specification_top;
    @BindView(R.id.tvSearchType)
    public TextView tvSearchType;
    @BindView(R.id.viewMask)
    public View viewMask;
    @BindView(R.id.viewDiv2)
    public View viewDiv2;
    @BindView(R.id.rc_pdf)
    public SwipeRecyclerView rc_pdf;
    @BindView(R.id.tv_no_data)
    public TextView tv_no_data;
    @BindArray(R.array.search_type)
    public String[] search_type;
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;

    /**
     * Every scanned document, shown in ALL mode. The two lists below are filtered subsets filled
     * in the same pass by addFile. All three are cached as JSON under pdfJson, onlyPdfJson and
     * onlyWordJson.
     */
    public ArrayList<PDFFileInfo> allFiles = new ArrayList<>();
    public ArrayList<PDFFileInfo> pdfOnlyFiles = new ArrayList<>();
    public ArrayList<PDFFileInfo> wordOnlyFiles = new ArrayList<>();

    public ListPopupWindow searchTypePopup;
    /**
     * Checkbox state of the delete dialog. It is reset to false each time that dialog opens and
     * flipped by its icon.
     */
    public boolean deleteSelected = false;
    /**
     * Null until refreshList runs with a nonempty allFiles. Message 2, the popup and the delete
     * dialog check it for null before using it.
     */
    public FileListAdapter adapter;

    /**
     * Selects the shown and indexed list: ALL uses allFiles, TITLE uses pdfOnlyFiles, and any
     * other value (TAG from the popup) uses wordOnlyFiles.
     */
    public SearchMode searchMode = SearchMode.ALL;

    /**
     * The no-argument Handler binds to the looper of the main thread that creates the fragment.
     * Scan threads post message 1 or 2 here so that sorting, caching and view updates happen on
     * that thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A scan can finish after the fragment is detached, when requireActivity and the views
            // can no longer be used, so the message is dropped.
            if (!isAdded()) {
                return;
            }
            // Message 1 comes from scanFiles. After sorting and caching it calls refreshList,
            // which builds a brand-new adapter over allFiles.
            if (msg.what == 1) {
                if (allFiles.size() != 0) {
                    // Puts later times first. If o1 parses to an earlier time than o2 it returns
                    // 1, so o1 sorts after o2; equal time strings give 0 and every other case
                    // gives -1. For example, o1 at 9:00 and o2 at 10:00 give 1, so the 10:00 file
                    // is listed above.
                    Collections.sort(allFiles, new Comparator<PDFFileInfo>() {
                        @Override
                        public int compare(PDFFileInfo o1, PDFFileInfo o2) {
                            if (o1.getTime() != null&&o2.getTime() != null) {
                                if (FileTimeUtil.parseTime(o1.getTime()).before(FileTimeUtil.parseTime(o2.getTime()))) {
                                    return 1; // 按时间倒序排序
                                }
                            }
                            return o1.getTime().equals(o2.getTime()) ? 0 : -1;
                        }
                    });
                }
                if (pdfOnlyFiles.size() != 0) {
                    Collections.sort(pdfOnlyFiles, new Comparator<PDFFileInfo>() {
                        @Override
                        public int compare(PDFFileInfo o1, PDFFileInfo o2) {
                            if (o1.getTime() != null&&o2.getTime() != null) {
                                if (FileTimeUtil.parseTime(o1.getTime()).before(FileTimeUtil.parseTime(o2.getTime()))) {
                                    return 1; // 按时间倒序排序
                                }
                            }
                            return o1.getTime().equals(o2.getTime()) ? 0 : -1;
                        }
                    });
                }
                if (wordOnlyFiles.size() != 0) {

                    Collections.sort(wordOnlyFiles, new Comparator<PDFFileInfo>() {
                        @Override
                        public int compare(PDFFileInfo o1, PDFFileInfo o2) {
                            if (o1.getTime() != null&&o2.getTime() != null) {
                                if (FileTimeUtil.parseTime(o1.getTime()).before(FileTimeUtil.parseTime(o2.getTime()))) {
                                    return 1; // 按时间倒序排序
                                }
                            }
                            return o1.getTime().equals(o2.getTime()) ? 0 : -1;
                        }
                    });
                }
                // 将数据集转化为JSON字符串
                PrefsHelper.putString("pdfJson", new Gson().toJson(allFiles));
                // The category lists are cached beside allFiles because finishCreateView reads all
                // three back without scanning again.
                PrefsHelper.putString("onlyPdfJson", new Gson().toJson(pdfOnlyFiles));
                PrefsHelper.putString("onlyWordJson", new Gson().toJson(wordOnlyFiles));
                // Stops the refresh header that was started by autoRefresh or by a pull.
                refreshLayout.finishRefresh();
                refreshList();
            }
            // Message 2 comes from reloadFiles. It does the same sort and cache, but it gives the
            // existing adapter the list for the current mode instead of rebuilding it. With no
            // adapter the whole message is ignored.
            if (msg.what == 2) {
                if (adapter != null) {
                    if (allFiles.size() != 0) {
                        Collections.sort(allFiles, new Comparator<PDFFileInfo>() {
                            @Override
                            public int compare(PDFFileInfo o1, PDFFileInfo o2) {
                                if (o1.getTime() != null&&o2.getTime() != null) {
                                    if (FileTimeUtil.parseTime(o1.getTime()).before(FileTimeUtil.parseTime(o2.getTime()))) {
                                        return 1; // 按时间倒序排序
                                    }
                                }
                                return o1.getTime().equals(o2.getTime()) ? 0 : -1;
                            }
                        });
                    }
                    if (pdfOnlyFiles.size() != 0) {
                        Collections.sort(pdfOnlyFiles, new Comparator<PDFFileInfo>() {
                            @Override
                            public int compare(PDFFileInfo o1, PDFFileInfo o2) {
                                if (o1.getTime() != null&&o2.getTime() != null) {
                                    if (FileTimeUtil.parseTime(o1.getTime()).before(FileTimeUtil.parseTime(o2.getTime()))) {
                                        return 1; // 按时间倒序排序
                                    }
                                }
                                return o1.getTime().equals(o2.getTime()) ? 0 : -1;
                            }
                        });
                    }
                    if (wordOnlyFiles.size() != 0) {

                        Collections.sort(wordOnlyFiles, new Comparator<PDFFileInfo>() {
                            @Override
                            public int compare(PDFFileInfo o1, PDFFileInfo o2) {
                                if (o1.getTime() != null&&o2.getTime() != null) {
                                    if (FileTimeUtil.parseTime(o1.getTime()).before(FileTimeUtil.parseTime(o2.getTime()))) {
                                        return 1; // 按时间倒序排序
                                    }
                                }
                                return o1.getTime().equals(o2.getTime()) ? 0 : -1;
                            }
                        });
                    }
                    // 将数据集转化为JSON字符串
                    PrefsHelper.putString("pdfJson", new Gson().toJson(allFiles));
                    PrefsHelper.putString("onlyPdfJson", new Gson().toJson(pdfOnlyFiles));
                    PrefsHelper.putString("onlyWordJson", new Gson().toJson(wordOnlyFiles));
                    refreshLayout.finishRefresh();
                    // The refreshed list must match searchMode, because the row positions used by
                    // the swipe menu and the item clicks index this same list.
                    if (searchMode == SearchMode.ALL) {
                        adapter.setData(allFiles);
                    } else if (searchMode == SearchMode.TITLE) {
                        adapter.setData(pdfOnlyFiles);
                    } else {
                        adapter.setData(wordOnlyFiles);
                    }
                }
            }

        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.fragment_file;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finishCreateView(Bundle state) {
        // Returns before EventBus registration and view setup when the fragment is not attached to
        // an activity.
        if (!isAdded()) {
            return;
        }
        // Shows the top spacer view only when DeviceUtils reports that the device needs extra top
        // padding.
        if (DeviceUtils.needsTopPadding(requireActivity())) {
            ll_specification_top.setVisibility(View.VISIBLE);
        }
        // Registered here and unregistered in onDestroyView, so UpdateDocEvent posts reach
        // onMessageEvent only while this view exists.
        EventBus.getDefault().register(this);
        initSearchTypePopup();
        Log.e("2011", "finishCreateView: " + PrefsHelper.getString("pdfJson", ""));
        // A cached empty array counts as no cache. A previous scan that found nothing is therefore
        // scanned again on the next start.
        if (PrefsHelper.getString("pdfJson", "").equals("[]")) {
            PrefsHelper.putString("pdfJson", "");
        }
        // With no cache, autoRefresh starts a refresh that the listener below turns into a full
        // scan. Otherwise the three lists are rebuilt from JSON without touching the disk.
        if (TextUtils.isEmpty(PrefsHelper.getString("pdfJson", ""))) {
            refreshLayout.autoRefresh();
        } else {
            //通过Gson库的fromJson方法将JSON字符串转化为泛型集合

            allFiles = new Gson().fromJson(PrefsHelper.getString("pdfJson", ""), new TypeToken<List<PDFFileInfo>>() {
            }.getType());
            // Only pdfJson is tested above. The two category caches are read on the basis that
            // they were written together with it, which every writer in this class does.
            pdfOnlyFiles = new Gson().fromJson(PrefsHelper.getString("onlyPdfJson", ""), new TypeToken<List<PDFFileInfo>>() {
            }.getType());
            wordOnlyFiles = new Gson().fromJson(PrefsHelper.getString("onlyWordJson", ""), new TypeToken<List<PDFFileInfo>>() {
            }.getType());
            // Builds the adapter from the cached allFiles, so the first view always shows every
            // document.
            refreshList();

        }
        // Pull-to-refresh header with its last-updated time line turned off.
        ClassicsHeader classicsHeader = new ClassicsHeader(requireActivity());
        classicsHeader.setEnableLastTime(false);
        refreshLayout.setRefreshHeader(classicsHeader);
        //绑定下拉刷新监听器
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // An empty cache, or no list built yet, gets a full scan that builds the adapter. Otherwise reloadFiles
                // rescans and refills the adapter already shown.
                if (TextUtils.isEmpty(PrefsHelper.getString("pdfJson", "")) || adapter == null) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            scanFiles();
                        }
                    }.start();
                } else {
                    reloadFiles();
                }

            }
        });

    }

    public void reloadFiles() {
        // The scan fills new lists instead of adding duplicates, and message 2 hands them to the
        // adapter on the main thread, which keeps showing the old ones meanwhile. They are
        // replaced even when the fragment is no longer added.
        allFiles = new ArrayList<>();
        pdfOnlyFiles = new ArrayList<>();
        wordOnlyFiles = new ArrayList<>();
        if (!isAdded()) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                scanFilesAndUpdateList();
            }
        }.start();
    }

    /**
     * 遍历存储器 搜索文件夹内文件
     */

    public final void scanExternalStorage() {
        //先获取内部储存 SD卡路径
        String sdCardPath = Environment.getExternalStorageDirectory().getPath();
        scanDirectory(sdCardPath);
    }

    /**
     * Blocking walk meant for a background thread. Message 1 then hands sorting and display to the
     * handler's thread.
     */
    public final void scanFiles() {
        scanExternalStorage();
        handler.sendEmptyMessage(1);
    }

    /**
     * Same walk, but message 2 makes the handler refill the existing adapter instead of building a
     * new one.
     */
    public final void scanFilesAndUpdateList() {
        scanExternalStorage();
        handler.sendEmptyMessage(2);
    }

    /**
     * 遍历文件夹内文件
     *
     * @param path
     */

    public final void scanDirectory(String path) {
        // Breadth-first queue: directories are appended at the end and taken from the front, so
        // shallow folders are listed before deeper ones. The root's own matching files are added
        // first, in listFiles order.
        LinkedList<File> list = new LinkedList<File>();
        File file = new File(path);
        // listFiles gives null when the path is not a readable directory, and then nothing is
        // added at all.
        File[] files = file.listFiles();
        //看看有没有读取的错误
        if (files == null) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                // 因为使用了linkedlist来作为容器，所以可以用这样的方式来添加新的路径参数
                list.add(files[i]);
            } else if (files[i].getName().endsWith(".pdf") || files[i].getName().endsWith(".doc") || files[i].getName().endsWith(".docx")) {
                // The suffix test is case-sensitive, so "a.pdf" is found and "A.PDF" is not.
                addFile(files[i]);
            }
        }
        // The loop ends once every reachable directory has been listed. A directory that can't be
        // read is skipped without stopping the walk.
        while (!list.isEmpty()) {

            File queuedFile = list.removeFirst();// 取第一个元素，并删除容器中的第一个元素

            if (queuedFile.isDirectory()) {
                File[] arrFile = queuedFile.listFiles();
                // 因为某些文件权限，可能会返回一个null
                if (arrFile == null) {
                    continue;
                }
                for (int i = 0; i < arrFile.length; i++) {
                    if (arrFile[i].isDirectory()) {
                        list.add(arrFile[i]);
                    } else if (arrFile[i].getName().endsWith(".pdf")|| arrFile[i].getName().endsWith(".doc") || arrFile[i].getName().endsWith(".docx")) {
                        addFile(arrFile[i]);
                    }
                }
            } else if (queuedFile.getName().endsWith(".pdf")|| queuedFile.getName().endsWith(".doc") || queuedFile.getName().endsWith(".docx")) {
                addFile(queuedFile);
            }
        }

    }

    /**
     * Adds one PDFFileInfo object to allFiles and, by substring match on the name, to the category
     * lists. "report.docx" contains ".doc" and lands in wordOnlyFiles. "x.pdf.doc" contains both
     * and lands in both. This runs on the scan thread and mutates the shared lists directly.
     */
    public final void addFile(File file) {
        String fileName = file.getName();
        PDFFileInfo fileInfo = FileTimeUtil.createFileInfo(file);
        allFiles.add(fileInfo);
        if (fileName.contains(".pdf")) {
            pdfOnlyFiles.add(fileInfo);
        }
        if (fileName.contains(".doc")) {
            wordOnlyFiles.add(fileInfo);
        }
    }

    /**
     * Delivered on the main thread. When needEvent is true, autoRefresh starts the refresh
     * listener, which calls reloadFiles when a cache and an adapter already exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateDocEvent message) {
        if (!isAdded()) {
            return;
        }
        //是否需要刷新列表
        if (message.needEvent) {
            if (refreshLayout != null)
                refreshLayout.autoRefresh();
        }

    }

    /**
     * Time of the last accepted item click. Starting at 0 lets the very first click through.
     */
    public long lastClickTime = 0L;

    /**
     * Builds the filter popup: full screen width, non-modal, anchored under viewDiv2. Rows 0, 1
     * and 2 set the mode to ALL, TITLE or TAG and show allFiles, pdfOnlyFiles or wordOnlyFiles.
     */
    public final void initSearchTypePopup() {
        searchTypePopup = new ListPopupWindow(requireActivity());
        searchTypePopup.setModal(false);
        searchTypePopup.setContentWidth(ScreenUtils.getScreenWidth());
        searchTypePopup.setBackgroundDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.bg_popupwindow));
        searchTypePopup.setAnchorView(viewDiv2);
        // This local shadows the field inside the lambdas below. this.adapter is the file list,
        // while plain adapter is this popup's SearchTypeAdapter, which is the one given
        // setSearchMode.
        SearchTypeAdapter adapter = new SearchTypeAdapter(search_type);
        searchTypePopup.setAdapter(adapter);
        // Any dismissal hides both masks raised by onViewClicked.
        searchTypePopup.setOnDismissListener(() -> {
            viewMask.setVisibility(View.GONE);
            ((MainActivity) requireActivity()).setMaskVisibility(View.GONE);
        });
        searchTypePopup.setOnItemClickListener((adapterView, view, position, id) -> {
            // The label shows the chosen entry of the search_type array.
            tvSearchType.setText(search_type[position]);
            switch (position) {
                case 0:
                    searchMode = SearchMode.ALL;
                    // Without a file adapter only the mode changes. It takes effect when message 2
                    // later refills the list.
                    if (this.adapter != null) {
                        this.adapter.setData(allFiles);
                    }
                    break;
                case 1:
                    searchMode = SearchMode.TITLE;
                    if (this.adapter != null) {
                        this.adapter.setData(pdfOnlyFiles);
                    }
                    break;
                case 2:
                    searchMode = SearchMode.TAG;
                    if (this.adapter != null) {
                        this.adapter.setData(wordOnlyFiles);
                    }
                    break;
            }
            // Tells the popup's SearchTypeAdapter, not the file list, which mode is now selected.
            adapter.setSearchMode(searchMode);
            searchTypePopup.dismiss();
        });
    }

    /**
     * 创建侧滑菜单
     */
    public SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> {
        //获取布局宽高
        int width = SizeUtils.dp2px(48f);
        int height = SizeUtils.dp2px(76f);
        // Three right-side items of 48dp by 76dp are added below in the order share, rename,
        // delete. That order gives them the menu positions 0, 1 and 2 that menuClickListener
        // dispatches on.
        SwipeMenuItem shareItem = new SwipeMenuItem(requireContext())
                .setBackgroundColor(getResources().getColor(R.color.tv_146AFF))
                .setWidth(width)
                .setHeight(height)
                .setText(R.string.tag)
                .setImage(R.mipmap.ic_share_white)
                .setTextSize(12)
                .setTextTypeface(Typeface.DEFAULT_BOLD)
                .setTextColor(Color.WHITE);
        SwipeMenuItem renameItem = new SwipeMenuItem(requireContext())
                .setBackgroundColor(getResources().getColor(R.color.tv_FFB200))
                .setWidth(width)
                .setHeight(height)
                .setText(R.string.rename)
                .setImage(R.mipmap.ic_rename_white)
                .setTextSize(12)
                .setTextTypeface(Typeface.DEFAULT_BOLD)
                .setTextColor(Color.WHITE);

        SwipeMenuItem deleteItem = new SwipeMenuItem(requireContext())
                .setBackgroundColor(getResources().getColor(R.color.bg_FF4242))
                .setWidth(width)
                .setHeight(height)
                .setText(R.string.delete)
                .setImage(R.mipmap.ic_delete_white)
                .setTextSize(12)
                .setTextTypeface(Typeface.DEFAULT_BOLD)
                .setTextColor(Color.WHITE);
        // 添加菜单到侧滑菜单。
        rightMenu.addMenuItem(shareItem);
        rightMenu.addMenuItem(renameItem);
        rightMenu.addMenuItem(deleteItem);

    };
    /**
     * 侧滑的各种点击
     */
    public OnItemMenuClickListener menuClickListener = (menuBridge, adapterPosition) -> {
        //只处理右侧菜单
        int direction = menuBridge.getDirection();
        // Only a right menu is created, so a touch from any other side is ignored.
        if (direction != SwipeRecyclerView.RIGHT_DIRECTION) {
            return;
        }
        //获取菜单位置
        int menuPosition = menuBridge.getPosition();
        // adapterPosition indexes the list of the current mode. The file at that position is
        // shared through a URI from FileShareUtil.
        if (menuPosition == 0) {
            if (searchMode == SearchMode.ALL) {
                PurchaseStore.shareFile(requireActivity(), FileShareUtil.getUri(new File(allFiles.get(adapterPosition).getFilePath())));
            } else if (searchMode == SearchMode.TITLE) {
                PurchaseStore.shareFile(requireActivity(), FileShareUtil.getUri(new File(pdfOnlyFiles.get(adapterPosition).getFilePath())));
            } else {
                PurchaseStore.shareFile(requireActivity(), FileShareUtil.getUri(new File(wordOnlyFiles.get(adapterPosition).getFilePath())));
            }

        } else if (menuPosition == 1) {
            showRenameDialog(adapterPosition);
        } else if (menuPosition == 2) {
            showDeleteDialog(menuBridge, adapterPosition);
        }
    };

    /**
     * Shows the list, or shows tv_no_data when allFiles is null or empty. When allFiles has
     * entries it adds a 16dp SpaceItemDecoration at index 0 and builds a fresh FileListAdapter
     * over allFiles. It then attaches the swipe menu, the menu listener and the adapter.
     */
    public final void refreshList() {
        tv_no_data.setVisibility(View.GONE);
        rc_pdf.setVisibility(View.VISIBLE);
        if (allFiles != null && allFiles.size() > 0) {
            SpaceItemDecoration decoration = new SpaceItemDecoration(1, SizeUtils.dp2px(16f), false);
            rc_pdf.addItemDecoration(decoration, 0);
            adapter = new FileListAdapter(requireActivity(), allFiles, new OnItemActionListener() {
                @Override
                public void onItemClick(int position) {
                    // Clicks within 1000 ms of the last accepted one are ignored. For example,
                    // after an accepted click at t=5000 ms, a click at 5600 gives 600 < 1000 and
                    // returns. A click at 6100 passes and becomes the new lastClickTime.
                    if (System.currentTimeMillis() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();

                    Intent intent;
                    PDFFileInfo fileInfo;
                    if (searchMode == SearchMode.ALL) {
                        // Only in ALL mode is the record saved to the database and MainActivity
                        // notified. Saved records are what the rename dialog's name lookup finds.
                        allFiles.get(position).save();
                        ((MainActivity) requireActivity()).onDocumentOpened();
                        // A name containing ".pdf" opens PDFRenderActivity and any other name
                        // opens DocDetailActivity. In the filtered modes the target simply follows
                        // the list.
                        if (allFiles.get(position).getFileName().contains(".pdf")) {
                            intent = new Intent(requireActivity(), PDFRenderActivity.class);
                        } else {
                            intent = new Intent(requireActivity(), DocDetailActivity.class);
                        }

                        fileInfo = allFiles.get(position);
                    } else if (searchMode == SearchMode.TITLE) {
                        intent = new Intent(requireActivity(), PDFRenderActivity.class);
                        fileInfo = pdfOnlyFiles.get(position);
                    } else {
                        intent = new Intent(requireActivity(), DocDetailActivity.class);
                        fileInfo = wordOnlyFiles.get(position);
                    }
                    // The whole PDFFileInfo is passed under "scannerDoc", started with request
                    // code 0.
                    intent.putExtra("scannerDoc", fileInfo);
                    startActivityForResult(intent, 0);
                }

                @Override
                public void onCloseMenu(int position) {
                    // Closes any open swipe menu when the adapter asks for it.
                    rc_pdf.smoothCloseMenu();
                }


            });
            rc_pdf.setSwipeMenuCreator(swipeMenuCreator);
            // 菜单item的点击。
            rc_pdf.setOnItemMenuClickListener(menuClickListener);
            rc_pdf.setAdapter(adapter);

        } else {
            tv_no_data.setVisibility(View.VISIBLE);
            rc_pdf.setVisibility(View.GONE);
        }
    }

    /**
     * The search row opens SearchActivity with type 4, and the mode label opens the filter popup.
     */
    @OnClick({R.id.rl_file_search, R.id.tvSearchType})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_file_search:
                Intent intent = new Intent(requireActivity(), SearchActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
            case R.id.tvSearchType:
                // The popup is null before finishCreateView runs. The isShowing check stops a
                // second show from raising the masks again.
                if (searchTypePopup == null) {
                    return;
                }
                if (searchTypePopup.isShowing()) {
                    return;
                }
                searchTypePopup.show();
                // The mask is shown both here and in MainActivity, and the popup's dismiss
                // listener hides both.
                viewMask.setVisibility(View.VISIBLE);
                ((MainActivity) requireActivity()).setMaskVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 删除的
     */
    public final void showDeleteDialog(SwipeMenuBridge menuBridge, int position) {
        // Confirmation dialog for the entry at position in the current mode's list. tv_cancel just
        // dismisses it. tv_sure deletes the file from disk, removes its entries from the lists,
        // rewrites the caches and closes the swipe menu. The checkbox starts unchecked each time.
        deleteSelected = false;
        AnyLayer.with(requireActivity())
                .contentView(R.layout.dialog_delete)
                .backgroundResource(R.color.update_bg)
                .onClickToDismiss(R.id.tv_cancel)
                .bindData(layer -> {
                    // Tapping the icon flips deleteSelected and swaps the selected and unselected
                    // images.
                    ImageView iv_delete_select = layer.getView(R.id.iv_delete_select);
                    iv_delete_select.setOnClickListener(view -> {
                        if (deleteSelected) {
                            deleteSelected = false;
                            iv_delete_select.setImageResource(R.mipmap.icon_select_n);
                        } else {
                            deleteSelected = true;
                            iv_delete_select.setImageResource(R.mipmap.icon_select_s);
                        }
                    });
                    TextView tv_sure = layer.getView(R.id.tv_sure);
                    tv_sure.setOnClickListener(view -> {
                        // Position indexes the list of the current mode. That entry is read inside
                        // the loops over the other lists, so it must be removed from its own list
                        // last, after the entries with its path are gone from the others.
                        if (searchMode == SearchMode.ALL) {
                            //从磁盘中删除
                            FileDeleteUtil.delete(allFiles.get(position).getFilePath());
                            //删除列表里的
                            for (int i = 0; i < pdfOnlyFiles.size(); i++) {
                                // Entries are matched by file path, not by object, because lists
                                // rebuilt from the cache hold separate copies of the same
                                // document.
                                if (pdfOnlyFiles.get(i).getFilePath().equals(allFiles.get(position).getFilePath())) {
                                    pdfOnlyFiles.remove(i);
                                }
                            }
                            for (int i = 0; i < wordOnlyFiles.size(); i++) {
                                if (wordOnlyFiles.get(i).getFilePath().equals(allFiles.get(position).getFilePath())) {
                                    wordOnlyFiles.remove(i);
                                }
                            }
                            // Removed by index only at the end. Removing it earlier would shift
                            // the positions still being read above.
                            allFiles.remove(position);
                            if (adapter != null) {
                                adapter.setData(allFiles);
                            }
                        } else if (searchMode == SearchMode.TITLE) {
                            FileDeleteUtil.delete(pdfOnlyFiles.get(position).getFilePath());
                            //删除列表里的
                            for (int i = 0; i < allFiles.size(); i++) {
                                // In the filtered modes the entry is also removed from allFiles,
                                // so ALL mode no longer shows a file that is gone from disk.
                                if (allFiles.get(i).getFilePath().equals(pdfOnlyFiles.get(position).getFilePath())) {
                                    allFiles.remove(i);
                                }
                            }
                            pdfOnlyFiles.remove(position);

                            if (adapter != null) {
                                adapter.setData(pdfOnlyFiles);
                            }
                        } else {
                            FileDeleteUtil.delete(wordOnlyFiles.get(position).getFilePath());
                            //删除列表里的
                            for (int i = 0; i < allFiles.size(); i++) {
                                if (allFiles.get(i).getFilePath().equals(wordOnlyFiles.get(position).getFilePath())) {
                                    allFiles.remove(i);
                                }
                            }
                            wordOnlyFiles.remove(position);
                            if (adapter != null) {
                                adapter.setData(wordOnlyFiles);
                            }
                        }
                        // All three caches are rewritten so that the next start doesn't bring the
                        // deleted file back from JSON.
                        PrefsHelper.putString("pdfJson", new Gson().toJson(allFiles));
                        PrefsHelper.putString("onlyPdfJson", new Gson().toJson(pdfOnlyFiles));
                        PrefsHelper.putString("onlyWordJson", new Gson().toJson(wordOnlyFiles));
                        ToastUtils.showShort(getResources().getString(R.string.delete_success));
                        // 手动关闭。
                        menuBridge.closeMenu();
                        layer.dismiss();
                    });
                })
                .show();
    }

    /**
     * 重命名
     *
     * @param position
     */
    public final void showRenameDialog(int position) {
        // Bottom sheet that can't be dismissed by touching outside it. The keyboard is shown while
        // it is visible and hidden on dismiss. ivDismiss closes it, ivDeleteWord clears the field
        // and ivSure applies the new name.
        AnyLayer.with(requireActivity())
                .contentView(R.layout.dialog_editor_title)
                .gravity(Gravity.BOTTOM)
                .cancelableOnTouchOutside(false)
                .backgroundResource(R.color.update_bg)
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
                .onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
                    @Override
                    public void onShow(AnyLayer anyLayer) {
                        KeyboardUtils.showSoftInput(requireActivity());
                    }

                    @Override
                    public void onDismiss(AnyLayer anyLayer) {
                        KeyboardUtils.hideSoftInput(requireActivity());
                    }
                })
                .bindData(layer -> {
                    TextView tvWordCount = layer.getView(R.id.tvWordCount);
                    EditText etFileTitle = layer.getView(R.id.etFileTitle);
                    ImageView ivDeleteWord = layer.getView(R.id.ivDeleteWord);
                    etFileTitle.setFocusable(true);
                    etFileTitle.setFocusableInTouchMode(true);
                    // Focus is requested so the keyboard raised in onShow types straight into the
                    // name field.
                    etFileTitle.requestFocus();

                    String oldFileName;
                    if (searchMode == SearchMode.ALL) {
                        oldFileName = allFiles.get(position).getFileName();
                    } else if (searchMode == SearchMode.TITLE) {
                        oldFileName = pdfOnlyFiles.get(position).getFileName();
                    } else {
                        oldFileName = wordOnlyFiles.get(position).getFileName();
                    }
                    etFileTitle.setText(oldFileName);
                    // The cursor goes to the end and the counter starts at the name's length;
                    // "scan.pdf" shows 8.
                    etFileTitle.setSelection(oldFileName.length());
                    tvWordCount.setText(String.valueOf(oldFileName.length()));
                    // Inside this lambda, this is the fragment, so FileNameWatcher gets the
                    // fragment together with the clear icon and the counter.
                    etFileTitle.addTextChangedListener(new FileNameWatcher(this, ivDeleteWord, tvWordCount));

                })
                .onClickToDismiss(R.id.ivDismiss)//点击触发隐藏弹窗
                .onClick((layer, view) -> {
                    // The clear button empties the field, resets the counter to "0" and hides
                    // itself.
                    TextView tvWordCount = layer.getView(R.id.tvWordCount);
                    EditText etFileTitle = layer.getView(R.id.etFileTitle);
                    tvWordCount.setText("0");
                    etFileTitle.setText("");
                    ImageView ivDeleteWord = layer.getView(R.id.ivDeleteWord);
                    ivDeleteWord.setVisibility(View.GONE);
                }, R.id.ivDeleteWord)
                .onClick((layer, view) -> {
                    EditText etFileTitle = layer.getView(R.id.etFileTitle);
                    // A name that is empty or only whitespace is rejected with a toast, and the
                    // dialog stays open.
                    if (TextUtils.isEmpty(etFileTitle.getText().toString().trim())) {
                        ToastUtils.showShort(R.string.toast_input_title);
                        return;
                    }
                    String oldFileName;
                    if (searchMode == SearchMode.ALL) {
                        oldFileName = allFiles.get(position).getFileName();
                    } else if (searchMode == SearchMode.TITLE) {
                        oldFileName = pdfOnlyFiles.get(position).getFileName();
                    } else {
                        oldFileName = wordOnlyFiles.get(position).getFileName();
                    }
                    // The untrimmed text is compared with the old name, so an unchanged name
                    // closes the dialog without touching disk or database.
                    if (etFileTitle.getText().toString().equals(oldFileName)) {
                        layer.dismiss();
                        return;
                    }
                    PDFFileInfo fileInfo;
                    String title = etFileTitle.getText().toString().trim();

                    // Puts back the old extension when it was dropped. With old "scan.pdf", typing
                    // "report" gives "report.pdf", and "report.pdf" stays as is. Old "a.docx"
                    // fails the ".doc" test because it ends in "x" and reaches the last branch, so
                    // "b" gives "b.docx" and "b.doc" gives "b.doc.docx".
                    if (oldFileName.endsWith(".pdf")) {
                        if (!title.endsWith(".pdf")) {
                            title += ".pdf";
                        }
                    } else if (oldFileName.endsWith(".doc")) {
                        if (!title.endsWith(".doc")) {
                            title += ".doc";
                        }
                    } else if (oldFileName.endsWith(".docx")) {
                        if (!title.endsWith(".docx")) {
                            title += ".docx";
                        }
                    }
                    Log.i("newFilePath", "showEditorDialog: " + title);
                    // The duplicate check uses the trimmed name with its extension.
                    List<PDFFileInfo> records = LitePal.where("fileName=?", title)
                            .find(PDFFileInfo.class);
                    // Any database record already using the new name blocks the rename. Records
                    // exist for files that were opened in ALL mode.
                    if (records.size() != 0) {
                        ToastUtils.showShort(R.string.toast_exist_record);
                        return;
                    }
                    if (searchMode == SearchMode.ALL) {
                        fileInfo = allFiles.get(position);
                    } else if (searchMode == SearchMode.TITLE) {
                        fileInfo = pdfOnlyFiles.get(position);
                    } else {
                        fileInfo = wordOnlyFiles.get(position);
                    }
                    // After a scan the same PDFFileInfo instance sits in allFiles and in its
                    // category list, because addFile adds one object to each. Lists read from the
                    // cache hold copies, which are replaced by this instance below.
                    String oldFilePath = fileInfo.getFilePath();
                    fileInfo.setFileName(title);
                    fileInfo.setOriginalFileName(title);
                    // StorageHelper.renameFile returns the new path, which is stored. The time is
                    // then read again from the renamed file.
                    fileInfo.setFilePath(StorageHelper.renameFile(requireActivity(), fileInfo.getFilePath(), title));
                    fileInfo.setTime(FileTimeUtil.getFileTime(new File(fileInfo.getFilePath())));
                    // Database rows keyed by the old name get the new name, path and time.
                    fileInfo.updateAll("fileName=?", oldFileName);
                    // Matching by the old path updates the same document in every list, including
                    // separate copies loaded from the cache.
                    for (List<PDFFileInfo> files : Arrays.asList(allFiles, pdfOnlyFiles, wordOnlyFiles)) {
                        for (int i = 0; i < files.size(); i++) {
                            if (files.get(i).getFilePath().equals(oldFilePath)) {
                                files.set(i, fileInfo);
                            }
                        }
                    }
                    // The cached lists are saved too, so the next start shows the new name.
                    PrefsHelper.putString("pdfJson", new Gson().toJson(allFiles));
                    PrefsHelper.putString("onlyPdfJson", new Gson().toJson(pdfOnlyFiles));
                    PrefsHelper.putString("onlyWordJson", new Gson().toJson(wordOnlyFiles));
                    // Only the row at position is redrawn, because the lists already hold the
                    // renamed entry.
                    adapter.notifyItemChanged(position);
                    // Closes the swipe menu that opened this dialog before the dialog itself is
                    // dismissed.
                    rc_pdf.smoothCloseMenu();
                    layer.dismiss();
                }, R.id.ivSure)
                .show();

    }

}
