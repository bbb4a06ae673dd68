/*
 * An about screen that registers itself with the application, shows the app version prefixed by "
 * V" with a fixed introduction text, and closes when the back row is tapped.
 */
package com.eldelix.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.base.BaseNetActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.util.Util;

/**
 * 类描述：关于页面
 */
public class AboutEldelixActivity extends BaseNetActivity {
    private LinearLayout backLayout;// 返回
    private TextView aboutText;// 关于
    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_about_eldelix);

        // context is inherited from the base class and must be set before Util.getVersionName uses
        // it.
        context = this;
        backLayout = (LinearLayout) findViewById(R.id.ll_back1);
        aboutText = (TextView) findViewById(R.id.tv_about);
        versionText = (TextView) findViewById(R.id.tv_version);
        // 获取版本号
        versionText.setText(" V" + Util.getVersionName(context));

        // In a Java text block the lines are joined with newlines and their shared indentation is
        // stripped; there is no trailing newline because the closing quotes follow the last line.
        aboutText.setText("""
                悦康优选，您的健康管家。上门按摩行业领军企业，为您的健康保驾护航。
                【权威】：全国推拿协会副会长张明远为首席技术顾问，北京中医药大学东直门医院为支持单位，持续提供认证、培训支持；
                【精湛】：所有技师至少五年以上经验，更有十年、十五年顶尖高手；
                【特惠】：尽享实体店3-5折惊喜价位；
                【便捷】：足不出户，全家享受，一切尽在“掌”握；全面支持App客户端、微信公众号下单；支付方式涵盖微信、支付宝、线下支付。""");
        initBackButton();
    }

    @Override
    protected final void initBackButton() {
        BackClickListener backClickListener = new BackClickListener();
        backLayout.setOnClickListener(backClickListener);
    }

    /**
     * The id check means the listener only finishes the screen for the back row, even if it is
     * attached to other views.
     */
    final class BackClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_back1:
                    finish();
                    break;
            }
        }
    }
}
