/*
 * Shows one gift icon at a time and cycles through a gift list on a timer, marking each icon with
 * a scaled ad badge. play schedules a task on a single-thread executor every switchTime ms. The
 * task starts an asynchronous icon load for the gift at index. The load callback merges the badge
 * into the icon, shows it, runs a scale-up animation whose end starts a matching scale-down, and
 * advances index. The timer task and the callback share index and the gift list. stop shuts the
 * executor down for good.
 */
package net.fenvaro.android.xmlparser.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.fenvaro.android.xmlparser.AsyncImageLoader;
import net.fenvaro.android.xmlparser.GiftEntity;
import net.fenvaro.android.xmlparser.PromotionSDK;

import selfie.app.camera.R;

@SuppressLint("AppCompatCustomView")
public class GiftSwitchView extends ImageView {

    private List<GiftEntity> mGiftEntities;
    private ScheduledExecutorService scheduledExecutorService;
    private ScheduledFuture scheduledFuture;
    private int index = 0;
    private Runnable mRunnable;
    /**
     * Receives each loaded icon, falling back to the default icon when loading yields null.
     */
    private class ImageLoadCallback implements AsyncImageLoader.Callback{


        @Override
        public void onImageLoaded(Bitmap bitmap) {
            if (bitmap==null){
                // scaledAdBitmap is always set by init, so the badge is merged on this fallback
                // path too.
                setImageBitmap(mergeBitmap(defaultIconBitmap,scaledAdBitmap));
            }else {
                if (scaledAdBitmap!=null){
                    setImageBitmap(mergeBitmap(bitmap,scaledAdBitmap));
                }else {
                    setImageBitmap(bitmap);
                }
            }
            startAnimation(mScaleUpAnimation);
            // index ends one past the gift just shown. With 3 gifts, loads of 0, 1 and 2 leave
            // index at 1, 2 and 3. The next tick sees 3 and resets to 0.
            if (index < mGiftEntities.size()) {
                index++;
            } else {
                index = 0;
            }
        }
    }

    private Bitmap scaledAdBitmap;
    private Bitmap defaultIconBitmap;
    private void init(){
        mGiftEntities = new ArrayList<GiftEntity>();
        // Decoded once per view and reused for every switch.
        Bitmap adBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.recommend_ad_icon);
        defaultIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gift_default_icon);
         // Enlarges the badge by 1.8 in each dimension, so a 40x40 icon becomes 72x72, truncated
         // to int.
         scaledAdBitmap = Bitmap.createScaledBitmap(adBitmap, (int) (adBitmap.getWidth() * 1.8),
                (int) (adBitmap.getHeight() * 1.8), true);

        // A single thread runs the switch ticks. Once stop shuts it down, play can no longer
        // schedule anything.
        scheduledExecutorService= Executors.newScheduledThreadPool(1);
        mRunnable=new Runnable() {
            @Override
            public void run() {
                // With an empty list a tick does nothing, so play before setGift only idles.
                if (!mGiftEntities.isEmpty()) {
                    if (index >= mGiftEntities.size()) {
                        index = 0;
                    }
                    // The second argument is a path built from DOWNLOAD_ICON_PATH plus the gift's
                    // package name.
                    AsyncImageLoader.loadImage(mGiftEntities.get(index).getIcon_imagePath(),
                            PromotionSDK.DOWNLOAD_ICON_PATH + mGiftEntities.get(index).getPackagename(),
                            new ImageLoadCallback());
                }
            }
        };

        // Grows from 1x to 1.8x about the view's centre over 200 ms. fillAfter holds the enlarged
        // state until the scale-down starts.
        mScaleUpAnimation = new ScaleAnimation(1,1.8f, 1, 1.8f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        mScaleUpAnimation.setDuration(200);
        mScaleUpAnimation.setFillAfter(true);

         mScaleDownAnimation = new ScaleAnimation(1.8f,1,1.8f, 1,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f );
        mScaleDownAnimation.setDuration(200);        //设置动画持续时间
        mScaleDownAnimation.setFillAfter(true);
        // Only the scale-up gets a listener; its end triggers the scale-down, giving one pulse per
        // switch.
        mScaleUpAnimation.setAnimationListener(new SwitchAnimationListener());
    }
    private  ScaleAnimation mScaleUpAnimation;
    private ScaleAnimation mScaleDownAnimation;

    /**
     * Places the badge over the icon's top-right corner, half outside it. For a 100x100 icon and a
     * 72x72 badge the result is 136x172. The icon is drawn at (0, 36) and the badge at (64, 0).
     * Both bitmaps must be non-null.
     */
    public Bitmap mergeBitmap(Bitmap firstBitmap, Bitmap secondBitmap){
        Bitmap bitmap = Bitmap.createBitmap(firstBitmap.getWidth()+(secondBitmap.getWidth()/2),
                firstBitmap.getHeight()+secondBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(firstBitmap,0,((float)secondBitmap.getHeight()/2f),null);
        canvas.drawBitmap(secondBitmap,firstBitmap.getWidth()-((float)secondBitmap.getWidth()/2f),0,null);
        canvas.save();
        canvas.restore();
        return bitmap;
    }


    /**
     * A null list is ignored. Otherwise the given list replaces the old one without resetting
     * index; the next tick wraps index if it is too large.
     */
    public void setGift(List<GiftEntity> giftEntities){
        if (giftEntities==null){
            return;
        }
        mGiftEntities=giftEntities;
    }
    /**
     * Returns the gift whose icon loaded last, because index points one past it. Returns null
     * before the first load, right after a wrap to 0, or when setGift has since given a list too
     * short for index.
     */
    public GiftEntity getCurrentGift(){
        if (mGiftEntities.isEmpty()){
            return null;
        }
        if (index>0&&index<=mGiftEntities.size()){
            return mGiftEntities.get(index-1);
        }
        return null;
    }
    /**
     * Reports only that a non-empty list is held, not whether an icon has been displayed yet.
     */
    public boolean isGiftShowed(){
        return mGiftEntities!=null&& !mGiftEntities.isEmpty();
    }
    private int switchTime;
    public void play(){
        try {
            if (!scheduledExecutorService.isShutdown()){
               // The first run is immediate, then repeats every switchTime ms. A period of zero or
               // less makes scheduleAtFixedRate throw, which is caught and printed. Each call
               // schedules another task and keeps only the newest future.
               scheduledFuture= scheduledExecutorService.scheduleAtFixedRate(mRunnable,0,switchTime, TimeUnit.MILLISECONDS);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public boolean isPlaying(){
        if (scheduledExecutorService!=null&&scheduledFuture!=null){
            // Needs both a scheduled task and a live executor; false before play and after stop.
            return !scheduledFuture.isCancelled()&&!scheduledExecutorService.isShutdown();
        }
        return false;
    }
    public  void stop(){
        mScaleUpAnimation.cancel();
        mScaleDownAnimation.cancel();
        if(scheduledFuture!=null&&!scheduledFuture.isCancelled()){
            scheduledFuture.cancel(true);
        }
        // shutdownNow is permanent for this executor, so this view cannot play again after stop.
        scheduledExecutorService.shutdownNow();
    }
    public GiftSwitchView(Context context) {
        this(context, null);
    }


    public GiftSwitchView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public GiftSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GiftSwitchView);
        if (typedArray!=null){
            // Switch interval in ms comes from the gift_switch_time attribute, or 13000 when
            // unset.
            switchTime = typedArray.getInt(R.styleable.GiftSwitchView_gift_switch_time, 13000);
            typedArray.recycle();
        }
        init();
    }
    class SwitchAnimationListener implements Animation.AnimationListener{

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            startAnimation(mScaleDownAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
