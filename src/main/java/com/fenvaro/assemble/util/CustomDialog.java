/*
 * Confirmation dialog whose title, message, two button labels and image are supplied at
 * construction and applied to the layout in onCreate. Clicking either button passes the clicked
 * view to the CustomDialogListener and then always closes the dialog.
 */
package com.fenvaro.assemble.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import selfie.app.camera.R;

public class CustomDialog extends Dialog implements View.OnClickListener {


    private TextView cancelText;
    private TextView confirmText;
    private TextView HintText;
    private ImageView himtImg;
    private TextView text_dialog;
    private CustomDialogListener cdListener;
    private String mCancel;
    private String mDetermine;
    private String title;
    private String content;
    private int mDrawableImg;


    /**
     * Only stores the values; the views exist after onCreate, so the texts are applied there. Null
     * strings and a zero drawable id leave the layout's own text and background in place.
     */
    public CustomDialog(Context context, int themeResId, String cancelTxt, String hintTxt, String contentTxt, String confirmTxt, int drawableImg, CustomDialogListener cdListener) {
        super(context, themeResId);
        this.cdListener = cdListener;
        title = hintTxt;
        content = contentTxt;
        mDetermine = confirmTxt;
        mDrawableImg = drawableImg;
        mCancel = cancelTxt;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_normal_layo);
        setCanceledOnTouchOutside(false);

        // 根据id在布局中找到控件对象
        InitViews();
    }

    // 初始化Dialog中的控件
    private void InitViews() {

        // The fields are cross-wired: cancelText holds positiveButton and confirmText holds
        // negativeButton. Listeners tell them apart by view id.
        cancelText = (TextView) findViewById(R.id.positiveButton);
        confirmText = (TextView) findViewById(R.id.negativeButton);
        text_dialog = (TextView) findViewById(R.id.text_dialog);
        HintText = (TextView) findViewById(R.id.HintText);
        himtImg = (ImageView) findViewById(R.id.himtImg);
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        if(mCancel!=null)cancelText.setText(mCancel);
        if(content!=null)text_dialog.setText(content);
        if(mDetermine!=null)confirmText.setText(mDetermine);
        if(title!=null)HintText.setText(title);
        // The drawable is set as the background of himtImg, not as its image source.
        if(mDrawableImg!=0)himtImg.setBackgroundResource(mDrawableImg);


    }

    // 实现onClick接口
    public void onClick(View v) {
        // 让接口中的方法在单击时执行
        cdListener.OnClick(v);
        dismiss();

    }

    @Override
    public void dismiss() {

        super.dismiss();
    }
}
