package com.android.videoediting.videoplayer;

import com.android.videoediting.fragment.BaseChoiceAdapter;
import com.android.videoediting.fragment.BaseFragmentManager;

public class ChoiceDialogAdapter extends BaseChoiceAdapter
{

    /**
     * Only the fragment manager is passed on to BaseChoiceAdapter.
     */
    public ChoiceDialogAdapter(BaseFragmentManager context, java.lang.CharSequence acharsequence[], int position)
    {
        super(context);
    }
}
