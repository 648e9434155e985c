/*
 * Shows music albums as a swipeable 3D cover carousel, with the current album's title above it,
 * and opens the player for the tapped album. onCreate builds the adapter, page transformer and
 * page listener, then requests the album list over the network. onResponse stores that list, and
 * updateViewPager merges it with a "Your songs" album built from the recorded tunes. onResume
 * rebuilds the carousel only when the number of recordings has changed since the last check. The
 * adapter and the page listener both read fullAlbums, so it must be refilled before setObjects
 * hands it to the carousel.
 */
package com.oblaria.android.features.tunes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.connectivity.OfflineFeaturesRestriction;
import com.oblaria.android.features.InfoWebViewActivity;
import com.oblaria.android.features.tunes.model.Album;
import com.oblaria.android.features.tunes.model.TunesList;
import com.oblaria.android.features.tunes.tunesplayer.TunesPlayerActivity;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.framework.nnviews.ui.NNCarousel;
import com.cyrolor.morelyticssdk.Morelytics;

import java.util.ArrayList;

public class BabyTunesCategories extends MCActivity implements Response.ErrorListener, Response.Listener<TunesList> {

    private static final String TAG = BabyTunesCategories.class.getSimpleName();
    NNCarousel.NNCarouselAdapter<CoverImageView, Album> adapter;
    private NNCarousel cover;
    int coverSize;
    private ViewPager.SimpleOnPageChangeListener listener;
    private ViewPager.PageTransformer transformer;
    private ArrayList<Album> remoteAlbums = new ArrayList<>();
    /**
     * Number of recordings at the last rebuild; onResume compares it with the holder's current
     * count to decide whether to rebuild.
     */
    private int recordedTunes;
    /**
     * Albums the carousel shows, in page order: the remote albums, then "Your songs" when
     * recordings exist. The adapter adds one pad page after them.
     */
    ArrayList<Album> fullAlbums = new ArrayList<>();
    TextView tunesName;
    /**
     * Index of the album whose title is shown. It starts at -1, so the first selected page always
     * sets the title.
     */
    public int selected = -1;

    public interface TunesSettings {
        /**
         * Read from settings once, when the interface is first initialized, and used as the cache
         * time of the album list request.
         */
        int CACHE_TIME = SettingsManager.getInstance().getInteger("VideoCacheTime");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tunes);

        // Taken before the first onResume, so the comparison there finds equal counts and does not
        // trigger a rebuild.
        recordedTunes = RecordedTunesHolder.INSTANCE.getRecordedTunes().size();

        int screenWidth = SettingsManager.getInstance().getScreenWidth();
        // Covers are square and five sevenths of the screen width, e.g. 1080 px gives 5400 / 7 =
        // 771 px. The pager height below uses the same figure.
        coverSize = screenWidth * 5 / 7;
        OfflineFeaturesRestriction.checkConnectionAndDisplayMessage(this);

        tunesName = (TextView) findViewById(R.id.babyTunesName);
        Button btnRecord = (Button) findViewById(R.id.btnRecord);
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(BabyTunesCategories.this, AudioRecord.class);
                startActivity(intent);

            }
        });
        // The progress indicator stays until onResponse or onErrorResponse dismisses it.
        showProgress();
        adapter = new NNCarousel.NNCarouselAdapter<CoverImageView, Album>() {
            @Override
            public boolean setView(CoverImageView imageView, final Album album, int position) {
                // The recorded album is recognised by its title, the same literal updateViewPager
                // gives it. Its cover comes from settings, and the player is told that the songs
                // are recordings.
                if ("Your songs".equals(album.getTitle())) {
                    imageView.setImageUrl(SettingsManager.getInstance().getUrl("BabyTunesUserAlbumArtwork"));
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Intent intent = new Intent(BabyTunesCategories.this, TunesPlayerActivity.class);
                            intent.putExtra("audioList", album.getSongs());
                            intent.putExtra("ALBUM_TITLE", album.getTitle());
                            intent.putExtra("isRecordedTune", true);
                            startActivityForResult(intent, 1);
                        }
                    });

                } else {
                    // Other albums use the first song's artwork, so each remote album needs at
                    // least one song.
                    imageView.setImageUrl(album.getSongs().get(0).getArtworkUrl());
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Intent intent = new Intent(BabyTunesCategories.this, TunesPlayerActivity.class);
                            intent.putExtra("audioList", album.getSongs());
                            intent.putExtra("ALBUM_TITLE", album.getTitle());
                            startActivity(intent);

                            Morelytics.trackEntry(BabyTunesCategories.this.getClass().getSimpleName(),
                                    "babyTunesList", album.getTitle());

                        }
                    });

                }
                return true;
            }

            @Override
            public float getPageWidth(int position) {
                // The last position is the pad page and takes a quarter of the pager width; every
                // other page takes three quarters.
                return position == getCount() - 1 ? 0.25f : 0.75f;
            }

            @Override
            protected boolean isRecyclable(CoverImageView view, int position) {
                // Covers are never reused for other positions, so each cover keeps the click
                // listener set for its own album.
                return false;
            }

            @Override
            public int getCount() {
                // One page beyond the base count serves as the trailing pad page.
                return super.getCount() + 1;
            }

            @Override
            public CoverImageView getEmptyView(ViewGroup parent, int position) {
                CoverImageView emptyView = new CoverImageView(parent.getContext());
                ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
                layoutParams.width = coverSize;
                layoutParams.height = coverSize;

                emptyView.setLayoutParams(layoutParams);

                // The pad page stays blank but still takes up its space in the pager.
                if (position == getCount() - 1) {
                    emptyView.setVisibility(View.INVISIBLE);
                }
                return emptyView;
            }

            @Override
            public void loadView(int position) {
                // Every page but the last also preloads the next cover. The last album loads only
                // itself, as the trailing pad page has no album.
                if (position < fullAlbums.size() - 1) {
                    super.loadView(position);
                    super.loadView(position + 1);
                } else if (position == fullAlbums.size() - 1) {
                    super.loadView(position);
                }
            }
        };
        cover = (NNCarousel) findViewById(R.id.tunesPager);

        ViewGroup.LayoutParams lp = cover.getLayoutParams();
        lp.height = SettingsManager.getInstance().getScreenWidth() * 5 / 7;

        transformer = new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Shifts each page so the cover sits centred in its parent; the integer division
                // drops half a pixel when the difference is odd.
                float centerXTranslation = (((View) page.getParent()).getWidth() - coverSize) / 2;
                page.setTranslationX(centerXTranslation);
                page.setPivotY(coverSize / 2);
                // Pages more than one page width from the centre keep whatever transform they last
                // had.
                if (position < -1 || position > 1) {

                } else {
                    float abspos = Math.abs(position);
                    // Scale shrinks with distance but never below 0.85, e.g. position 0.1 gives
                    // 0.9 and 0.5 gives 0.85.
                    float scale = Math.max(0.85f, 1 - abspos);

                    float angle = 90;
                    // Pages left of centre pivot on their right edge and turn the opposite way, so
                    // both sides fold away from the middle.
                    if (position < 0) {
                        page.setPivotX(coverSize);
                        angle = -90;
                    } else {
                        page.setPivotX(0);
                    }
                    // Rotation starts only past 0.3 of a page, e.g. abspos 0.5 turns the page 90 ×
                    // 0.2 = 18 degrees, negative on the left.
                    if (abspos > .3) {
                        page.setRotationY((float) (angle * (abspos - .3)));
                    } else {
                        page.setRotationY(0);
                    }
                    page.setScaleX(scale);
                    page.setScaleY(scale);

                }
            }
        };
        cover.setPageTransformer(false, transformer);

        listener = new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Positions from fullAlbums.size() on are the pad page and have no title. The
                // selected check avoids setting the same text on every scroll frame.
                if (selected != position && position < fullAlbums.size()) {
                    selected = position;
                    tunesName.setText(fullAlbums.get(position).getTitle());
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The title switches to the next album once the scroll passes halfway. The offset
                // is then mirrored, so the fade below is symmetric around the midpoint.
                if (positionOffset > .5f) {
                    onPageSelected(position + 1);
                    positionOffset = 1 - positionOffset;
                } else {
                    onPageSelected(position);
                }
                // The title fades and rises over the last 0.1 before the midpoint. Offset 0.45
                // leaves 0.05, which moves the title up half its height at alpha 0.5; 0.5 gives
                // alpha 0 at a full height. An offset of 0.55 is mirrored to 0.45 and looks the
                // same on the new title.
                if (positionOffset > .4f) {
                    positionOffset -= .4f;
                    tunesName.setTranslationY(-positionOffset * 10 * tunesName.getHeight());
                    tunesName.setAlpha(1 - positionOffset * 10);
                } else {
                    tunesName.setTranslationY(0);
                    tunesName.setAlpha(1);

                }

            }
        };

        // The limit is read once here, before the album list arrives; later rebuilds do not change
        // it.
        cover.setOffscreenPageLimit(adapter.getCount());
        cover.addOnPageChangeListener(listener);
        cover.setAdapter(adapter);

        // The response or error comes back through this activity's onResponse or onErrorResponse.
        NNRequest.init(TunesList.class).url(SettingsManager.getInstance().getUrl("TunesFile"))
                .cache(TunesSettings.CACHE_TIME).listener(this).errorListener(this).go();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_bedtime_super_miff_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The info item opens a web page whose address comes from settings.
            case (R.id.info): {
                final Intent intent = new Intent(this, InfoWebViewActivity.class);
                intent.putExtra("url_info", SettingsManager.getInstance().getUrl("BabyTunesInfo"));
                startActivity(intent);
                result = true;
                break;
            }
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The stored count is updated before rebuilding, so later resumes with no change in
        // recordings do not rebuild again.
        if (recordedTunes != RecordedTunesHolder.INSTANCE.getRecordedTunes().size()) {
            recordedTunes = RecordedTunesHolder.INSTANCE.getRecordedTunes().size();
            updateViewPager();
        }

    }


    private void updateViewPager() {


        // The list is refilled in place rather than replaced, because the adapter callbacks read
        // this same list object.
        fullAlbums.clear();
        fullAlbums.addAll(remoteAlbums);

        // "Your songs" is added last, and only when recordings exist.
        if (RecordedTunesHolder.INSTANCE.getRecordedTunes().size() > 0) {
            Album album = new Album();
            album.setTitle("Your songs");
            album.setSongs(RecordedTunesHolder.INSTANCE.getRecordedTunes());

            fullAlbums.add(album);
        }


        // The current page is kept across the rebuild unless it no longer exists. For example, on
        // page 4 with four albums left, position 4 ≥ 4, so it falls back to 0.
        int position = cover.getCurrentItem();

        cover.setObjects(fullAlbums);

        if (position >= fullAlbums.size()) {
            position = 0;
        }
        cover.setCurrentItem(position, true);

    }


    @Override
    public void onResponse(TunesList response) {
        dismissProgressDialog();
        // The list is kept so that later rebuilds from onResume can reuse it without a new
        // request.
        remoteAlbums = response.getAlbums();
        updateViewPager();

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dismissProgressDialog();
        // Any request failure shows the offline message. OK leaves the screen through
        // onBackPressed, while cancelling only closes the dialog.
        new AlertDialog.Builder(BabyTunesCategories.this)
                .setTitle("Offline")
                .setMessage(SettingsManager.getInstance().getString("NotAvailableOffline"))
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed();
                    }
                })
                .create()
                .show();
    }
}
