/*
 * Shows an introduction screen where four top buttons switch what a content frame displays.
 * initActivity inflates the layout into the base activity's content parent, binds the button
 * holder, then shows the first page. Each button handler resets all four backgrounds to the
 * unselected drawable, marks its own button as selected, and commits a new fragment into the
 * frame. The history button sends a list of seven drawable ids to an image fragment through its
 * arguments Bundle.
 */
package kr.or.su.everydaybible.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import java.util.ArrayList;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.ui.fragments.EA01_1_SUIntroduceFragment;
import kr.or.su.everydaybible.ui.fragments.EA01_2_SUWorkFragment;
import kr.or.su.everydaybible.ui.fragments.EA01_3_SUVisionFragment;
import kr.or.su.everydaybible.ui.fragments.EA01_4_SUHistoryFragment;
import kr.or.su.everydaybible.ui.fragments.EA01_IntroImageFragment;

public class EA01_IntroduceSU extends AAxx_BasicActivity {
	//fragment 화면변경 포인트
	FrameLayout layout;
	//SU소개 화면
	EA01_1_SUIntroduceFragment fragment1;
	//사역소개 화면
	EA01_2_SUWorkFragment fragment2;

	/**
	 * Must be built before any page method runs, because those methods read its buttons and frame.
	 */
	ButterknifeViewHolder viewHolder;

	@Override
	public void initActivity() {

		setMainTitle(R.string.scripture_union_introduce);

		// With a null root the inflated view's own layout_ attributes are not applied; it is then
		// attached to the base activity's container by hand.
		View ea01_contentV = getLayoutInflater().inflate(R.layout.viewgroup_ea01_introducesu, null);
		mAAxxContentsParentV.addView(ea01_contentV);
		
		layout = (FrameLayout) ea01_contentV.findViewById(R.id.contents_layout);
		// Binding through the holder wires the four buttons to the click methods below.
		viewHolder = new ButterknifeViewHolder(ea01_contentV);

		fragment1 = new EA01_1_SUIntroduceFragment();
		fragment2 = new EA01_2_SUWorkFragment();

		// Runs after the holder exists so the first button can be marked and the first fragment
		// placed.
		setFragmentSUIntroduce();
	}

	/**
	 * The four click methods only forward to the activity's page methods, which do the work.
	 */
	class ButterknifeViewHolder {
		Button su_intro_textview;
		Button su_work_textview;
		Button su_vision_textview;
		Button su_history_textview;
		FrameLayout contents_layout;

		public ButterknifeViewHolder(View view) {
			ButterKnife.bind(this, view);
		}

		public void suIntroTextview(){
			setFragmentSUIntroduce();
		}

		public void suWorkview(){
			setFragmentSUWork();
		}

		public void suVisionTextview(){
			setFragmentSUVision();
		}

		public void suHistoryTextview(){
			// Seven ids in display order, from su_history_1_1 to su_history_6; the image fragment
			// receives them as given.
			ArrayList<Integer> imgList = new ArrayList<Integer>();
			imgList.add(R.drawable.su_history_1_1);
			imgList.add(R.drawable.su_history_1_2);
			imgList.add(R.drawable.su_history_2);
			imgList.add(R.drawable.su_history_3);
			imgList.add(R.drawable.su_history_4);
			imgList.add(R.drawable.su_history_5);
			imgList.add(R.drawable.su_history_6);

			setFragmentSUIntroImage(imgList, su_history_textview);
		}
	}

	/**
	 * Called first by every page method so exactly one button ends up with the selected drawable.
	 */
	private void nonSelectedAllTopMenu(){
		viewHolder.su_intro_textview.setBackgroundResource(R.drawable.su_intro_nonselected);
		viewHolder.su_work_textview.setBackgroundResource(R.drawable.su_intro_nonselected);
		viewHolder.su_vision_textview.setBackgroundResource(R.drawable.su_intro_nonselected);
		viewHolder.su_history_textview.setBackgroundResource(R.drawable.su_intro_nonselected);
	}
	/**
	 * This page method alone checks the frame first, since it also runs from initActivity when the
	 * frame may still be empty.
	 */
	private void setFragmentSUIntroduce(){
		nonSelectedAllTopMenu();
		viewHolder.su_intro_textview.setBackgroundResource(R.drawable.su_intro_selected);
		EA01_1_SUIntroduceFragment fragment = new EA01_1_SUIntroduceFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// 이미 화면에 fragment 가 있으면 교체, 없으면 추가
		if(fm.findFragmentById(viewHolder.contents_layout.getId()) != null){
			ft.replace(viewHolder.contents_layout.getId(), fragment, "EA01_1_SUIntroduceFragment");
		}
		else{
			ft.add(viewHolder.contents_layout.getId(), fragment, "EA01_1_SUIntroduceFragment");
		}

		// commitAllowingStateLoss does not throw if the activity state is already saved, but such
		// a change may be lost when the activity is restored.
		ft.commitAllowingStateLoss();
	}

	private void setFragmentSUWork(){
		nonSelectedAllTopMenu();
		viewHolder.su_work_textview.setBackgroundResource(R.drawable.su_intro_selected);
		EA01_2_SUWorkFragment fragment = new EA01_2_SUWorkFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// replace removes whatever fragment is in the frame and adds the new one, and also works
		// on an empty frame.
		ft.replace(viewHolder.contents_layout.getId(), fragment, "EA01_2_SUWorkFragment");
		ft.commitAllowingStateLoss();
	}

	private void setFragmentSUVision(){
		nonSelectedAllTopMenu();
		viewHolder.su_vision_textview.setBackgroundResource(R.drawable.su_intro_selected);
		EA01_3_SUVisionFragment fragment = new EA01_3_SUVisionFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(viewHolder.contents_layout.getId(), fragment, "EA01_3_SUVisionFragment");
		ft.commitAllowingStateLoss();
	}

	private void setFragmentSUHistory(){
		nonSelectedAllTopMenu();
		viewHolder.su_history_textview.setBackgroundResource(R.drawable.su_intro_selected);
		EA01_4_SUHistoryFragment fragment = new EA01_4_SUHistoryFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(viewHolder.contents_layout.getId(), fragment, "EA01_4_SUHistoryFragment");
		ft.commitAllowingStateLoss();
	}

	/**
	 * Takes the button to highlight as a parameter, unlike the other page methods.
	 */
	private void setFragmentSUIntroImage(ArrayList<Integer> imgArrayList, Button button){
		nonSelectedAllTopMenu();
		button.setBackgroundResource(R.drawable.su_intro_selected);
		EA01_IntroImageFragment fragment = new EA01_IntroImageFragment();

		Bundle bundle = new Bundle();
		// The image fragment is given the id list under this key, so the key here and its reader
		// must stay the same.
		bundle.putIntegerArrayList("introduce_image_resource", imgArrayList);

		fragment.setArguments(bundle);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Each call creates a new fragment, so returning to a page rebuilds it rather than reusing
		// an earlier instance.
		ft.replace(viewHolder.contents_layout.getId(), fragment, "setFragmentSUIntroImage");
		ft.commitAllowingStateLoss();
	}

}
