/*
 * Provides a painting screen over an image. Its layout is resolved by name, and each child view is
 * looked up by an ID string on first access and configured once. Settings such as brush group,
 * undo limit, minimum distance, brush scale and paint bar size go through setters and are read
 * only when those views are created. loadView wires all views and disables undo and redo.
 * viewDidLoad starts the image load and applies the default brush size. Edit results go to the
 * delegate, asynchronously through asyncNotifyProcessing or synchronously through
 * notifyProcessing.
 */
package org.lasque.tusdk.impl.components.paintdraw;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.view.TuSdkViewHelper;
import org.lasque.tusdk.core.view.widget.button.TuSdkImageButton;
import org.lasque.tusdk.impl.components.widget.paintdraw.PaintBarView;
import org.lasque.tusdk.impl.components.widget.paintdraw.PaintDrawView;
import org.lasque.tusdk.impl.components.widget.smudge.TuBrushSizeAnimView;
import org.lasque.tusdk.modules.components.TuSdkComponentErrorListener;
import org.lasque.tusdk.modules.components.paintdraw.TuEditPaintFragmentBase;
import org.lasque.tusdk.modules.view.widget.paintdraw.PaintData;
import org.lasque.tusdk.modules.view.widget.smudge.BrushSize;

public class TuEditPaintFragment extends TuEditPaintFragmentBase implements
		PaintBarView.PaintBarViewDelegate
{
	/**
	 * 获取布局视图ID
	 * 
	 * @return
	 */
	public static int getLayoutId()
	{
		// The layout is resolved from its resource name at runtime.
		return TuSdkContext.getLayoutResId("tusdk_impl_component_edit_paint_fragment");
	}

	private TuEditPaintFragmentDelegate delegate;
	private List<String> brushGroup;

	private BrushSize.SizeType defaultBrushSize;
	private BrushSize.SizeType brushSize;
	private boolean saveLastBrush;
	private int paintBarCellWidth;
	private int paintBarHeight;
	private int paintBarCellLayoutId;

	@Override
	protected void asyncLoadImageCompleted(Bitmap bitmap)
	{
		super.asyncLoadImageCompleted(bitmap);
		// The superclass handles the bitmap first; a null bitmap then stops here.
		if (bitmap == null) return;

		if (getPaintDrawView() != null)
			getPaintDrawView().setImageBitmap(bitmap);
	}

	@Override
	protected boolean asyncNotifyProcessing(TuSdkResult result)
	{
		// Without a delegate nothing handles the async result, so false is returned.
		if (this.delegate == null) return false;
		return this.delegate.onTuEditPaintFragmentEditedAsync(this, result);
	}

	/**
	 * 按钮点击事件
	 * 
	 * @param v
	 *            视图
	 */
	protected void dispatcherViewClick(View v)
	{
		// Each getter creates its button on first use, so comparing against a button absent from
		// the layout matches nothing. Clicks from other views are ignored.
		if (this.equalViewIds(v, getCancelButton()))
		{
			// 取消按钮
			this.handleBackButton();
		}
		else if (this.equalViewIds(v, getCompleteButton()))
		{
			// 确定保存按钮
			this.handleCompleteButton();
		}
		else if (this.equalViewIds(v, getUndoButton()))
		{
			// 撤销按钮
			this.handleUndoButton();
		}
		else if (this.equalViewIds(v, getRedoButton()))
		{
			// 重做按钮
			this.handleRedoButton();
		}
	}

	/** 画笔初始化配置 */
	public List<String> getBrushGroup()
	{
		return brushGroup;
	}

	/** 笔刷直径比例 */
	public float getBrushScale()
	{
		return brushScale;
	}

	/** 返回按钮 */
	private TuSdkImageButton cancelButton;

	/**
	 * 返回按钮
	 *
	 * @return
	 */
	public TuSdkImageButton getCancelButton()
	{
		// A missing view leaves the field null, so the lookup is retried on the next call.
		if (cancelButton == null)
		{
			cancelButton = getViewById("lsq_bar_cancelButton");

			if (cancelButton != null) cancelButton
					.setOnClickListener(mButtonClickListener);
		}
		return cancelButton;
	}

	@Override
	protected List<PaintData> getColorList()
	{
		// Reads colours from the paint bar without a null check, so the layout must contain it
		// here.
		return getPaintBarView().getCurrentColors();
	}

	/** 确定按钮 */
	private TuSdkImageButton completeButton;

	/**
	 * 确定按钮
	 *
	 * @return
	 */
	public TuSdkImageButton getCompleteButton()
	{
		if (completeButton == null)
		{
			completeButton = getViewById("lsq_bar_completeButton");

			if (completeButton != null) completeButton
					.setOnClickListener(mButtonClickListener);
		}
		return completeButton;
	}

	/** 默认笔刷大小 */
	public BrushSize.SizeType getDefaultBrushSize()
	{
		if (defaultBrushSize == null)
		{
			// Medium is used whenever no default was set or null was set.
			defaultBrushSize = BrushSize.SizeType.MediumBrush;
		}
		return defaultBrushSize;
	}
	
	public TuEditPaintFragmentDelegate getDelegate()
	{
		return delegate;
	}

	/** 最大撤销步数 */
	public int getMaxUndoCount()
	{
		return maxUndoCount;
	}

	/** 绘制最小距离 */
	public float getMinDistance()
	{
		return minDistance;
	}

	/** 原始按钮 */
	private TuSdkImageButton originalButton;

	/**
	 * 原始按钮
	 *
	 * @return
	 */
	public TuSdkImageButton getOriginalButton()
	{
		if (originalButton == null)
		{
			originalButton = getViewById("lsq_bar_originalButton");
			if (originalButton != null) originalButton
					.setOnTouchListener(mOnTouchListener);
		}
		return originalButton;
	}

	/** 画笔条Cell Layout ID */
	public int getPaintBarCellLayoutId()
	{
		return paintBarCellLayoutId;
	}

	/** 画笔条Cell 宽度 */
	public int getPaintBarCellWidth()
	{
		return paintBarCellWidth;
	}

	public int getPaintBarHeight()
	{
		return paintBarHeight;
	}

	/** 选择条 */
	private PaintBarView paintBarView;

	public PaintBarView getPaintBarView()
	{
		if (paintBarView == null)
		{
			paintBarView = (PaintBarView) getViewById("lsq_paint_bar");

			if (paintBarView != null)
			{
				// Bar settings are copied only here, at creation. Setter calls after the bar
				// exists do not reach it.
				paintBarView.setBrushGroup(this.getBrushGroup());
				paintBarView.setSaveLastPaint(this.isSaveLastBrush());
				paintBarView.setPaintBarCellLayoutId(this
						.getPaintBarCellLayoutId());
				paintBarView.setPaintBarCellWidth(this.getPaintBarCellWidth());
				// A height of zero or less keeps the height from the layout.
				if(getPaintBarHeight()>0)  paintBarView.setHeight(this.getPaintBarHeight());
				paintBarView.setDelegate(this);
			}
		}
		return paintBarView;
	}

	/** 绘制视图 */
	private PaintDrawView paintDrawView;

	/**
	 * 绘制视图
	 *
	 * @return
	 */
	@Override
	public PaintDrawView getPaintDrawView()
	{
		if (paintDrawView == null)
		{
			// This view is used without a null check, so the layout must contain lsq_paintView.
			// Minimum distance, undo limit and brush scale are read only once, here.
			paintDrawView = getViewById("lsq_paintView");

			paintDrawView.setMinDistance(getMinDistance());
			paintDrawView.setMaxUndoCount(getMaxUndoCount());
			paintDrawView.setBrushScale(getBrushScale());
			paintDrawView.setDelegate(this);
		}
		return paintDrawView;
	}
	
	/** 重做按钮 */
	private TuSdkImageButton redoButton;
	/**
	 * 重做按钮
	 *
	 * @return
	 */
	public TuSdkImageButton getRedoButton()
	{
		if (redoButton == null)
		{
			redoButton = getViewById("lsq_bar_redoButton");
			if(redoButton!=null)redoButton
					.setOnClickListener(mButtonClickListener);
		}
		return redoButton;
	}
	
	/** 笔刷大小动画 */
	private TuBrushSizeAnimView sizeAnimView;

	@Override
	public TuBrushSizeAnimView getSizeAnimView()
	{
		if (sizeAnimView == null)
		{
			// No listener is attached; the view is only returned for size animations.
			sizeAnimView = (TuBrushSizeAnimView) getViewById("lsq_size_anim_view");
		}
		return sizeAnimView;
	}
	
	/** 撤销按钮 */
	private TuSdkImageButton undoButton;
	/**
	 * 撤销按钮
	 *
	 * @return
	 */
	public TuSdkImageButton getUndoButton()
	{
		if (undoButton == null)
		{
			undoButton = getViewById("lsq_bar_undoButton");
			if(undoButton!=null)undoButton
					.setOnClickListener(mButtonClickListener);
		}
		return undoButton;
	}

	/**
	 * 处理原笔刷
	 * 
	 * @param isDown
	 *            true: 按下， false
	 */
	protected void handleOriginalButton(boolean isDown)
	{
		if (isDown)
		{
			// 原始笔刷按下
			handleOrigianlButtonDown();
		}
		else
		{
			// 原始笔刷松开
			handleOrigianlButtonUp();
		}
	}

	public boolean isSaveLastBrush()
	{
		return saveLastBrush;
	}

	@Override
	protected void loadView(ViewGroup view)
	{
		super.loadView(view);
		
		// These getters are called for their side effects, creating and wiring every view before
		// use.
		getPaintDrawView();
		getCancelButton();
		getCompleteButton();
		getUndoButton();
		getRedoButton();
		getOriginalButton();
		getSizeAnimView();
		
		// Undo and redo start disabled until a history callback reports steps.
		setViewEnabledWithAlpha(getUndoButton(), false);
		setViewEnabledWithAlpha(getRedoButton(), false);
		
		if (getPaintBarView() != null)
		{
			// Paints load only when the layout has a paint bar.
			getPaintBarView().loadPaints();
		}
	}

	@Override
	protected void notifyProcessing(TuSdkResult result)
	{
		// When a result preview is shown, the delegate is not told.
		if (this.showResultPreview(result)) return;
		if (this.delegate == null) return;
		this.delegate.onTuEditPaintFragmentEdited(this, result);
	}

	/**
	 * 创建视图
	 * 
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		// The root layout must be set before the superclass inflates the view.
		this.setRootViewLayoutId(getLayoutId());
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onPaintBarViewSelected(PaintBarView paintBar,
			PaintData paintData)
	{
		super.selectPaint(paintData);
	}

	@Override
	public void onPaintSizeButtonClick()
	{
		// Needs brushSize already set, as viewDidLoad does. If the current size's value were 2 and
		// the next 3, the animation runs from 24 to 36.
		int beforeSizeValue = this.brushSize.getValue();
		BrushSize.SizeType nextSize = BrushSize.nextBrushSize(this.brushSize);

		int heightScale = 12;
		// The new size is applied before the animation starts.
		setBrushSize(nextSize);
		startSizeAnimation(beforeSizeValue * heightScale, nextSize.getValue() * heightScale);
	}
	
	/**
	 * 设置View 可用状态 (带Alpha变换)
	 * 
	 * @param view
	 * @param enabled
	 */
	private void setViewEnabledWithAlpha(View view, boolean enabled)
	{
		if(view == null) return;
		
		view.setEnabled(enabled);
		// Disabled views are dimmed to half opacity, enabled ones fully opaque.
		ViewCompat.setAlpha(view, enabled ? 1 : 0.5f);
	}

	@Override
	public void onRefreshStepStatesWithHistories(int historyLength, int redoLength)
	{
		// Undo is enabled only with at least one history step, redo only with at least one redo
		// step.
		setViewEnabledWithAlpha(getUndoButton(), historyLength > 0);
		setViewEnabledWithAlpha(getRedoButton(), redoLength > 0);
	}

	/** 画笔初始化配置 */
	public void setBrushGroup(List<String> brushGroup)
	{
		this.brushGroup = brushGroup;
	}
	
	/** 笔刷直径比例 */
	public void setBrushScale(float brushScale)
	{
		this.brushScale = brushScale;
	}

	/**
	 * 设置笔刷粗细
	 * 
	 * @param brushSize
	 */
	protected void setBrushSize(BrushSize.SizeType brushSize)
	{
		this.brushSize = brushSize;
		// The paint bar is used without a null check; the draw view is checked.
		getPaintBarView().setBrushSize(brushSize);

		if (getPaintDrawView() != null)
			getPaintDrawView().setBrushSize(brushSize);
	}

	/** 默认笔刷大小 */
	public void setDefaultBrushSize(BrushSize.SizeType defaultBrushSize)
	{
		this.defaultBrushSize = defaultBrushSize;
	}
	
	/** 回调委托 */
	public void setDelegate(
			TuEditPaintFragmentDelegate delegate)
	{
		this.delegate = delegate;
		// The delegate interface extends the error listener type, so the same object also receives
		// errors.
		this.setErrorListener(delegate);
	}

	/** 最大撤销步数 */
	public void setMaxUndoCount(int maxUndoCount)
	{
		this.maxUndoCount = maxUndoCount;
	}

	/** 绘制最小距离 */
	public void setMinDistance(float minDistance)
	{
		this.minDistance = minDistance;
	}

	/** 画笔条Cell Layout ID */
	public void setPaintBarCellLayoutId(int paintBarCellLayoutId)
	{
		this.paintBarCellLayoutId = paintBarCellLayoutId;
	}

	/** 画笔条Cell 宽度 */
	public void setPaintBarCellWidth(int paintBarCellWidth)
	{
		this.paintBarCellWidth = paintBarCellWidth;
	}

	/** 画笔条Cell 宽度(dp) */
	public void setPaintBarCellWidthDP(int dp)
	{
		// Converted to pixels at call time.
		this.setPaintBarCellWidth(TuSdkContext.dip2px(dp));
	}

	/** 画笔条 高度 */
	public void setPaintBarHeight(int paintBarHeight)
	{
		this.paintBarHeight = paintBarHeight;
	}

	/** 画笔条 高度(dp) */
	public void setPaintBarHeightDP(int dp)
	{
		this.setPaintBarHeight(TuSdkContext.dip2px(dp));
	}
	/** 保存上一次笔刷选择值 */
	public void setSaveLastBrush(boolean saveLastBrush)
	{
		this.saveLastBrush = saveLastBrush;
	}
	
	@Override
	protected void viewDidLoad(ViewGroup view)
	{
		super.viewDidLoad(view);

		// The loaded bitmap comes back through asyncLoadImageCompleted.
		loadImageWithThread();

		// Runs after the views are loaded, so the bar and draw view exist when the size is pushed
		// to them.
		setBrushSize(this.getDefaultBrushSize());
	}

	// 撤销次数
	private int maxUndoCount = 5;
	// 绘制最小距离
	private float minDistance = 10;
	// 笔刷直径比例
	private float brushScale = 3;

	/**
	 * 触摸事件处理
	 */
	@SuppressLint("ClickableViewAccessibility")
	protected View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Multi-touch and a missing button return false, leaving the event unhandled.
			if (originalButton == null || event.getPointerCount() > 1)
				return false;

			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				TuEditPaintFragment.this.handleOriginalButton(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				// Moves are consumed with no action, so the press continues.
				break;
			// CANCEL and OUTSIDE are handled like UP, ending the press.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_UP:
				TuEditPaintFragment.this.handleOriginalButton(false);
				return true;
			default:
				break;
			}
			// Every other single-pointer action is consumed as well.
			return true;
		}
	};

	/**
	 * 按钮点击事件
	 */
	protected View.OnClickListener mButtonClickListener = new TuSdkViewHelper.OnSafeClickListener()
	{
		@Override
		public void onSafeClick(View v)
		{
			// Every button click is routed through dispatcherViewClick.
			TuEditPaintFragment.this.dispatcherViewClick(v);
		}
	};
	
	/** 绘制页面委托 */
	public static interface TuEditPaintFragmentDelegate extends TuSdkComponentErrorListener
	{
		/** 绘制组件完成编辑后异步方式通知  */
		public abstract boolean onTuEditPaintFragmentEditedAsync(
				TuEditPaintFragment fragment, TuSdkResult result);
		
		/** 绘制组件完成编辑 */
		public abstract void onTuEditPaintFragmentEdited(
				TuEditPaintFragment fragment, TuSdkResult result);
	}
}
