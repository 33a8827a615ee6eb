/*
 * Shows the application label and "V" plus the version name under a toolbar titled "关于我们".
 */
package com.lanvomex.mmplanet.setting;

import android.widget.TextView;

import com.lanvomex.mmplanet.ParentActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;

/**
 * 关于：应用名称和版本号（PackageManager 的 versionName）
 */
public class AboutActivity extends ParentActivity {

    @Override
    public int getInflateResource() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        super.initView();
        MMToolBar toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle("关于我们");
        TextView tvAppName = findViewById(R.id.tv_app_name);
        TextView tvVersion = findViewById(R.id.tv_version);
        // The name is the application label, the same text the launcher shows.
        tvAppName.setText(getApplicationInfo().loadLabel(getPackageManager()));
        // For example, a version name of "1.2.0" is shown as "V1.2.0".
        tvVersion.setText("V" + UiTools.getVersionName(this));
    }

    /**
     * Everything is set in initView, so there is nothing to load here.
     */
    @Override
    public void initData() {

    }
}
