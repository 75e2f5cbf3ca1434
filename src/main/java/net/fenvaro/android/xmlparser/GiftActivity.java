/*
 * Shows the promoted apps in a list and opens a tapped app's store page. onCreate reuses the list
 * PromotionSDK already holds, or starts a fetch that comes back through onAppInfoLoaded. Either
 * way the list is stored back in PromotionSDK and copied into gifts, which is the only data the
 * adapter reads. Each row's icon starts as a default picture and is replaced by the loaded bitmap
 * only if the row still shows the same app.
 */
package net.fenvaro.android.xmlparser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import selfie.app.camera.R;

/**
 * Lists the promoted apps; a tap opens the app's store page. Uses the list the home screen loaded,
 * or loads it when there is none yet.
 */
public class GiftActivity extends AppCompatActivity implements LoadAppInfoListener, AdapterView.OnItemClickListener {

    /**
     * This is the activity's own copy of the list, and the adapter reads only this one, so any
     * change to it must be followed by notifyDataSetChanged.
     */
    private final ArrayList<GiftEntity> gifts = new ArrayList<GiftEntity>();
    private GiftAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        ListView listView = (ListView) findViewById(R.id.lv_gift);
        emptyView = (TextView) findViewById(R.id.tv_gift_empty);
        // With no items the empty view shows. Its text becomes gift_empty only once a list
        // arrives, so the layout's own text shows while the fetch runs.
        listView.setEmptyView(emptyView);
        adapter = new GiftAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // An empty cached list counts as not loaded, so a list left empty by an earlier failed
        // fetch is fetched again here.
        if (PromotionSDK.getAppInfoList().isEmpty()) {
            PromotionSDK.prepareAd(this);
        } else {
            onAppInfoLoaded(PromotionSDK.getAppInfoList());
        }
    }

    @Override
    public void onAppInfoLoaded(ArrayList<GiftEntity> list) {
        PromotionSDK.InitAppInfoList(list);
        emptyView.setText(R.string.gift_empty);
        // Clearing before adding keeps the same list, delivered twice, from doubling the rows.
        gifts.clear();
        gifts.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes gifts directly, matching getItemId, which returns the position.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(gifts.get(position).getUrl())));
    }

    private class GiftAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public GiftEntity getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.item_gift, parent, false);
            final GiftEntity gift = getItem(position);
            ((TextView) view.findViewById(R.id.tv_gift_name)).setText(gift.getName());
            final ImageView icon = (ImageView) view.findViewById(R.id.iv_gift_icon);
            // The icon is reset to the default first because a recycled row still shows the
            // previous app's icon.
            icon.setImageResource(R.drawable.gift_default_icon);
            // The tag marks which app the row shows now. The callback compares it by identity, so
            // a bitmap that arrives after the row was recycled for another app is dropped.
            icon.setTag(gift);
            AsyncImageLoader.loadImage(gift.getIcon_imagePath(), PromotionSDK.DOWNLOAD_ICON_PATH + gift.getPackagename(),
                    new AsyncImageLoader.Callback() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap) {
                            if (bitmap != null && icon.getTag() == gift) {
                                icon.setImageBitmap(bitmap);
                            }
                        }
                    });
            return view;
        }
    }
}
