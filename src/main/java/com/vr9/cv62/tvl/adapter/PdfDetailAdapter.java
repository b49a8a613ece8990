/*
 * Shows each page's bitmap with a selection mark and keeps the selection state on the PDFBean
 * objects themselves, where 1 means selected. The pages list is the caller's own, so selection
 * changes made here are seen by the activity and the other way round. Bulk changes redraw every
 * row, while a tap redraws only its own row. The query methods walk the list again on each call.
 */
package com.vr9.cv62.tvl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.bean.PDFBean;

import java.util.ArrayList;
import java.util.List;

import app.scanner.listener.ItemClickListener;

/**
 * The selectable page grid of PdfDetailActivity. A tap toggles the page's selection, then calls
 * onItemClick(position) and onSelectAll(isAllSelected()).
 */
public class PdfDetailAdapter extends RecyclerView.Adapter<PdfDetailAdapter.ViewHolder> {

    public final Context context;
    public final ArrayList<PDFBean> pages;
    /**
     * Called after every tap, once the tapped page's state has already flipped.
     */
    public final ItemClickListener listener;

    public PdfDetailAdapter(Context context, ArrayList<PDFBean> pages, ItemClickListener listener) {
        this.context = context;
        this.pages = pages;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pdf_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PDFBean page = pages.get(position);
        holder.iv_page.setImageBitmap(page.getPageBitmap());
        // Only a value of exactly 1 counts as selected; any other value shows the unselected icon.
        holder.iv_select.setImageResource(page.isSelect() == 1 ? R.mipmap.icon_select_s : R.mipmap.icon_select_n);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return pages == null ? 0 : pages.size();
    }

    /**
     * True when there are pages and all of them are selected.
     */
    public boolean isAllSelected() {
        // An empty list does not count as all selected, so with no pages the select-all state
        // stays off.
        if (pages == null || pages.isEmpty()) {
            return false;
        }
        for (PDFBean page : pages) {
            if (page.isSelect() != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets every page to 0 and redraws all rows; the listener is not called from here.
     */
    public void cancelSelectAll() {
        for (PDFBean page : pages) {
            page.setSelect(0);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets every page to 1 and redraws all rows; the listener is not called from here either.
     */
    public void selectAll() {
        for (PDFBean page : pages) {
            page.setSelect(1);
        }
        notifyDataSetChanged();
    }

    /**
     * Stops at the first selected page it finds and returns false for an empty list.
     */
    public boolean hasSelected() {
        for (PDFBean page : pages) {
            if (page.isSelect() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * The selected pages in page order.
     */
    public List<PDFBean> getSelectedPages() {
        // A new list is built on each call, so changing it does not change the selection.
        List<PDFBean> selected = new ArrayList<>();
        for (PDFBean page : pages) {
            if (page.isSelect() == 1) {
                selected.add(page);
            }
        }
        return selected;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_page;
        public ImageView iv_select;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_page = itemView.findViewById(R.id.iv_page);
            iv_select = itemView.findViewById(R.id.iv_select);
            itemView.setOnClickListener(v -> {
                // The position is NO_POSITION while the row is not bound to an adapter position,
                // and such taps are dropped.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                PDFBean page = pages.get(position);
                // Toggles the state: 1 becomes 0, and any other value becomes 1.
                page.setSelect(page.isSelect() == 1 ? 0 : 1);
                notifyItemChanged(position);
                listener.onItemClick(position);
                // isAllSelected walks the whole list, so a tap that selects the last unselected
                // page reports true, and any deselect reports false.
                listener.onSelectAll(isAllSelected());
            });
        }
    }
}
