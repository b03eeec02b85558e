/*
 * One guide page: newInstance packs the image, header, content and page index into the arguments,
 * the base class inflates the fixed guide layout, initView looks up the child views, and bindData
 * fills them from the arguments. On the page with index 2 the go-home button is shown and, after
 * layout, the indicator dots are moved up if they would crowd the bottom edge.
 */
package com.leo.wifi.ui.guide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leo.wifi.utils.DimenUtils;
import com.wifi.mmx.R;

public class GuidePageFragment extends GuideFragment {

	private int imageResId; // 图片Id
	private String header; // 图片题目
	private String content; // 图片描述
	private int pagerIndex;
	
	private ImageView imageView; // 框架布局中的图片View
	private TextView headerView; // 框架布局中的题目View
	private TextView contentView; // 框架布局中的描述View
	private TextView goHomeButton;// 框架布局中的进入首页按钮

	private LinearLayout pointsLayout;

	public static GuidePageFragment newInstance(int imageResId, String header,
			String content, int pagerIndex) {

		GuidePageFragment instance = new GuidePageFragment();

		Bundle args = new Bundle();
		args.putInt("resId", R.layout.fragment_user_guide);
		args.putInt("user_guide_image", imageResId);
		args.putString("user_guide_header", header);
		args.putString("user_guide_content", content);
		args.putInt("user_guide_pager_index", pagerIndex);
		instance.setArguments(args);

		return instance;
	}

	@Override
	protected void initView(final View view) {
		imageView = (ImageView) view.findViewById(R.id.user_guide_image);
		headerView = (TextView) view.findViewById(R.id.user_guide_header);
		contentView = (TextView) view.findViewById(R.id.user_guide_content);
		goHomeButton = (TextView) view.findViewById(R.id.user_guide_go_home);
		pointsLayout = (LinearLayout) view.findViewById(R.id.user_guide_des);
		// The hosting activity must implement View.OnClickListener, or this cast throws
		// ClassCastException.
		goHomeButton.setOnClickListener((View.OnClickListener) getActivity());
		
		// 把指示器的位置调整好
		view.post(new Runnable() {
			@Override
			public void run() {
				// Runs after layout because it was posted, so the getBottom() values are real; by
				// then bindData has set pagerIndex, since the base class calls it right after
				// initView.
				if (pagerIndex == 2) {
					adjustLayoutMargin(view);
				}
			}
		});
	}

	/**
	 * Needs the icon height (10 dp if decoding fails) plus the bottom margin between the dots and
	 * the page bottom; e.g. icon 20 px and margin 30 px give 50, so a 35 px gap gives offset 15 +
	 * 5 = 20 and topMargin drops by 20.
	 */
	private void adjustLayoutMargin(View view) {
		int margin = (int) DimenUtils.dimenToPx(getActivity(), R.dimen.user_guide_points_margin_bottom);
		int defaultHeight = DimenUtils.dpToPx(getActivity(), 10.0F);
		Bitmap pointIcon = BitmapFactory.decodeResource(
				getResources(), R.mipmap.home_guide_point_checked);
		
		int heightRequire = defaultHeight;
		if (pointIcon != null) {
			heightRequire = pointIcon.getHeight();
		} 
		heightRequire += margin;
		
		
		//引导页文字
		int pointsBottom = pointsLayout.getBottom();

		int pageBottom = view.getBottom();

		
		if ((pageBottom - pointsBottom) < heightRequire) {
			int offset = heightRequire - (pageBottom - pointsBottom);
			
			offset = offset + 5;
			
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pointsLayout
					.getLayoutParams();
			
			int maxMoveTop = layoutParams.topMargin
					+ DimenUtils.dpToPx(getActivity(), 20.0F);

			// The upward shift is capped at topMargin plus 20 dp.
			if (offset >= maxMoveTop) {
				offset = maxMoveTop;
			}
			layoutParams.topMargin -= offset;
			pointsLayout.setLayoutParams(layoutParams);
		}
	}

	@Override
	protected void bindData() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			imageResId = arguments.getInt("user_guide_image");
			header = arguments.getString("user_guide_header");
			content = arguments.getString("user_guide_content");
			pagerIndex = arguments.getInt("user_guide_pager_index");
			imageView.setImageResource(imageResId);
			headerView.setText(header);
			contentView.setText(content);
			// INVISIBLE, not GONE, keeps the button's space so every page lays out the same.
			if (pagerIndex == 2) {
				goHomeButton.setVisibility(View.VISIBLE);
			} else {
				goHomeButton.setVisibility(View.INVISIBLE);
			}
		}
	}
}
