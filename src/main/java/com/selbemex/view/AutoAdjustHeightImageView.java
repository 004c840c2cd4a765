/*
 * ImageView whose height follows its width at a fixed 320 by 240 (4:3) ratio, whatever height the
 * layout asks for.
 */
package com.selbemex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AutoAdjustHeightImageView extends ImageView
{


    /**图片的原始宽*/
    private final int mScaleWidth = 320;
    /**图片的原始高*/
    private final int mScaleHeight = 240;

    public AutoAdjustHeightImageView(Context context)
    {
        super(context);
    }

    public AutoAdjustHeightImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AutoAdjustHeightImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Width is measured first from the parent's spec, then an exact height of width * 240 /
        // 320 goes to the normal measure. Width 480 gives 360, and 101 gives 75 because integer
        // division truncates.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));  
        int childWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(childWidth * mScaleHeight / mScaleWidth, MeasureSpec.EXACTLY));
    }
}
