package com.peltario.mall.module.chat;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.module.chat.fragment.SendShellPackageFragment;

/**
 * 发红包: host of SendShellPackageFragment for the room of the groupId extra. Two tabs pick the
 * kind: 拼手气红包 (type 10, a total split across the packets) and 普通红包 (type 100, a fixed
 * value per packet). The fragment sends the packet and closes this page.
 */
@Route(path = "/send/shell/package")
public class SendShellPackageActivity extends BaseBarActivity {

    public String groupId;

    @Override
    public void requestData() {
        showType(10);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_send_shell_package);
        setTitle("发红包");
        setLeftIcon(R.mipmap.img_back);
        groupId = getIntent().getStringExtra("groupId");
        setClickListenerById(R.id.tab_lucky, this::onLuckyTabClick);
        setClickListenerById(R.id.tab_normal, this::onNormalTabClick);
    }

    private void onLuckyTabClick(View view) {
        showType(10);
    }

    private void onNormalTabClick(View view) {
        showType(100);
    }

    public void showType(int type) {
        findView(R.id.tab_lucky).setSelected(type == 10);
        findView(R.id.tab_normal).setSelected(type == 100);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, SendShellPackageFragment.newInstance(type, groupId))
                .commit();
    }
}
