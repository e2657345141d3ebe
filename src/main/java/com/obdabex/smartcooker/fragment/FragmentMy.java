package com.obdabex.smartcooker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.AccountInfoActivity;
import com.obdabex.smartcooker.activity.BaseActivity;
import com.obdabex.smartcooker.activity.MyFavoritesActivity;
import com.obdabex.smartcooker.activity.MyHistoryActivity;
import com.obdabex.smartcooker.activity.MySettingActivity;
import com.obdabex.smartcooker.activity.MyShoppingPlanActivity;

/**
 * The "My" tab: the account header and one row each for favourites, cooking history, shopping
 * plans and settings. MainActivity hides its title bar on this tab, so the layout carries its own.
 */
public class FragmentMy extends Fragment implements View.OnClickListener {

    private TextView mNickName;

    private TextView mEmail;

    public FragmentMy() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        mNickName = (TextView) view.findViewById(R.id.my_nickname);
        mEmail = (TextView) view.findViewById(R.id.my_email);
        view.findViewById(R.id.my_account_header).setOnClickListener(this);
        view.findViewById(R.id.my_row_favorites).setOnClickListener(this);
        view.findViewById(R.id.my_row_history).setOnClickListener(this);
        view.findViewById(R.id.my_row_shopping_plan).setOnClickListener(this);
        view.findViewById(R.id.my_row_settings).setOnClickListener(this);
        refresh();
        return view;
    }

    /**
     * Shows the account saved in AccountInfoActivity. BaseActivity.onResume has reloaded
     * nickName and email before MainActivity.onResume calls this, which may happen before the
     * view exists.
     */
    public void refresh() {
        if (mNickName == null || mEmail == null) {
            return;
        }
        if (TextUtils.isEmpty(BaseActivity.nickName)) {
            mNickName.setText(R.string.account);
        } else {
            mNickName.setText(BaseActivity.nickName);
        }
        mEmail.setText(BaseActivity.email == null ? "" : BaseActivity.email);
    }

    @Override
    public void onClick(View v) {
        Class<?> target;
        switch (v.getId()) {
            case R.id.my_account_header:
                target = AccountInfoActivity.class;
                break;
            case R.id.my_row_favorites:
                target = MyFavoritesActivity.class;
                break;
            case R.id.my_row_history:
                target = MyHistoryActivity.class;
                break;
            case R.id.my_row_shopping_plan:
                target = MyShoppingPlanActivity.class;
                break;
            case R.id.my_row_settings:
                target = MySettingActivity.class;
                break;
            default:
                return;
        }
        // The activity's startActivity adds BaseActivity's slide animation.
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, target));
        }
    }
}
