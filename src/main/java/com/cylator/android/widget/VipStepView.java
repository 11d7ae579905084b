/*
 * Draws a horizontal track of six level steps, each with a name, a points label, a dot, connecting
 * line segments and a selection arrow, all inflated from one layout. setVipData colours the steps,
 * fills the dots up to the user's level and sizes the line segments to show progress toward the
 * next level; it can also replace the step names and points from a config list. Both setVipData
 * and taps on a step move the arrow through setCurrentId, which shares the currentId field with
 * clickListener. Only taps reach the registered OnSelectedLevelIdView; data updates and the
 * initial selection of step 1 do not.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ListLevelConfigResult;
import com.cylator.android.bean.UserResult;
import com.cylator.android.bean.levelConfigResult;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.TextViewUtils;

import java.util.List;

/**
 * Compound view that owns its children after inflation; every view field below is looked up once
 * in initView and reused by setVipData and setCurrentId.
 */
public class VipStepView extends RelativeLayout implements View.OnClickListener {

    /**
     * Kept for inflation and for converting dp sizes to pixels in setVipData.
     */
    private Context mContext;
    /**
     * Receives the tapped level; may stay null, in which case taps still move the arrow but nobody
     * is told.
     */
    private OnSelectedLevelIdView onSelectedLevelIdView;

    /**
     * Tappable containers, one per step; onClick maps each container's id to level 1 to 6.
     */
    private LinearLayout linear_level_1;
    private LinearLayout linear_level_2;
    private LinearLayout linear_level_3;
    private LinearLayout linear_level_4;
    private LinearLayout linear_level_5;
    private LinearLayout linear_level_6;

    /**
     * Selection arrows; setCurrentId keeps just the one for the chosen level visible.
     */
    private ImageView iv_arrow_level_1;
    private ImageView iv_arrow_level_2;
    private ImageView iv_arrow_level_3;
    private ImageView iv_arrow_level_4;
    private ImageView iv_arrow_level_5;
    private ImageView iv_arrow_level_6;

    /**
     * Step names; setVipData gives the user's level the darker color_333 and the rest color_999,
     * and the config list can overwrite their text.
     */
    private TextView tv_name_level_1;
    private TextView tv_name_level_2;
    private TextView tv_name_level_3;
    private TextView tv_name_level_4;
    private TextView tv_name_level_5;
    private TextView tv_name_level_6;
    /**
     * Points labels shown beside each step name, coloured and filled the same way as the names.
     */
    private TextView tv_point_level_1;
    private TextView tv_point_level_2;
    private TextView tv_point_level_3;
    private TextView tv_point_level_4;
    private TextView tv_point_level_5;
    private TextView tv_point_level_6;

    /**
     * Step dots; setVipData gives levels up to and including the user's a filled drawable and the
     * later ones a stroked one.
     */
    private TextView tv_point_1;
    private TextView tv_point_2;
    private TextView tv_point_3;
    private TextView tv_point_4;
    private TextView tv_point_5;
    private TextView tv_point_6;

    /**
     * Five right-hand segments, one fewer than the left ones, so step 6 has no segment after it.
     */
    private TextView tv_line_right_1;
    private TextView tv_line_right_2;
    private TextView tv_line_right_3;
    private TextView tv_line_right_4;
    private TextView tv_line_right_5;

    /**
     * Six left-hand segments; a partial left segment of the next step shows progress past the
     * halfway mark.
     */
    private TextView tv_line_left_1;
    private TextView tv_line_left_2;
    private TextView tv_line_left_3;
    private TextView tv_line_left_4;
    private TextView tv_line_left_5;
    private TextView tv_line_left_6;

    /**
     * Starts at -1 so the first setCurrentId(1) from initView passes the "changed" guard and shows
     * arrow 1.
     */
    private int currentId = -1;
    /**
     * Read once when the view is created; setVipData splits this width into six equal step widths.
     */
    private int screenWidth = AppUtils.getScreenWidth();


    /**
     * Code-side constructor; delegates with no attributes.
     */
    public VipStepView(Context context) {
        this(context, null);
    }

    /**
     * Layout-inflation constructor; delegates with default style 0.
     */
    public VipStepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the views are always bound before any public method can run.
     */
    public VipStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Inflating with this as root attaches the layout directly under this RelativeLayout, and
        // the returned view is the one searched for children.
        View view = inflate(mContext, R.layout.layout_vip_step_view, this);
        initView(view);
    }

    /**
     * 设置回调监听
     *
     */
    public interface OnSelectedLevelIdView {
        /**
         * Called with the level number 1 to 6 after the arrow has already moved to that step.
         */
        void OnSelectedId(int id);
    }


    /**
     * Must run before anything else touches the view fields; setVipData and setCurrentId
     * dereference them without null checks.
     */
    private void initView(View view) {
        linear_level_1 = (LinearLayout) view.findViewById(R.id.linear_level_1);
        linear_level_2 = (LinearLayout) view.findViewById(R.id.linear_level_2);
        linear_level_3 = (LinearLayout) view.findViewById(R.id.linear_level_3);
        linear_level_4 = (LinearLayout) view.findViewById(R.id.linear_level_4);
        linear_level_5 = (LinearLayout) view.findViewById(R.id.linear_level_5);
        linear_level_6 = (LinearLayout) view.findViewById(R.id.linear_level_6);

        // One listener for all six containers; onClick tells them apart by view id.
        linear_level_1.setOnClickListener(this);
        linear_level_2.setOnClickListener(this);
        linear_level_3.setOnClickListener(this);
        linear_level_4.setOnClickListener(this);
        linear_level_5.setOnClickListener(this);
        linear_level_6.setOnClickListener(this);

        iv_arrow_level_1 = (ImageView) view.findViewById(R.id.iv_arrow_level_1);
        iv_arrow_level_2 = (ImageView) view.findViewById(R.id.iv_arrow_level_2);
        iv_arrow_level_3 = (ImageView) view.findViewById(R.id.iv_arrow_level_3);
        iv_arrow_level_4 = (ImageView) view.findViewById(R.id.iv_arrow_level_4);
        iv_arrow_level_5 = (ImageView) view.findViewById(R.id.iv_arrow_level_5);
        iv_arrow_level_6 = (ImageView) view.findViewById(R.id.iv_arrow_level_6);

        tv_name_level_1 = (TextView) view.findViewById(R.id.tv_name_level_1);
        tv_name_level_2 = (TextView) view.findViewById(R.id.tv_name_level_2);
        tv_name_level_3 = (TextView) view.findViewById(R.id.tv_name_level_3);
        tv_name_level_4 = (TextView) view.findViewById(R.id.tv_name_level_4);
        tv_name_level_5 = (TextView) view.findViewById(R.id.tv_name_level_5);
        tv_name_level_6 = (TextView) view.findViewById(R.id.tv_name_level_6);

        tv_point_level_1 = (TextView) view.findViewById(R.id.tv_point_level_1);
        tv_point_level_2 = (TextView) view.findViewById(R.id.tv_point_level_2);
        tv_point_level_3 = (TextView) view.findViewById(R.id.tv_point_level_3);
        tv_point_level_4 = (TextView) view.findViewById(R.id.tv_point_level_4);
        tv_point_level_5 = (TextView) view.findViewById(R.id.tv_point_level_5);
        tv_point_level_6 = (TextView) view.findViewById(R.id.tv_point_level_6);

        tv_point_1 = (TextView) view.findViewById(R.id.tv_point_1);
        tv_point_2 = (TextView) view.findViewById(R.id.tv_point_2);
        tv_point_3 = (TextView) view.findViewById(R.id.tv_point_3);
        tv_point_4 = (TextView) view.findViewById(R.id.tv_point_4);
        tv_point_5 = (TextView) view.findViewById(R.id.tv_point_5);
        tv_point_6 = (TextView) view.findViewById(R.id.tv_point_6);

        tv_line_right_1 = (TextView) view.findViewById(R.id.tv_line_right_1);
        tv_line_right_2 = (TextView) view.findViewById(R.id.tv_line_right_2);
        tv_line_right_3 = (TextView) view.findViewById(R.id.tv_line_right_3);
        tv_line_right_4 = (TextView) view.findViewById(R.id.tv_line_right_4);
        tv_line_right_5 = (TextView) view.findViewById(R.id.tv_line_right_5);

        tv_line_left_1 = (TextView) view.findViewById(R.id.tv_line_left_1);
        tv_line_left_2 = (TextView) view.findViewById(R.id.tv_line_left_2);
        tv_line_left_3 = (TextView) view.findViewById(R.id.tv_line_left_3);
        tv_line_left_4 = (TextView) view.findViewById(R.id.tv_line_left_4);
        tv_line_left_5 = (TextView) view.findViewById(R.id.tv_line_left_5);
        tv_line_left_6 = (TextView) view.findViewById(R.id.tv_line_left_6);

        // All segments start hidden so no progress is shown until setVipData supplies a level.
        tv_line_left_1.setVisibility(View.GONE);
        tv_line_right_1.setVisibility(View.GONE);
        tv_line_left_2.setVisibility(View.GONE);
        tv_line_right_2.setVisibility(View.GONE);
        tv_line_left_3.setVisibility(View.GONE);
        tv_line_right_3.setVisibility(View.GONE);
        tv_line_left_4.setVisibility(View.GONE);
        tv_line_right_4.setVisibility(View.GONE);
        tv_line_left_5.setVisibility(View.GONE);
        tv_line_right_5.setVisibility(View.GONE);
        tv_line_left_6.setVisibility(View.GONE);
        // Selects step 1 visually without notifying the listener, since clickListener is not
        // called here.
        setCurrentId(1);
    }


    /**
     * Moves the arrow first and only then reports the level, so the listener sees the view already
     * in its new state; ids other than the six containers are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_level_1:
                setCurrentId(1);
                clickListener(1);
                break;
            case R.id.linear_level_2:
                setCurrentId(2);
                clickListener(2);
                break;
            case R.id.linear_level_3:
                setCurrentId(3);
                clickListener(3);
                break;
            case R.id.linear_level_4:
                setCurrentId(4);
                clickListener(4);
                break;
            case R.id.linear_level_5:
                setCurrentId(5);
                clickListener(5);
                break;
            case R.id.linear_level_6:
                setCurrentId(6);
                clickListener(6);
                break;
        }
    }

    /**
     * Applies server data to the track. With a 1080 px screen, itemWidth is 180 and levelWith is
     * 90, half a step. A null entity changes nothing; a null userInfo skips colouring and arrow
     * but still applies the config list.
     */
    public void setVipData(ListLevelConfigResult entity) {
        int itemWidth = (int) (screenWidth * 1.0 / 6);// 每个点所占屏幕的宽
        int levelWith = itemWidth / 2;
        double process = 0;
        int width = 0;
        // Segment thickness and the small extra length added to a short right segment, both
        // converted from dp to pixels for this context.
        int lineHeight = AndroidUtils.dpToPx(2.0F, mContext);
        int space = AndroidUtils.dpToPx(3.0F, mContext);
        int levelId;

        if (entity != null) {
            if (entity.userInfo != null) {
                UserResult userResult = entity.userInfo;
                // The arrow follows the user's level; values outside 1 to 6 update currentId but
                // leave the arrows as they were.
                setCurrentId(userResult.levelId);

                // Progress inside the current level is only computed for levels 1 to 5; level 6
                // has no next threshold, so process stays 0 there.
                if (userResult.levelId > 0 && userResult.levelId < 6) {
                    // Fraction of the way from the current threshold to the next. Example: point
                    // 150, levelPoint "100", nextLevelPoint 300 gives 50 / 200 = 0.25. The * 1.0
                    // makes the division floating-point so 0.25 is not truncated to 0, and equal
                    // thresholds give a non-finite ratio instead of an exception.
                    process = ((userResult.point - TextViewUtils.parseIntSafe(userResult.levelPoint)) * 1.0)
                            / (userResult.nextLevelPoint - TextViewUtils.parseIntSafe(userResult.levelPoint));
                }
                levelId = userResult.levelId;
                // Progress converted to pixels within one step width; with itemWidth 180 and
                // process 0.25 this is 45.
                width = (int) (itemWidth * process);
                // Each case repeats one pattern for its level n: name and points of step n dark,
                // the others light; dots 1 to n filled; segments up to step n shown; the partial
                // segment sized; all later segments hidden. A levelId with no case leaves colours
                // and segments as they were.
                switch (levelId) {
                    case 1:
                        tv_name_level_1.setTextColor(AppUtils.getColor(R.color.color_333));
                        tv_name_level_2.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_name_level_3.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_name_level_4.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_name_level_5.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_name_level_6.setTextColor(AppUtils.getColor(R.color.color_999));

                        tv_point_level_1.setTextColor(AppUtils.getColor(R.color.color_333));
                        tv_point_level_2.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_point_level_3.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_point_level_4.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_point_level_5.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_point_level_6.setTextColor(AppUtils.getColor(R.color.color_999));

                        tv_point_1.setBackgroundResource(R.drawable.color_666_round_point);
                        tv_point_2.setBackgroundResource(R.drawable.white_round_point_ccc_stroke);
                        tv_point_3.setBackgroundResource(R.drawable.white_round_point_ccc_stroke);
                        tv_point_4.setBackgroundResource(R.drawable.white_round_point_ccc_stroke);
                        tv_point_5.setBackgroundResource(R.drawable.white_round_point_ccc_stroke);
                        tv_point_6.setBackgroundResource(R.drawable.white_round_point_ccc_stroke);

                        tv_line_left_1.setVisibility(View.VISIBLE);
                        tv_line_right_1.setVisibility(View.VISIBLE);

                        // Past halfway, the next step's left segment is shown with width minus
                        // half a step, e.g. process 0.75 gives 135 - 90 = 45 px. Otherwise the
                        // current step keeps a half-step left segment and its right segment gets
                        // the progress width plus space, e.g. 45 px plus 3 dp.
                        if (process > 0.5) {
                            tv_line_left_2.setVisibility(View.VISIBLE);
                            tv_line_left_2.setLayoutParams(new LinearLayout.LayoutParams(width - levelWith, lineHeight));
                        } else {
                            tv_line_left_2.setVisibility(View.GONE);
                            tv_line_left_1.setLayoutParams(new LinearLayout.LayoutParams(levelWith, lineHeight));
                            tv_line_right_1.setLayoutParams(new LinearLayout.LayoutParams(width + space, lineHeight));
                        }

                        // Later segments are hidden explicitly because an earlier call with a
                        // higher level may have made them visible.
                        tv_line_right_2.setVisibility(View.GONE);
                        tv_line_right_3.setVisibility(View.GONE);
                        tv_line_right_4.setVisibility(View.GONE);
                        tv_line_right_5.setVisibility(View.GONE);

                        tv_line_left_3.setVisibility(View.GONE);
                        tv_line_left_4.setVisibility(View.GONE);
                        tv_line_left_5.setVisibility(View.GONE);
                        tv_line_left_6.setVisibility(View.GONE);
                        break;
                    case 2:
                        tv_name_level_1.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_name_level_2.setTextColor(AppUtils.getColor(R.color.color_333));
                        tv_name_level_3.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_name_level_4.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_name_level_5.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_name_level_6.setTextColor(AppUtils.getColor(R.color.color_999));

                        tv_point_level_1.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_point_level_2.setTextColor(AppUtils.getColor(R.color.color_333));
                        tv_point_level_3.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_point_level_4.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_point_level_5.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_point_level_6.setTextColor(AppUtils.getColor(R.color.color_999));

                        tv_point_1.setBackgroundResource(R.drawable.color_666_round_point);
                        tv_point_2.setBackgroundResource(R.drawable.color_666_round_point);
                        tv_point_3.setBackgroundResource(R.drawable.white_round_point_ccc_stroke);
                        tv_point_4.setBackgroundResource(R.drawable.white_round_point_ccc_stroke);
                        tv_point_5.setBackgroundResource(R.drawable.white_round_point_ccc_stroke);
                        tv_point_6.setBackgroundResource(R.drawable.white_round_point_ccc_stroke);

                        tv_line_left_1.setVisibility(View.VISIBLE);
                        tv_line_right_1.setVisibility(View.VISIBLE);
                        tv_line_left_2.setVisibility(View.VISIBLE);
                        tv_line_right_2.setVisibility(View.VISIBLE);

                        // Same halfway split as level 1, shifted one step: past 0.5 the left
                        // segment of step 3 shows the overflow, otherwise step 2's right segment
                        // shows the progress.
                        if (process > 0.5) {
                            tv_line_left_3.setVisibility(View.VISIBLE);
                            tv_line_left_3.setLayoutParams(new LinearLayout.LayoutParams(width - levelWith, lineHeight));

                        } else {
                            tv_line_left_3.setVisibility(View.GONE);
                            tv_line_left_2.setLayoutParams(new LinearLayout.LayoutParams(levelWith, lineHeight));
                            tv_line_right_2.setLayoutParams(new LinearLayout.LayoutParams(width + space, lineHeight));
                        }

                        tv_line_right_3.setVisibility(View.GONE);
                        tv_line_right_4.setVisibility(View.GONE);
                        tv_line_right_5.setVisibility(View.GONE);

                        tv_line_left_4.setVisibility(View.GONE);
                        tv_line_left_5.setVisibility(View.GONE);
                        tv_line_left_6.setVisibility(View.GONE);
                        break;
                    case 3:
                        tv_name_level_1.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_name_level_2.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_name_level_3.setTextColor(AppUtils.getColor(R.color.color_333));
                        tv_name_level_4.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_name_level_5.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_name_level_6.setTextColor(AppUtils.getColor(R.color.color_999));

                        tv_point_level_1.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_point_level_2.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_point_level_3.setTextColor(AppUtils.getColor(R.color.color_333));
                        tv_point_level_4.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_point_level_5.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_point_level_6.setTextColor(AppUtils.getColor(R.color.color_999));

                        tv_point_1.setBackgroundResource(R.drawable.color_666_round_point);
                        tv_point_2.setBackgroundResource(R.drawable.color_666_round_point);
                        tv_point_3.setBackgroundResource(R.drawable.color_666_round_point);
                        tv_point_4.setBackgroundResource(R.drawable.white_round_point_ccc_stroke);
                        tv_point_5.setBackgroundResource(R.drawable.white_round_point_ccc_stroke);
                        tv_point_6.setBackgroundResource(R.drawable.white_round_point_ccc_stroke);

                        tv_line_left_1.setVisibility(View.VISIBLE);
                        tv_line_right_1.setVisibility(View.VISIBLE);
                        tv_line_left_2.setVisibility(View.VISIBLE);
                        tv_line_right_2.setVisibility(View.VISIBLE);
                        tv_line_left_3.setVisibility(View.VISIBLE);
                        tv_line_right_3.setVisibility(View.VISIBLE);

                        // Same split for level 3, using the left segment of step 4 for progress
                        // past halfway.
                        if (process > 0.5) {
                            tv_line_left_4.setVisibility(View.VISIBLE);
                            tv_line_left_4.setLayoutParams(new LinearLayout.LayoutParams(width - levelWith, lineHeight));
                        } else {
                            tv_line_left_4.setVisibility(View.GONE);
                            tv_line_left_3.setLayoutParams(new LinearLayout.LayoutParams(levelWith, lineHeight));
                            tv_line_right_3.setLayoutParams(new LinearLayout.LayoutParams(width + space, lineHeight));
                        }

                        tv_line_right_4.setVisibility(View.GONE);
                        tv_line_right_5.setVisibility(View.GONE);

                        tv_line_left_5.setVisibility(View.GONE);
                        tv_line_left_6.setVisibility(View.GONE);
                        break;
                    case 4:
                        tv_name_level_1.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_name_level_2.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_name_level_3.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_name_level_4.setTextColor(AppUtils.getColor(R.color.color_333));
                        tv_name_level_5.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_name_level_6.setTextColor(AppUtils.getColor(R.color.color_999));

                        tv_point_level_1.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_point_level_2.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_point_level_3.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_point_level_4.setTextColor(AppUtils.getColor(R.color.color_333));
                        tv_point_level_5.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_point_level_6.setTextColor(AppUtils.getColor(R.color.color_999));

                        tv_point_1.setBackgroundResource(R.drawable.color_666_round_point);
                        tv_point_2.setBackgroundResource(R.drawable.color_666_round_point);
                        tv_point_3.setBackgroundResource(R.drawable.color_666_round_point);
                        tv_point_4.setBackgroundResource(R.drawable.color_666_round_point);
                        tv_point_5.setBackgroundResource(R.drawable.white_round_point_ccc_stroke);
                        tv_point_6.setBackgroundResource(R.drawable.white_round_point_ccc_stroke);

                        tv_line_left_1.setVisibility(View.VISIBLE);
                        tv_line_right_1.setVisibility(View.VISIBLE);
                        tv_line_left_2.setVisibility(View.VISIBLE);
                        tv_line_right_2.setVisibility(View.VISIBLE);
                        tv_line_left_3.setVisibility(View.VISIBLE);
                        tv_line_right_3.setVisibility(View.VISIBLE);
                        tv_line_left_4.setVisibility(View.VISIBLE);
                        tv_line_right_4.setVisibility(View.VISIBLE);

                        // Same split for level 4, using the left segment of step 5 for progress
                        // past halfway.
                        if (process > 0.5) {
                            tv_line_left_5.setVisibility(View.VISIBLE);
                            tv_line_left_5.setLayoutParams(new LinearLayout.LayoutParams(width - levelWith, lineHeight));
                        } else {
                            tv_line_left_5.setVisibility(View.GONE);
                            tv_line_left_4.setLayoutParams(new LinearLayout.LayoutParams(levelWith, lineHeight));
                            tv_line_right_4.setLayoutParams(new LinearLayout.LayoutParams(width + space, lineHeight));
                        }

                        tv_line_right_5.setVisibility(View.GONE);
                        tv_line_left_6.setVisibility(View.GONE);
                        break;
                    case 5:
                        tv_name_level_1.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_name_level_2.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_name_level_3.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_name_level_4.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_name_level_5.setTextColor(AppUtils.getColor(R.color.color_333));
                        tv_name_level_6.setTextColor(AppUtils.getColor(R.color.color_999));

                        tv_point_level_1.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_point_level_2.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_point_level_3.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_point_level_4.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_point_level_5.setTextColor(AppUtils.getColor(R.color.color_333));
                        tv_point_level_6.setTextColor(AppUtils.getColor(R.color.color_999));

                        tv_point_1.setBackgroundResource(R.drawable.color_666_round_point);
                        tv_point_2.setBackgroundResource(R.drawable.color_666_round_point);
                        tv_point_3.setBackgroundResource(R.drawable.color_666_round_point);
                        tv_point_4.setBackgroundResource(R.drawable.color_666_round_point);
                        tv_point_5.setBackgroundResource(R.drawable.color_666_round_point);
                        tv_point_6.setBackgroundResource(R.drawable.white_round_point_ccc_stroke);

                        tv_line_left_1.setVisibility(View.VISIBLE);
                        tv_line_right_1.setVisibility(View.VISIBLE);
                        tv_line_left_2.setVisibility(View.VISIBLE);
                        tv_line_right_2.setVisibility(View.VISIBLE);
                        tv_line_left_3.setVisibility(View.VISIBLE);
                        tv_line_right_3.setVisibility(View.VISIBLE);
                        tv_line_left_4.setVisibility(View.VISIBLE);
                        tv_line_right_4.setVisibility(View.VISIBLE);
                        tv_line_left_5.setVisibility(View.VISIBLE);
                        tv_line_right_5.setVisibility(View.VISIBLE);

                        // Same split for level 5; step 6's left segment is the last one that can
                        // show partial progress.
                        if (process > 0.5) {
                            tv_line_left_6.setVisibility(View.VISIBLE);
                            tv_line_left_6.setLayoutParams(new LinearLayout.LayoutParams(width - levelWith, lineHeight));
                        } else {
                            tv_line_left_6.setVisibility(View.GONE);
                            tv_line_left_5.setLayoutParams(new LinearLayout.LayoutParams(levelWith, lineHeight));
                            tv_line_right_5.setLayoutParams(new LinearLayout.LayoutParams(width + space, lineHeight));
                        }
                        break;
                    // Top level: every dot filled and every segment shown, with no partial sizing
                    // since process is 0 here.
                    case 6:
                        tv_name_level_1.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_name_level_2.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_name_level_3.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_name_level_4.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_name_level_5.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_name_level_6.setTextColor(AppUtils.getColor(R.color.color_333));

                        tv_point_level_1.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_point_level_2.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_point_level_3.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_point_level_4.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_point_level_5.setTextColor(AppUtils.getColor(R.color.color_999));
                        tv_point_level_6.setTextColor(AppUtils.getColor(R.color.color_333));

                        tv_point_1.setBackgroundResource(R.drawable.color_666_round_point);
                        tv_point_2.setBackgroundResource(R.drawable.color_666_round_point);
                        tv_point_3.setBackgroundResource(R.drawable.color_666_round_point);
                        tv_point_4.setBackgroundResource(R.drawable.color_666_round_point);
                        tv_point_5.setBackgroundResource(R.drawable.color_666_round_point);
                        tv_point_6.setBackgroundResource(R.drawable.color_666_round_point);

                        tv_line_left_1.setVisibility(View.VISIBLE);
                        tv_line_right_1.setVisibility(View.VISIBLE);
                        tv_line_left_2.setVisibility(View.VISIBLE);
                        tv_line_right_2.setVisibility(View.VISIBLE);
                        tv_line_left_3.setVisibility(View.VISIBLE);
                        tv_line_right_3.setVisibility(View.VISIBLE);
                        tv_line_left_4.setVisibility(View.VISIBLE);
                        tv_line_right_4.setVisibility(View.VISIBLE);
                        tv_line_left_5.setVisibility(View.VISIBLE);
                        tv_line_right_5.setVisibility(View.VISIBLE);
                        tv_line_left_6.setVisibility(View.VISIBLE);
                        break;
                }
            }
            // One entry per step, in level order: the first six entries fill the six steps, and a
            // shorter list leaves the names and points of the steps it has no entry for as they were.
            if (entity.levelConfig != null && entity.levelConfig.size() > 0) {
                List<levelConfigResult> list = entity.levelConfig;
                TextView[] names = {tv_name_level_1, tv_name_level_2, tv_name_level_3, tv_name_level_4, tv_name_level_5, tv_name_level_6};
                TextView[] points = {tv_point_level_1, tv_point_level_2, tv_point_level_3, tv_point_level_4, tv_point_level_5, tv_point_level_6};
                // Stops at whichever runs out first, six steps or list entries, so a longer list
                // is cut off and never indexes past the arrays.
                for (int i = 0; i < names.length && i < list.size(); i++) {
                    names[i].setText(list.get(i).levelName);
                    // Concatenating with "" makes a String, so the CharSequence overload of
                    // setText is used rather than the one taking a resource id.
                    points[i].setText(list.get(i).points + "");
                }
            }
        }
    }


    /**
     * Reports a tapped level. currentId was already set by setCurrentId in onClick, so the
     * assignment here repeats the same value and happens only when a listener is registered.
     */
    private void clickListener(int levelId) {
        if (onSelectedLevelIdView != null) {
            onSelectedLevelIdView.OnSelectedId(levelId);
            currentId = levelId;
        }
    }

    /**
     * Moves the arrow to step id. Repeating the current id does nothing; an id outside 1 to 6 is
     * stored but hides no arrow and shows none, so the previous arrow stays. Called from initView,
     * onClick and setVipData.
     */
    public void setCurrentId(int id) {
        if (currentId != id) {
            currentId = id;
            // Each case shows exactly one arrow and hides the other five, so no stale arrow from
            // an earlier selection stays visible.
            switch (currentId) {
                case 1:
                    iv_arrow_level_1.setVisibility(View.VISIBLE);
                    iv_arrow_level_2.setVisibility(View.GONE);
                    iv_arrow_level_3.setVisibility(View.GONE);
                    iv_arrow_level_4.setVisibility(View.GONE);
                    iv_arrow_level_5.setVisibility(View.GONE);
                    iv_arrow_level_6.setVisibility(View.GONE);
                    break;
                case 2:
                    iv_arrow_level_1.setVisibility(View.GONE);
                    iv_arrow_level_2.setVisibility(View.VISIBLE);
                    iv_arrow_level_3.setVisibility(View.GONE);
                    iv_arrow_level_4.setVisibility(View.GONE);
                    iv_arrow_level_5.setVisibility(View.GONE);
                    iv_arrow_level_6.setVisibility(View.GONE);
                    break;
                case 3:
                    iv_arrow_level_1.setVisibility(View.GONE);
                    iv_arrow_level_2.setVisibility(View.GONE);
                    iv_arrow_level_3.setVisibility(View.VISIBLE);
                    iv_arrow_level_4.setVisibility(View.GONE);
                    iv_arrow_level_5.setVisibility(View.GONE);
                    iv_arrow_level_6.setVisibility(View.GONE);
                    break;
                case 4:
                    iv_arrow_level_1.setVisibility(View.GONE);
                    iv_arrow_level_2.setVisibility(View.GONE);
                    iv_arrow_level_3.setVisibility(View.GONE);
                    iv_arrow_level_4.setVisibility(View.VISIBLE);
                    iv_arrow_level_5.setVisibility(View.GONE);
                    iv_arrow_level_6.setVisibility(View.GONE);
                    break;
                case 5:
                    iv_arrow_level_1.setVisibility(View.GONE);
                    iv_arrow_level_2.setVisibility(View.GONE);
                    iv_arrow_level_3.setVisibility(View.GONE);
                    iv_arrow_level_4.setVisibility(View.GONE);
                    iv_arrow_level_5.setVisibility(View.VISIBLE);
                    iv_arrow_level_6.setVisibility(View.GONE);
                    break;
                case 6:
                    iv_arrow_level_1.setVisibility(View.GONE);
                    iv_arrow_level_2.setVisibility(View.GONE);
                    iv_arrow_level_3.setVisibility(View.GONE);
                    iv_arrow_level_4.setVisibility(View.GONE);
                    iv_arrow_level_5.setVisibility(View.GONE);
                    iv_arrow_level_6.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Replaces any previous listener; passing null stops notifications while taps still move the
     * arrow.
     */
    public void setOnSelectedLevelId(OnSelectedLevelIdView onSelectedLevelIdView) {
        this.onSelectedLevelIdView = onSelectedLevelIdView;
    }

}
