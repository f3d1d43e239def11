package com.renvoza.core.activities.library.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belberio.android.sdk.edjingmixsource.library.RenvozaMixSource;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.Music;
import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.bumptech.glide.Glide;
import com.renvoza.core.R;
import com.renvoza.core.adapters.misc.ShareAppAdapter;
import com.renvoza.core.image.CameraCoverHelper;
import com.renvoza.core.image.CoverListener;
import com.renvoza.core.image.GalleryCoversHelper;
import com.renvoza.core.image.GalleryPickHelper;
import com.renvoza.core.receivers.TrackEditionReceiver;
import com.renvoza.core.share.intent.ShareManager;
import com.sdk.android.djit.datamodels.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * A recorded mix: edit its name and cover and save them, or share it with another app, as a file
 * (encoded to MP3 first when needed) or as a link (uploaded first when needed).
 */
public class MixActivity extends AppCompatActivity implements CoverListener {

    /**
     * Result extra, true once the mix has been saved.
     */
    public static final String EXTRA_OPEN_FOR_SAVING = "MixActivity.EXTRA_OPEN_FOR_SAVING";

    /**
     * Result code telling the library that the mix changed.
     */
    public static final int RESULT_MIX_SAVED = 42;

    private static final String EXTRA_MIX_ID = "MixActivity.Extra.EXTRA_MIX_ID";
    private static final String EXTRA_MODE = "MixActivity.Extra.EXTRA_MODE";
    private static final int MODE_EDIT = 0;
    private static final int MODE_SHARE_FILE = 2;
    private static final int MODE_SHARE_LINK = 1;
    private static final String COVER_FOLDER = "DJMiX";

    private RenvozaMixSource mixSource;
    private RenvozaMix mix;
    private String coverUri;
    private ImageView coverView;
    private EditText nameField;
    private CameraCoverHelper cameraHelper;
    private GalleryPickHelper galleryHelper;
    private GalleryCoversHelper coversHelper;
    private ShareManager shareManager;

    public static void startActivityForModifying(Activity activity, RenvozaMix mix) {
        start(activity, mix, MODE_EDIT);
    }

    /**
     * Started from the fragment of the mix list, which reloads the mixes on {@link #RESULT_MIX_SAVED}.
     */
    public static void startActivityForModifying(Fragment fragment, RenvozaMix mix) {
        fragment.startActivityForResult(intent(fragment.getActivity(), mix, MODE_EDIT), 0);
    }

    public static void startActivityForSharingFile(Activity activity, RenvozaMix mix) {
        start(activity, mix, MODE_SHARE_FILE);
    }

    public static void startActivityForSharingLink(FragmentActivity activity, RenvozaMix mix) {
        start(activity, mix, MODE_SHARE_LINK);
    }

    private static void start(Activity activity, RenvozaMix mix, int mode) {
        activity.startActivityForResult(intent(activity, mix, mode), 0);
    }

    private static Intent intent(Context context, RenvozaMix mix, int mode) {
        Intent intent = new Intent(context, MixActivity.class);
        intent.putExtra(EXTRA_MIX_ID, mix.getDataId());
        intent.putExtra(EXTRA_MODE, mode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mixSource = (RenvozaMixSource) MultiSourceManager.getInstance().getSource(1);
        mix = (RenvozaMix) mixSource.getTrackForId(getIntent().getStringExtra(EXTRA_MIX_ID)).getResultList().get(0);
        int mode = getIntent().getIntExtra(EXTRA_MODE, MODE_EDIT);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (mode == MODE_EDIT) {
            addEditViews(root);
        } else {
            addShareViews(root, mode);
        }
        setContentView(root);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mix.getTrackName());
    }

    @Override
    protected void onDestroy() {
        if (shareManager != null) {
            shareManager.detachActivity(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addEditViews(LinearLayout root) {
        int coverSize = getResources().getDimensionPixelSize(R.dimen.cover_big);
        coverUri = mix.getCover(coverSize, coverSize);

        cameraHelper = new CameraCoverHelper.Builder().setContext(this).setRequestCode(1)
                .setFolderName(COVER_FOLDER).setCoverListener(this).build();
        galleryHelper = new GalleryPickHelper.Builder().setContext(this).setRequestCode(2)
                .setFolderName(COVER_FOLDER).setCoverListener(this).build();
        coversHelper = new GalleryCoversHelper.Builder().setContext(this).setRequestCode(3)
                .setFolderName(COVER_FOLDER).setCoverListener(this).build();

        coverView = new ImageView(this);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryHelper.startGallery(MixActivity.this);
            }
        });
        root.addView(coverView, new LinearLayout.LayoutParams(coverSize, coverSize));
        showCover();

        LinearLayout coverButtons = new LinearLayout(this);
        if (cameraHelper.isCameraAvailable()) {
            ImageButton cameraButton = new ImageButton(this);
            cameraButton.setImageResource(android.R.drawable.ic_menu_camera);
            cameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cameraHelper.startCamera(MixActivity.this);
                }
            });
            coverButtons.addView(cameraButton);
        }
        final List<String> trackCovers = getTrackCovers();
        if (!trackCovers.isEmpty()) {
            ImageButton coversButton = new ImageButton(this);
            coversButton.setImageResource(android.R.drawable.ic_menu_gallery);
            coversButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    coversHelper.startGalleryCovers(MixActivity.this, trackCovers);
                }
            });
            coverButtons.addView(coversButton);
        }
        root.addView(coverButtons);

        nameField = new EditText(this);
        nameField.setSingleLine(true);
        nameField.setText(mix.getTrackName());
        root.addView(nameField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button saveButton = new Button(this);
        saveButton.setText(android.R.string.ok);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMix();
            }
        });
        root.addView(saveButton);
    }

    private void addShareViews(LinearLayout root, final int shareType) {
        shareManager = new ShareManager.Builder().setContext(this).build();
        shareManager.setActivity(this);
        final List<ResolveInfo> targets = shareManager.queryShareTargets(shareType, this);
        ListView listView = new ListView(this);
        listView.setAdapter(new ShareAppAdapter(this, R.layout.row_share_app, targets));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                shareManager.share(targets.get(position), mix.getTrackName(), mix.getTrackName(), mix);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /**
     * Covers of the tracks played in the mix, offered as covers of the mix.
     */
    private List<String> getTrackCovers() {
        List<String> covers = new ArrayList<>();
        List<Music> musics = mix.getListMusics();
        if (musics != null) {
            for (Music music : musics) {
                if (music.getCoverUri() != null && !covers.contains(music.getCoverUri())) {
                    covers.add(music.getCoverUri());
                }
            }
        }
        return covers;
    }

    /**
     * Saves the name and cover of the mix, tells the screens showing it, and returns to the caller.
     */
    private void saveMix() {
        String name = nameField.getText().toString().trim();
        if (!name.isEmpty()) {
            mix.setName(name);
        }
        mix.setCoverUri(coverUri);
        mixSource.updateMix(mix);
        TrackEditionReceiver.sendTrackEdited(this, mix.getDataId(), mix.getTrackName(),
                mix.getTrackArtist(), mix.getDataUri(), coverUri);
        setResult(RESULT_MIX_SAVED, new Intent().putExtra(EXTRA_OPEN_FOR_SAVING, true));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (cameraHelper == null
                || (!cameraHelper.onActivityResult(requestCode, resultCode, data)
                && !galleryHelper.onActivityResult(requestCode, resultCode, data)
                && !coversHelper.onActivityResult(requestCode, resultCode, data))) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCoverSelected(Uri uri) {
        coverUri = uri.toString();
        showCover();
    }

    private void showCover() {
        Glide.with(getApplicationContext())
                .load(coverUri)
                .placeholder(R.drawable.ic_cover_track_big)
                .into(coverView);
    }
}
