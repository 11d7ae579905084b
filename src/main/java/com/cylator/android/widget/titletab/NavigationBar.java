/*
 * Builds a title bar by inflating a layout into this LinearLayout and caching its child views,
 * then configuring them once from XML attributes. The constructor inflates first, looks up the
 * children, and reads the navigationBar attributes only when an AttributeSet is given. The left
 * side shows text and an optional back arrow. The right side shows either an icon or a text label.
 * A center icon and a second right icon are optional. Callers attach click listeners through the
 * left and right group views, and can change the left text or right image later.
 */
package com.cylator.android.widget.titletab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.utils.AndroidUtils;

/**
 * 导航栏
 * 
 */
public class NavigationBar extends LinearLayout {

	/**
	 * Containers for the left and right sides. They are returned to callers for listeners, and
	 * made non-clickable when their side has nothing configured.
	 */
	private View vgLeft, vgRight;
	private TextView tvLeft, tvRight;
	private ImageView ivBackIcon, ivRight, ivCenter, ivRightSecondIcon;
	private View rightTextDivider;
	private RelativeLayout relativeRoot;

	public NavigationBar(Context context, AttributeSet attr) {
		super(context, attr);
		commitInit(context, attr);
	}


	public View getLeftView() {
		return vgLeft;
	}

	public View getRightView() {
		return vgRight;
	}

	private void commitInit(Context context, AttributeSet attr) {
		// Passing this as the root attaches the inflated views under this bar. It must run before
		// getViews, because findViewById only searches children that already exist.
		LayoutInflater.from(context).inflate(R.layout.view_navigationbar, this);
		getViews();
		// With no attributes, only the layout's defaults show and none of the init methods run.
		if (attr != null) {
			initViews(context, attr);
		}
	}

	private void getViews() {
		vgLeft = findViewById(R.id.vgNavbarLeft);
		vgRight = findViewById(R.id.vgNavbarRight);
		tvLeft = (TextView) findViewById(R.id.tvLeft);
		tvRight = (TextView) findViewById(R.id.tv_nbar_right_text);
		ivBackIcon = (ImageView)findViewById(R.id.iv_back_icon);
		ivRight = (ImageView) findViewById(R.id.iv_nbar_right_icon);
		ivCenter = (ImageView) findViewById(R.id.ivCenter);
		ivRightSecondIcon= (ImageView) findViewById(R.id.ivRightSecondIcon);
		rightTextDivider=findViewById(R.id.rightTextDivider);
		relativeRoot= (RelativeLayout) findViewById(R.id.relativeRoot);
	}

	private void initViews(Context context, AttributeSet attr) {
		// A missing icon reads as -1, which the init methods test.
		TypedArray ta = context.obtainStyledAttributes(attr, R.styleable.navigationBar);
		String LeftText = ta.getString(R.styleable.navigationBar_leftText);
		String RightText=ta.getString(R.styleable.navigationBar_rightText);
		int RightIcon = ta.getResourceId(R.styleable.navigationBar_rightIcon, -1);
		int CenterIcon = ta.getResourceId(R.styleable.navigationBar_centerIcon, -1);
		boolean BackIcon=ta.getBoolean(R.styleable.navigationBar_backIcon, false);
		boolean MessageIcon=ta.getBoolean(R.styleable.navigationBar_showMessageIcon, false);
		initLeftView(LeftText, BackIcon);
		initMessageIcon(MessageIcon);
		initRightView(RightIcon, RightText);
		initCenterView(CenterIcon);
		// Called after the last read, since the TypedArray must not be used once recycled.
		ta.recycle();
	}

	private void initLeftView(String text, boolean backIcon) {

		tvLeft.setText(text);

		// With the back arrow shown, the left text gets 5dp of left padding. Without it, the left
		// group is made non-clickable.
		if(backIcon){
			ivBackIcon.setVisibility(View.VISIBLE);
			int paddingLeft=AndroidUtils.dpToPx(5.0F,getContext());
			tvLeft.setPadding(paddingLeft,0,0,0);
		}else{
			vgLeft.setClickable(false);
		}
	}
	private void initMessageIcon( boolean message) {

		// The second right icon is only ever made visible here, never hidden.
		if(message){
			ivRightSecondIcon.setVisibility(View.VISIBLE);
		}
	}

	public void setLeftTextView(String text){
		tvLeft.setText(text);
	}

	/**
	 * An icon takes precedence over text: with both rightIcon and rightText "Save" set, only the
	 * icon is shown and the text is ignored. getString returns null when rightText is absent,
	 * which is what the null test catches.
	 */
	private void initRightView(int rightIcon, String rightText) {
		if (rightIcon == -1 && rightText==null) {
			vgRight.setClickable(false);
		} else {
			if(rightIcon==-1){
				// The divider is shown only alongside right-side text.
				rightTextDivider.setVisibility(VISIBLE);
				tvRight.setVisibility(View.VISIBLE);
				tvRight.setText(rightText);
			}else{
				ivRight.setVisibility(View.VISIBLE);
				ivRight.setImageResource(rightIcon);
			}
		}
	}

	private void initCenterView(int centerIcon) {
		if (centerIcon == -1) {
			vgRight.setClickable(false);
		} else {
			ivCenter.setVisibility(View.VISIBLE);
			ivCenter.setImageResource(centerIcon);
		}
	}

	/**
	 * Shows the icon at runtime without touching the right text view, so text set from XML stays
	 * visible next to it.
	 */
	public void setRightImageView(Drawable imageView) {
		ivRight.setVisibility(View.VISIBLE);
		ivRight.setImageDrawable(imageView);
	}

}
