/*
 * Creates a layout delegate by reflection in onCreate and sets its inflated view as the content.
 * It then runs the delegate's initView, and only after that the subclass's initListeners, so
 * listeners can look up views that already exist.
 */
package app.base.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.base.fragment.BaseFragment;

/**
 * Activity whose layout is owned by its view delegate T.
 */
public abstract class BaseActivity<T extends BaseFragment> extends AppCompatActivity {
    public T binding;

    public abstract Class<T> getBindingClass();

    public void initListeners() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // T needs an accessible no-argument constructor; any reflective failure stops creation
            // as an IllegalStateException.
            binding = getBindingClass().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        setContentView(binding.inflate(this, null));
        binding.initView();
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
