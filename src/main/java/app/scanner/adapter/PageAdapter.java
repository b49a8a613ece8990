/*
 * Binds a list of PDFBean items to three kinds of rows chosen by each bean's type, and forwards
 * taps to an ItemClickListener. Page rows show the bean's bitmap and ask for the toolbar when
 * tapped; the tools row maps its four buttons to click indexes; ad rows bind nothing. The
 * fullScreen flag, set through setFullScreen, is read at bind time to strip the side padding of
 * page rows.
 */
package app.scanner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.bean.PDFBean;

import java.util.ArrayList;

import app.scanner.listener.ItemClickListener;

/**
 * The pages of PDFRenderActivity. The view type is PDFBean.getType(): 0 a page, 1 the tools row
 * (share, Word, extract, watermark -> onItemClick(0..3)), 2 the empty native-ad slot.
 */
public class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final ArrayList<PDFBean> pages;
    public final ItemClickListener listener;
    /**
     * Kept as given; it is not drawn.
     */
    public final Bitmap cachedBitmap;
    /**
     * Read in onBindViewHolder, so a change only takes effect after a rebind, which setFullScreen
     * triggers.
     */
    public boolean fullScreen;

    public PageAdapter(Context context, ArrayList<PDFBean> pages, ItemClickListener listener, Bitmap cachedBitmap) {
        this.context = context;
        this.pages = pages;
        this.listener = listener;
        this.cachedBitmap = cachedBitmap;
    }

    /**
     * In full screen the pages lose their horizontal padding.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        // Every visible page must be rebound so its padding is recomputed from the new flag.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 1 or 2 falls through to a page row in onCreateViewHolder.
        return pages.get(position).getType();
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return pages == null ? 0 : pages.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new ToolsHolder(inflater.inflate(R.layout.item_page_tools, parent, false));
        } else if (viewType == 2) {
            return new NativeHolder(inflater.inflate(R.layout.item_page_native, parent, false));
        }
        return new PageHolder(inflater.inflate(R.layout.item_page, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PageHolder) {
            PageHolder pageHolder = (PageHolder) holder;
            pageHolder.iv_page.setImageBitmap(pages.get(position).getPageBitmap());
            View itemView = pageHolder.itemView;
            // Top and bottom padding stay as they are; the sides come from the values captured
            // when the holder was created, so a reused holder can regain its layout padding.
            // Example: layout padding 16 becomes 0 in full screen and 16 again outside it.
            itemView.setPadding(fullScreen ? 0 : pageHolder.paddingLeft, itemView.getPaddingTop(),
                    fullScreen ? 0 : pageHolder.paddingRight, itemView.getPaddingBottom());
        }
    }

    public class PageHolder extends RecyclerView.ViewHolder {
        public ImageView iv_page;
        /**
         * The layout's own horizontal padding, used outside full screen.
         */
        public int paddingLeft;
        public int paddingRight;

        public PageHolder(View itemView) {
            super(itemView);
            iv_page = itemView.findViewById(R.id.iv_page);
            // Captured once from the freshly inflated layout, before any bind zeroes them, so they
            // keep the values used outside full screen.
            paddingLeft = itemView.getPaddingLeft();
            paddingRight = itemView.getPaddingRight();
            // A tap on any page asks the listener to show the toolbar; the flag passed is always
            // true.
            iv_page.setOnClickListener(v -> listener.onToolbarToggle(true));
        }
    }

    public class ToolsHolder extends RecyclerView.ViewHolder {

        public ToolsHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.tv_item_share).setOnClickListener(v -> listener.onItemClick(0));
            itemView.findViewById(R.id.tv_item_word).setOnClickListener(v -> listener.onItemClick(1));
            itemView.findViewById(R.id.tv_item_extract).setOnClickListener(v -> listener.onItemClick(2));
            itemView.findViewById(R.id.tv_item_watermark).setOnClickListener(v -> listener.onItemClick(3));
        }
    }

    /**
     * Static because it needs no listener; the slot stays empty.
     */
    public static class NativeHolder extends RecyclerView.ViewHolder {

        public NativeHolder(View itemView) {
            super(itemView);
        }
    }
}
