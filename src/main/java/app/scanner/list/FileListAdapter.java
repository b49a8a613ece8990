/*
 * Shows a list of PDFFileInfo rows and reports taps, by adapter position, to an
 * OnItemActionListener. The list can be replaced wholesale with setData, which redraws every row;
 * each bind reads the name, time and size from whichever list is current.
 */
package app.scanner.list;

import android.app.Activity;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.bean.PDFFileInfo;

import java.util.ArrayList;

import app.scanner.model.OnItemActionListener;

/**
 * The file list: name, time, size and a PDF or Word icon (PDF when the name contains ".pdf"). A
 * tap calls onItemClick(position); onCloseMenu is not fired from here.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.ViewHolder> {

    public final Activity activity;
    /**
     * Not final so setData can replace it; it may be null, which shows no rows.
     */
    public ArrayList<PDFFileInfo> files;
    public final OnItemActionListener listener;

    public FileListAdapter(Activity activity, ArrayList<PDFFileInfo> files, OnItemActionListener listener) {
        this.activity = activity;
        this.files = files;
        this.listener = listener;
    }

    public void setData(ArrayList<PDFFileInfo> files) {
        this.files = files;
        // Every row is redrawn because the new list is not compared with the old one.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PDFFileInfo fileInfo = files.get(position);
        holder.tv_file_name.setText(fileInfo.getFileName());
        holder.tv_file_time.setText(fileInfo.getTime());
        // The byte count is shown with a readable unit for the activity's locale.
        holder.tv_file_size.setText(Formatter.formatFileSize(activity, fileInfo.getFileSize()));
        // This is a plain substring test, so a name such as "a.pdf.doc" also gets the PDF icon,
        // and any other name, not only Word files, gets the Word icon.
        holder.iv_file_type.setImageResource(fileInfo.getFileName().contains(".pdf") ? R.mipmap.ic_file_pdf : R.mipmap.ic_file_word);
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_file_name;
        public TextView tv_file_time;
        public TextView tv_file_size;
        public ImageView iv_file_type;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_file_name = itemView.findViewById(R.id.tv_file_name);
            tv_file_time = itemView.findViewById(R.id.tv_file_time);
            tv_file_size = itemView.findViewById(R.id.tv_file_size);
            iv_file_type = itemView.findViewById(R.id.iv_file_type);
            itemView.setOnClickListener(v -> {
                // The position is read at tap time rather than captured at bind, so it stays
                // correct after rows move; NO_POSITION during a pending layout change is ignored.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(position);
                }
            });
        }
    }
}
