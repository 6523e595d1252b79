/*
 * Shop tab: inflates the spfragment layout, then looks up the title view and the btn_dianping
 * button and makes this fragment the button's click listener.
 */
package com.example.searchcokeapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.searchcodeapp.BaseSCAFragment;
import com.example.searchcodeapp.R;

// 商店
public class Shoppingfragment extends BaseSCAFragment implements
		OnClickListener {

	private View rootView;
	private Button btn_dianping;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The null parent means the layout root's layout params are dropped; setHeadContext needs
		// rootView to be set first.
		rootView = inflater.inflate(R.layout.spfragment, null);
		setHeadContext();
		return rootView;
	}

	// 设置头
	public void setHeadContext() {
		rootView.findViewById(R.id.tv_title);
		btn_dianping = (Button) rootView.findViewById(R.id.btn_dianping);
		btn_dianping.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		}

	}

}
