/*
 * Activity base that hosts one BaseFragment in a shared layout with a title bar. initView asks the
 * subclass for the fragment, adds it to the container and looks up the back, title and right-side
 * toolbar views. initListener makes the back icon finish the activity.
 */
package app.ui.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gz.common.R;

public abstract class BaseFragmentActivity<T extends BaseFragment> extends BaseActivity {

    public BaseFragment mFragment;
    public TextView titleTv, titleRightTv;
    public ImageView backIv;
    public ImageView toolbarRightIv;


    @Override
    public int initLayoutId() {
        return R.layout.activity_fragment_base;
    }

    @Override
    public void initView() {

        // Reached from BaseActivity.onCreate through initView, so the fragment is added before
        // initData runs.
        mFragment = getFragment();

        addFragment(R.id.fl_container, mFragment);

        // The fl view is optional in the layout; when present, its touch listener is removed.
        if (findViewById(R.id.fl) != null) {
            findViewById(R.id.fl).setOnTouchListener(null);
        }
        backIv = findViewById(R.id.back_page);
        titleTv = findViewById(R.id.tv_title);
        titleRightTv = findViewById(R.id.tv_toolbar_right);
        toolbarRightIv = findViewById(R.id.iv_toolbar_right);
    }

    /**
     * 设置右侧标题
     */
    public void setRightTitle(String rightTitle) {
        // These setters do nothing if the layout lacks the view or if initView has not run yet.
        if (titleRightTv != null) {
            titleRightTv.setText(rightTitle);
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String titleName) {
        // Overloads Activity.setTitle(CharSequence); a String argument picks this version, which
        // sets the toolbar text view instead of the window title.
        if (titleTv != null) {
            titleTv.setText(titleName);
        }
    }

    @Override
    public void initListener() {
        if (backIv != null) {
            backIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }

    /**
     * 获取新的fragment
     */
    public abstract T getFragment();

}
