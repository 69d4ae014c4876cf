/*
 * Hosts the clipping screen. It applies a status bar color, binds its layout with itself as the
 * header handler, and places a VideoClipFragment built from the "path" intent extra into the fl
 * container. The send button forwards to the fragment's clipVideo2Send, and the header's back
 * button finishes the activity.
 */
package videoclip.view;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.databinding.ActivityVideoClipBinding;
import com.zenritec.newfeatures.IHeaderLayout;
import com.zenritec.newfeatures.tools.ImmersedStatusBarHelper;

public class VideoClipActivity extends BaseActivity implements IHeaderLayout {
    private VideoClipFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersedStatusBarHelper.apply(this,getResources().getColor(R.color.themecolor));
        ActivityVideoClipBinding binding= DataBindingUtil.setContentView(this,R.layout.activity_video_clip);
        binding.setIheader(this);
        fragment = VideoClipFragment.newInstance(getIntent().getStringExtra("path"), "");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl,fragment);
        // commit schedules the transaction rather than running it at once, so the fragment's view
        // and helper exist only later; the send listener reaches the fragment only when tapped.
        fragmentTransaction.commit();
        binding.btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.clipVideo2Send();
            }
        });

    }

    @Override
    public String showTitle() {
        return "视频裁剪";
    }

    @Override
    public void OnHeaderBackClick(View btnback) {
        // Finishing without setResult leaves the caller with a canceled result.
        finish();
    }
}
