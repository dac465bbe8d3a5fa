/*
 * Shows the fwd_msg_addcaller layout and labels its left and right buttons as cancel and done.
 */
package com.j2.voice.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.j2.voice.R;

public class FwdMessageAddCaller extends BaseFragmentActivity implements View.OnClickListener
{
    private Button mBtnLeftSide;
    private Button mBtnRightSide;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fwd_msg_addcaller);
        init();
        setListener();
        mBtnLeftSide.setText(getString(R.string.cancel));
        mBtnRightSide.setText(getString(R.string.done));
    }

    /**
     * init must run before setListener and the setText calls in onCreate, because both use the
     * buttons it looks up.
     */
    public void init()
    {
        mBtnLeftSide = (Button) findViewById(R.id.btn_left_side);
        mBtnRightSide = (Button) findViewById(R.id.btn_right_side);

    }

    public void setListener()
    {
        mBtnLeftSide.setOnClickListener(this);
        mBtnRightSide.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        // Both buttons are matched by reference, and each branch is empty, so a tap leaves the
        // screen open.
        if (mBtnLeftSide == v)
        {
        }
        else if(mBtnRightSide == v)
        {
        }
    }

}
