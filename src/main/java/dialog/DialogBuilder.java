/*
 * Shows a DialogFragment whose content is one inflated layout, configured entirely through a
 * Builder. create hands the Builder itself to the fragment, which reads it in several places: in
 * onCreate for cancelability, in onCreateView for the layout and click wiring, in onStart for
 * window width, dim and animation, and in onDismiss for the dismiss callback. show attaches the
 * fragment through the Builder's FragmentManager. Because the fragment keeps the Builder object
 * rather than a snapshot, a listener set on it after create is still used at click or dismiss
 * time.
 */
package dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 由布局构建的弹窗：布局、可点击的 id、宽度、背景暗度、动画样式与监听都由 Builder 设置
 */
public class DialogBuilder extends DialogFragment {

    public interface OnViewClickListener {
        /**
         * @param holder 弹窗的根 View
         */
        void onViewClick(View holder, View view, DialogBuilder dialog);
    }

    private Builder params;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme; only the title bar is removed.
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(params.cancelable);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(params.layoutRes, container, false);
        // An id not found in the layout is skipped. Every view that is found gets the same
        // listener, which passes the root, the clicked view and this dialog.
        for (int id : params.clickIds) {
            View view = root.findViewById(id);
            if (view != null) {
                view.setOnClickListener(v -> {
                    // The listener is read at click time, so clearing it on the Builder turns
                    // clicks into no-ops.
                    if (params.clickListener != null) {
                        params.clickListener.onViewClick(root, v, this);
                    }
                });
            }
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a dialog window there is nothing to size, so all window settings are skipped.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) {
            return;
        }
        // A transparent window background leaves the layout's own background as the only visible
        // frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        // A width of 0 or less falls back to WRAP_CONTENT; setWidth(600), for example, gives a
        // window 600 px wide.
        lp.width = params.width > 0 ? params.width : WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = params.dimAmount;
        // An animStyle of 0 keeps the window's default animations.
        if (params.animStyle != 0) {
            lp.windowAnimations = params.animStyle;
        }
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (params != null && params.dismissListener != null) {
            params.dismissListener.onDismiss(dialog);
        }
    }

    public DialogBuilder show() {
        show(params.fragmentManager, "DialogBuilder");
        return this;
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private int layoutRes;
        private int width;
        /**
         * The default dim of 0.5 half-darkens the screen behind the dialog; FLAG_DIM_BEHIND, added
         * in onStart, is what makes this value take effect.
         */
        private float dimAmount = 0.5f;
        private boolean cancelable = true;
        private int animStyle;
        private int[] clickIds = new int[0];
        private OnViewClickListener clickListener;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return this;
        }

        public Builder setClickIds(int... clickIds) {
            this.clickIds = clickIds;
            return this;
        }

        public Builder setOnViewClickListener(OnViewClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public DialogBuilder create() {
            DialogBuilder dialog = new DialogBuilder();
            dialog.params = this;
            return dialog;
        }
    }
}
