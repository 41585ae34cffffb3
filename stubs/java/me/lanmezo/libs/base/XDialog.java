// Stand-in for me.lanmezo.libs.base.XDialog (unserved library): a Dialog built from getLayoutId() and onBindView().
package me.lanmezo.libs.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

public abstract class XDialog extends Dialog {

    public XDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        onBindView(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void onBindView(Bundle savedInstanceState);

    // The window fills the screen, without the dialog frame's background and padding.
    public void setFullScreen() {
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    // Docks the window at that edge: it keeps its width and wraps its content's height.
    public void setGravity(int gravity) {
        Window window = getWindow();
        window.setGravity(gravity);
        window.setLayout(window.getAttributes().width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
