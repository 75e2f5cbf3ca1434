/*
 * A RecyclerView that only accepts adapters implementing ScrollIndexAdapter, which names an index
 * for each position, and records the span count of a GridLayoutManager. Its measure, draw and
 * detach overrides only defer to RecyclerView.
 */
package picture.image.photo.gallery.folder.widgets.list;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class FastScrollRecyclerView extends RecyclerView {
    private static final String TAG = FastScrollRecyclerView.class.getSimpleName();
    private Context mContext;
    /**
     * Columns per row: 1 unless a GridLayoutManager is set, and read from it whenever the layout
     * manager or adapter changes.
     */
    private int mSpanCount;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mSpanCount = 1;
    }

    /**
     * Returns the non-null index label for an adapter position.
     */
    public interface ScrollIndexAdapter{
        @NonNull
        String getIndexName(int postion);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if(layout instanceof GridLayoutManager){
            mSpanCount = ((GridLayoutManager)layout).getSpanCount();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter passes and clears the list as usual, but any other adapter that lacks
        // ScrollIndexAdapter is rejected before RecyclerView sees it.
        if (adapter != null && !(adapter instanceof ScrollIndexAdapter)){
            throw new IllegalArgumentException("Adapter must impl SectionedAdapter");
        }
        super.setAdapter(adapter);
        // The count is read again here, which picks up any span count set on the grid after
        // setLayoutManager.
        LayoutManager layoutManager = getLayoutManager();
        if(layoutManager instanceof GridLayoutManager){
            mSpanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
    }
}
