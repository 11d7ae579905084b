/*
 * Lays out text tags as child TextViews of a RelativeLayout, either wrapped over several rows or
 * in one row. The tags come from a string list, from search hot-tag results or from history
 * strings. All positioning happens inside onMeasure: it measures the children, adds a trailing
 * image and end-text view in single-line mode, then one of the two height helpers calls layout()
 * on the children while summing the height; onLayout does nothing. mTagViews mirrors the tag
 * children so the helpers can tell tags from the extra views. Clicks update the shared selection
 * fields and report the tag index, or -1 for the end text, to the OnTagClickListener.
 */
package com.cylator.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 标签云布局，支持单行与多行模式
 */
public class TagCloudView extends RelativeLayout {
    private static final String TAG = TagCloudView.class.getSimpleName();
    private static final int TYPE_TEXT_NORMAL = 1;

    /**
     * Measured size of the trailing image, set in initSingleLineView and read by
     * getSingleTotalHeight to reserve room at the right edge.
     */
    private int imageWidth;
    private int imageHeight;
    private ImageView imageView = null;

    /**
     * getSingleTotalHeight resets endTextWidth to 0 (and endText to null) when every tag fits, so
     * no room is reserved for the end text.
     */
    private int endTextWidth = 0;
    private int endTextHeight = 0;
    private TextView endText = null;

    /* 标签view之间的间距 */
    private int mViewBorder;
    /* 标签文字左右边界的距离 */
    private int mTagBorderHor;
    /* 标签文字上下边界的距离 */
    private int mTagBorderVer;

    /**
     * Fixed tag size in pixels from setWidthAndHeight; while both are 0 the tags wrap their
     * content.
     */
    private int widthInPx;
    private int heightInPx;

    /* 标签文字集合 */
    private List<String> tags;
    /* 标签view集合 */
    private ArrayList<TextView> mTagViews = new ArrayList<>();
    /* 存储选中标签对应tags中的位置 */
    private HashSet<Integer> selectIds = new HashSet<>();

    /**
     * Sizes from the last onMeasure specs; the layout helpers use sizeWidth as the available row
     * width.
     */
    private int sizeWidth;
    private int sizeHeight;

    /* 标签是否可被点击 */
    private boolean mCanTagClick;
    /* 标签是否为单行模式 */
    private boolean mSingleLine;
    /* 标签是否显示右边图片 */
    private boolean mShowRightImage;
    /* 该标签进来时是否默认最下面一个是否显示 */
    private boolean mShowEndText;
    /* 该标签是否是多选模式 */
    private boolean checkBoxMode;
    /* 最后标签需要显示的字符串 */
    private String endTextString;

    private LayoutInflater mInflater;
    /* 标签要定义view的id */
    private int mTagResId;
    private Context mContext;
    /* 标签字体大小 */
    private float mTagSize;
    /* 标签字体颜色 */
    private int mTagColor;
    /* 标签背景 */
    private int mBackground;
    /* 在单行模式下最右边要显示的资源文件 */
    private int mRightImageResId;
    /* 当前选中的标签 */
    private TextView currentTextView;
    /* 当前标签点击的位置 */
    private int currentPositon;

    private OnTagClickListener onTagClickListener;

    /**
     * Only tags inflated from this default layout get the styled background, text size and colour
     * applied; a custom tcvTagResId layout keeps its own style.
     */
    private static final int DEFAULT_TAG_RESID = R.layout.item_tag;

    /* 标签需要显示的文字字号 */
    private static final int DEFAULT_TEXT_SIZE = 12;
    /* 标签需要显示的文字颜色 */
    private static final int DEFAULT_TEXT_COLOR = 0xffffffff;
    /* 标签需要显示的背景 */
    private static final int DEFAULT_TEXT_BACKGROUND = R.drawable.tag_background;
    /* 标签中文字与文字边框的空隙 */
    private static final int DEFAULT_TEXT_BORDER_HORIZONTAL = 8;
    /* 标签中文字竖直边框的空隙 */
    private static final int DEFAULT_TEXT_BORDER_VERTICAL = 5;
    /* 标签view之间的两边的间隙 */
    private static final int DEFAULT_VIEW_BORDER = 6;
    /* 标签是否可点击 */
    private static final boolean DEFAULT_CAN_TAG_CLICK = true;
    /* 是否是单行模式 */
    private static final boolean DEFAULT_SINGLE_LINE = false;
    /* 标签中最右边的图片 */
    private static final int DEFAULT_RIGHT_IMAGE = R.drawable.icon_more_right;
    /* 是否显示图片 */
    private static final boolean DEFAULT_SHOW_RIGHT_IMAGE = true;
    /* 是否显示最下面字体 */
    private static final boolean DEFAULT_SHOW_END_TEXT = true;
    /* 最后一个显示的是否默认字符 */
    private static final String DEFAULT_END_TEXT_STRING = " … ";

    public TagCloudView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    /**
     * Reads each TagCloudView attribute, falling back to the defaults above; endTextString stays
     * null when tcvEndText is absent.
     */
    public TagCloudView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);

        final Theme theme = context.getTheme();
        TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.TagCloudView, defStyleAttr, defStyleAttr);
        // The value is later passed to setTextSize as sp.
        mTagSize = ta.getDimension(R.styleable.TagCloudView_tcvTextSize, DEFAULT_TEXT_SIZE);
        mTagColor = ta.getColor(R.styleable.TagCloudView_tcvTextColor, DEFAULT_TEXT_COLOR);
        mBackground = ta.getResourceId(R.styleable.TagCloudView_tcvBackground, DEFAULT_TEXT_BACKGROUND);
        mViewBorder = ta.getDimensionPixelSize(R.styleable.TagCloudView_tcvBorder, DEFAULT_VIEW_BORDER);
        mTagBorderHor = ta.getDimensionPixelSize(R.styleable.TagCloudView_tcvItemBorderHorizontal, DEFAULT_TEXT_BORDER_HORIZONTAL);
        mTagBorderVer = ta.getDimensionPixelSize(R.styleable.TagCloudView_tcvItemBorderVertical, DEFAULT_TEXT_BORDER_VERTICAL);
        mCanTagClick = ta.getBoolean(R.styleable.TagCloudView_tcvCanTagClick, DEFAULT_CAN_TAG_CLICK);
        mRightImageResId = ta.getResourceId(R.styleable.TagCloudView_tcvRightResId, DEFAULT_RIGHT_IMAGE);
        mSingleLine = ta.getBoolean(R.styleable.TagCloudView_tcvSingleLine, DEFAULT_SINGLE_LINE);
        mShowRightImage = ta.getBoolean(R.styleable.TagCloudView_tcvShowRightImg, DEFAULT_SHOW_RIGHT_IMAGE);
        mShowEndText = ta.getBoolean(R.styleable.TagCloudView_tcvShowEndText, DEFAULT_SHOW_END_TEXT);
        checkBoxMode = ta.getBoolean(R.styleable.TagCloudView_checkBoxMode, false);
        endTextString = ta.getString(R.styleable.TagCloudView_tcvEndText);
        mTagResId = ta.getResourceId(R.styleable.TagCloudView_tcvTagResId, DEFAULT_TAG_RESID);
        // The TypedArray must not be read after recycle().
        ta.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In single-line mode with clicks disabled the group takes every touch, so neither tags
        // nor the end text get clicks; otherwise normal interception applies.
        return (!mCanTagClick && mSingleLine) || super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int lastHeight;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Children must be measured first because both helpers read getMeasuredWidth/Height.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // In single-line mode this adds the right image and end text as children, in place of those
        // of the previous pass, so they count in getChildCount() in the helper below.
        initSingleLineView(widthMeasureSpec, heightMeasureSpec);
        if (mSingleLine) {
            // Both helpers position children as a side effect and return the content height;
            // mTagBorderVer is only a start value that the first child replaces, so in multi-line
            // mode with no children the result is 5 + 6 = 11 px with the default borders.
            lastHeight = getSingleTotalHeight(0, mTagBorderVer);
        } else {
            lastHeight = getMultiTotalHeight(0, mTagBorderVer);
        }
        /*
         * 设置该viewGroup的最终尺寸
		 */
        setMeasuredDimension(sizeWidth, (heightMode == MeasureSpec.EXACTLY) ? sizeHeight : lastHeight);
    }

    /*
     * 初始化单行模式需要的view，right_image、end_text
	 */
    private void initSingleLineView(int widthMeasureSpec, int heightMeasureSpec) {
        // The extra views are rebuilt on each measure pass so their sizes follow the current
        // specs; in multi-line mode nothing is added or removed here.
        if (mSingleLine) {
            // Drop the image and end text of the previous pass (the children after the tags), so
            // each measure does not add another pair.
            removeViewsInLayout(mTagViews.size(), getChildCount() - mTagViews.size());
            /* 判断是否显示最右边的图片 */
            if (mShowRightImage) {
                // imageWidth and imageHeight keep this view's measured size for
                // getSingleTotalHeight.
                imageView = new ImageView(getContext());
                imageView.setImageResource(mRightImageResId);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                measureChild(imageView, widthMeasureSpec, heightMeasureSpec);
                imageWidth = imageView.getMeasuredWidth();
                imageHeight = imageView.getMeasuredHeight();
                // Index -1 appends after the tags, which the removal above relies on;
                // preventRequestLayout true stops the add from requesting another layout while
                // measuring.
                addViewInLayout(imageView, -1, params, true);
            }
            /* 判断是否显示最下面的文字 */
            if (mShowEndText) {
                // Inflated with a null parent, so the root's layout_ attributes are ignored and
                // params are set below.
                endText = (TextView) mInflater.inflate(mTagResId, null);
                if (mTagResId == DEFAULT_TAG_RESID) {
                    endText.setBackgroundResource(mBackground);
                    endText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTagSize);
                    endText.setTextColor(mTagColor);
                }

                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                endText.setLayoutParams(params);
                // A missing or empty tcvEndText falls back to the default ellipsis string.
                if (endTextString != null && !endTextString.equals("")) {
                    endText.setText(endTextString);
                } else {
                    endText.setText(DEFAULT_END_TEXT_STRING);
                }
                measureChild(endText, widthMeasureSpec, heightMeasureSpec);
                endTextHeight = endText.getMeasuredHeight();
                endTextWidth = endText.getMeasuredWidth();
                addViewInLayout(endText, -1, params, true);
                // The end text reports -1, which cannot clash with a tag index since those start
                // at 0.
                endText.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (onTagClickListener != null) {
                            onTagClickListener.onTagClick(-1);
                        }
                    }
                });
            }
        }
    }

    /*
     * 单行模式获取当前viewgroup的总高度
	 */
    private int getSingleTotalHeight(int currentW, int lastHeight) {
        // Lays out tags left to right in one row until one collides with the room reserved for the
        // end text and image, then places the end text where the loop stopped and centres the
        // image vertically at the right edge; with currentW 0 the row starts at mViewBorder.
        int useWidth = currentW;
        int tempWidth = mViewBorder;

        useWidth += tempWidth;
        /* 能全部显示时不需要endText */
        if (getTextTotalWidth() < sizeWidth - imageWidth) {
            endText = null;
            endTextWidth = 0;
        }

        // Only tags are positioned here, but every visited child's width is added to useWidth,
        // including the image and end text once the loop gets past the tags.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The first child sets the row's bottom at mViewBorder plus its height; every tag is
            // bottom-aligned to it.
            if (i == 0) {/*第一个特殊处理*/
                useWidth += childWidth;
                lastHeight = mViewBorder + childHeight;
            } else { /*其他的view*/
                useWidth += (childWidth + mTagBorderHor);
            }

            // Example with defaults (border 6, hor 8), a 400 px row, 24 px image and 30 px end
            // text: useWidth 310 gives 310 + 8 + 6 + 6 + 30 + 24 = 384 and the tag is placed; at
            // 330 the sum is 404 ≥ 400, so it is skipped.
            if (mTagViews.contains(child)) {
            /* 判断是否超出了屏幕可显示的宽度 */
                if (useWidth + mTagBorderHor + mViewBorder + mViewBorder + endTextWidth + imageWidth >= sizeWidth) {
                	/*
                	 * 显示不下了，跳出该循环
					 */
                    useWidth -= (mViewBorder + childWidth);
                    // Later tags get no layout in this pass either, even shorter ones.
                    break;
                } else {
                    child.layout(useWidth - childWidth + mTagBorderVer, lastHeight - childHeight, useWidth + mTagBorderVer, lastHeight);
                }
            }
        }

        if (endText != null) {
            // Bottom-aligned with the tags, one mViewBorder gap after the running width.
            endText.layout(useWidth + mViewBorder + mTagBorderVer, lastHeight - endTextHeight, useWidth + mViewBorder + mTagBorderVer + endTextWidth, lastHeight);
        }

        // Adds bottom padding; the image is centred in this full height, e.g. 6 + 30 + 6 = 42 with
        // a 24 px image gives top 9 and bottom 33.
        lastHeight += mViewBorder;

        if (imageView != null) {
            imageView.layout(sizeWidth - imageWidth - mViewBorder, (lastHeight - imageHeight) / 2, sizeWidth - mViewBorder, (lastHeight - imageHeight) / 2 + imageHeight);
        }

        return lastHeight;
    }

    /*
     * 多行模式获取当前viewgroup的总高度
	 */
    private int getMultiTotalHeight(int currentW, int lastHeight) {
        // Flows every child (not just tags) left to right, opening a new row when the running
        // width plus mTagBorderHor and mViewBorder passes sizeWidth; lastHeight tracks the current
        // row's bottom.
        int useWidth = currentW;
        int tempWidth = mViewBorder;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Each child adds its width plus one mViewBorder gap before it.
            useWidth += (tempWidth + childWidth);
            if (i == 0) {
                lastHeight = mViewBorder + childHeight;
            }

            // Example with defaults in a 300 px row: tags of 100 and 120 px bring useWidth to 232;
            // a third of 80 px makes 318, and 318 + 8 + 6 > 300, so it opens a new row and
            // useWidth resets to 6 + 80 = 86.
            if (useWidth + mTagBorderHor + mViewBorder > sizeWidth) {
            	/*
            	 *  放不下了，考虑另开一行
            	 */
                lastHeight += (mTagBorderVer + childHeight);
                // The new row's bottom moves down by the vertical gap plus the height of the child
                // that opened it.
                child.layout(mViewBorder + mTagBorderHor, lastHeight - childHeight, mViewBorder + childWidth + mTagBorderHor, lastHeight);
                useWidth = mViewBorder + childWidth;
            } else {
                child.layout(useWidth - childWidth + mTagBorderHor, lastHeight - childHeight, useWidth + mTagBorderHor, lastHeight);
            }
        }

        // Bottom padding below the last row.
        lastHeight += mViewBorder;

        return lastHeight;
    }

    /**
     * Sums width plus mViewBorder for each tag child (not the image or end text), then adds
     * mTagBorderHor on both sides. Two such children of 40 and 60 px give 46 + 66 + 16 = 128 with
     * the defaults. With no children the result is 0.
     */
    private int getTextTotalWidth() {
        int tempWidth = 0;
        int totalWidth = 0;
        if (getChildCount() != 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // contains is a linear scan of mTagViews, so this loop costs about tags × children
                // comparisons.
                if (mTagViews.contains(child)) {
                    tempWidth += (child.getMeasuredWidth() + mViewBorder);
                }
            }
            totalWidth = mTagBorderHor * 2 + tempWidth;
        }
        return totalWidth;
    }

    /**
     * Left empty because onMeasure already positions every child; RelativeLayout's rule-based
     * layout is not run.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return super.generateLayoutParams(attrs);
    }

    /**
     * 设置标签的宽度和高度
     *
     * @param width
     * @param height
     */
    public void setWidthAndHeight(int width, int height) {
        // Multiplies by AndroidUtils.getDensity and truncates, e.g. a factor of 1.5 turns 25 into
        // 37; existing tags keep their params until the next setTags or setSearch call.
        widthInPx = (int) (width * AndroidUtils.getDensity(mContext));
        heightInPx = (int) (height * AndroidUtils.getDensity(mContext));
    }

    /**
     * Returns the live set, so changes made by callers alter the selection that setTags reads.
     */
    public HashSet<Integer> getSelectIds() {
        return selectIds;
    }

    public TextView getCurrentTextView() {
        return currentTextView;
    }

    /**
     * Backgrounds keep their pressed look until the tags are rebuilt.
     */
    public void clearSelectIds() {
        selectIds.clear();
    }

    /**
     * Index of the last clicked tag, 0 before any click.
     */
    public int getCurrentClickedPosition() {
        return currentPositon;
    }

    /**
     * 设置标签
     *
     * @param tags
     */
    public void setTags(List<String> tags, final int style) {
        // Rebuilds every tag view from the list; a null or empty list leaves the group with no
        // children.
        this.tags = tags;
        // Also drops the single-line image and end text; the next measure pass adds them back.
        removeAllViews();
        mTagViews.clear();

        if (this.tags != null && this.tags.size() > 0) {
            for (int i = 0; i < this.tags.size(); i++) {
                final int position = i;
                /* tag自定义View就这么一个属性 */
                TextView tag = (TextView) mInflater.inflate(mTagResId, null);
                if (mTagResId == DEFAULT_TAG_RESID) {
                    tag.setBackgroundResource(mBackground);
                    tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTagSize);
                    tag.setTextColor(mTagColor);
                }

                // Matching is by list index, so kept ids mark positions, not strings.
                if (selectIds.contains(i)) {
                    tag.setBackgroundResource(R.drawable.btn_tag_press);
                }

                int pWidth = LayoutParams.WRAP_CONTENT;
                int pHeight = LayoutParams.WRAP_CONTENT;

                // Once either size is non-zero both are applied, so a width with a 0 height gives
                // 0-height tags.
                if (widthInPx != 0 || heightInPx != 0) {
                    pWidth = widthInPx;
                    pHeight = heightInPx;
                }

                tag.setLayoutParams(new LayoutParams(pWidth, pHeight));
                tag.setGravity(Gravity.CENTER);
                // One line capped at 10 ems with the middle ellipsized, so long tags keep their
                // start and end.
                tag.setSingleLine();
                tag.setMaxEms(10);
                tag.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                tag.setMarqueeRepeatLimit(1);
                tag.setText(this.tags.get(i));

                tag.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The view tag counts clicks on this view, starting at 1.
                        if (v.getTag() == null) {
                            v.setTag(1);
                        } else {
                            v.setTag((int) v.getTag() + 1);
                        }

                        // Single-select: the previous tag gets its normal drawable back and this
                        // one is highlighted; style 1 (TYPE_TEXT_NORMAL) uses the tag drawables,
                        // any other value the search corner ones.
                        if (checkBoxMode == false) {
                            if (currentTextView != null) {
                                if (style == TYPE_TEXT_NORMAL) {
                                    currentTextView.setBackgroundResource(R.drawable.btn_tag_normal);
                                } else {
                                    currentTextView.setBackgroundResource(R.drawable.bg_search_white_corner);
                                }
                            }
                            if (style == TYPE_TEXT_NORMAL) {
                                tag.setBackgroundResource(R.drawable.btn_tag_press);
                            } else {
                                tag.setBackgroundResource(R.drawable.bg_search_corner);
                            }
                            currentTextView = tag;

                        } else {
                            // Multi-select toggles by click parity: the third click gives 3 % 2 =
                            // 1 and selects the tag again.
                            if (((Integer) v.getTag()) % 2 == 1) {
                                tag.setBackgroundResource(R.drawable.btn_tag_press);
                                selectIds.add(position);
                            } else {
                                selectIds.remove(position);
                                tag.setBackgroundResource(R.drawable.btn_tag_normal);
                            }
                        }

                        // Set before the listener runs, so the listener can read it through
                        // getCurrentClickedPosition.
                        currentPositon = position;
                        if (onTagClickListener != null) {
                            onTagClickListener.onTagClick(position);
                        }
                    }
                });

                addView(tag);
                // Keeps mTagViews in the same order as the tag children.
                mTagViews.add(tag);
            }

        }
        postInvalidate();
    }

    /**
     * 搜索热门标签
     *
     */
    public void setSearchHotTags(List<BannerTypeResult> list) {
        // Each result's title becomes a tag; list is iterated with no null check.
        this.tags = new ArrayList<>();
        for (BannerTypeResult bannerTypeResult : list) {
            tags.add(bannerTypeResult.title);
        }

        removeAllViews();
        mTagViews.clear();

        if (this.tags != null && this.tags.size() > 0) {
            for (int i = 0; i < this.tags.size(); i++) {
                final int position = i;
                /* tag自定义View就这么一个属性 */
                final TextView tag = (TextView) mInflater.inflate(mTagResId, null);
                if (mTagResId == DEFAULT_TAG_RESID) {
                    tag.setBackgroundResource(mBackground);
                    tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTagSize);
                    tag.setTextColor(mTagColor);
                }

                if (selectIds.contains(i)) {
                    tag.setBackgroundResource(R.drawable.btn_tag_press);
                }

                int pWidth = LayoutParams.WRAP_CONTENT;
                int pHeight = LayoutParams.WRAP_CONTENT;

                if (widthInPx != 0 || heightInPx != 0) {
                    pWidth = widthInPx;
                    pHeight = heightInPx;
                }
                tag.setLayoutParams(new LayoutParams(pWidth, pHeight));
                tag.setGravity(Gravity.CENTER);
                tag.setSingleLine();
                tag.setMaxEms(10);
                tag.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                tag.setMarqueeRepeatLimit(1);
                tag.setText(this.tags.get(i));

                // Both branches set background and colour, replacing the styled and selectIds
                // looks applied above.
                if (list.get(i).isHot == 1) {//表示为热门标签
                    tag.setBackgroundResource(R.drawable.btn_tag_press);
                    tag.setTextColor(AppUtils.getResources().getColor(R.color.red_cylator));
                } else {
                    tag.setBackgroundResource(R.drawable.btn_tag_normal);
                    tag.setTextColor(AppUtils.getResources().getColor(R.color.color_999));
                }

                // Only counts clicks and reports the position; selection fields and backgrounds
                // are untouched.
                tag.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.getTag() == null) {
                            v.setTag(1);
                        } else {
                            v.setTag((int) v.getTag() + 1);
                        }
                        currentPositon = position;
                        if (onTagClickListener != null) {
                            onTagClickListener.onTagClick(position);
                        }
                    }
                });

                addView(tag);
                mTagViews.add(tag);
            }
        }
        postInvalidate();
    }

    /**
     * 搜索历史标签
     *
     */
    public void setSearchHistoryTags(List<String> tags) {
        // Same build as setTags without selectIds highlighting; clicks only count and report the
        // position.
        this.tags = tags;

        removeAllViews();
        mTagViews.clear();

        if (this.tags != null && this.tags.size() > 0) {
            for (int i = 0; i < this.tags.size(); i++) {
                final int position = i;
                /* tag自定义View就这么一个属性 */
                final TextView tag = (TextView) mInflater.inflate(mTagResId, null);
                if (mTagResId == DEFAULT_TAG_RESID) {
                    tag.setBackgroundResource(mBackground);
                    tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTagSize);
                    tag.setTextColor(mTagColor);
                }

                int pWidth = LayoutParams.WRAP_CONTENT;
                int pHeight = LayoutParams.WRAP_CONTENT;

                if (widthInPx != 0 || heightInPx != 0) {
                    pWidth = widthInPx;
                    pHeight = heightInPx;
                }
                tag.setLayoutParams(new LayoutParams(pWidth, pHeight));
                tag.setGravity(Gravity.CENTER);
                tag.setSingleLine();
                tag.setMaxEms(10);
                tag.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                tag.setMarqueeRepeatLimit(1);
                tag.setText(this.tags.get(i));
                tag.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.getTag() == null) {
                            v.setTag(1);
                        } else {
                            v.setTag((int) v.getTag() + 1);
                        }
                        currentPositon = position;
                        if (onTagClickListener != null) {
                            onTagClickListener.onTagClick(position);
                        }
                    }
                });

                addView(tag);
                mTagViews.add(tag);
            }
        }
        postInvalidate();
    }

    /**
     * 设置被点击的标签
     *
     */
    public void setClickTag(int position) {
        // A position outside the tag range leaves every tag white and currentTextView unchanged.
        for (int i = 0; i < mTagViews.size(); i++) {
            if (i == position) {
                mTagViews.get(i).setBackgroundResource(R.drawable.bg_search_corner);
                currentTextView = mTagViews.get(i);
            } else {
                mTagViews.get(i).setBackgroundResource(R.drawable.bg_search_white_corner);
            }
        }
    }

    /**
     * 强制更改标签的样式
     *
     * @param mSingleLine
     */
    public void singleLine(boolean mSingleLine) {
        // Rebuilds with TYPE_TEXT_NORMAL, replacing any style passed earlier to setTags; the mode
        // switch takes effect in the measure pass that follows.
        this.mSingleLine = mSingleLine;
        setTags(this.tags, TYPE_TEXT_NORMAL);
    }

    /**
     * 设置标签点击事件
     *
     * @param onTagClickListener
     */
    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public interface OnTagClickListener {
        public void onTagClick(int position);
    }
}
