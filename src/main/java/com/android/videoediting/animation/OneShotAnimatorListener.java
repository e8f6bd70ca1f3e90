package com.android.videoediting.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

// 애니메이션 리스너
// 애니메이션이 완료 됬을때 액션을 한번만 수행
public class OneShotAnimatorListener extends AnimatorListenerAdapter
{
    public final AnimatorHost host;
    public OneShotAnimatorListener(final AnimatorHost host)
    {
        this.host = host;
    }
    public void onAnimationEnd(Animator animation)
    {
        host.end();
        // Detaches itself so that a restarted animation does not call host.end again.
        animation.removeListener(this);
    }
}
