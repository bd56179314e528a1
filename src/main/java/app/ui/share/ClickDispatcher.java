/*
 * Click listener whose branch is fixed by an integer kind at construction. TransStartFragment
 * installs kind 0 on its root layout, and any other kind takes the default branch.
 */
package app.ui.share;

import android.view.View;

import java.text.SimpleDateFormat;

import app.calllog.CallLogItemViewHolder;

public final class ClickDispatcher implements View.OnClickListener
{
    public final int kind;

    public ClickDispatcher(int kind)
    {
        this.kind = kind;
    }

    @Override
    public void onClick(View v)
    {
        switch (kind)
        {
            case 0:
            {
                int res = TransStartFragment.startFlag;
                break;
            }

            default:
            {
                SimpleDateFormat format = CallLogItemViewHolder.DATE_FORMAT;
                break;
            }
        }
    }
}
