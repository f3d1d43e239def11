/*
 * Browses device storage as a folder tree, showing the current directory's subfolders and audio
 * files and letting the user request a track or add it to or remove it from the current queue.
 * navigateTo is the single entry point for changing folders: it validates the target, saves its
 * path in shared preferences, rebuilds the breadcrumb popup through updateBreadcrumb and
 * getParentDirectory, and refills the list adapter. A sentinel "root" File lists every storage
 * root when there is more than one. openFolder pushes the current folder's scroll state onto
 * historyStack, and after a breadcrumb or back navigation updateDeleteMenuItem pops that stack to
 * restore the scroll state of the folder reached.
 */
package com.renvoza.core.activities.library;

import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.multisourcelib.cache.MediaStoreLibrary;
import com.belberio.android.sdk.multisourcelib.model.TrackItem;
import com.renvoza.core.AppConfig;
import com.renvoza.core.R;
import com.renvoza.core.adapters.FileListAdapter;
import com.renvoza.core.adapters.FolderAdapter;
import com.renvoza.core.automix.PlaylistAddingManager;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.lifecycle.LifecycleHelper;
import com.renvoza.core.models.FakeLocalTrack;
import com.renvoza.core.share.StorageUtils;
import com.renvoza.core.share.convert.TrackHelper;
import com.renvoza.core.ui.dialog.CreatePlaylistDialog;
import com.renvoza.core.ui.dialog.Dialogs;
import com.sdk.android.djit.datamodels.Track;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class FolderNavigationActivity extends AbstractLibraryActivity implements
    PopupMenu.OnMenuItemClickListener,
    FileListAdapter.FolderListener,
    FileListAdapter.TrackListener,
    FileListAdapter.FileMenuListener,
    Dialogs.DialogResultListener {

  /**
   * Preference key for the getPath of the last directory shown; setupContent reads it once to
   * reopen that directory.
   */
  private static final String KEY_LAST_DIRECTORY_LOADED_PATH =
      "FolderNavigationActivity.Keys.KEY_LAST_DIRECTORY_LOADED_PATH";

  private TextView titleView;
  private ListView listView2;
  private FolderAdapter folderAdapter;
  private FileListAdapter fileListAdapter;
  private LifecycleHelper listController;
  /**
   * Scroll states of directories left through openFolder, newest on top; updateDeleteMenuItem
   * consumes them.
   */
  private Stack<ListViewState> historyStack;
  /**
   * Breadcrumb entry one level above currentDirectory, set by updateBreadcrumb; null at the top
   * level, where back leaves the activity.
   */
  private File parentDirectory;
  private File currentDirectory;
  private File rootFolder;
  private SharedPreferences preferences;
  private MediaMetadataRetriever metadataRetriever;
  private Track selectedTrack;
  /**
   * Snapshot of the library's tracks taken once in setupContent; findTrackForFile scans it by file
   * path, so tracks added later are not matched while this activity lives.
   */
  private List<Track> tracks;
  private List<File> storageRoots;

  @Override
  public void setupContent() {

    setContentView(R.layout.activity_folder_navigation);

    Toolbar toolbar = (Toolbar) findViewById(R.id.activity_folder_navigation_toolbar);
    setSupportActionBar(toolbar);

    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);

    setTitle("");

    historyStack = new Stack<>();

    folderAdapter = new FolderAdapter(this);

    titleView = (TextView) findViewById(R.id.activity_folder_navigation_title);

    preferences = PreferenceManager.getDefaultSharedPreferences(this);

    MediaStoreLibrary mediaLibrary =
        (MediaStoreLibrary) MultiSourceManager.getInstance().getSource(0);
    tracks = mediaLibrary.getAllTracks(0).getResultList();

    metadataRetriever = new MediaMetadataRetriever();

    final android.support.v7.widget.ListPopupWindow popupWindow =
        new android.support.v7.widget.ListPopupWindow(this);
    popupWindow.setAdapter(folderAdapter);
    popupWindow.setAnchorView(titleView);
    popupWindow.setModal(true);
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      popupWindow.setHorizontalOffset(getResources().getDimensionPixelSize(
          R.dimen.activity_folder_navigation_list_popup_menu_horizontal_offset));
    }
    // Choosing a breadcrumb entry navigates there, then restores that folder's saved scroll state
    // if historyStack holds one; newer entries above it are discarded.
    popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final File folder = (File) folderAdapter.getItem(position);
        navigateTo(folder);
        updateDeleteMenuItem();
        popupWindow.dismiss();
      }
    });

    titleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        popupWindow.show();
      }
    });

    listView2 = (ListView) findViewById(R.id.activity_folder_navigation_list_view);

    final View emptyView = findViewById(R.id.activity_folder_navigation_empty_view);
    fileListAdapter = new FileListAdapter(this);
    fileListAdapter.setFileMenuListener(this);
    fileListAdapter.setFolderListener(this);
    fileListAdapter.setTrackListener(this);
    listController = AppConfig.getListHelperFactory()
        .create(this, listView2, fileListAdapter);
    listView2.setEmptyView(emptyView);

    listView2.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the first idle callback after a scroll sets the flag back and redraws the list, so
        // repeated idle callbacks do not trigger extra notifyDataSetChanged calls.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
          fileListAdapter.setScrollIdle(false);
        } else if (!fileListAdapter.isScrollIdle()) {
          fileListAdapter.setScrollIdle(true);
          fileListAdapter.notifyDataSetChanged();
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
        onListScrolled(firstVisibleItem);
      }
    });

    // Sentinel directory standing for the top level that lists all storage roots. It is compared
    // by equality only and navigateTo accepts it without looking it up on disk.
    rootFolder = new File("root");

    // Only paths that exist and are directories become roots; with none, the sentinel level lists
    // nothing.
    storageRoots = new ArrayList<>();
    for (String path : StorageUtils.getStoragePaths()) {
      File storagePath = new File(path);
      if (storagePath.exists() && storagePath.isDirectory()) {
        storageRoots.add(storagePath);
      }
    }

    String lastDirectoryPath = preferences.getString(KEY_LAST_DIRECTORY_LOADED_PATH, null);
    File lastDirectoryDirectory = null;
    if (lastDirectoryPath != null) {
      lastDirectoryDirectory = new File(lastDirectoryPath);
    }

    // If the saved path is missing or gone, one storage root opens that root directly, while zero
    // or several roots open the sentinel level instead.
    if (lastDirectoryDirectory == null || !lastDirectoryDirectory.exists()) {
      if (storageRoots.size() == 1) {
        lastDirectoryDirectory = storageRoots.get(0);
      } else {
        lastDirectoryDirectory = rootFolder;
      }
    }

    navigateTo(lastDirectoryDirectory);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;
    int itemId = item.getItemId();
    if (itemId == android.R.id.home) {
      // Called when user choose toolbar back system arrow. (this view replaces action bar)
      onBackPressed();
    } else {
      handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  @Override
  protected void onResume() {
    super.onResume();
    listController.onResume();
  }

  @Override
  protected void releaseResources() {
    listController.onDestroy();
  }

  @Override
  public void openFolder(File f) {
    // save position + path
    if (currentDirectory != null) {
      // Only the folder being left is saved; the target's own state is recorded when the user
      // later opens a folder from it.
      historyStack.push(new ListViewState(currentDirectory.getPath(), listView2.onSaveInstanceState()));
    }
    navigateTo(f);
  }

  @Override
  public void openTrack(File file) {
    // A file that is neither in the library nor readable by MediaMetadataRetriever yields null,
    // and the tap is ignored.
    Track track = findTrackForFile(file);
    if (track != null) {
      TrackHelper.handleDownloadRequest((AbstractLibraryActivity) listView2.getContext(), track);
    }
  }

  @Override
  public void showFileMenu(File f, View v) {
    // Kept in a field because onMenuItemClick runs later, after the popup reports a choice.
    selectedTrack = findTrackForFile(f);
    if (selectedTrack != null) {
      final PopupMenu popup = new PopupMenu(this, v);
      popup.getMenuInflater().inflate(R.menu.popup_music_library, popup.getMenu());

      MenuItem playlistItem = popup.getMenu().findItem(R.id.popup_music_add_to_playlist);
      if (playlistItem != null) {
        playlistItem.setVisible(false);
      }

      // Exactly one of the two queue entries is made visible, depending on whether the queue
      // already contains this track.
      if (selectedTrack instanceof TrackItem || selectedTrack instanceof FakeLocalTrack) {
        if (QueueManager.getInstance().containsTrack(selectedTrack)) {
          MenuItem queueItem =
              popup.getMenu().findItem(R.id.popup_music_remove_from_current_queue);
          if (queueItem != null) {
            queueItem.setVisible(true);
          }
        } else {
          MenuItem queueItem = popup.getMenu().findItem(R.id.popup_music_add_to_current_queue);
          if (queueItem != null) {
            queueItem.setVisible(true);
          }
        }
      }

      popup.setOnMenuItemClickListener(this);
      popup.show();
    }
  }

  @Override
  public void onBackPressed() {
    // Back moves up the breadcrumb (parent folder or sentinel root), not back through
    // historyStack; the activity is left only at the top level.
    if (parentDirectory != null) {
      navigateTo(parentDirectory);
      updateDeleteMenuItem();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem) {
    boolean handled = true;
    int itemId = menuItem.getItemId();
    if (itemId == R.id.popup_music_add_to_current_queue) {
      QueueManager.getInstance().addTrack(selectedTrack);
    } else if (itemId == R.id.popup_music_remove_from_current_queue) {
      QueueManager.getInstance().removeTrack(selectedTrack);
    } else if (itemId == R.id.popup_music_add_to_playlist) {
      // The playlist entry is hidden in showFileMenu; if it is selected anyway, only a TrackItem
      // reaches the picker and a FakeLocalTrack throws.
      if (selectedTrack instanceof TrackItem) {
        PlaylistAddingManager.getInstance().showPlaylistPicker(this, selectedTrack);
      } else {
        throw new IllegalArgumentException(
            "Only local track can be added to playlist. Found: " + selectedTrack);
      }
    } else {
      handled = false;
    }
    return handled;
  }

  @Override
  public void onDialogResult(int whichDialog, String input, Bundle data) {
    if (whichDialog == 10) {
      // The dialog's text input becomes the playlist name before
      // CreatePlaylistDialog.createPlaylist runs.
      MultiSourceManager.getInstance().getPlaybackState().setPlaylistName(input);
      CreatePlaylistDialog.createPlaylist(this);
    }
  }

  @Override
  public void onDialogDismissed(int whichDialog, Bundle data) {
  }

  /**
   * Resolves a file to a Track: first a linear scan matching getPath against each library
   * TrackItem's file path, which requires every library track to be a TrackItem or the cast fails.
   * Otherwise it builds a FakeLocalTrack whose id is the file URI, whose title is the metadata
   * title or else the file name, and whose artist, album and duration may be null. Any exception
   * from the retriever leaves the result null.
   */
  private Track findTrackForFile(final File file) {
    Track track = null;
    String path = file.getPath();
    for (Track item : tracks) {
      if (path.equals(((TrackItem) item).getFilePath())) {
        track = item;
        break;
      }
    }

    if (track == null) {
      try {
        metadataRetriever.setDataSource(file.getAbsolutePath());

        String trackName = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);

        if (trackName == null) {
          trackName = file.getName();
        }

        track = new FakeLocalTrack(file.toURI().toString(),
            //   id
            trackName,
            //  title
            metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST),
            //  artist
            metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM),
            //  album
            metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)); //  duration
      } catch (Exception e) {
        new IllegalArgumentException(
            "An error occurred when trying to use the MediaMetadataRetriever with the following audio File path:  "
                + file.getAbsolutePath());
      }
    }

    return track;
  }

  /**
   * Throws if the target is null, or is not the sentinel and is missing or not a directory. When the target equals
   * currentDirectory, nothing is reloaded and nothing is saved.
   */
  private void navigateTo(File directory) {
    if (directory == null || (!directory.equals(rootFolder) && !directory.exists())) {
      String message;
      if (directory != null) {
        message = "Directory does not exist : " + directory.getName();
      } else {
        message = "Directory does not exist.";
      }
      throw new IllegalStateException(message);
    }
    if (!directory.equals(rootFolder) && !directory.isDirectory()) {
      throw new IllegalStateException("Not a directory. " + directory.getPath());
    }
    if (currentDirectory == null || !currentDirectory.equals(directory)) {
      currentDirectory = directory;
      // For the sentinel, getName gives "root", which becomes the title.
      titleView.setText(currentDirectory.getName());
      SharedPreferences.Editor editor = preferences.edit();
      editor.putString(KEY_LAST_DIRECTORY_LOADED_PATH, currentDirectory.getPath());
      editor.apply();
      updateBreadcrumb(directory);
      populateList(directory);
      // Rebuilds the options menu so it reflects the new directory.
      supportInvalidateOptionsMenu();
    }
  }

  /**
   * Collects the chain from the target up through getParentDirectory. Example with roots
   * /storage/a and /storage/b and target /storage/a/Music: the path is [Music, a, root],
   * parentDirectory becomes /storage/a, and the popup lists root, a, Music from top to bottom.
   * With a single root, the chain stops at that root, so its parentDirectory is null.
   */
  private void updateBreadcrumb(File lastFile) {
    List<File> path = new ArrayList<>();

    path.add(lastFile);
    while ((lastFile = getParentDirectory(lastFile)) != null) {
      path.add(lastFile);
    }

    if (path.size() <= 1) {
      parentDirectory = null;
    } else {
      //  Parent is the second item in path
      parentDirectory = path.get(1);
    }

    this.folderAdapter.clear();

    // Reverse order
    for (int i = path.size() - 1; i >= 0; i--) {
      this.folderAdapter.add(path.get(i));
    }
  }

  /**
   * Rebuilds the list from scratch: the sentinel shows the storage roots, and a real folder shows
   * its subfolders and the files whose extension maps to an audio/ MIME type. Other files are
   * dropped. An unreadable folder, where listFiles returns null, shows empty. Entries keep the
   * order listFiles returns them in.
   */
  private void populateList(File directory) {
    final List<File> folders = new ArrayList<>();
    final List<File> audioFiles = new ArrayList<>();

    if (directory.equals(rootFolder)) {
      // root
      folders.addAll(storageRoots);
    } else {
      File[] files = directory.listFiles();
      if (files != null) {
        for (File file : files) {
          if (file.isDirectory()) {
            folders.add(file);
          } else {
            try {
              // The URL form of the file is passed so getMimeType can take its extension, e.g.
              // file:/sdcard/a.mp3 gives "mp3", which MimeTypeMap maps to an audio type.
              String mimeType = getMimeType(file.toURI().toURL().toString());

              if (mimeType != null && mimeType.startsWith("audio/")) {
                audioFiles.add(file);
              }
            } catch (MalformedURLException exception) {
              Log.e("Folder Activity", "populateFolderAdapter Error", exception);
            }
          }
        }
      }
    }

    fileListAdapter.setFolders(folders);
    fileListAdapter.setAudioFiles(audioFiles);
    fileListAdapter.notifyDataSetChanged();
  }

  /**
   * Returns null for null, for the sentinel, and for the only storage root when there is just one.
   * Any storage root has the sentinel as its parent when there are several. Any other file gets
   * its filesystem parent when that parent is a directory.
   */
  private File getParentDirectory(File src) {
    File newParent = null;
    if (src != null && !src.equals(rootFolder)) {
      if (storageRoots.contains(src)) {
        if (storageRoots.size() != 1) {
          newParent = rootFolder;
        }
      } else {
        File parent = src.getParentFile();
        if (parent != null && parent.isDirectory()) {
          newParent = parent;
        }
      }
    }
    return newParent;
  }

  /**
   * Pops history entries until one matches currentDirectory and restores its scroll state; if none
   * matches, the stack ends up empty. Example: opening A, then B, then C leaves [A, B]. Picking A
   * in the breadcrumb pops B, then A, and restores A's position.
   */
  private void updateDeleteMenuItem() {
    final String path = currentDirectory.getPath();
    while (!historyStack.isEmpty()) {
      final ListViewState state = historyStack.pop();
      if (path.equals(state.getPath())) {
        // Posted so the restore runs after the list has processed the adapter change made by
        // populateList.
        listView2.post(new Runnable() {
          @Override
          public void run() {
            listView2.onRestoreInstanceState(state.getListState());
          }
        });
        break;
      }
    }
  }

  /**
   * Takes the text after the last dot as the extension. With no dot, lastIndexOf gives -1, the
   * position becomes 0 and the result is null. A trailing dot passes an empty extension, and a dot
   * only in a folder name passes text containing "/".
   */
  public static String getMimeType(String url) {
    String mType = null;
    int lastDotPosition = url.lastIndexOf(".") + 1;
    if (lastDotPosition > 0 && lastDotPosition <= url.length()) {
      String extension = url.substring(lastDotPosition, url.length());
      mType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
    return mType;
  }

  /**
   * Pairs a directory path with the ListView's saved instance state, so updateDeleteMenuItem can
   * restore the scroll state only when it returns to that directory.
   */
  private static class ListViewState {
    private final String path;
    private final Parcelable listState;

    public ListViewState(String path, Parcelable listState) {
      this.path = path;
      this.listState = listState;
    }

    public String getPath() {
      return path;
    }

    public Parcelable getListState() {
      return listState;
    }
  }
}
