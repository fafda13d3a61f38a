/*
 * Dialog that inflates fragment_dialog_no_picture_available and dismisses itself when the OK
 * button wired in its ViewBinding is clicked.
 */
package com.obnenor.unicorn.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obnenor.unicorn.R;

public class PicNoAvailableDialog extends BaseDialogFragment {

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_no_picture_available, container, false);
        unbinder = ButterKnife.a(this, view);
        return view;
    }

    @OnClick
    public void onOkClick(View view){
        // Dismisses only while attached, so a click arriving after detachment does nothing.
        if (isAdded())
            dismiss();
    }

    @Override
    public void onDestroyView() {
        // unbinder stays null if onCreateView never ran.
        if (unbinder != null) {
            unbinder.a();
        }
        super.onDestroyView();
    }
}
