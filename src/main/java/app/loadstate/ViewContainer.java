/*
 * Replaces a target view in its parent with other content, at the same child index and with the
 * same layout params, and can restore it later. The parent, index and params are captured on the
 * first replaceContent call. By then the target must be attached, or be a root view under
 * android.R.id.content.
 */
package app.loadstate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewContainer implements LoadContainer {
    public View target;
    //target如果是rootview  那么parent=android.R.id.content
    public ViewGroup parent;
    /**
     * Position of target among parent's children. It stays 0 if target is not found there.
     */
    public int index;

    public ViewGroup.LayoutParams layoutParams;
    public View currentView;


    public ViewContainer(View view) {
        target = view;
    }


    @Override
    public View inflate2(int layoutId) {
        // Inflated with no parent; replaceContent later applies the target's captured layout
        // params.
        return LayoutInflater.from(target.getContext()).inflate(layoutId, null);
    }

    @Override
    public void restore() {
        replaceContent(target);
    }

    @Override
    public void replaceContent(View newContent) {
        //最后的newcontent 是必须添加在parent上的
        if (parent == null) {
            captureParent();
        }
        currentView = newContent;
        // Nothing happens when the slot already holds newContent, for example when restore is
        // called while the target is already showing.
        if (parent.getChildAt(index) != newContent) {
            // A view can have only one parent, so newContent is detached from any earlier parent
            // before it is added.
            ViewGroup oldParent = ((ViewGroup) newContent.getParent());
            if (oldParent != null) {
                oldParent.removeView(newContent);
            }
            View oldChild = parent.getChildAt(index);
            if (oldChild instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) oldChild;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View childView = group.getChildAt(i);
                    childView.clearAnimation();
                }
            } else {
                oldChild.clearAnimation();
            }
            parent.removeView(oldChild);
            parent.addView(newContent, index, layoutParams);
        }
    }

    public final void captureParent() {
        layoutParams = target.getLayoutParams();
        if (target.getParent() != null) {
            //如果target的parent不是空的那么就选择parent为target的parents
            parent = ((ViewGroup) target.getParent());
        } else {
            //如果target的parent是空的 说明target为root view  parent就为根布局ID
            //由于setcontentView()就是将view添加到根布局ID为content的framelayout上的
            parent = ((ViewGroup) target.getRootView().findViewById(android.R.id.content));
        }

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (target == parent.getChildAt(i)) {
                //找到baseview 在他父布局中的索引
                index = i;
                break;
            }
        }
        currentView = target;
    }
}
