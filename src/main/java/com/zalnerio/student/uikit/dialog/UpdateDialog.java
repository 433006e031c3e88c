/*
 * Presents an app update prompt that moves from a confirm step to a download progress step.
 * onCreate looks up the views and sizes the panel, after which callers set the title and content,
 * may switch to force mode, and push progress values. Confirming calls the listener and replaces
 * the content and buttons with the progress bar. In force mode a single confirm button is shown,
 * and pressing back finishes the host activity and kills the process.
 */
package com.zalnerio.student.uikit.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.common.util.ScreenUtil;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private Button cancelButton;
    private Button okButton;
    private TextView titleText;
    private TextView contentText;
    private RelativeLayout buttonLayout;
    private ProgressBar progressBar;
    /**
     * Called on confirm, so it must be set before either confirm button is clicked.
     */
    private OnUpdateConfirmListener listener;
    /**
     * Set by showForceMode and read in onBackPressed.
     */
    private boolean forced = false;
    /**
     * Cast to BaseActivity when back is pressed in force mode.
     */
    private Context context;
    private LinearLayout updateLayout;
    private TextView progressText;
    private Button forceOkButton;

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public void setListener(OnUpdateConfirmListener listener) {
        this.listener = listener;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog);
        updateLayout = (LinearLayout) findViewById(R.id.ll_update_dialog);
        cancelButton = (Button) this.findViewById(R.id.update_id_cancel);
        okButton = (Button) this.findViewById(R.id.update_id_ok);
        forceOkButton = (Button) this.findViewById(R.id.update_id_force_ok);
        contentText = (TextView) this.findViewById(R.id.update_content);
        titleText = (TextView) this.findViewById(R.id.update_title);
        progressText = (TextView) this.findViewById(R.id.update_progress_tv);
        buttonLayout = (RelativeLayout) this.findViewById(R.id.ll_update_btn);
        progressBar = (ProgressBar) this.findViewById(R.id.update_progress);
        // Halves the bar's drawn height without changing its layout size.
        progressBar.setScaleY(0.5f);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        forceOkButton.setOnClickListener(this);
        // The panel width is the screen width minus 40dp, and these params replace the layout's
        // own width and height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtil.screenWidth - ScreenUtil.dp2px(40.0F), ViewGroup.LayoutParams.MATCH_PARENT);
        updateLayout.setLayoutParams(layoutParams);

    }

    /**
     * Null titles are ignored, which keeps the layout's default title. Call this only after
     * onCreate, because titleText is looked up there.
     */
    public void setTitle(String title) {
        if (title != null) {
            titleText.setText(title);
        }
    }

    /**
     * Calls made before onCreate are ignored, because contentText is still null then.
     */
    public void setContent(String content) {
        if (contentText != null) {
            contentText.setText(content);
        }
    }

    /**
     * Must run after onCreate; it hides both regular buttons and shows the single force button.
     */
    public void showForceMode() {
        cancelButton.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);
        forceOkButton.setVisibility(View.VISIBLE);
        forced = true;
    }

    /**
     * Values outside 0..100 are ignored. For example, 42 sets the bar to 42 and the label to
     * "42%".
     */
    public void setProgress(int progress) {
        if (progress >= 0 && progress <= 100) {
            progressBar.setProgress(progress);
            progressText.setText(progress + "%");
        }
    }

    /**
     * Hides the content and buttons, so the dialog can no longer be confirmed or cancelled by a
     * button after this.
     */
    public void showProgress() {
        contentText.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
    }


    @Override
    public void show() {
        // Outside taps never close the dialog, whatever the theme says.
        this.setCanceledOnTouchOutside(false);
        super.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_id_cancel:
                // cancel() also fires any OnCancelListener before dismissing.
                cancel();
                break;
            case R.id.update_id_ok:
            case R.id.update_id_force_ok:
                // Both confirm buttons report true and switch to the progress view; from then on,
                // progress changes only through setProgress.
                listener.onConfirm(true);
                showProgress();
                break;
        }
    }

    public interface OnUpdateConfirmListener {
        void onConfirm(boolean confirm);
    }

    /**
     * super runs first, which cancels the dialog if it is cancelable. In force mode the host
     * activity is then finished and the process killed, so the app does not continue without the
     * update.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (forced) {
            // A context that is not a BaseActivity throws here, and the exception is only printed,
            // so the process keeps running.
            try {
                ((BaseActivity) context).finish();
                Process.killProcess(Process.myPid());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
