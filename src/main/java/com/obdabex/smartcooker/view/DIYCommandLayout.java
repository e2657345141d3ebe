/*
 * Draws two rows, each holding a name, a time and an image, with one arrow on the right that is
 * centred across both rows. The children are created in code and placed by hand. onMeasure stores
 * the view's size, and onLayout then computes every child's position from that stored height, the
 * view's width and fixed pixel sizes. The name width, time width, text height and padding start as
 * density-independent numbers that setDensity turns into pixels. Image and arrow sizes come from
 * the decoded bitmaps' pixel dimensions.
 */
package com.obdabex.smartcooker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.utils.logger.WrapperLog;

public class DIYCommandLayout extends ViewGroup {
    private static final String TAG = "DIYCommand";
    private TextView mNameOne;
    private TextView mNameTwo;
    private TextView mTimeOne;
    private TextView mTimeTwo;
    private ImageView mImageOne;
    private ImageView mArrowImage;
    private ImageView mImageTwo;
    private Context mContext;
    private int width;
    private int height;
    private int nameWidth = 200;
    private int timeWidth = 40;
    private int imageWidth;
    private int imageHeight;
    private int arrowWidth;
    private int arrowHeight;
    private int padding = 10;
    private int textHeight = 16;
    private int textSize = 14;
    private int arrowPadding = 15;
    private float density;


    public DIYCommandLayout(Context context) {
        super(context);
        initView();
    }

    public DIYCommandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Multiplies the current values in place, so each call compounds. Two calls with 2 scale
     * padding from 10 to 40. textSize and arrowPadding are not scaled here, so call this once,
     * before the first layout.
     */
    public void setDensity(float density) {
        padding = (int) (padding * density);
        nameWidth = (int) (nameWidth * density);
        this.density = density;
        textHeight = (int) (textHeight * density);
        timeWidth = (int) (timeWidth * density);
        Log.v(TAG, " density " + density + "  " + nameWidth + "  " + textSize);
    }


    public void setText(String nameOne, String timeOne, String nameTwo, String timeTwo) {
        mNameOne.setText(nameOne);
        mTimeOne.setText(timeOne);
        mNameTwo.setText(nameTwo);
        mTimeTwo.setText(timeTwo);
    }


    /**
     * TextView.setTextSize(float) takes sp units, so textSize is scaled by the platform, not by
     * setDensity. Children are added in a fixed order, and onLayout refers to them by field, not
     * by index.
     */
    private void initView() {
        mContext = getContext();
        mNameOne = new TextView(mContext);
        mNameOne.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mNameOne.setIncludeFontPadding(false);
        mNameOne.setTextSize(textSize);

        mTimeOne = new TextView(mContext);
        mTimeOne.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mTimeOne.setIncludeFontPadding(false);
        mTimeOne.setTextSize(textSize);

        mNameTwo = new TextView(mContext);
        mNameTwo.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mNameTwo.setIncludeFontPadding(false);
        mNameTwo.setTextSize(textSize);

        mTimeTwo = new TextView(mContext);
        mTimeTwo.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mTimeTwo.setIncludeFontPadding(false);
        mTimeTwo.setTextSize(textSize);

        mImageOne = new ImageView(mContext);
        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.commands_item_iamge2);
        mImageOne.setImageBitmap(bitmap1);
        mImageTwo = new ImageView(mContext);
        Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.commands_item_iamge1);
        mImageTwo.setImageBitmap(bitmap2);

        mArrowImage = new ImageView(mContext);
        Bitmap arrowImage = BitmapFactory.decodeResource(getResources(), R.drawable.more_arrow);
        mArrowImage.setImageBitmap(arrowImage);

        // Only the first image's bitmap sets imageWidth and imageHeight, and both images are laid
        // out with that one size.
        imageHeight = bitmap1.getHeight();
        imageWidth = bitmap1.getWidth();

        arrowHeight = arrowImage.getHeight();
        arrowWidth = arrowImage.getWidth();

        addView(mNameOne);
        addView(mTimeOne);
        addView(mNameTwo);
        addView(mTimeTwo);
        addView(mImageOne);
        addView(mImageTwo);
        addView(mArrowImage);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure records the measured size. width and height are kept because onLayout
        // reads height from here rather than from its bottom and top arguments.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = measureWidth(widthMeasureSpec);
        height = measureHeight(heightMeasureSpec);
        WrapperLog.d(TAG, "onMeasure  " + width + "  " + height);
        measureChild(mNameOne, nameWidth, textHeight);
        measureChild(mTimeOne, timeWidth, textHeight);
        measureChild(mNameTwo, nameWidth, textHeight);
        measureChild(mTimeTwo, timeWidth, textHeight);
        measureChild(mImageOne, imageWidth, imageHeight);
        measureChild(mImageTwo, imageWidth, imageHeight);
        measureChild(mArrowImage, arrowWidth, arrowHeight);
    }

    /**
     * AT_MOST and EXACTLY both take the full offered size. UNSPECIFIED leaves 0, which would place
     * every row relative to a zero height.
     */
    private int measureWidth(int pWidthMeasureSpec) {
        int result = 0;
        int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);
        int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);

        switch (widthMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = widthSize;
                break;
        }
        return result;
    }

    private int measureHeight(int pHeightMeasureSpec) {
        int result = 0;
        int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);
        int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = heightSize;
                break;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int l;
        int t;
        int r;
        int b;

        //name 1
        l = padding;
        // Centres row one on a quarter of the height: (height − 2·textHeight)/4 equals height/4 −
        // textHeight/2. With height 100 and textHeight 16, t = 17, so the text spans 17 to 33
        // around 25.
        t = (height - textHeight * 2) / 4;
        r = l + nameWidth;
        b = t + textHeight;
        mNameOne.layout(l, t, r, b);

        // time 1
        r = right - left - arrowPadding - arrowWidth - arrowPadding;
        l = r - timeWidth;
        t = (height - textHeight * 2) / 4;
        b = t + textHeight;
        mTimeOne.layout(l, t, r, b);

        // image 1
        r = l - padding;
        l = r - imageWidth;
        // Same quarter-height centring as the text, using imageHeight, so the image and text of
        // row one share the centre line at height/4.
        t = (height - imageHeight * 2) / 4;
        b = t + imageHeight;
        mImageOne.layout(l, t, r, b);

        // name 2
        l = padding;
        // Row two centres on three quarters of the height. With height 100 and textHeight 16, t =
        // 75 − 8 = 67.
        t = height * 3 / 4 - textHeight / 2;
        r = l + nameWidth;
        b = t + textHeight;
        mNameTwo.layout(l, t, r, b);

        // time 2
        r = right - left - arrowPadding - arrowWidth - arrowPadding;
        l = r - timeWidth;
        t = height * 3 / 4 - textHeight / 2;
        b = t + textHeight;
        mTimeTwo.layout(l, t, r, b);

        //image 2
        r = l - padding;
        l = r - imageWidth;
        t = height * 3 / 4 - imageHeight / 2;
        b = t + imageHeight;
        mImageTwo.layout(l, t, r, b);

        // arrow
        r = right - left - arrowPadding;
        l = r - arrowWidth;
        t = (height - arrowHeight) / 2;
        b = t + arrowHeight;
        mArrowImage.layout(l, t, r, b);
    }
}
