/*
 * Runs a multi-pick screen. The album grid comes from an AlbumPhotoPickFragment in grid-pick mode,
 * and picked items collect in a horizontal strip backed by MultiPickAdapter. An item joins the
 * strip when PickAnim reports that its animation has finished, up to the max-pick count. Each
 * change updates the counter label and whether Next is enabled, and mPickLimit decides whether two
 * picks are needed. HomeEvents over EventBus hand an album to the subclass, replace the picks or
 * close the screen. Next returns the picked Uris and items as the activity result.
 */
package picture.image.photo.gallery.folder.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.romainpiel.shimmer.ShimmerTextView;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.animators.ScaleInAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import picture.image.photo.gallery.folder.AlbumPhotoPickFragment;
import picture.image.photo.gallery.folder.adapters.MultiPickAdapter;
import picture.image.photo.gallery.folder.event.HomeEvent;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.PickAnim;
import picture.image.photo.gallery.folder.utils.ServiceUtil;
import picture.image.photo.gallery.folder.utils.Utils;
import picture.image.photo.gallery.folder.widgets.DetailBottomMenu;

import selfie.app.camera.R;

public abstract class BaseGridPickActivity extends AppCompatActivity implements MultiPickAdapter.OnMultiPickerPanelChangeListener, PickAnim.OnPickAnimFinishListener, View.OnClickListener {
    @BindView(R.id.album_children)
    FrameLayout albumChildren;
    @BindView(R.id.content)
    FrameLayout content;
    @BindView(R.id.bottom_layout)
    FrameLayout mBottom_layout;
    @BindView(R.id.clear_picked)
    FrameLayout mClear_picked;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Upper bound on the strip size, checked in onPickAnimFinish and read from the max_pick extra
     * in onCreate.
     */
    private int mMaxPicked;
    @BindView(R.id.max_picked_shim)
    ShimmerTextView mMultiMaxShimmerView;
    /**
     * Created in initMultiPicker and null before that, which getMultiMediadata allows for.
     */
    private MultiPickAdapter mMultiPickAdapter;
    @BindView(R.id.picked_list)
    RecyclerView mMultiPickList;
    @BindView(R.id.gallery_multi_next)
    TextView mMultiPickerNext;
    @BindView(R.id.multi_picker_panel)
    LinearLayout mMultiPickerPanel;
    /**
     * Given the decor view as its ViewGroup and this activity as its finish listener.
     */
    private PickAnim mPickAnim;
    /**
     * When true (the default), Next needs at least two picks and a count of 9 shows the max label.
     * When false, a single pick enables Next.
     */
    public boolean mPickLimit;
    @BindView(R.id.toolbar_title_blod)
    TextView mToolbar_title_blod;
    @BindView(R.id.menu_select)
    DetailBottomMenu menuSelect;
    @BindView(R.id.menu_unselect)
    LinearLayout menuUnselect;
    @BindView(R.id.ml_menu_add)
    ImageView mlMenuAdd;
    @BindView(R.id.ml_menu_camera)
    TextView mlMenuCamera;
    @BindView(R.id.state_bar)
    View stateBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_album)
    TextView tvAlbum;
    @BindView(R.id.tv_photo)
    TextView tvPhoto;

    /**
     * Implemented by subclasses to handle an album chosen in the grid. It receives the album name
     * from the event message, that album's items and the current picks, and runs with the picker
     * panel already made invisible.
     */
    protected abstract void MutliGotoAlbumMore(String albumName, ArrayList<MediaItem> children, ArrayList<MediaItem> picked);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shows the picker panel again whatever the result, since onMessageEvent made it invisible
        // before handing control to an album.
        this.mMultiPickerPanel.setVisibility(View.VISIBLE);
        // Only RESULT_OK for request 9 with data is passed straight back to the caller, which
        // closes this screen too; anything else stays here.
        if (resultCode == RESULT_OK && requestCode == 9 && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. Until then, HomeEvents reach onMessageEvent on the
        // main thread.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_grid_pick);
        // Without a max_pick extra up to 9 items may be added, since onPickAnimFinish stops at
        // this count.
        this.mMaxPicked = getIntent().getIntExtra("max_pick", 9);
        // Defaults to true when the extra is missing.
        this.mPickLimit = getIntent().getBooleanExtra(AppConfig.ALBUM_PICK_LIMIT, true);
        // Must come before initView, which dereferences the bound views.
        ButterKnife.bind(this);
        // The result is checked only on Lollipop and newer, where a value of 3 colours the state
        // bar with AppConfig.STATEBAR_COLOR.
        int lightMode = Utils.StatusBarLightMode(this, true);
        initView();
        // The fragment is set to grid-pick type with is_add false and placed in R.id.fragment
        // under the tag Album_Grid_all. commit() is asynchronous, so the fragment's views do not
        // exist yet when onCreate returns.
        AlbumPhotoPickFragment albumPhotoFragment = (AlbumPhotoPickFragment) Fragment.instantiate(this, AlbumPhotoPickFragment.class.getName());
        albumPhotoFragment.setType(AlbumPhotoPickFragment.ALBUM_GRID_PICK_Gallery);
        Bundle args = new Bundle();
        args.putBoolean("is_add", false);
        albumPhotoFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, albumPhotoFragment, "Album_Grid_all").commit();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && lightMode == 3) {
            this.stateBar.setBackgroundColor(AppConfig.STATEBAR_COLOR);
        }
        ServiceUtil.initStateBar(this, this.stateBar);
        // Hidden after being coloured and initialised, so those settings show only once the state
        // bar is made visible again.
        this.stateBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        this.mClear_picked.setOnClickListener(this);
        this.mBottom_layout.setVisibility(View.GONE);
        this.mToolbar_title_blod.setVisibility(View.GONE);
        // Tapping this view behaves like the back button.
        this.mlMenuCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseGridPickActivity.this.onBackPressed();
            }
        });
        this.menuSelect.setmEnable(true);
        this.menuSelect.hideGrid();
        this.menuSelect.setVisibility(View.GONE);
        this.menuUnselect.setVisibility(View.GONE);
        this.mlMenuCamera.setVisibility(View.VISIBLE);
        this.mlMenuAdd.setVisibility(View.GONE);
        // The cast requires content's parent to be a LinearLayout; any other parent makes it throw
        // ClassCastException. The bottom margin is zeroed because both bottom menus are hidden.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.content.getLayoutParams();
        layoutParams.bottomMargin = 0;
        this.content.setLayoutParams(layoutParams);
        this.toolbarTitle.setText(getString(R.string.title_gallery_picker));
        setSupportActionBar(this.toolbar);
        // The action bar is non-null here because the toolbar was installed on the line before.
        // Its built-in title is turned off so that toolbarTitle shows instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        initMultiPicker();
    }

    private void initMultiPicker() {
        this.mMultiPickerNext.setOnClickListener(this);
        this.mMultiPickerPanel.setVisibility(View.VISIBLE);
        // The label starts at zero picks; the strip stays empty unless picks are restored below or
        // arrive later.
        this.mMultiMaxShimmerView.setText(getString(R.string.gallery_selected, 0));
        this.mLinearLayoutManager = new LinearLayoutManager(this);
        this.mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.mMultiPickList.setLayoutManager(this.mLinearLayoutManager);
        this.mMultiPickList.setItemAnimator(new ScaleInAnimator());
        this.mMultiPickAdapter = new MultiPickAdapter(this);
        // Picks passed in under adapterData are restored, in the same form the Next click returns
        // them, so a caller can reopen the picker with its earlier selection.
        ArrayList<MediaItem> adapterData = getIntent().getParcelableArrayListExtra("adapterData");
        if (adapterData != null) {
            this.mMultiPickAdapter.setData(getIntent().getParcelableArrayListExtra("adapterData"));
            // Next is enabled first and turned off again below when the limit applies and fewer
            // than two items came back. For example, one restored item with the limit on shows
            // selected 1 and leaves Next disabled.
            this.mMultiPickerNext.setEnabled(true);
            int pickedCount = Integer.parseInt(this.mMultiPickAdapter.getItemCount() + "");
            if (pickedCount == 9 && this.mPickLimit) {
                this.mMultiMaxShimmerView.setText(getString(R.string.gallery_max, pickedCount));
            } else {
                this.mMultiMaxShimmerView.setText(getString(R.string.gallery_selected, pickedCount));
            }
            if (pickedCount < 2 && this.mPickLimit) {
                this.mMultiPickerNext.setEnabled(false);
            }
        }
        this.mMultiPickAdapter.registerMultiPickerPanelChangeListener(this);
        this.mMultiPickList.setAdapter(this.mMultiPickAdapter);
        this.mPickAnim = new PickAnim(this, (ViewGroup) getWindow().getDecorView(), this);
    }

    @Override
    public void onPickAnimFinish(Object item) {
        if (this.mMultiPickAdapter.getItemCount() < this.mMaxPicked && (item instanceof MediaItem)) {
            this.mMultiPickAdapter.addItem((MediaItem) item);
            int pickedCount = Integer.parseInt(this.mMultiPickAdapter.getItemCount() + "");
            if (pickedCount == 9 && this.mPickLimit) {
                this.mMultiMaxShimmerView.setText(getString(R.string.gallery_max, pickedCount));
            } else {
                this.mMultiMaxShimmerView.setText(getString(R.string.gallery_selected, pickedCount));
            }
            if (pickedCount > 1 && this.mPickLimit) {
                this.mMultiPickerNext.setEnabled(true);
                return;
            }
            if (!this.mPickLimit) {
                this.mMultiPickerNext.setEnabled(true);
            } else {
                this.mMultiPickerNext.setEnabled(false);
            }
        }
    }

    @Override
    public void onMultiPickerItemAdd(MediaItem mediaItem) {
    }

    @Override
    public void onMultiPickerItemRemoved(MediaItem mediaItem) {
        int itemCount = this.mMultiPickAdapter.getItemCount();
        int pickedCount = Integer.parseInt(itemCount + "");
        if (pickedCount == 9 && this.mPickLimit) {
            this.mMultiMaxShimmerView.setText(getString(R.string.gallery_max, pickedCount));
        } else {
            this.mMultiMaxShimmerView.setText(getString(R.string.gallery_selected, pickedCount));
        }
        if (itemCount <= 1 && this.mPickLimit) {
            this.mMultiPickerNext.setEnabled(false);
        }
    }

    @Override
    public void onMultiPickerClear() {
        this.mMultiPickerNext.setEnabled(false);
        this.mMultiMaxShimmerView.setText(getString(R.string.gallery_selected, 0));
    }

    /**
     * Returns a new empty list when called before initMultiPicker has created the adapter.
     */
    public ArrayList<MediaItem> getMultiMediadata() {
        return this.mMultiPickAdapter == null ? new ArrayList<>() : this.mMultiPickAdapter.getData();
    }

    @Override
    public void onClick(View view) {
        // A null view is ignored, and ids other than Next and the clear button do nothing.
        if (view != null) {
            int id = view.getId();
            if (id == R.id.gallery_multi_next) {
                Intent intent = new Intent();
                ArrayList<Uri> multiPicked = this.mMultiPickAdapter.getMultiPicked();
                // An empty or null pick list yields RESULT_CANCELED with an empty intent; otherwise
                // the Uris and the adapter data go back with RESULT_OK.
                if (multiPicked != null && !multiPicked.isEmpty()) {
                    intent.putExtra("result_multi_pick", multiPicked);
                    intent.putParcelableArrayListExtra("adapterData", this.mMultiPickAdapter.getData());
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED, intent);
                }
                // Runs in both branches, so Next always closes the screen.
                finish();
            } else if (id == R.id.clear_picked) {
                this.mMultiPickAdapter.clear();
            }
        }
    }

    /**
     * A null tag would throw NullPointerException from the String switch; unknown tags are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeEvent homeEvent) {
        String tag = homeEvent.getTag();
        switch (tag) {
            case "gridpick_onItemClick":
                // INVISIBLE rather than GONE keeps the panel's space in the layout until
                // onActivityResult shows it again.
                this.mMultiPickerPanel.setVisibility(View.INVISIBLE);
                MutliGotoAlbumMore(homeEvent.getMessage(), homeEvent.getTempList(), getMultiMediadata());
                return;
            case "GridTemp":
                // A GridTemp event without a list leaves the current picks untouched.
                if (homeEvent.getTempList() != null) {
                    ArrayList<MediaItem> tempList = homeEvent.getTempList();
                    // The event's list replaces the strip's contents, and Next is enabled and then
                    // turned off below when the limit applies and fewer than two items came in.
                    // For example, a list of 9 with the limit on shows the max label and keeps
                    // Next enabled.
                    this.mMultiPickAdapter.setData(tempList);
                    this.mMultiPickerNext.setEnabled(true);
                    this.mMultiPickAdapter.notifyDataSetChanged();
                    int pickedCount = Integer.parseInt(tempList.size() + "");
                    if (pickedCount == 9 && this.mPickLimit) {
                        this.mMultiMaxShimmerView.setText(getString(R.string.gallery_max, pickedCount));
                    } else {
                        this.mMultiMaxShimmerView.setText(getString(R.string.gallery_selected, pickedCount));
                    }
                    if (pickedCount < 2 && this.mPickLimit) {
                        this.mMultiPickerNext.setEnabled(false);
                    }
                }
                return;
            // Lets another part of the app close this screen through the event bus.
            case "finish":
                finish();
                return;
            default:
                return;
        }
    }
}
