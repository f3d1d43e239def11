package com.renvoza.core.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Content of a folder in the folder browser: its sub-folders first, then its audio files, each
 * file with a menu button.
 */
public class FileListAdapter extends BaseAdapter {

    private static final int TYPE_FOLDER = 0;
    private static final int TYPE_AUDIO_FILE = 1;

    /**
     * Told when a folder row is tapped.
     */
    public interface FolderListener {
        void openFolder(File folder);
    }

    /**
     * Told when an audio file row is tapped.
     */
    public interface TrackListener {
        void openTrack(File file);
    }

    /**
     * Told when the menu button of an audio file is tapped.
     */
    public interface FileMenuListener {
        void showFileMenu(File file, View anchor);
    }

    private final Context context;
    private final List<File> folders = new ArrayList<>();
    private final List<File> audioFiles = new ArrayList<>();
    private FolderListener folderListener;
    private TrackListener trackListener;
    private FileMenuListener fileMenuListener;
    private boolean scrollIdle = true;

    public FileListAdapter(Context context) {
        this.context = context;
    }

    public void setFolderListener(FolderListener folderListener) {
        this.folderListener = folderListener;
    }

    public void setTrackListener(TrackListener trackListener) {
        this.trackListener = trackListener;
    }

    public void setFileMenuListener(FileMenuListener fileMenuListener) {
        this.fileMenuListener = fileMenuListener;
    }

    public void setScrollIdle(boolean scrollIdle) {
        this.scrollIdle = scrollIdle;
    }

    public boolean isScrollIdle() {
        return scrollIdle;
    }

    public void setFolders(List<File> folders) {
        this.folders.clear();
        this.folders.addAll(folders);
    }

    public void setAudioFiles(List<File> audioFiles) {
        this.audioFiles.clear();
        this.audioFiles.addAll(audioFiles);
    }

    @Override
    public int getCount() {
        return folders.size() + audioFiles.size();
    }

    @Override
    public File getItem(int position) {
        return position < folders.size() ? folders.get(position) : audioFiles.get(position - folders.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < folders.size() ? TYPE_FOLDER : TYPE_AUDIO_FILE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final File file = getItem(position);
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.addView(new TextView(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            if (getItemViewType(position) == TYPE_AUDIO_FILE) {
                ImageButton menuButton = new ImageButton(context);
                menuButton.setImageResource(android.R.drawable.ic_menu_more);
                menuButton.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                menuButton.setFocusable(false);
                row.addView(menuButton);
            }
        }
        ((TextView) row.getChildAt(0)).setText(file.getName());

        if (getItemViewType(position) == TYPE_FOLDER) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (folderListener != null) {
                        folderListener.openFolder(file);
                    }
                }
            });
        } else {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (trackListener != null) {
                        trackListener.openTrack(file);
                    }
                }
            });
            row.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fileMenuListener != null) {
                        fileMenuListener.showFileMenu(file, v);
                    }
                }
            });
        }
        return row;
    }
}
