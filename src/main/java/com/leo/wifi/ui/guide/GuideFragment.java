/*
 * Base fragment that inflates the layout named by the "resId" argument once, keeps that root view
 * across view re-creations, and lets subclasses wire it up: initView runs only on the first
 * inflation, bindData on every onCreateView.
 */
package com.leo.wifi.ui.guide;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class GuideFragment extends Fragment {

	private int layoutResId;
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutResId = getArguments() != null ? getArguments().getInt("resId")
				: 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (layoutResId == 0) {
			throw new IllegalStateException(
					" must set the layout resource before use");
		}
		if (rootView == null) {// 避免由于PageAdaper缓存机制重复解析layout文件
			rootView = inflater.inflate(layoutResId, null);
			initView(rootView);// 调用子类实现，初始化View
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		// Runs on reused roots too, so bindData must be safe to repeat.
		bindData();
		return rootView;
	}

	/** 子类实现，必须重写，子类View必须为rootView的子类 */
	protected abstract void initView(View rootView);

	/** 绑定数据 */
	protected abstract void bindData();
}
