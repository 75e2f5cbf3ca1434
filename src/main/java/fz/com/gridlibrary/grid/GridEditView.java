/*
 * Hosts the editable photo cells of a grid collage: the adapter's views are added as children,
 * placed by the current LayoutParamsSet, and driven by touch. A touch-down on a child makes it the
 * selected ItemController that later gestures act on. One-finger moves translate it, two-finger
 * moves rotate it, and pinches scale it through a ScaleGestureDetector. Short taps either finish a
 * swap through the hosting GridEditActivity or open a popup menu whose choices go to the
 * GridListener. The view paints a white background under the children and an outline over the
 * selected one.
 */
package fz.com.gridlibrary.grid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import fz.com.gridlibrary.grid.Utils.GridUtils;

import java.util.List;

import selfie.app.camera.R;

public class GridEditView extends ViewGroup implements BaseEditor {
    private static final String TAG = "GridEditView";
    private Activity mContext;
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Bounds for an item's accumulated scale factor, enforced in ScaleListener.
     */
    static final float MIN_SCALE = 0.5f;
    static final float MAX_SCALE = 3f;
    /**
     * Marks a touch coordinate that has no live pointer behind it.
     */
    static final float INVALID_POS = -1.0f;
    /**
     * Item under the last touch-down; gestures act on it, and dispatchDraw outlines it while it is
     * non-null.
     */
    private ItemController mSelectedItem = null;
    /**
     * The selected child's hit rectangle in this view's coordinates, taken when the child is
     * touched down.
     */
    private Rect mSelectedItemRect = new Rect();
    private LayoutParamsSet mLayoutParamsSet; //その時点で使用されているハイアウトパラメータ―セット
    private int mCanLayoutWidth;    //グリッド描画幅からマージンを引いた値
    private int mCanLayoutHeight;   //グリッド描画高さからマージンを引いた値
    /**
     * Set on every dispatched event and cleared by onFinishParentDispatchTouchEvent, so it tells
     * whether this view saw any event since that last call.
     */
    private boolean mIsCaughtTouchEvent;

    /**
     * Last position of the first pointer; each MOVE replaces it, so translations and rotations use
     * deltas since the previous event.
     */
    private float downPosX = INVALID_POS;
    private float downPosY = INVALID_POS;
    private float movePosX = INVALID_POS;
    private float movePosY = INVALID_POS;
    /**
     * Last position of the second pointer while two fingers are down.
     */
    private float secondDownPosX = INVALID_POS;
    private float secondDownPosY = INVALID_POS;
    private float secondMovePosX = INVALID_POS;
    private float secondMovePosY = INVALID_POS;
    /**
     * Tap bookkeeping for the children's touch listeners, reset after every ACTION_UP.
     */
    float touchUpX = 0;
    float touchUpY = 0;
    float startX = 0;
    float startY = 0;
    long startTime = 0;
    private GridListener mListener;
    PopupWindow ppWindow;
    private GridEditActivity.GridEditViewAdapter mAdapter;
    private ScaleGestureDetector mScaleDetector;
    private Paint mMainPaint;

    public GridEditView(Context context, GridListener listener) {
        this(context, null, listener);
        mContext = (Activity) context;
    }

    public GridEditView(Context context, AttributeSet attrs, GridListener listener) {
        super(context, attrs);
        // ViewGroup skips onDraw by default; clearing this flag lets onDraw paint the background.
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        //pinch処理は選択中のアイテムに対して実行される
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        mContext = (Activity) context;
        mListener = listener;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // FrameLayout-like ViewGroup. measure all the children with the same MeasureSpec

        // Combined measured state of the children.
        int state = 0;

        // Every non-gone child is measured against this view's own specs, so each may ask for the
        // full area; the final bounds come from onLayout.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);

                state = combineMeasuredStates(state, child.getMeasuredState());
            }
        }

        // Report our final dimensions.
        int minWidth = Math.max(0, getSuggestedMinimumWidth());
        int minHeight = Math.max(0, getSuggestedMinimumHeight());
        // This view's size comes from the specs and the suggested minimum, not from the children,
        // with the children's too-small states merged in.
        int measureWidth = resolveSizeAndState(minWidth, widthMeasureSpec, state);
        int measureHeight = resolveSizeAndState(minHeight, heightMeasureSpec, state << MEASURED_HEIGHT_STATE_SHIFT);
        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed only once a LayoutParamsSet is set; child i takes item parameter i,
        // and a child with no matching parameter keeps its old bounds.
        mWidth = getWidth();
        mHeight = getHeight();

        if (mLayoutParamsSet != null) {
            // The set's margin is taken off each side, e.g. a 1000 px wide view with margin 10
            // leaves 980 px for the cells.
            int margin = mLayoutParamsSet.getMargin();
            int contentMargin = mLayoutParamsSet.getMargin();

            //グリッドレイヤーの描画幅・高さを求める
            mCanLayoutWidth = mWidth - (margin << 1);
            mCanLayoutHeight = mHeight - (margin << 1);

            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    FixedItemParam itemParam = mLayoutParamsSet.getItemParam(i);
                    if (itemParam != null) {
                        if(child instanceof EditImageView){
                            ((EditImageView)child).setParam(itemParam);
                        }
                        // The item's rect is computed within the usable area, shifted past the
                        // outer margin, then shrunk on every side by contentMargin.
                        Rect childLayoutRect = itemParam.getRect(mCanLayoutWidth, mCanLayoutHeight);
                        childLayoutRect.offset(margin, margin);
                        childLayoutRect.inset(contentMargin, contentMargin);
                        child.layout(childLayoutRect.left, childLayoutRect.top, childLayoutRect.right, childLayoutRect.bottom);
                    }
                }
            }
        }
    }

    /**
     * Tracks pointers itself before passing events to the children, so gesture state is updated
     * ahead of the child listeners that pick the selected item; every event is reported as
     * handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mIsCaughtTouchEvent = true;
        //pinch処理は選択中のアイテムに対して実行される
        mScaleDetector.onTouchEvent(ev);

        final int count = ev.getPointerCount();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPosX = ev.getX();
                downPosY = ev.getY();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downPosX = INVALID_POS;
                downPosY = INVALID_POS;
                break;

            case MotionEvent.ACTION_MOVE:
                // Only pointer 0 drives translation, e.g. a move from x=100 to x=112 translates by
                // 12.
                movePosX = ev.getX(0);
                movePosY = ev.getY(0);

                if (mSelectedItem != null) {
                    if (count == 1) {
                        mSelectedItem.translate(this, movePosX - downPosX, movePosY - downPosY);
                    } else if (count == 2) {
                        secondMovePosX = ev.getX(1);
                        secondMovePosY = ev.getY(1);
                        float degree = calculateRotateDegrees(downPosX, downPosY, secondDownPosX, secondDownPosY, movePosX, movePosY, secondMovePosX, secondMovePosY);

                        if (mSelectedItem != null) {
                            mSelectedItem.rotate(this, degree);
                        }

                        secondDownPosX = secondMovePosX;
                        secondDownPosY = secondMovePosY;
                    }
                }

                //今のMOVE位置を保存し、処理後、新たにMOVE位置を取得してから処理する
                downPosX = movePosX;
                downPosY = movePosY;
                break;

            // POINTER_DOWN and POINTER_UP return before super.dispatchTouchEvent, so children
            // never receive them.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (count == 2) {
                    // The second pointer's start is recorded only when exactly two fingers are
                    // down; a third finger is ignored.
                    secondDownPosX = ev.getX(ev.getActionIndex());
                    secondDownPosY = ev.getY(ev.getActionIndex());
                }
                return true;

            case MotionEvent.ACTION_POINTER_UP:
                //マルチタッチの場合が一本離された状態を検知
                if (ev.getActionIndex() == 0) {
                    downPosX = secondDownPosX;
                    downPosY = secondDownPosY;
                }
                secondDownPosX = INVALID_POS;
                secondDownPosY = INVALID_POS;
                return true;
        }

        // Children, and so their touch listeners, still get all other actions.
        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * Clears the selection and redraws when no event reached this view since the previous call,
     * then resets the flag for the next round.
     */
    public void onFinishParentDispatchTouchEvent() {
        //自分が catch 出来なかった時
        if (!mIsCaughtTouchEvent) {
            if (mSelectedItem != null) {
                mSelectedItem = null;
                invalidate();
            }
        }
        mIsCaughtTouchEvent = false;
    }

    @Override
    public void drawToCanvas(Canvas canvas){
        // View.draw runs onDraw, the children and dispatchDraw, so the rendered canvas includes
        // the background and any selection outline.
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {//paintfill 白色
        super.onDraw(canvas);
        mMainPaint = new Paint();
        mMainPaint.setColor(Color.parseColor("#ffffff"));
        // Runs before dispatchDraw, so the fill lies under every child.
        Rect rect = new Rect(0 , 0, mWidth, mHeight);
        canvas.drawRect(rect,mMainPaint);
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The outline is drawn after the children so it sits on top of the selected cell.
        super.dispatchDraw(canvas);
        if (mSelectedItem != null) {
            mMainPaint = new Paint();
            mMainPaint.setAntiAlias(true);
            mMainPaint.setStrokeCap(Paint.Cap.ROUND);
            mMainPaint.setColor(Color.parseColor("#037af4"));
            mMainPaint.setStrokeWidth(3.5f);
            mMainPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(mSelectedItemRect, mMainPaint);
        }
    }
    /**
     * Keeps the selected item's total scale in range by turning the clamped target back into a
     * factor relative to its current scale.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = detector.getScaleFactor();

            if (mSelectedItem != null) {
                float times = mSelectedItem.getScaleTimes();

                // The resulting scale is kept between MIN_SCALE and MAX_SCALE.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, times * scale));
                // For example, current scale 2.5 and gesture factor 1.5 give a target of 3, so the
                // item is scaled by 3 / 2.5 = 1.2.
                mSelectedItem.scale(GridEditView.this, target / times);
            }
            // Returning true makes the detector restart its factor, so each call gets only the
            // change since the previous one.
            return true;
        }
    }

    /**
     * Margin-aware params, the type that measureChildWithMargins casts child params to.
     */
    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams() {
            super(0, 0);
        }

        public LayoutParams(final Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * A new set triggers a fresh measure and layout so the children move to its cells.
     */
    public void setLayoutParamsSet(LayoutParamsSet paramsSet) {
        mLayoutParamsSet = paramsSet;
        requestLayout();
    }


    /**
     * Adds one child per adapter item, without removing existing children, and gives each a touch
     * listener that selects it and turns short taps into swap, menu or change actions.
     */
    public void setAdapter(final GridEditActivity.GridEditViewAdapter adapter) {
        if (adapter != null) {
            mAdapter = adapter;
            // The selected cell goes with the old cells, and so does its highlight.
            mSelectedItem = null;

            for (int i = 0; i < mAdapter.getCount(); i++) {
                // Captured for the listener, which reports this index.
                final int position = i;

                //dispatchTouchEvent呼び出し時前にクリックイベントを取りたい
                View view = mAdapter.getView(i, null, GridEditView.this);
                view.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // A touch-down selects the item and records its hit rect for the
                                // outline.
                                startTime = System.currentTimeMillis();
                                startX = event.getX();
                                startY = event.getY();
                                performItemClick(v, position, mAdapter.getItemId(position));
                                v.getHitRect(mSelectedItemRect);

                                mSelectedItem = (ItemController) v;
                                invalidate();
                                break;

                            case MotionEvent.ACTION_UP:
                                touchUpX = event.getX();
                                touchUpY = event.getY();
                                //短時間のタップのみクリックとして扱う
                                int slop = ViewConfiguration.get(mContext).getScaledTouchSlop();
                                // A tap must last under 200 ms and stay within the touch slop on
                                // both axes, e.g. a 150 ms touch moving 3 px counts when the slop
                                // exceeds 3.
                                if ((System.currentTimeMillis() - startTime < 200) && Math.abs(touchUpX - startX) < slop && Math.abs(touchUpY - startY) < slop) {

                                    // In swap mode the tapped cell becomes the swap partner;
                                    // otherwise untagged cells open the menu and tagged ones
                                    // report a change.
                                    if (((GridEditActivity) mContext).isSwapStatus) {
                                        swip(position);
                                    } else {
                                        //タグのないアイテムをTapした場合、メニューを表示する
                                        if (v.getTag() == null) {
                                            showMoreMenu(v, adapter.getItem(position), position);

                                        } else { //タグのあるView Tap　すると change click type.
                                            if (mListener != null) {
                                                mListener.onChangeClick(position);
                                            }
                                        }
                                    }
                                }
                                // Cleared after every UP so the next tap starts fresh.
                                touchUpX = 0;
                                touchUpY = 0;
                                startX = 0;
                                startY = 0;
                                startTime = 0;
                                break;
                        }
                        // Consuming the DOWN keeps the rest of the gesture flowing to this
                        // listener.
                        return true;
                    }
                });
                addView(view);
            }
            requestLayout();
        }
    }

    /**
     * Swaps the cell chosen earlier (the activity's swipPosition) with this one, drops all
     * children, asks the activity to refresh its data, and leaves swap mode.
     */
    public void swip(int position_temp) {
        ((GridEditActivity) mContext).swip(((GridEditActivity) mContext).swipPosition, position_temp);
        removeAllViews();
        ((GridEditActivity) mContext).notifyDataChanged();
        ((GridEditActivity) mContext).isSwapStatus = false;
        ((GridEditActivity) mContext).setBottomLayoutVisible(true);
    }

    /**
     * Always returns false and does nothing.
     */
    public boolean performItemClick(View view, int position, long id) {
        return false;
    }


    /**
     * Toggles the popup: a call with no window builds and shows it beside the view, and a call
     * while one exists dismisses it instead.
     */
    public void showMoreMenu(View view, final Uri uri, final int index) {
        if (ppWindow == null) {

            View popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_window, null);
            //Menu項目の追加
            ppWindow = new PopupWindow(popupView, GridUtils.getScreenWidth(mContext) / 3, LayoutParams.WRAP_CONTENT);
            // Each menu entry reports this cell's uri or index to the listener, then closes the
            // popup.
            popupView.findViewById(R.id.text1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onEditClick(uri, index);
                    }
                    ppWindow.dismiss();
                }
            });
            popupView.findViewById(R.id.text2).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onChangeClick(index);
                    }
                    ppWindow.dismiss();

                }
            });
            popupView.findViewById(R.id.text3).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onSwapClick(index);
                    }
                    ppWindow.dismiss();
                }
            });
            popupView.findViewById(R.id.text4).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDeleteClick(v, index, mLayoutParamsSet);
                    }
                    ppWindow.dismiss();
                }
            });
            ppWindow.setOnDismissListener(new PopupDismissListener());
            //背景をタップしてもpopoupwindow閉じる
            ppWindow.setFocusable(true);
            ppWindow.setOutsideTouchable(true);
            ppWindow.setBackgroundDrawable(new BitmapDrawable());
            // The x offset centres the popup over the view, e.g. a 400 px view on a 1080 px screen
            // gives 200 - 180 = 20; the y offset lifts it by half the view's height.
            ppWindow.showAsDropDown(view, view.getWidth() / 2 - GridUtils.getScreenWidth(mContext) / 6, -view.getHeight() / 2);
        } else {
            ppWindow.dismiss();
        }
    }

    /**
     * Closes the popup if it is open; the dismiss listener also clears the reference.
     */
    public void dismissMoreMenu() {
        if (ppWindow != null) {
            ppWindow.dismiss();
            ppWindow = null;
        }
    }

    /*
     *ポップアップウインドを閉じると、参照を破棄する。
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // This lets the next showMoreMenu call build a new window.
            ppWindow = null;
        }
    }

    /**
     * Counts entries in data smaller than position, duplicates included, e.g. data [1, 4, 6] and
     * position 5 give 2; an empty list gives 0.
     */
    public int getHasDeletePosSizes(List<Integer> data, int position) {
        int iDeleteSize = 0;
        if (data.size() == 0) {
            return iDeleteSize;
        }
        for (Integer pos : data) {
            if (pos < position) {
                ++iDeleteSize;
            }
        }
        return iDeleteSize;
    }


    //calc rotated degree by using two point.
    public static float calculateRotateDegrees(float oldX, float oldY, float oldSubX, float oldSubY, float x, float y, float subX, float subY) {
        // The slopes of the old and new finger lines give the angle between them, e.g. old slope 0
        // and new slope 1 give atan(1) = 45 degrees.
        float k1 = (oldSubY - oldY) / (oldSubX - oldX);
        float k2 = (subY - y) / (subX - x);
        float tmpDegrees = 0;
        // tan(θ2 - θ1) = (k2 - k1) / (1 + k1 * k2)
        if ((1 + k1 * k2) == 0) {
            // Perpendicular lines make the denominator zero, so 90 degrees is returned directly.
            tmpDegrees = 90;
        } else {
            // atan keeps the result between -90 and 90 degrees.
            tmpDegrees = (float) Math.toDegrees(Math.atan((k2 - k1) / (1.0 + k1 * k2)));
        }
        return tmpDegrees;
    }
}
