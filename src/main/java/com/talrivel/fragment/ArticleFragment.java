/*
 * Hosts three article lists in the container R.id.articleLayout and switches between them when one
 * of the three header layouts is tapped. initView adds the latest-dynamic child through the
 * activity's fragment manager. Each onClick builds one transaction that first hides every child
 * already added, then resets all titles and underlines and marks the tapped one blue, then adds
 * the tapped child on first use or shows it afterwards. The fristInformation and fristNotice flags
 * record whether those two children have been added yet, and onDestroy sets them back to true.
 */
package com.talrivel.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivel.application.BaseFragment;
import com.talrivel.nideke.R;
import com.talrivel.utils.ImmInputUtils;

/**
 * 文章
 */
public class ArticleFragment extends BaseFragment {
	private View inflate;								//绑定视图		
	/**
	 * Lazily created instance returned by getInstance; being static, it keeps the same fragment
	 * object, and so its instance fields, across calls.
	 */
	private static ArticleFragment articleFragment;
	private TextView dynamicText,informationText,noticeText;							//最新动态
	private LinearLayout dynamicLayout,informationLayout,noticeLayout;			
	private NewestDynamicFragment newestDynamicFragment;							//最新动态
	private IndustryInformationFragment informationFragment;						//行业资讯
	private PlatformNoticeFragment noticeFragment;									//平台公告
	private FragmentManager fragmentManager;
	private View line_one,line_two,line_three;
	/**
	 * Each flag stays true until its child has been added once. hideFragments skips that child
	 * while the flag is true, and onClick sets it to false when it adds the child.
	 */
	private boolean fristInformation = true,fristNotice = true;

	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.fragment_article, container, false);
		return inflate;
	}
	
	/**
	 * Creates the fragment on the first call only and returns that same object on every later
	 * call.
	 */
	public static ArticleFragment getInstance(){
		if (articleFragment == null) {
			articleFragment = new ArticleFragment();
		}
		return articleFragment;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only a change to visible hides the soft keyboard; becoming invisible does nothing beyond
		// the base call.
		if(isVisibleToUser){
			ImmInputUtils.hideImmInput(getActivity());
		}
	}
	
	
	@Override
	public void initView() {
		line_one = inflate.findViewById(R.id.line_one);
		line_two = inflate.findViewById(R.id.line_two);
		line_three = inflate.findViewById(R.id.line_three);
		//布局
		dynamicLayout = (LinearLayout) inflate.findViewById(R.id.dynamicLayout);
		informationLayout = (LinearLayout) inflate.findViewById(R.id.informationLayout);
		noticeLayout = (LinearLayout) inflate.findViewById(R.id.noticeLayout);
		
		//标题
		dynamicText = (TextView) inflate.findViewById(R.id.dynamicText);
		informationText= (TextView) inflate.findViewById(R.id.informationText);
		noticeText = (TextView) inflate.findViewById(R.id.noticeText);
		
		// The first child is created and committed here, so the container has content before any
		// tap; onClick then finds this field non-null and shows it instead of adding it again.
		newestDynamicFragment = new NewestDynamicFragment();
		// Transactions go through the activity's support fragment manager, which looks up
		// R.id.articleLayout in the activity's view tree, where this fragment's inflated layout
		// sits.
		fragmentManager = getActivity().getSupportFragmentManager();
		fragmentManager.beginTransaction().add(R.id.articleLayout, newestDynamicFragment).show(newestDynamicFragment).commit();
		
	}

	@Override
	public void addOnClick() {
		dynamicLayout.setOnClickListener(this);
		informationLayout.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);
	}

	/**
	 * Adds a hide to the caller's transaction for each child that has been added. The information
	 * and notice children are hidden only once their first-use flag is false, so a child never
	 * gets a hide before its add.
	 */
	private void hideFragments(FragmentTransaction fragmentTransaction) {
		if (newestDynamicFragment != null) {
			fragmentTransaction.hide(newestDynamicFragment);
		}
		if (!fristInformation && informationFragment != null) {
			fragmentTransaction.hide(informationFragment);
		}
		if(!fristNotice && noticeFragment != null){
			fragmentTransaction.hide(noticeFragment);
		}
	}
	/**
	 * Sets all three titles to tabText and all three underlines to white; onClick calls it before
	 * painting the tapped tab blue, so one tab ends up highlighted.
	 */
	private void changeLineView(){
		dynamicText.setTextColor(getResources().getColor(R.color.tabText));
		informationText.setTextColor(getResources().getColor(R.color.tabText));
		noticeText.setTextColor(getResources().getColor(R.color.tabText));
		line_one.setBackgroundResource(R.color.White);
		line_two.setBackgroundResource(R.color.White);
		line_three.setBackgroundResource(R.color.White);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// One transaction carries both the hides and the add or show, so the switch is applied in
		// a single commit.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		hideFragments(fragmentTransaction);
		switch (v.getId()) {
		case R.id.dynamicLayout:
			changeLineView();
			dynamicText.setTextColor(getResources().getColor(R.color.Blue));
			line_one.setBackgroundResource(R.color.Blue);
			if (newestDynamicFragment == null) {
				newestDynamicFragment = NewestDynamicFragment.getInstance();
				fragmentTransaction.add(R.id.articleLayout, newestDynamicFragment);
			} else {
				fragmentTransaction.show(newestDynamicFragment);
			}
			break;
		case R.id.informationLayout:
			changeLineView();
			informationText.setTextColor(getResources().getColor(R.color.Blue));
			line_two.setBackgroundResource(R.color.Blue);
			// On the first tap of this tab, fetches the shared IndustryInformationFragment, adds
			// it to the container and clears the flag, so later taps take the show path.
			if(fristInformation){
				informationFragment = IndustryInformationFragment.getInstance();
				fragmentTransaction.add(R.id.articleLayout, informationFragment);
				fristInformation = false;
			}else if (informationFragment == null) {
				informationFragment = IndustryInformationFragment.getInstance();
				fragmentTransaction.add(R.id.articleLayout, informationFragment);
			} else {
				fragmentTransaction.show(informationFragment);
			}
			break;
		case R.id.noticeLayout:
			changeLineView();
			noticeText.setTextColor(getResources().getColor(R.color.Blue));
			line_three.setBackgroundResource(R.color.Blue);
			// Same first-use path as the information tab, applied to the notice child and its
			// flag.
			if(fristNotice){
				noticeFragment = PlatformNoticeFragment.getInstance();
				fragmentTransaction.add(R.id.articleLayout, noticeFragment);
				fristNotice=false;
			}else if (noticeFragment == null) {
				noticeFragment = PlatformNoticeFragment.getInstance();
				fragmentTransaction.add(R.id.articleLayout, noticeFragment);
			} else {
				fragmentTransaction.show(noticeFragment);
			}
			break;
		}
		// The commit runs after the switch, so if the clicked view matches no case, the hides
		// alone are applied and every child ends up hidden.
		fragmentTransaction.commit();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// getInstance can hand this same object out again, so resetting both flags here makes the
		// next tap on those tabs add a child rather than show the old one.
		fristInformation = true;
		fristNotice=true;
	}

}
