package android.databinding;

import android.view.View;

import com.veltaro.phuong.databinding.EyeBinding;
import com.veltaro.phuong.databinding.HeaderLayoutBinding;
import com.veltaro.phuong.myapplication.R;

/**
 * What the data binding compiler writes for this app: the binding class of each layout that has
 * one. DataBindingUtil creates it.
 */
class DataBinderMapper {
    /**
     * The manifest's minSdkVersion.
     */
    final static int TARGET_MIN_SDK = 21;
    /**
     * The names of the binding ids: 0 stands for all, and the view model is 2 in EyeBinding and
     * 1 in HeaderLayoutBinding.
     */
    private static final String[] brKeys = {"_all", "viewModel", "viewModel"};

    /**
     * Any layout id other than these two gives null.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_main:
                return new EyeBinding(bindingComponent, view);
            case R.layout.header_layout:
                return new HeaderLayoutBinding(bindingComponent, view);
        }
        return null;
    }

    /**
     * Only merge layouts bind several roots, and this app has none.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * The tag is the root view's tag in each bound layout; an unknown tag gives 0, which is no
     * resource id.
     */
    int getLayoutId(String tag) {
        switch (tag) {
            case "layout/activity_main_0":
                return R.layout.activity_main;
            case "layout/header_layout_0":
                return R.layout.header_layout;
        }
        return 0;
    }

    /**
     * Ids outside brKeys, negative ones included, give null rather than throwing.
     */
    String convertBrIdToString(int id) {
        return id >= 0 && id < brKeys.length ? brKeys[id] : null;
    }
}
