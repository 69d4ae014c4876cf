/*
 * Entry page for resources. Three image tiles open the book shop, the course showcase and the
 * volume search screens. A batch-push entry opens BatchPushActivity only when a user is logged in.
 * A badge shows the batch-push to-do count, capped at 99. The fragment registers as a count
 * listener in onCreateView and unregisters in onDestroyView, so count updates reach tv_count only
 * while the view exists.
 */
package com.zenritec.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.ChatBaseFragment;
import com.zenritec.chatui.discover.BatchPushManager;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.bacthPush.BatchPushActivity;
import com.zenritec.function.qualityCourse.activity.ExhibitedCourseActivity;
import com.velnoro.search.activities.SearchComprehensiveVolumeActivity;

import videoclip.GlideApp;

/**
 * 资源列表   Context:[ResourceFragment]
 * 
 */
public class ResourceFragment extends ChatBaseFragment implements View.OnClickListener, BatchPushManager.OnToDoCountChangeListener {
	public static final String TAG = ResourceFragment.class.getCanonicalName();
	private View batchPushNav;
	private TextView tv_surveyNav;
	private TextView tv_count;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_resource, container, false);
		tv_count = contentView.findViewById(R.id.tv_count);
		batchPushNav = contentView.findViewById(R.id.tv_batchPushNav);
		batchPushNav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null QuasaraApplication.user means there is no usable account, so a toast is
				// shown instead of opening the batch-push screen.
				if(null==QuasaraApplication.user){
					GlobalToast.showFailureToast(getActivity(),"当前帐号异常,请重新登录");
					return;
				}
				startActivity(new Intent(getContext(), BatchPushActivity.class));
			}
		});
		int count = BatchPushManager.getInstance().getToDoCount();
		// The badge never shows more than two digits: 150 pending shows "99", while 42 shows "42".
		count = (count > 99) ? 99 : count;
		tv_count.setText(String.valueOf(count));
		// Paired with the removal in onDestroyView, so the manager never calls back into a
		// destroyed tv_count.
		BatchPushManager.getInstance().addOnToDoCountChangeListener(this);
		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BatchPushManager.getInstance().removeOnToDoCountChangeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ImageView iv_reso_book =  view.findViewById(R.id.iv_reso_book);
		iv_reso_book.setOnClickListener(this);
		ImageView iv_reso_english = view.findViewById(R.id.iv_reso_english);
		iv_reso_english.setOnClickListener(this);
		ImageView iv_reso_music = view.findViewById(R.id.iv_reso_music);
		iv_reso_music.setOnClickListener(this);
		// The course-showcase drawable goes into the iv_reso_english tile; the first two loads are
		// both sized from iv_reso_book's current width and height.
		GlideApp.with(this)
				.load(R.drawable.frag_resource_quality_course)
				.override(iv_reso_book.getWidth(), iv_reso_book.getHeight())
				.into(iv_reso_english);
		GlideApp.with(this)
				.load(R.drawable.frag_resource_book)
				.override(iv_reso_book.getWidth(), iv_reso_book.getHeight())
				.into(iv_reso_book);
		GlideApp.with(this)
				.load(R.drawable.frag_resource_music)
				.override(iv_reso_music.getWidth(), iv_reso_music.getHeight())
				.into(iv_reso_music);

	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onClick(View v) {

		// The tiles get this listener in onViewCreated; each id opens its own screen, and any
		// other view is ignored.
		switch(v.getId()){
			case R.id.iv_reso_book:
				startActivity(new Intent(getActivity(), BookShopFragmentActivity.class));
				break;
			case R.id.iv_reso_english:
				startActivity(new Intent(getActivity(), ExhibitedCourseActivity.class));
				break;
			case R.id.iv_reso_music:
				// requireContext throws IllegalStateException if the fragment is no longer
				// attached when the click arrives.
				Intent intent = new Intent(requireContext(), SearchComprehensiveVolumeActivity.class);
				startActivity(intent);
				break;
			default:
				break;

		}
	}

	@Override
	public void OnToDoCountChange(int count) {
		// Uses the same 99 cap as the initial value set in onCreateView.
		count = (count > 99) ? 99 : count;
		tv_count.setText(String.valueOf(count));
	}
}
