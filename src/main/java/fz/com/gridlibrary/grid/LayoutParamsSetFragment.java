/*
 * Shows the layout choices for a given photo count as pages of icons in a ViewPager and reports
 * the index of a tapped icon to the hosting activity. The count arrives in the fragment arguments
 * through getInstance and is read back in onCreate. When the view is built, it selects which icon
 * list getLayoutIconList loads. The host activity must implement OnLayoutParamsSetChangedListener,
 * since onAttach casts it.
 */
package fz.com.gridlibrary.grid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import selfie.app.camera.R;

public class LayoutParamsSetFragment extends Fragment {
    private static final String ARGS_KEY_LAYOUT_COUNT = "layout_count";

    private ViewPager mViewPager;
    private OnLayoutParamsSetChangedListener mLayoutChangedListener;
    private int mLayoutForCount;
    private Context mContext;
    private Resources mRes;

    /**
     * Storing the count in the arguments lets it survive when the fragment is re-created.
     */
    public static LayoutParamsSetFragment getInstance(int layoutForCount) {
        LayoutParamsSetFragment fragment = new LayoutParamsSetFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_KEY_LAYOUT_COUNT, layoutForCount);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to 0 when absent, which yields an empty icon list.
            mLayoutForCount = bundle.getInt(ARGS_KEY_LAYOUT_COUNT, 0);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mLayoutChangedListener = (OnLayoutParamsSetChangedListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is built.
        if (container == null) {
            return null;
        }

        View rootView = inflater.inflate(R.layout.grid_edit_layoutparams_panel, container, false);

        mContext = rootView.getContext();
        mRes = mContext.getResources();
        mViewPager = (ViewPager) rootView.findViewById(R.id.layout_viewpager);
        mViewPager.setBackgroundColor(Color.parseColor("#263238"));
        mViewPager.setAdapter(new LayoutStylePageAdapter(mContext, getLayoutIconList(mRes, mLayoutForCount)));

        return rootView;
    }


    /**
     * The top-level array holds one nested array per photo count starting at two, e.g. count 3
     * reads entry 1; each nested array lists icon drawable ids. Counts of 1 or less give an empty
     * list.
     */
    public static List<Integer> getLayoutIconList(Resources res, int layoutCount) {
        List<Integer> list = new ArrayList<Integer>();
        TypedArray icons_id_array_all = res.obtainTypedArray(R.array.editer_grid_layout_icons_for_count);

        if (layoutCount > 1) {
            int icons_id = icons_id_array_all.getResourceId(layoutCount - 2, 0);
            TypedArray icons_id_array = res.obtainTypedArray(icons_id);
            for (int i = 0; i < icons_id_array.length(); ++i) {
                list.add(icons_id_array.getResourceId(i, 0));
            }
            // Both typed arrays are recycled once they have been read.
            icons_id_array.recycle();
        }
        icons_id_array_all.recycle();

        return list;
    }

    /**
     * Splits the icons into pages of eight and tracks one selected icon across all pages.
     */
    private  class LayoutStylePageAdapter extends PagerAdapter {
        private List<Integer> data;
        private LayoutInflater inflater;
        private View mSelectionView;

        private static final int PAGE_MAX_ICON_COUNT = 8;
        private int iconCount = 0;
        private int[] layoutIconsId = new int[]{
                R.id.icon_1,
                R.id.icon_2,
                R.id.icon_3,
                R.id.icon_4,
                R.id.icon_5,
                R.id.icon_6,
                R.id.icon_7,
                R.id.icon_8
        };

        private int mSelectionPos = 0;
        private int pageCount = 0;

        public LayoutStylePageAdapter(Context context, List<Integer> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
            iconCount = this.data.size();

            // Ceiling division, e.g. 17 icons give 3 pages, 16 give 2, and none give 0.
            if (iconCount % PAGE_MAX_ICON_COUNT != 0) {
                pageCount = (iconCount / PAGE_MAX_ICON_COUNT) + 1;
            } else {
                pageCount = (iconCount / PAGE_MAX_ICON_COUNT);
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Page p shows icons p*8 to p*8+7; on the last page the loop stops early and leaves
            // the remaining cells as inflated.
            int offset = position * PAGE_MAX_ICON_COUNT;
            final View itemView = this.inflater.inflate(R.layout.grid_edit_layout_icon_item, null);

            for (int i = 0; i < PAGE_MAX_ICON_COUNT; i++) {
                final int dataIndex = offset + i;
                if (dataIndex >= iconCount) {
                    break;
                }

                setPageIcon(itemView, i, dataIndex);
            }

            container.addView(itemView);
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        private void setPageIcon(View parent, int cellId, final int dataIndex) {
            // cellId picks the slot, 0 to 7, within the page.
            ImageView icon = (ImageView) parent.findViewById(this.layoutIconsId[cellId]);
            icon.setImageResource(this.data.get(dataIndex));

            // The chosen icon (at first icon 0) is marked selected again whenever its page is
            // built.
            if (dataIndex == mSelectionPos) {
                if (mSelectionView != null) {
                    mSelectionView.setSelected(false);
                }

                mSelectionView = icon;
                mSelectionView.setSelected(true);
            }

            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, the tap neither reports anything nor moves the
                    // selection.
                    if (mLayoutChangedListener != null) {
                        mLayoutChangedListener.OnLayoutParamsSetChanged(dataIndex);
                        mSelectionPos = dataIndex;

                        if (mSelectionView != null) {
                            mSelectionView.setSelected(false);
                        }

                        mSelectionView = v;
                        mSelectionView.setSelected(true);
                    }
                }
            });
        }
    }

    public interface OnLayoutParamsSetChangedListener {
        void OnLayoutParamsSetChanged(int paramSetIndex);
    }
}
