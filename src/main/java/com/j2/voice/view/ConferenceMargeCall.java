/*
 * Shows the conference merge-call screen as a Fragment. It inflates its layout, restyles the
 * number and time labels in the header, and routes both button clicks to one onClick. The cancel
 * button pops the fragment back stack.
 */
package com.j2.voice.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j2.voice.R;

public class ConferenceMargeCall extends Fragment implements
        android.view.View.OnClickListener {

    Button btn_cancel_call, btn_merge_call;

    TextView mTextPhonoNo, mTextTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View mView = inflater.inflate(
                R.layout.conference_call_merge_call, container,
                false);
        InitializeView(mView);
        return mView;
    }

    private void InitializeView(View mView) {

        // Both labels are looked up inside the top_header_conference_merge view, which is cast to
        // RelativeLayout.
        mTextPhonoNo = ((TextView) ((RelativeLayout) mView
                .findViewById(R.id.top_header_conference_merge))
                .findViewById(R.id.txt_number_call_during));
        mTextTime = ((TextView) ((RelativeLayout) mView
                .findViewById(R.id.top_header_conference_merge))
                .findViewById(R.id.txt_time_call_during));

        mTextPhonoNo.setTextAppearance(getActivity(), R.style.TextWhite_Bold);
        mTextTime.setTextAppearance(getActivity(), R.style.TextWhite_Base);

        btn_merge_call = (Button) mView.findViewById(R.id.btn_merge_call);
        btn_cancel_call = (Button) mView.findViewById(R.id.btn_cancel_call);

        btn_merge_call.setOnClickListener(this);
        btn_cancel_call.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_merge_call:

            break;
        case R.id.btn_cancel_call:
            // Pops the top back-stack entry, which returns to the previous screen when this
            // fragment was added to the back stack.
            getFragmentManager().popBackStack();
            break;

        default:
            break;
        }

    }

}
