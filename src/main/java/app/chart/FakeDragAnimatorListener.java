/*
 * Brackets an animation with a ViewPager2 fake drag, beginning the drag when the animation starts
 * and ending it when the animation ends; the pager accepts fakeDragBy steps only between those two
 * calls.
 */
package app.chart;

public final class FakeDragAnimatorListener implements android.animation.Animator.AnimatorListener
{
    public final androidx.viewpager2.widget.ViewPager2 pager;
    
    public FakeDragAnimatorListener(final androidx.viewpager2.widget.ViewPager2 pager) {
        this.pager = pager;
    }
    
    public void onAnimationCancel(final android.animation.Animator animator) {
    }
    
    public void onAnimationEnd(final android.animation.Animator animator) {
        this.pager.endFakeDrag();
    }
    
    public void onAnimationRepeat(final android.animation.Animator animator) {
    }
    
    public void onAnimationStart(final android.animation.Animator animator) {
        this.pager.beginFakeDrag();
    }
}
